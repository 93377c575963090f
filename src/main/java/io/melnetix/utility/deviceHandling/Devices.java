/*
 * Enumerates the device kinds, each paired with an integer number.
 */
package io.melnetix.utility.deviceHandling;

public enum Devices {
	wob(0),
	wiggle(1),
	drum(2),
	scan(3),
	utility(4);
	
	int nr;
	Devices(int n) {
		nr = n;
	}
	
	int getNr(){
		return nr;
	}
}
