/*
 * Callback interface through which results of a parameter read or write are delivered.
 */
package io.melnetix.utility.deviceHandling;

public interface DeviceParameterReadWriteCallback {
	public void onResult(int parameterId, DeviceParameterValueSize valueSize, int value, int status);
}
