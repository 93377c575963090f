/*
 * Splits incoming MIDI into SysEx replies and ordinary messages, and forwards each kind to its
 * MessageHandler.
 */
package io.melnetix.utility.deviceHandling;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;

public class UpdaterMidiReceiver implements Receiver {
  MidiDevice device;
  MessageHandler messageHandler;

  UpdaterMidiReceiver(MidiDevice device, MessageHandler messageHandler) {
    this.device = device;
    this.messageHandler = messageHandler;
  }

  @Override
  public void send(MidiMessage message, long timeStamp) {
    byte[] data = message.getMessage();
    //sysex message
    if (message.getLength() >= 3 && data[0] == (byte) 0xF0) {
      // Only the two bytes after 0xF0 are forwarded; the rest of the SysEx is ignored.
      messageHandler.sysexDataAvailable(data[1], data[2], timeStamp);
    }
    //normal midi message
    else {
      int channel = data[0] & 0xFF & 0x0F;
    	// Two-byte messages such as program change fail the length check and are dropped.
    	if (message.getLength() >= 3 && message instanceof ShortMessage && channel >= 0x00 && channel <= 0x0F) {
        messageHandler.messageDataAvailable(((ShortMessage) message).getChannel(), data[1],
                data[2], timeStamp);
      }
    }
  }

  @Override
  public void close() {
  }
}
