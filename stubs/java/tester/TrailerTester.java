package tester;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Bluetooth LE trailer tester that app.bluetooth.BleConnection drives (a device, so not rebuilt): a GATT
 * service in the UART layout the app accepts (write 6e400002, notify 6e400003) that answers the commands the app writes
 * with the frames app.alnolio.PacketRouter parses, computed from a small state of its own: six light circuits (bits 1..32)
 * with the current each draws, a 10-pin socket, a mode selector, the supply voltage, two air lines whose pressure falls at a leak rate,
 * their actuators, and an ABS ECU with a model and faults that it reports as XML. Answers go out on the stand-in's own
 * thread in notifications of at most 20 bytes, as a radio delivers them. The app's commands whose bytes are blank arrive
 * as empty writes: an empty write wakes the ABS ECU and is answered with a status frame (11); a status poll (0x0B) to an
 * awake ECU also forwards the ECU's serial line (frame 30, 1) and finds it ready, and the next two empty writes are
 * answered with its report. Every other empty write also works the air actuators one step, in the order that the
 * air-leak test's checks of their bits imply (actuate), and is answered with those bits (frame 12); a 1010 times its own
 * leak test while its solenoids are closed.
 * The test side hands it the client's gatt and callback (attach), and tells it whether the link is still up.
 */
public class TrailerTester extends GattPeripheral {
    public static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
    private final List<byte[]> received = new ArrayList<>();

    /** Amps each circuit draws when powered (bit 1 << i); near 0 is an open circuit, above 20 a short. */
    public final float[] circuitAmps = {4.2f, 1.8f, 2.5f, 1.1f, 1.1f, 1.1f};
    /** Amps each of the 10 pins draws (bit 1 << i), as the pin grid powers them. */
    public final float[] pinAmps = {0.9f, 1.2f, 0.7f, 0.0f, 1.5f, 2.2f, 0.6f, 0.8f, 1.0f, 0.4f};
    public float supplyVolts = 12.6f;
    /** Emergency (1) and service (2) line: pressure when charged, and the leak in psi per minute. */
    public float emergencyPsi = 118f, servicePsi = 96f, leakPsiPerMinute = 0f;
    /** The ABS ECU: its model words, and its faults as {sid, fmi, description, count, "Active" or "Stored"}. */
    public String ecuModel = "HALDEX TRS", ecuSerial = "ECU-2211", vin = "1TRL0000000000042";
    public final List<String[]> faults = new ArrayList<>();
    public String firmware = "V2.14";
    /** Whether an ABS ECU answers on the trailer's line at all. */
    public boolean ecuFitted = true;

    private final long chargedAt = System.currentTimeMillis();
    private int powered, pins, sequence, mode = 1, actuators, leakTestCode;
    /** The emergency and service pressures when its solenoids last closed. */
    private float[] leakTestStartPsi;
    private boolean ecuAwake, ecuReady, ecuReported;
    private ScheduledFuture<?> stream;

    public TrailerTester(String name, String address) {
        super(name, address, SERVICE, "tester-radio");
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX, BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0) {
            @Override
            public boolean setValue(byte[] value) {
                super.setValue(value);
                byte[] command = value == null ? new byte[0] : value.clone();
                radio.execute(() -> {
                    try {
                        answer(command);
                    } catch (RuntimeException e) {
                        // an exception in the app's callback, which a radio thread would report
                        e.printStackTrace();
                    }
                });
                return true;
            }
        };
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
    }

    public BluetoothGattCharacteristic getNotifier() {
        return tx;
    }

    /** The commands written so far, oldest first. */
    public synchronized List<byte[]> getReceived() {
        return new ArrayList<>(received);
    }

    /** The operator turns the tester's mode selector (3: the 10-pin socket); the tester reports its mode in frame 28. */
    public void setMode(int mode) {
        this.mode = mode;
        radio.execute(() -> send(frame(28, 0, 0, 0, mode)));
    }

    /** Which pins (bits 1..512) are powered now. */
    public synchronized int getPins() {
        return pins;
    }

    /** Which circuits (bits 1..32) are powered now. */
    public synchronized int getPowered() {
        return powered;
    }

    private synchronized void answer(byte[] c) {
        received.add(c);
        if (c.length == 0) {
            if (ecuReady) {
                // the app asks for the report twice (AirLeakTest, the second time to print it); then the ECU sleeps
                ecuReady = ecuAwake = !ecuReported;
                ecuReported = ecuReady;
                send(ecuReport());
            } else {
                ecuAwake = true;
                send(statusFrame());
                actuate();
                send(frame(12, 2, actuators));
            }
        } else if (c[0] == 0x1E && c.length >= 2 && c[1] == 0x0E) {
            send(frame(30, 0x0E, 1, 0, 1, 0));
            send(frame(28, 0, 0, 0, mode));
            if (!name.startsWith("1010") && stream == null) {
                stream = radio.scheduleWithFixedDelay(this::report, 1, 1, TimeUnit.SECONDS);
            }
            send(pinRecords(0));
            send(statusValues());
        } else if (c[0] == 0x1E && c.length >= 2 && c[1] == 0x0F) {
            byte[] text = firmware.getBytes(StandardCharsets.US_ASCII);
            send(concat(frame(30, 15, 1, 0, text.length), text));
        } else if (c[0] == 0x04) {
            send(statusValues());
        } else if (c[0] == 0x0B) {
            ecuReady = ecuAwake && ecuFitted;
            if (ecuReady) {
                byte[] line = ("ECU " + ecuSerial + " " + ecuModel + " faults " + faults.size()).getBytes(StandardCharsets.US_ASCII);
                send(concat(frame(30, 1, 1, line.length >> 8, line.length & 0xFF), line));
            }
            send(statusFrame());
        } else if (c[0] == 0x0D) {
            powered = 0;
            send(statusValues());
        } else if (c[0] == 12) {
            send(frame(12, 2, actuators));
        } else if (c[0] == 46 && c.length >= 4) {
            // powers that pin alone, or switches it off when it is the one on
            int pin = ((c[2] & 0xFF) << 8) | (c[3] & 0xFF);
            pins = pins == pin ? 0 : pin;
            send(pinRecords(pins));
        } else if (c.length == 3) {
            // {14,1,bit} powers that light circuit alone, or switches it off when it is the one on; the electrical test's
            // frame (blank first bytes) powers that circuit alone
            powered = c[0] == 14 && powered == (c[2] & 0x3F) ? 0 : c[2] & 0x3F;
            send(statusValues());
        }
    }

    /** A tester other than a 1010 (which the app polls with 0x04) reports its values each second while the link is up. */
    private synchronized void report() {
        if (isLinkUp()) {
            send(statusValues());
        } else {
            stream.cancel(false);
            stream = null;
        }
    }

    /**
     * Bits 0x01 air engaged, 0x02 service valve open, 0x04 solenoids closed. The app sends each of its air commands (blank)
     * only in the state its checks of these bits give (AirLeakRunnable), so an empty write engages the air when that is off,
     * and then in turn opens the valve, closes the solenoids (a 1010 starts its own leak test), shuts the valve and opens them.
     */
    private void actuate() {
        if ((actuators & 1) == 0) {
            actuators = 1;
        } else if ((actuators & 6) == 0) {
            actuators |= 2;
        } else if ((actuators & 6) == 2) {
            actuators |= 4;
            leakTestStartPsi = new float[]{pressure(emergencyPsi), pressure(servicePsi)};
            leakTestCode = 3;
        } else {
            actuators &= (actuators & 2) != 0 ? ~2 : ~4;
        }
    }

    private float pressure(float charged) {
        float minutes = (System.currentTimeMillis() - chargedAt) / 60000f;
        return Math.max(0f, charged - leakPsiPerMinute * minutes);
    }

    /** Frame 11: ECU ready flag 0x20, ECU voltage in tenths, no text. */
    private byte[] statusFrame() {
        int tenths = Math.round(supplyVolts * 10);
        return frame(11, 1, ++sequence & 0x7F, ecuReady ? 0x20 : 0, tenths >> 8, tenths & 0xFF, 0, 0);
    }

    /**
     * Frame 13: 9-byte entries (category, index, key, 4-byte value, 2 spare) for the supply, the powered circuits, the air
     * lines and a 1010's leak test.
     */
    private byte[] statusValues() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        entry(out, 1, 0, 1, Float.floatToIntBits(supplyVolts));
        int shorted = 0;
        for (int i = 0; i < 6; i++) {
            if ((powered & (1 << i)) != 0 && circuitAmps[i] > 20f) {
                shorted |= 1 << i;
            }
        }
        for (int i = 0; i < 6; i++) {
            if ((powered & (1 << i)) != 0) {
                float amps = circuitAmps[i];
                entry(out, 1, 1 << i, 2, Float.floatToIntBits(amps));
                entry(out, 1, 1 << i, 3, amps < 0.05f ? 1 : amps > 20f ? 2 : 0);
                if (amps > 20f) {
                    entry(out, 1, 1 << i, 4, shorted);
                }
            }
        }
        entry(out, 2, 1, 2, Float.floatToIntBits(pressure(emergencyPsi)));
        entry(out, 2, 2, 2, Float.floatToIntBits(pressure(servicePsi)));
        if ((actuators & 4) != 0 && name.startsWith("1010")) {
            // its leak test: each line's start and reference pressure, and its code, 3 in the first report and 0 once it times
            for (int line = 1; line <= 2; line++) {
                entry(out, 2, line, 1, Float.floatToIntBits(leakTestStartPsi[line - 1]));
                entry(out, 2, line, 3, Float.floatToIntBits(leakTestStartPsi[line - 1]));
            }
            entry(out, 2, 1, 4, leakTestCode);
            leakTestCode = 0;
        }
        byte[] body = out.toByteArray();
        return concat(frame(13, body.length >> 8, body.length & 0xFF), body);
    }

    /** Frame 45: 10-byte records (type 1, pin word, key, 4-byte value, 2 spare): the tester's own supply (word 0), then each powered pin. */
    private byte[] pinRecords(int pinMask) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        record(out, 0, 1, Float.floatToIntBits(supplyVolts));
        for (int i = 0; i < 10; i++) {
            if ((pinMask & (1 << i)) != 0) {
                record(out, 1 << i, 1, Float.floatToIntBits(supplyVolts - 0.3f));
                record(out, 1 << i, 2, Float.floatToIntBits(pinAmps[i]));
                record(out, 1 << i, 3, pinAmps[i] < 0.05f ? 1 : 0);
            }
        }
        byte[] body = out.toByteArray();
        return concat(frame(45, body.length >> 8, body.length & 0xFF), body);
    }

    /** Frame 30, 3, 1: the ECU's report as XML; a failed result when a fault is active. */
    private byte[] ecuReport() {
        StringBuilder xml = new StringBuilder("<ABS>");
        boolean active = false;
        for (String[] f : faults) {
            active |= "Active".equals(f[4]);
        }
        xml.append("<result>").append(active ? "FAIL" : "PASS").append("</result>");
        if (active) {
            xml.append("<failure>ACTIVE FAULTS</failure>");
        }
        xml.append("<manufact>").append(ecuModel).append("</manufact><ecuVolt>").append(supplyVolts - 0.2f)
                .append("</ecuVolt><config>4S/2M</config><serNum>").append(ecuSerial).append("</serNum><vinNum>").append(vin)
                .append("</vinNum><currMiles>48211</currMiles><serMiles>3120</serMiles>");
        for (String[] f : faults) {
            xml.append("<faults><sid>").append(f[0]).append("</sid><fmi>").append(f[1]).append("</fmi><description>").append(f[2])
                    .append("</description><count>").append(f[3]).append("</count><loc>").append(f[4]).append("</loc></faults>");
        }
        byte[] text = xml.append("</ABS>").toString().getBytes(StandardCharsets.US_ASCII);
        return concat(frame(30, 3, 1, text.length >> 8, text.length & 0xFF), text);
    }

    private static void entry(ByteArrayOutputStream out, int category, int index, int key, int value) {
        out.write(category);
        out.write(index);
        out.write(key);
        out.writeBytes(ByteBuffer.allocate(4).putInt(value).array());
        out.write(0);
        out.write(0);
    }

    private static void record(ByteArrayOutputStream out, int word, int key, int value) {
        out.write(1);
        out.write(word >> 8);
        out.write(word & 0xFF);
        out.write(key);
        out.writeBytes(ByteBuffer.allocate(4).putInt(value).array());
        out.write(0);
        out.write(0);
    }

    private static byte[] frame(int... head) {
        byte[] b = new byte[head.length];
        for (int i = 0; i < head.length; i++) {
            b[i] = (byte) head[i];
        }
        return b;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    /** Ends the frame with the FE FF marker and notifies it in chunks of at most 20 bytes, never splitting the marker. */
    private void send(byte[] body) {
        byte[] f = concat(body, new byte[]{(byte) 0xFE, (byte) 0xFF});
        for (int from = 0; from < f.length; ) {
            int to = Math.min(f.length, from + 20);
            if (to < f.length && f[to - 1] == (byte) 0xFE && f[to] == (byte) 0xFF) {
                to--;
            }
            if (!notifyClient(tx, java.util.Arrays.copyOfRange(f, from, to))) {
                return;
            }
            from = to;
        }
    }
}
