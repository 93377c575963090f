import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the controllers' firmware programmer (a USB bootloader tool): run as
 * "Programmer direct FILE", it reads the firmware file and prints the lines the utility follows.
 */
public class Programmer {
	public static void main(String[] args) {
		System.out.println("Loading lib/usblib64.dll...");
		byte[] firmware;
		try {
			firmware = Files.readAllBytes(Paths.get(args[1]));
		} catch (IOException | ArrayIndexOutOfBoundsException e) {
			System.out.println("Error: cannot read firmware file: " + e);
			System.exit(1);
			return;
		}
		if (firmware.length == 0) {
			System.out.println("Error: firmware file is empty");
			System.exit(1);
		}
		System.out.println("bootloader found!");
		System.out.println("Programming " + firmware.length + " bytes...");
		System.out.println("DONE");
	}
}
