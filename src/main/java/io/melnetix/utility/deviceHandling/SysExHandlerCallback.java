/*
 * Receives the two bytes that follow the start byte of a SysEx reply.
 */
package io.melnetix.utility.deviceHandling;

public interface SysExHandlerCallback {
	void byteAvailable(int val1, int val2, long timeStamp);
}
