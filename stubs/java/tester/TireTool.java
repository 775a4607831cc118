package tester;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Stand-in for the Bluetooth LE tread and pressure tire tool that app.bluetooth.BleTextConnection drives (a device, so
 * not rebuilt): one GATT characteristic (fec26ec4 in service 58a0d752) that takes the app's text commands and notifies
 * text lines. It speaks either protocol the app parses: the key=value lines of app.inspection.ToolProfile (bartec) or
 * the one-letter lines of app.inspection.SensorData. Its state is its identity, its battery, the lamp the app switches
 * and what its display shows (unit and mode commands are taken without an answer); the probe and button actions (probeTread, probePressure, press) are what the
 * operator does on the tool, and each sends the line the tool sends for it.
 */
public class TireTool extends GattPeripheral {
    public static final UUID SERVICE = UUID.fromString("58a0d752-1f6c-4436-8246-2a934f4d1743");
    public static final UUID PORT = UUID.fromString("fec26ec4-6d71-4442-9f81-55bc21d658d6");

    private final boolean bartec;
    private final BluetoothGattCharacteristic port;
    private final List<String> received = new ArrayList<>();

    public String serial = "TG-0042", version = "3.1";
    public float batteryVolts = 4.05f;
    private boolean lampOn, slave;
    private String display = "";

    public TireTool(String name, String address, boolean bartec) {
        super(name, address, SERVICE, "tire-tool-radio");
        this.bartec = bartec;
        port = new BluetoothGattCharacteristic(PORT, BluetoothGattCharacteristic.PROPERTY_NOTIFY
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0) {
            @Override
            public boolean setValue(String value) {
                synchronized (this) {
                    super.setValue(value);
                }
                radio.execute(() -> command(value));
                return true;
            }
        };
        port.addDescriptor(new BluetoothGattDescriptor(TrailerTester.CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(port);
    }

    public BluetoothGattCharacteristic getPort() {
        return port;
    }

    /** The lines the app wrote, oldest first. */
    public synchronized List<String> getReceived() {
        return new ArrayList<>(received);
    }

    public synchronized boolean isLampOn() {
        return lampOn;
    }

    /** Whether the app controls the tool (slave mode, which the tool confirms). */
    public synchronized boolean isSlave() {
        return slave;
    }

    /** What the tool's display shows now (the app's last display command). */
    public synchronized String getDisplay() {
        return display;
    }

    /** The probe measures a tire's tread at three points (mm, or n/32 as "n/32"). */
    public void probeTread(String inner, String center, String outer) {
        radio.execute(() -> send(bartec ? "tread_data inner=" + inner + " center=" + center + " outer=" + outer
                : "T" + (center.contains("/") ? Float.parseFloat(center.substring(0, center.indexOf('/'))) * 25.4f / 32f : center)));
    }

    /** The gauge reads a tire's pressure (psi). */
    public void probePressure(int psi) {
        radio.execute(() -> send(bartec ? "pressure_data pressure=" + psi : "P" + psi));
    }

    /** The operator presses a button: the numbered input of a dialog on the tool, or its enter button. */
    public void press(int input) {
        radio.execute(() -> send(bartec ? "dialog_result input=" + input : "N1"));
    }

    private synchronized void command(String line) {
        String c = line.trim();
        received.add(c);
        if (c.equals("MODSTR")) {
            send(bartec ? "tool_info name=" + name + " serial_number=" + serial + " version=" + version + " api=2"
                    : "MODSTRTL-GX4");
            if (!bartec) {
                send("V" + version);
                send("GI" + serial + ".");
            }
        } else if (c.equals("B") && !bartec) {
            send(String.format(Locale.US, "B%d", Math.round(batteryVolts * 1024 / 7.4f)));
        } else if (c.equals("enable_slave") || c.equals("disable_slave")) {
            slave = c.startsWith("enable");
            if (slave) {
                send(c);
            }
        } else if (c.startsWith("lamp state=")) {
            lampOn = c.endsWith("on");
        } else if (c.startsWith("display")) {
            display = c;
        }
    }

    private void send(String line) {
        notifyClient(port, line.getBytes(StandardCharsets.US_ASCII));
    }
}
