package io.melnetix.utility.views;

import static org.junit.jupiter.api.Assertions.assertEquals;

import io.melnetix.utility.Utility;
import io.melnetix.utility.deviceHandling.DeviceHandler;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.StandInController;

class ViewTest {

	@AfterEach
	void disconnect() {
		StandInController.disconnectAll();
	}

	@Test
	void onlyAnOnlineViewSendsAndUnforcedSendsWaitHalfASecond() {
		StandInController wob = StandInController.connect("wob");
		Utility.deviceHandler = new DeviceHandler();
		Utility.deviceHandler.scanForDevices(false);
		View view = new EmptyView(null, 0, 0);
		view.sendToDevice(true, 21, 10);
		assertEquals(0, wob.session[21]);

		view.setOnline(true);
		view.sendToDevice(false, 21, 10);
		view.sendToDevice(false, 21, 20);
		assertEquals(10, wob.session[21]);
		view.sendToDevice(true, 21, 30);
		assertEquals(30, wob.session[21]);
	}
}
