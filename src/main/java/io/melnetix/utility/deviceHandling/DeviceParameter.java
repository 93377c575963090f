/*
 * Describes one device setting, with its range, step and flags, and reads or writes it on the unit
 * through the messageHandler and midiOut that DeviceHandler.scanForDevices leaves set. Each read
 * or write becomes one or more MessageHandler commands. Each reply is passed to the caller's
 * DeviceParameterReadWriteCallback as the parameter id, the size and two values. An 8-bit setting
 * uses one id; a 14-bit setting spans two consecutive ids, with parameterId holding the low byte
 * and parameterId + 1 the high byte.
 */
package io.melnetix.utility.deviceHandling;

public class DeviceParameter {

    private int deviceId;
    private String name;
    private String descriptionText;
    private int parameterId;
    private DeviceParameterValueSize parameterSize;
    private boolean boolParam;
    /**
     * lowestValue, hightestValue and step are only stored and returned here; setValue does not
     * check a value against them.
     */
    private int lowestValue;
    private int hightestValue;
    private int step;
    private boolean advancedParam;
    /**
     * Supplies the current messageHandler and midiOut at call time, so a later scan that replaces
     * them is picked up.
     */
    private DeviceHandler deviceHandler;


    /**
     * Same as the longer constructor, with the size fixed to EightBits.
     */
    public DeviceParameter(DeviceHandler deviceHandler, int deviceId, String name, String descriptionText, int parameterId, boolean advanced, boolean boolParam, int lowestValue, int hightestValue, int step) {
        this.deviceHandler = deviceHandler;
        this.deviceId = deviceId;
        this.name = name;
        this.descriptionText = descriptionText;
        this.parameterId = parameterId;
        this.parameterSize = DeviceParameterValueSize.EightBits;
        this.boolParam = boolParam;
        this.lowestValue = lowestValue;
        this.hightestValue = hightestValue;
        this.step = step;
        this.advancedParam = advanced;
    }

    public DeviceParameter(DeviceHandler deviceHandler, int deviceId, String name, String descriptionText, int parameterId, DeviceParameterValueSize parameterSize, boolean advanced, boolean boolParam, int lowestValue, int hightestValue, int step) {
        this.deviceHandler = deviceHandler;
        this.deviceId = deviceId;
        this.name = name;
        this.descriptionText = descriptionText;
        this.parameterId = parameterId;
        this.parameterSize = parameterSize;
        this.boolParam = boolParam;
        this.lowestValue = lowestValue;
        this.hightestValue = hightestValue;
        this.step = step;
        this.advancedParam = advanced;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public String getName() {
        return name;
    }

    public String getDescriptionText() {
        return descriptionText;
    }

    public int getParameterId() {
        return parameterId;
    }

    public DeviceParameterValueSize getParameterSize() {
        return parameterSize;
    }

    public boolean getBoolParam() {
        return boolParam;
    }

    public int getLowestValue() {
        return lowestValue;
    }

    public int getHightestValue() {
        return hightestValue;
    }

    public int getStep() {
        return step;
    }

    /**
     * Requires deviceHandler.messageHandler to be non-null, because the field is dereferenced.
     * When its device is null, nothing is sent and the callback is never called. A size other than
     * the two handled also sends nothing.
     */
    public void setValue(final int value, final DeviceParameterReadWriteCallback callback) {
        MessageHandler messageHandler = deviceHandler.messageHandler;
        if (deviceHandler.messageHandler.device != null) {
            System.out.println("Parametersize: " + parameterSize);
            // An 8-bit value is sent as a single session byte. A 14-bit value is split into four
            // nibbles.
            if (parameterSize == DeviceParameterValueSize.EightBits) {
                // The callback runs once, on the reply, with the two reply values unchanged.
                messageHandler.sendCommand(MessageHandler.COMMAND_WRITE_SESSION_BYTE, getParameterId(), value, deviceHandler.midiOut, new SysExHandlerCallback() {
                    @Override
                    public void byteAvailable(int a, int b, long timestamp) {
                        System.out.println("Sysexhandlercallback");
                        callback.onResult(getParameterId(), DeviceParameterValueSize.EightBits, a, b);
                    }
                });
            } else if (parameterSize == DeviceParameterValueSize.FourteenBits) {
                // The masks drop bits above 15. Example: 300 is 0x012C, which gives 0, 1, 2 and
                // 12.
                int valueHighUpper = (value & 0xF000) >> 12;
                int valueHighLower = (value & 0xF00) >> 8;
                int valueLowUpper = (value & 0xF0) >> 4;
                int valueLowLower = (value & 0xF);

                // The four commands below are sent in order, and the caller's callback runs once
                // for each reply, each time with the raw reply values rather than the whole value.
                System.out.println("hu: " + valueHighUpper + " hl: " + valueHighLower +" lu: " + valueLowUpper + " ll: " + valueLowLower);

                // The high byte goes to parameterId + 1 and the low byte to parameterId, each as its
                // upper and then its lower nibble.
                messageHandler.sendCommand(MessageHandler.COMMAND_WRITE_SESSION_UPPER_NIBBLE, getParameterId() + 1, valueHighUpper, deviceHandler.midiOut, new SysExHandlerCallback() {
                    @Override
                    public void byteAvailable(int a, int b, long timestamp) {
                        callback.onResult(getParameterId(), DeviceParameterValueSize.FourteenBits, a, b);
                    }
                });
                messageHandler.sendCommand(MessageHandler.COMMAND_WRITE_SESSION_LOWER_NIBBLE, getParameterId() + 1, valueHighLower, deviceHandler.midiOut, new SysExHandlerCallback() {
                    @Override
                    public void byteAvailable(int a, int b, long timestamp) {
                        callback.onResult(getParameterId(), DeviceParameterValueSize.FourteenBits, a, b);
                    }
                });
                messageHandler.sendCommand(MessageHandler.COMMAND_WRITE_SESSION_UPPER_NIBBLE, getParameterId(), valueLowUpper, deviceHandler.midiOut, new SysExHandlerCallback() {
                    @Override
                    public void byteAvailable(int a, int b, long timestamp) {
                        callback.onResult(getParameterId(), DeviceParameterValueSize.FourteenBits, a, b);
                    }
                });
                messageHandler.sendCommand(MessageHandler.COMMAND_WRITE_SESSION_LOWER_NIBBLE, getParameterId(), valueLowLower, deviceHandler.midiOut, new SysExHandlerCallback() {
                    @Override
                    public void byteAvailable(int a, int b, long timestamp) {
                        callback.onResult(getParameterId(), DeviceParameterValueSize.FourteenBits, a, b);
                    }
                });
            }
        }
    }

    /**
     * Same guard as setValue. A 14-bit read sends two requests and hands the whole value, high
     * byte and low byte joined with its sign, to the callback once, split as value1 * 16 + value2.
     */
    public void getValue(final DeviceParameterReadWriteCallback callback) {
        MessageHandler messageHandler = deviceHandler.messageHandler;
        if (deviceHandler.messageHandler.device != null) {
            if (parameterSize == DeviceParameterValueSize.EightBits) {
                // The two reply values reach the callback unchanged; scanForDevices joins them as
                // valueHigh * 16 + valueLow.
                messageHandler.sendCommand(MessageHandler.COMMAND_READ_EEPROM_BYTE, getParameterId(), 0, deviceHandler.midiOut, new SysExHandlerCallback() {
                    @Override
                    public void byteAvailable(int a, int b, long timestamp) {
                        callback.onResult(getParameterId(), DeviceParameterValueSize.EightBits, a, b);
                    }
                });
            } else if (parameterSize == DeviceParameterValueSize.FourteenBits) {
                // A one-element array lets the first anonymous callback store the high byte for
                // the second one, since captured locals must be final. The join assumes the high
                // reply arrives first; if it does not, high[0] is still 0.
                final int[] high = new int[1];
                messageHandler.sendCommand(MessageHandler.COMMAND_READ_EEPROM_BYTE, getParameterId() + 1, 0, deviceHandler.midiOut, new SysExHandlerCallback() {
                    @Override
                    public void byteAvailable(int a, int b, long timestamp) {
                        high[0] = a * 16 + b;
                    }
                });
                messageHandler.sendCommand(MessageHandler.COMMAND_READ_EEPROM_BYTE, getParameterId(), 0, deviceHandler.midiOut, new SysExHandlerCallback() {
                    @Override
                    public void byteAvailable(int a, int b, long timestamp) {
                        // The (short) cast sign-extends bit 15. Example: high 0xFF and low 0xFE
                        // give 0xFFFE, which is -2, passed as -1 and 14, and -1 * 16 + 14 is -2
                        // again. For 300 the parts are 18 and 12.
                        int value = (short) (high[0] << 8 | a * 16 + b);
                        callback.onResult(getParameterId(), DeviceParameterValueSize.FourteenBits, value >> 4, value & 0xF);
                    }
                });
            }
        }
    }

    /**
     * Holds the constructor's advanced argument.
     */
    public boolean isAdvancedParam() {
        return advancedParam;
    }

}
