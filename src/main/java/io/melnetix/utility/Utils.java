package io.melnetix.utility;

import io.melnetix.utility.screens.Screen;
import io.melnetix.utility.views.View;
import io.melnetix.utility.views.ViewGroup;

import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.JFileChooser;

import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Shared helpers: view coordinates, the palette, fonts and the settings files.
 */
public class Utils {
	public static int viewID = 0;
	public static ViewGroup menu;

	public static Color ColorBackground = new Color(0.09f, 0.09f, 0.09f);
	public static Color ColorBlue = new Color(0.25f, 0.55f, 0.85f);
	public static Color ColorGray = new Color(0.45f, 0.45f, 0.45f);
	public static Color ColorGreen = new Color(0.36f, 0.64f, 0.40f);
	public static Color ColorYellow = new Color(0.96f, 0.78f, 0.25f);

	// Point relative to parent -> absolute point (parent null: already absolute)
	public static Point RelAbsRec(View parent, Point p) {
		// This returns p itself, not a copy.
		if (parent == null) return p;
		// zerozero is the parent's absolute origin. For example, a parent at (100, 200) maps (5,
		// 5) to (105, 205).
		return new Point(p.x + parent.zerozero.x, p.y + parent.zerozero.y);
	}

	// Point relative to v -> point relative to v's parent
	public static Point RelAbs(View v, Point p) {
		// v.x and v.y are v's offset inside its parent, so one step is enough.
		return new Point(p.x + v.x, p.y + v.y);
	}

	// Point relative to v's parent -> point relative to v
	public static Point AbsRel(View v, Point p) {
		// A null view returns p itself, which UtilsTest checks.
		if (v == null) return p;
		return new Point(p.x - v.x, p.y - v.y);
	}

	// Absolute point -> point relative to v
	public static Point AbsRelRec(View v, Point p) {
		// For a child at absolute (110, 220), the point (115, 225) becomes (5, 5).
		return new Point(p.x - v.zerozero.x, p.y - v.zerozero.y);
	}

	/**
	 * These set the GL colour with alpha 1.
	 */
	public static void ColorBackground() { ColorBackground.glSet3(); }
	public static void ColorBlue() { ColorBlue.glSet3(); }
	public static void ColorGray() { ColorGray.glSet3(); }
	public static void ColorYellow() { ColorYellow.glSet3(); }

	/**
	 * These return the shared instances, so changing one changes the palette everywhere.
	 */
	public static Color BackgroundColor() { return ColorBackground; }
	public static Color BlueColor() { return ColorBlue; }
	public static Color GrayColor() { return ColorGray; }
	public static Color GreenColor() { return ColorGreen; }
	public static Color YellowColor() { return ColorYellow; }

	public static Font getFont(float size, int style) {
		// The Font constructor takes an int size. Building at 1 and calling deriveFont allows
		// fractional sizes such as 13.5.
		return new Font(Font.SANS_SERIF, style, 1).deriveFont(size);
	}

	/**
	 * Asks for a file name and writes the settings there, adding ".extension" when it is missing.
	 */
	public static void saveSettingsFile(Document doc, String extension) {
		JFileChooser chooser = new JFileChooser();
		// Cancelling or closing the dialog writes nothing.
		if (chooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION) return;
		File file = chooser.getSelectedFile();
		// Only a missing extension is added. "a.xml" with extension "mid" becomes "a.xml.mid".
		if (!file.getName().endsWith("." + extension)) {
			file = new File(file.getPath() + "." + extension);
		}
		// An existing file is overwritten. Write errors are only printed.
		try (OutputStream out = new FileOutputStream(file)) {
			new XMLOutputter(Format.getPrettyFormat()).output(doc, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for a settings file and hands it to every screen; each keeps only its own settings.
	 */
	public static void openSettingsFile(Screen... screens) {
		JFileChooser chooser = new JFileChooser();
		if (chooser.showOpenDialog(null) != JFileChooser.APPROVE_OPTION) return;
		try {
			// A file that fails to parse is only printed, and no screen is changed.
			Document doc = new SAXBuilder().build(chooser.getSelectedFile());
			for (Screen screen : screens) {
				screen.importSettings(doc);
			}
		} catch (JDOMException | IOException e) {
			e.printStackTrace();
		}
	}
}
