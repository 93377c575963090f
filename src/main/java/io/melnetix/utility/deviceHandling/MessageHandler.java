/*
 * Sends SysEx commands to a device's MIDI output and routes replies from its input to callbacks.
 * setReceiver attaches an UpdaterMidiReceiver to the input, and that receiver calls
 * sysexDataAvailable or messageDataAvailable. sendCommand stores its SysEx callback before
 * sending, so the reply to a command reaches the callback given with it. Only one SysEx callback
 * is held at a time, so a newer command replaces the handler of an older one.
 */
package io.melnetix.utility.deviceHandling;

import io.melnetix.utility.Utility;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Transmitter;

public class MessageHandler {
  public static final int COMMAND_REBOOT_DEVICE = 0;
  public static final int COMMAND_READ_FLASH_BYTE = 1;
  public static final int COMMAND_READ_EEPROM_BYTE = 2;
  public static final int COMMAND_WRITE_EEPROM_BYTE = 3;
  public static final int COMMAND_WRITE_SESSION_BYTE = 4;
  public static final int COMMAND_SESSION_TO_EEPROM = 5;
  public static final int COMMAND_WRITE_SESSION_UPPER_NIBBLE = 6;
  public static final int COMMAND_WRITE_SESSION_LOWER_NIBBLE = 7;

  SysExHandlerCallback sysexCallback = null;
  MessageHandlerCallback messageCallback = null;
  Receiver receiver;
  MidiDevice device;

  /**
   * Opens the output device, sends the seven-byte message and closes the device again for each
   * command. If opening fails, the GUI is told no devices are connected and a fresh DeviceHandler
   * rescans.
   */
  public void sendCommand(int command, int reqByte, int value, MidiDevice device,
                          SysExHandlerCallback sysExHandlerCallback) {
    sysexCallback = sysExHandlerCallback;


    // Start byte 0xF0, two fixed bytes, then command, requested byte and value, then end byte
    // 0xF7. For example, reading flash byte 127 sends F0 43 10 01 7F 00 F7.
    byte[] data = {(byte) 0xF0, (byte) 0x43, (byte) 0x10, (byte) command, (byte) reqByte,
            (byte) value, (byte) 0xF7};
    try {
      receiver = device.getReceiver();
      try {
        device.open();
        if (receiver != null) {
          MessageHandler.sendSysex(receiver, data);
          receiver.close();
        }
        device.close();
      } catch (MidiUnavailableException e) {
        closeReceiver();
        Utility.gui.setNoDevicesConnected();
        Utility.deviceHandler = new DeviceHandler();
        Utility.deviceHandler.scanForDevices(false);
      }
    } catch (MidiUnavailableException e) {
      System.out.println("asdf3");
      e.printStackTrace();
    }
  }

  /**
   * Closes the stored receiver and the input device kept by setReceiver, not the device passed to
   * sendCommand.
   */
  public void closeReceiver() {
    receiver.close();
    device.close();
  }

  public void setSysexCallback(SysExHandlerCallback cb) {
    sysexCallback = cb;
  }

  public void setMessageCallback(MessageHandlerCallback cb) {
    messageCallback = cb;
  }

  /**
   * Any failure while attaching or opening is rethrown as MidiUnavailableException, so the caller
   * learns that no replies will arrive.
   */
  public void setReceiver(MidiDevice device)
          throws MidiUnavailableException {
    System.out.println("SET RECEIVER to " + device);
    this.device = device;

    try {
      Transmitter transmitter = device.getTransmitter();

      if (transmitter != null) {
        UpdaterMidiReceiver umr = new UpdaterMidiReceiver(device, this);
        transmitter.setReceiver(umr);
      }

      device.open();
    } catch (Exception e) {
      e.printStackTrace();
      // The caller must know that no replies will come
      throw new MidiUnavailableException("Cannot receive from " + device + ": " + e);
    }

  }

  public void sysexDataAvailable(int first, int second, long timestamp) {
    System.out.println("Sysex");
    if (sysexCallback != null) {
      sysexCallback.byteAvailable(first, second, timestamp);
    }
  }

  public void messageDataAvailable(int channel, int first, int second, long timestamp) {
    if (messageCallback != null) {
      messageCallback.byteAvailable(channel, first, second, timestamp);
    }
  }

  /**
   * A timestamp of -1 means send at once; the 100 ms sleep after each message spaces out
   * consecutive commands.
   */
  protected static void sendSysex(Receiver receiver, byte[] data) {
    SysexMessage sm = new SysexMessage();
    try {
      sm.setMessage(data, data.length);
    } catch (InvalidMidiDataException e) {
      e.printStackTrace();
    }
    receiver.send(sm, -1);
    try {
      Thread.sleep(100);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Asks the device to store its session in EEPROM; the reply is only logged.
   */
  public void sendUploadToEEPROMCommand() {
    sendCommand(COMMAND_SESSION_TO_EEPROM, 1, 1, Utility.deviceHandler.midiOut,
            new SysExHandlerCallback() {
              @Override
              public void byteAvailable(int val1, int val2, long timeStamp) {
                System.out.println("Session to EEPROM callback");
              }
            });
  }

}
