package io.melnetix.utility.screens;

import static io.melnetix.utility.Program.gui;
import static io.melnetix.utility.Program.topBarButton;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.melnetix.utility.Program;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;

import standin.StandInController;

@Order(5)
class SettingsFileTest {
	/**
	 * Both sides of every comparison go through this one pretty-printing outputter, so documents
	 * can be compared as plain strings.
	 */
	private static final XMLOutputter OUTPUT = new XMLOutputter(Format.getPrettyFormat());

	@AfterEach
	void disconnect() {
		StandInController.disconnectAll();
	}

	@Test
	void exportedSettingsComeBackOnImport() throws Exception {
		Program.ready();
		// The controller is connected before top bar button 0 is clicked. The screen is read only
		// once the busy screen has gone.
		StandInController wob = StandInController.connect("wob");
		Program.click(topBarButton(0), 20, 20);
		assertTrue(Program.waitFor(() -> !(Boolean) gui("busyScreenActive")));
		WobScreen screen = (WobScreen) gui("wobScreen");
		Path folder = Files.createTempDirectory("settings");

		Program.click(topBarButton(2), 20, 20);
		// The dialog is answered with the name "mine", yet the file read back is mine.wob, so the
		// export adds that extension itself.
		Program.answerFileDialog(folder + "/mine");
		Document exported = new SAXBuilder().build(folder.resolve("mine.wob").toFile());
		assertEquals(OUTPUT.outputString(screen.exportSettings()), OUTPUT.outputString(exported));
		boolean chromatic = screen.noteChromatic.getBool();

		// Scrolled into view first so that the click lands on the control.
		Program.scrollTo(screen.noteChromatic);
		Program.click(screen.noteChromatic, 20, 20);
		assertEquals(!chromatic, screen.noteChromatic.getBool());
		// A file that is not XML must leave the toggled value in place, so a failed import changes
		// nothing.
		Files.writeString(folder.resolve("broken.wob"), "not xml");
		Program.click(topBarButton(1), 20, 20);
		Program.answerFileDialog(folder + "/broken.wob");
		assertEquals(!chromatic, screen.noteChromatic.getBool());

		Program.click(topBarButton(1), 20, 20);
		Program.answerFileDialog(folder + "/mine.wob");
		assertEquals(chromatic, screen.noteChromatic.getBool());
		// Loading the file also reaches the controller: session byte 26 holds the chromatic flag
		// as 1 or 0.
		assertEquals(chromatic ? 1 : 0, wob.session[26]);
	}

	@Test
	void aScreenTakesOnlyItsOwnSettingsFile() throws Exception {
		Program.start();
		// Each screen's export is loaded into every screen, including itself. No import may change
		// any export: the own file matches the current state, and another screen's file must be
		// ignored.
		Screen[] screens = {(Screen) gui("wobScreen"), (Screen) gui("wiggleScreen"), (Screen) gui("drumScreen"), (Screen) gui("scanScreen")};
		for (Screen from : screens) {
			File file = Files.createTempFile("settings", ".xml").toFile();
			try (OutputStream out = new FileOutputStream(file)) {
				OUTPUT.output(from.exportSettings(), out);
			}
			Document doc = new SAXBuilder().build(file);
			for (Screen to : screens) {
				String before = OUTPUT.outputString(to.exportSettings());
				to.importSettings(doc);
				assertEquals(before, OUTPUT.outputString(to.exportSettings()));
			}
		}
	}

	@Test
	void aMissingOrNonNumericValueLeavesItsControlAsItIs() throws Exception {
		Program.start();
		WobScreen screen = (WobScreen) gui("wobScreen");
		int channel = screen.channel.getValue(), smoothing = screen.waveSmoothing.getPos();
		// MIDICHANNEL holds "two" and there is no smoothing element, so both controls must stay.
		// CCNUMBER differs from the current value (8 if it is 9, otherwise 9), so the test can see
		// that the one valid value is applied.
		Element advanced = new Element("ADVANCED");
		advanced.addContent(new Element("MIDICHANNEL").setText("two"));
		advanced.addContent(new Element("CCNUMBER").setText(screen.ccno.getValue() == 9 ? "8" : "9"));
		screen.importSettings(new Document(new Element("WOBSETTINGS").addContent(advanced)));
		assertEquals(channel, screen.channel.getValue());
		assertEquals(smoothing, screen.waveSmoothing.getPos());
		assertEquals(advanced.getChildText("CCNUMBER"), screen.ccno.getValue() + "");
	}
}
