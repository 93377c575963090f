/*
 * Finds the connected unit among the MIDI ports that the Java Sound system reports, by matching
 * port names against a fixed list of name fragments, and opens its input and output ports.
 * scanForDevices requires exactly one unit and quits the program when more are plugged in. It then
 * reads a type parameter through DeviceParameter to name the unit, and leaves messageHandler and
 * midiOut set for later DeviceParameter reads and writes. Scan instead lists every matched name
 * with its ports, and getBootloaderDevices looks for units in bootloader mode over USB through
 * libusb.
 */
package io.melnetix.utility.deviceHandling;

import com.github.osxmidi4j.CoreMidiDestination;
import com.github.osxmidi4j.CoreMidiSource;

import io.melnetix.utility.Utility;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.JOptionPane;

import org.usb4java.Context;
import org.usb4java.Device;
import org.usb4java.DeviceDescriptor;
import org.usb4java.DeviceHandle;
import org.usb4java.DeviceList;
import org.usb4java.LibUsb;
import org.usb4java.LibUsbException;

public class DeviceHandler {

    /**
     * Public so DeviceParameter can send through it; null until a scan connects, and set back to
     * null after a failed one.
     */
    public MessageHandler messageHandler;
    String deviceName;

    /**
     * Output port that parameter commands are written to; it is set and cleared together with
     * messageHandler.
     */
    MidiDevice midiOut;

    /**
     * Starts at -1, which matches none of the known types, so a first scan that gets no reply
     * within its wait ends in the error branch.
     */
    int deviceType = -1;
    int devicesConnected = 0;

    /**
     * Scan clears and refills this list on every call, so each call returns this same list object.
     */
    ArrayList<OWOWDevice> foundDevices;
    /**
     * Name fragments matched case-sensitively inside port names. queryDeviceType looks names up by
     * their index in this list, so the order of the adds matters.
     */
    ArrayList<String> deviceNames;

    /**
     * Compared with the idVendor and idProduct of each USB descriptor, and passed as shorts when
     * opening the matching device.
     */
    int bootloaderVendorID = 1003;
    int bootloaderProductID = 8264;

    public DeviceHandler() {
        deviceNames = new ArrayList<String>();
        deviceNames.add("--");
        deviceNames.add("wob");
        deviceNames.add("wiggle");
        deviceNames.add("drum");
        deviceNames.add("pads");
        deviceNames.add("scan");

        foundDevices = new ArrayList<OWOWDevice>();
    }

    /**
     * Returns 1 when one unit is connected and identified, and 0 otherwise. It exits the program
     * instead of returning when too many ports match. showMessage only controls whether the "No
     * devices detected" screen is shown on the paths that return 0.
     */
    public int scanForDevices(boolean showMessage) {
        System.out.println("Scan for devices");


        // Every matching port adds an entry, so a unit with several ports is counted more than
        // once; the checks on 2 and 4 below allow for this.
        ArrayList<String> midiDevicesFound = getMidiDevices();

        int nrMidiDevices = midiDevicesFound.size();

        String OS = System.getProperty("os.name").toLowerCase();

        // && binds tighter than ||, so this exits above two matches on Windows or above four
        // elsewhere. Example: two units on Windows give four matches and end here.
        if (OS.contains("win") && nrMidiDevices > 2 || !OS.contains("win") && nrMidiDevices > 4) {
            for (String s : midiDevicesFound) {
                System.out.println("Found: " + s);
            }
            JOptionPane.showMessageDialog(null, "Multiple midi devices are connected. Please connect only the one requiring update");
            System.exit(0);
        }
        else if (nrMidiDevices == 2 || nrMidiDevices == 4) {
            // Only one device is connected, but it shows up
            // two times (Windows) or four times (Mac)
            if (nrMidiDevices == 2) {
                // Collapses the duplicate ports into one device: 2 becomes 1 (on any system, as
                // a device may list only two ports) and 4 becomes 1 elsewhere. A count of 1 or 3
                // is left unchanged, and 3 then reaches the multiple-devices exit below.
                nrMidiDevices--;
            } else {
                nrMidiDevices -= 3;
            }
        }

        int totalDevices = nrMidiDevices;

        if (totalDevices == 0) {
            // No devices detected. Show message and exit.
            deviceName = "";
            if (showMessage) {
                Utility.gui.setMessageScreenActive(true, "No devices detected");
            }
            return 0;
        }
        if (totalDevices > 1) {
            JOptionPane.showMessageDialog(null, "Multiple devices are connected. Please connect only the one requiring update");
            System.exit(0);
        } else if (nrMidiDevices == 1) {
            // Both ports are looked up by the first matched name fragment, and a new
            // MessageHandler is made on each connecting scan.
            try {
                messageHandler = new MessageHandler();
                messageHandler.setReceiver(detectMidiInDevice(midiDevicesFound.get(0)));


                midiOut = detectMidiOutDevice(midiDevicesFound.get(0));
            } catch (MidiUnavailableException e) {
                System.out.println("Error connecting");
                e.printStackTrace();
                nrMidiDevices = 0;
                devicesConnected = 0;
                messageHandler = null;
                midiOut = null;
                if (showMessage) {
                    Utility.gui.setMessageScreenActive(true, "No devices detected");
                }
                return 0;
            }

            // Assume connected device is a Wob
            deviceName = "Wob";

            // detect device type
            ArrayList<DeviceParameter> parameters = DeviceParameterHandler.getDeviceParameters(this);
            // The type is read through the same parameter path that any setting uses, so it needs
            // messageHandler and midiOut to be set just above.
            DeviceParameter parameter = DeviceParameterHandler.findParameterById(parameters, 0x11);
            final CountDownLatch typeRead = new CountDownLatch(1);
            parameter.getValue(new DeviceParameterReadWriteCallback() {
                @Override
                public void onResult(int parameterId, DeviceParameterValueSize type, int valueHigh, int valueLow) {
                    // Combines two 4-bit values, for example valueHigh 0 and valueLow 3 give 3.
                    deviceType = (valueHigh * 16 + valueLow);
                    typeRead.countDown();
                }
            });
            // The reply comes in on the MIDI thread, so the check waits for it; deviceType is left
            // as it was if none comes within a second.
            try {
                typeRead.await(1, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            System.out.println("Devicetype: " + deviceType);

            // These display names are set only here and are separate from the fragments in
            // deviceNames.
            if (deviceType == 0) {
                deviceName = "Wob";
            } else if (deviceType == 1) {
                deviceName = "Wiggle";
            } else if (deviceType == 2) {
                deviceName = "Airdrums";
            } else if (deviceType == 3) {
                deviceName = "Scan";
            } else {
                // Every failure path resets the same state, so getAmmDevices returns 0 and
                // DeviceParameter has no handler to send through.
                System.out.println("Error connecting");
                nrMidiDevices = 0;
                devicesConnected = 0;
                messageHandler = null;
                midiOut = null;
                if (showMessage) {
                    Utility.gui.setMessageScreenActive(true, "No devices detected");
                }
                return 0;
            }
        }
        else {
            messageHandler = null;
            midiOut = null;
        }

        System.out.println("Found " + totalDevices + " devices");

        devicesConnected = totalDevices;

        return totalDevices;
    }

    public int getAmmDevices(){
        return devicesConnected;
    }

    public String getDeviceName(){
        return deviceName;
    }



    /**
     * Takes the first port whose name contains the fragment and that can transmit.
     * getMaxTransmitters returns -1 for unlimited, so only 0 is rejected. On systems other than
     * Windows the port must also come from the CoreMIDI provider. A port that cannot be obtained
     * is skipped, and null is returned when nothing fits.
     */
    protected MidiDevice detectMidiInDevice(String name){


        for(MidiDevice.Info deviceInfo : MidiSystem.getMidiDeviceInfo()) {
            if(deviceInfo.getName().contains(name)) {
                try {
                    MidiDevice device = MidiSystem.getMidiDevice(deviceInfo);
                    // Get correct midi input and not the greate x-anything device
                    if (device.getMaxTransmitters() != 0) {
                        String OS = System.getProperty("os.name").toLowerCase();

                        if (device instanceof CoreMidiSource || OS.contains("win")) {
                            return device;
                        }
                    }
                } catch (MidiUnavailableException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Mirrors detectMidiInDevice for the sending side: the port must accept receivers and, outside
     * Windows, must be a CoreMIDI destination.
     */
    protected MidiDevice detectMidiOutDevice(String name){


        for(MidiDevice.Info deviceInfo : MidiSystem.getMidiDeviceInfo()) {
            if(deviceInfo.getName().contains(name)) {
                try {
                    MidiDevice device = MidiSystem.getMidiDevice(deviceInfo);
                    // Get correct midi output and not the greate x-anything device
                    if (device.getMaxReceivers() != 0) {
                        String OS = System.getProperty("os.name").toLowerCase();

                        if (device instanceof CoreMidiDestination || OS.contains("win")) {
                            return device;
                        }
                    }
                } catch (MidiUnavailableException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * Adds the fragment, not the port name, once for every matching pair of port and fragment, so
     * duplicates are kept; one port can also match more than one fragment.
     */
    private ArrayList<String> getMidiDevices(){

        ArrayList<String> foundMidiDevices = new ArrayList<String>();

        for(MidiDevice.Info deviceInfo : MidiSystem.getMidiDeviceInfo()) {
            for(String name : deviceNames){
                System.out.println("name: " + deviceInfo.getName());
                if (deviceInfo.getName().contains(name )) {
                    System.out.println("Found device: " + name);
                    foundMidiDevices.add(name);
                }

            }
        }
        return foundMidiDevices;
    }

    /**
     * The libusb context is initialised before the device list is read. The list and the context
     * are always freed, even when reading a descriptor throws.
     */
    protected ArrayList<String> getBootloaderDevices() {
        ArrayList<String> foundDeviceNames = new ArrayList<String>();

        // Create the libusb context
        Context context = new Context();

        // Initialize the libusb context
        int result = LibUsb.init(context);
        // A negative result is a libusb error code, which the exception carries.
        if (result < 0)
        {
            throw new LibUsbException("Unable to initialize libusb", result);
        }

        // Read the USB device list
        DeviceList list = new DeviceList();
        result = LibUsb.getDeviceList(context, list);
        if (result < 0)
        {
            LibUsb.exit(context);
            throw new LibUsbException("Unable to get device list", result);
        }
        try
        {
            // Iterate over all devices and scan for the right one
            for (Device device: list)
            {
                DeviceDescriptor descriptor = new DeviceDescriptor();
                result = LibUsb.getDeviceDescriptor(device, descriptor);
                // The descriptor is printed before its result is checked.
                System.out.println("usb device: "+ descriptor.idProduct() + ", " + descriptor.dump());
                if (result < 0)
                {
                    throw new LibUsbException(
                            "Unable to read device descriptor", result);
                }


                if (descriptor.idVendor() == bootloaderVendorID && descriptor.idProduct() == bootloaderProductID) {

                    // The handle is closed right after the serial string is read, before the name
                    // lookup.
                    DeviceHandle deviceHandle = LibUsb.openDeviceWithVidPid(context, (short) bootloaderVendorID, (short) bootloaderProductID);
                    // A device that cannot be opened, for lack of rights or a driver, is skipped.
                    if (deviceHandle == null) continue;

                    String serialNumber = LibUsb.getStringDescriptor(deviceHandle, descriptor.iSerialNumber());
                    LibUsb.close(deviceHandle);
                    // Units whose serial string cannot be read are left out of the result.
                    if (serialNumber != null) {
                        // This local shadows the deviceName field, which stays unchanged. Index 1
                        // in deviceNames is "wob", so every listed bootloader unit is reported
                        // under that name.
                        String deviceName = queryDeviceType(1);

                        foundDeviceNames.add(deviceName);
                    }
                }

            }
        }
        finally
        {
            // Ensure the allocated device list is freed
            LibUsb.freeDeviceList(list, true);
            // Deinitialize the libusb context
            LibUsb.exit(context);
        }

        return foundDeviceNames;

    }

    /**
     * Unlike scanForDevices, this does not exit when several units are found, and it does not read
     * their type; either port of an entry may be null.
     */
    public ArrayList<OWOWDevice> Scan(){
        foundDevices.clear();
        ArrayList<String> midiDevicesFound = getMidiDevices();

        // Passing through a HashSet drops duplicate fragments but leaves the order of the result
        // unspecified.
        Set<String> hs = new HashSet<String>();
        hs.addAll(midiDevicesFound);
        midiDevicesFound.clear();
        midiDevicesFound.addAll(hs);


        for (String deviceName : midiDevicesFound){
            MidiDevice midiIn = detectMidiInDevice(deviceName);
            MidiDevice midiOut = detectMidiOutDevice(deviceName);
            OWOWDevice owowDevice = new OWOWDevice(deviceName, midiIn, midiOut);
            foundDevices.add(owowDevice);

        }
        return foundDevices;
    }

    /**
     * Throws IndexOutOfBoundsException for an id outside 0 to 5; an id of 0 gives the placeholder
     * "--".
     */
    public String queryDeviceType(int id){
        return deviceNames.get(id);
    }

}
