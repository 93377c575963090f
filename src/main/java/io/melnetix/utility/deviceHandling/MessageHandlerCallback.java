/*
 * Receives the channel and data bytes of ordinary MIDI messages.
 */
package io.melnetix.utility.deviceHandling;

public interface MessageHandlerCallback {
  void byteAvailable(int channel, int val1, int val2, long timeStamp);
}
