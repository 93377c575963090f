/*
 * Declares the two value widths a device parameter can use.
 */
package io.melnetix.utility.deviceHandling;

public enum DeviceParameterValueSize {
	EightBits,
	
	FourteenBits
}
