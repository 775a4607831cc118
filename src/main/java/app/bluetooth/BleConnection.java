package app.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import app.alnolio.PacketRouter;
import connection.Connection;
import app.observer.Observer;
import app.inspection.ui.DiagnosticFragment;
import app.inspection.ui.PinGridFragment;

/**
 * GATT callback for framed binary traffic. Inbound notifications are split or reassembled on the
 * 0xFE 0xFF end marker before each frame goes to processFrame. Outbound bytes go out as
 * write-without-response.
 */
public class BleConnection extends BluetoothGattCallback implements Connection {
    private MainActivity activity;
    private String deviceAddress;
    private boolean splitChannels;
    // 3 when connected, 0 when disconnected
    private volatile int connectionState;
    private int mode;
    private int deviceType;
    private BluetoothGatt gatt;
    private BluetoothGattService service;
    private BluetoothGattCharacteristic notifyCharacteristic, writeCharacteristic;
    private DiagnosticFragment dataListener;
    private PinGridFragment stateListener;
    // The BTLE driver looks for byte sequences in the stream that indicate complete
    // messages; however, it seems some messages to the phone are so long that they
    // are received as a number of chunks when the BTLE driver delivers them.  The
    // following flag and buffer are used by the callback to handle reassembly of
    // messages into complete chunks prior to processing them.
    private boolean reassembling;
    /**
     * Allocated at 4096 bytes when reassembly starts. partialLength counts the valid bytes in it,
     * and both fields go back to null and 0 once a frame is handed on or an overflowing frame ends.
     */
    private byte[] partialBuffer;
    private int partialLength;
    private PacketRouter owner;
    private String receivedText;

    public BleConnection(PacketRouter owner) {
        this.owner = owner;
    }

    /*
        Utility methods
     */
    private String toHexString(byte[] message) {
        // Each byte becomes two uppercase hex digits and a space, so {0x01, 0xAB} gives "01 AB ".
        String dump = "";
        for(byte b: message) {
            dump += String.format("%02X ", b);
        }
        return dump;
    }


    @Override
    public BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public int getMode() {
        return mode;
    }

    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getConnectionState() {
        return connectionState;
    }

    @Override
    public int getDeviceType() {
        return deviceType;
    }

    @Override
    public PacketRouter getOwner() {
        return owner;
    }

    @Override
    public String getReceivedText() {
        return receivedText;
    }

    public void attach(MainActivity activity, String deviceAddress, int deviceType) {
        this.activity = activity;
        this.deviceAddress = deviceAddress;
        this.deviceType = deviceType;
    }

    // Returns the index of the 0xFF in the first 0xFE 0xFF end marker, -2 if that marker
    // ends the chunk, or -1 if the chunk has no end marker.
    private int findFrameEnd(byte[] cmd) {
        // Chunk 41 FE FF 42 returns 2, the index of the 0xFF, so the frame is bytes 0..2 and 42
        // starts the next one. Chunk 41 FE FF returns -2. Chunks shorter than two bytes return -1,
        // and a marker whose 0xFE ends one chunk and whose 0xFF starts the next is not detected.
        for(int i = 0; i < cmd.length - 1; i++) {
            if (cmd[i] == (byte) 0xfe && cmd[i + 1] == (byte) 0xff)
                return i + 1 == cmd.length - 1 ? -2 : i + 1;
        }
        return -1;
    }


    /**
     * Any state other than connected counts as disconnected. The cached gatt, service and
     * characteristics are dropped, so write() does nothing until services are discovered again,
     * and both listeners are updated with null.
     */
    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        // update our state
        connectionState = newState == BluetoothProfile.STATE_CONNECTED
                ? 3 : 0;
        if (connectionState == 3) {
            saveDeviceAndDiscover(g);
        } else {
            if (gatt != null && (newState == BluetoothProfile.STATE_DISCONNECTED ||
                    newState == BluetoothProfile.STATE_DISCONNECTING)) {
                // BLUETOOTH_CONNECT is a runtime permission only from API 31 (S), so below that
                // the check is skipped. Returning here skips the close, the field reset and the UI
                // and listener updates below.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED &&
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    return;
                }
                // close() frees this client handle, which cannot be used again afterwards.
                gatt.close();
            } else {
                Log.e("BTLEComm", "****** STATE OTHER THAN CONNECTED/DISCONNECTED OCCURRED IN onConnectionStateChanged.");
            }
            gatt = null;
            service = null;
            notifyCharacteristic = writeCharacteristic = null;
        }
        runUiUpdate();
        if (dataListener != null)
            dataListener.onNotify(null);
        if (stateListener != null)
            stateListener.onNotify(null);
    }

    private void runUiUpdate() {
        // Toasts and menu invalidation must run on the main thread, and GATT callbacks do not
        // arrive there.
        activity.runOnUiThread(() -> updateUi());
    }

    private void updateUi() {
        // if we're connected, tell the user
        if (connectionState == 3) {
            // display a toast indicating that we're connected
            Toast.makeText(activity,
                    activity.getString(R.string.device_connected_to) + activity.deviceManager.getDeviceName(),
                    Toast.LENGTH_SHORT).show();
        }
        // make sure the connected status is reported
        activity.reportManager.refreshFragment();
        // update menus
        activity.invalidateOptionsMenu();
        // if we lose our connection and we're in the middle of displaying
        // diagnostic data, reset the mode
        if (connectionState == 0 &&
                activity.statusHelper.isRunning()) {
            activity.statusHelper.setRunning(false);
            // stop the diagnostic forwarding
            activity.statusHelper.setCancelled(true);
        }
    }

    private void saveDeviceAndDiscover(BluetoothGatt g) {
        // attach() must have run first. Without an activity, discovery never starts and write()
        // keeps doing nothing.
        if (activity == null) {
            return;
        }
        // save off a reference to this gatt object
        gatt = g;
        // remember the address of this device in the app preferences
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        String lastDevice = sharedPref.getString(activity.getString(R.string.prefs_device_address), "");
        // Preferences are written only when the address changes. A new device also resets the
        // stored security mode to false and records its display name. commit() writes
        // synchronously, which runs here off the UI thread.
        if (!lastDevice.equals(deviceAddress)) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(activity.getString(R.string.prefs_device_address), deviceAddress);
            editor.putBoolean(activity.getString(R.string.prefs_device_security_mode),
                    false);
            editor.putString(activity.getString(R.string.prefs_last_device_displayed),
                    activity.deviceManager.getDeviceName());
            editor.commit();
        }
        // Without the permission on API 31 and above, discovery is not started and no service is
        // ever found.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // this will cause a transition to onServicesDiscovered
            gatt.discoverServices();
        }
    }

    /**
     * Every frame handed here ends in the 0xFE 0xFF marker. A frame starting 30, 15 is text whose
     * length is in byte 4 and which starts at byte 5. For example, 30 15 x x 03 'a' 'b' 'c' FE FF
     * yields "abc". A length running past the frame marks it malformed and keeps the previous
     * receivedText. All other frames go to the owner's dispatch, whose result sets goodFrame.
     */
    private void processFrame(byte[] frame) {
        boolean goodFrame = false;
        // check if it's an ASCII message
        if (frame.length >= 2 && frame[0] == (byte)30 && frame[1] == (byte)15) {
            // store the ASCII nessage so that it can be retrieved for
            // diagnostic display.
            if (frame.length >= 5) {
                int textLength = frame[4] & 0xFF;
                if (textLength <= frame.length - 5) {
                    goodFrame = true;
                    receivedText = new String(frame, 5, textLength);
                }
            }
        } else {
            // frame 28 reports the tester's mode (value in byte 4), which its observers read back through getMode
            if (frame[0] == 28 && frame.length > 4) mode = frame[4];
            // store what we received
            goodFrame = owner.dispatch(frame);
        }
        // if message logging is turned on, then print the message that
        // was received to the log
        if (activity.printEnabled) {
            // build the message for display
            String message = null;
            // Frames starting 30, 3, 1 are logged as text from byte 5 up to the last two bytes,
            // which drops the end marker.
            if (frame.length >= 7 && frame[0] == (byte)30 && frame[1] == (byte)3 && frame[2] == (byte) 1) {
                byte[] msg = Arrays.copyOfRange(frame, 5, frame.length - 2);
                try {
                    // UTF-8 is always supported by the platform, so this catch is never reached.
                    message = "BTLE RCV<-- " + new String(msg, "UTF-8");
                } catch (UnsupportedEncodingException ex) {}
            } else {
                message = "BTLE RCV<-- " + toHexString(frame);
            }
            // indicate whether message is good or malformed
            if (!goodFrame) {
                message += "!!MALFORMED ";
            }
            // Only frames whose first byte is 11 get the text their status frame carried appended,
            // and only when that text is non-empty.
            if (frame.length > 0 && frame[0] == 11 &&
                    owner.stateHandler.getMessage() != null && owner.stateHandler.getMessage().length() > 0) {
                // tack info about this message onto the end of the log line
                message += " " + owner.stateHandler.getMessage();
            }
            // display the message that was received
            Log.d("BTLE", message);
            // save to a file if specified
            if (activity.printerHelper != null) {
                activity.printerHelper.write(message);
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        // GATT_SUCCESS is a static constant, so reading it through the gatt field never
        // dereferences that field.
        if (status == gatt.GATT_SUCCESS) {
            List<BluetoothGattService> services = g.getServices();
            UUID serviceUUID = null;
            UUID readUUID = null;
            UUID writeUUID = null;
            boolean serviceFound = false;
            boolean readFound = false;
            boolean writeFound = false;
            // Picks the first service with either accepted UUID that holds both a notify
            // characteristic and a write-without-response characteristic with accepted UUIDs. The
            // fec26ec4 characteristic can fill both roles. Once one service qualifies, later ones
            // are skipped.
            for (BluetoothGattService service : services) {
                if (!serviceFound && (service.getUuid().equals(UUID.fromString("58a0d752-1f6c-4436-8246-2a934f4d1743")) ||
                        service.getUuid().equals(UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e")))) {
                    // Reset for each candidate, so flags from an earlier, incomplete service
                    // cannot combine with this one.
                    readFound = false;
                    writeFound = false;
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        // see if this is the characteristic to receive notifications from
                        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == BluetoothGattCharacteristic.PROPERTY_NOTIFY) {
                            if (characteristic.getUuid().equals(UUID.fromString("fec26ec4-6d71-4442-9f81-55bc21d658d6")) ||
                                    characteristic.getUuid().equals(UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e"))) {
                                readUUID = characteristic.getUuid();
                                readFound = true;
                            }
                        }
                        // see if this is the characteristic to write to
                        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) == BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) {
                            if (characteristic.getUuid().equals(UUID.fromString("fec26ec4-6d71-4442-9f81-55bc21d658d6")) ||
                                    characteristic.getUuid().equals(UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"))) {
                                writeUUID = characteristic.getUuid();
                                writeFound = true;
                            }
                        }
                        if (readFound && writeFound) {
                            serviceUUID = service.getUuid();
                            serviceFound = true;
                        }
                    }
                }
            }
            // if we can't find the right service, then disconnect
            service = g.getService(serviceUUID);
            if (service == null) {
                activity.showAlert(R.string.a__echo_service_missing, null, true);
                disconnect();
                return;
            }
            // note whether the read and write are different characteristics
            splitChannels = readUUID != null && !readUUID.equals(writeUUID);
            notifyCharacteristic = service.getCharacteristic(readUUID);
            writeCharacteristic = service.getCharacteristic(writeUUID);
            // If either characteristic is missing, the link stays up but notifications are never
            // enabled and write() does nothing.
            if (notifyCharacteristic == null || writeCharacteristic == null) {
                return;
            }
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return;
            }
            // enable notifications
            g.setCharacteristicNotification(notifyCharacteristic, true);
            // enable descriptor
            BluetoothGattDescriptor descriptor =
                    notifyCharacteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
            // 0x2902 is the standard Client Characteristic Configuration descriptor.
            // setCharacteristicNotification only enables local delivery, and writing this value
            // asks the device to send notifications. Completion arrives in onDescriptorWrite.
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!g.writeDescriptor(descriptor)) {
                Log.d("readChar", "RDL:  failed to write descriptor");
            }
        }
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic,
                                     int status) {
        // NOT USED
    }

    @Override
    public void onCharacteristicWrite (BluetoothGatt gatt,
                                       BluetoothGattCharacteristic characteristic,
                                       int status) {
        if (status != gatt.GATT_SUCCESS) {
            Log.d("BTLEComm", "Failed to write via BTLE:  " +
                    new String(characteristic.getValue(), StandardCharsets.UTF_8));
        }
    }

    // Characteristic notification
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt,
                                        BluetoothGattCharacteristic characteristic) {
        // only handle notifications from the read characteristic
        if (!characteristic.getUuid().equals(notifyCharacteristic.getUuid())) {
            return;
        }
        // ignore notifications without a value
        if (characteristic.getValue() == null) {
            return;
        }
        // Works on a copy so the frames and buffers below never share the characteristic's own
        // value array.
        byte[] byteVal = characteristic.getValue().clone();
        // Each pass consumes one frame or the rest of the chunk, and a remainder after a marker is
        // rescanned as a new chunk. For chunk 41 FE FF 42 FE FF with nothing pending, 41 FE FF is
        // processed first, then 42 FE FF takes the -2 path and byteVal becomes null.
        do {
            // look for the end of a message in this chunk
            int seqIndex = findFrameEnd(byteVal);
            // if we have been reassembling then there was no end in the previous chunk
            if (reassembling) {
                try {
                    // if the seqIndex was -1 or -2, then the whole chunk belongs to the message;
                    // copy the entire chunk to the reassembly buffer
                    if (seqIndex == -1 || seqIndex == -2) {
                        // Copying past 4096 bytes throws IndexOutOfBoundsException, which is
                        // handled below as an overflow.
                        System.arraycopy(byteVal, 0,
                                partialBuffer, partialLength,
                                byteVal.length);
                        partialLength += byteVal.length;
                        byteVal = null;
                    } else {
                        // otherwise we found another message in the chunk;
                        // copy the first part to the reassembly buffer,
                        System.arraycopy(byteVal, 0,
                                partialBuffer, partialLength,
                                seqIndex + 1);
                        partialLength += seqIndex + 1;
                        // and keep the remainder as a fragment for processing next
                        byteVal = Arrays.copyOfRange(byteVal, seqIndex + 1, byteVal.length);
                    }
                    // if the end of the message was found in the chunk,
                    // then shrink and process the reassembly buffer
                    if (seqIndex != -1) {
                        // only shrink the byte array if the buffer isn't full
                        if (partialLength < 4096)
                            partialBuffer = Arrays.copyOfRange(partialBuffer, 0, partialLength);
                        // parse the assembled message
                        reassembling = false;
                        // At exactly 4096 bytes the buffer already holds only frame bytes, so no
                        // shrink is needed. reassembling is cleared first so any remainder is
                        // treated as a new message.
                        processFrame(partialBuffer);
                        partialBuffer = null;
                        partialLength = 0;
                    }
                } catch (IndexOutOfBoundsException e) {
                    // the message overflowed the reassembly buffer; discard it without parsing
                    // up to its end, then go back to looking for a new message
                    Log.d("BTLEComm", "ABS message exceeded 4k!");
                    // The overflowing message is dropped without being parsed.
                    if (seqIndex == -1) {
                        // its end is still to come; keep the buffer full so later chunks are dropped
                        partialLength = partialBuffer.length;
                        byteVal = null;
                    } else {
                        // processFrame throws only after the frame was cut from byteVal
                        if (reassembling)
                            byteVal = seqIndex == -2 ? null
                                    : Arrays.copyOfRange(byteVal, seqIndex + 1, byteVal.length);
                        reassembling = false;
                        partialBuffer = null;
                        partialLength = 0;
                    }
                }
            } else if (seqIndex == -2) {
                // this packet ends with the end of a message; parse it
                byte[] msg = byteVal;
                processFrame(msg);
                byteVal = null;
            } else if (seqIndex != -1) {
                // this packet has more than one message; process the first part,
                // and process any remaining parts as a separate chunk
                byte[] msg = Arrays.copyOf(byteVal, seqIndex + 1);
                processFrame(msg);
                byteVal = Arrays.copyOfRange(byteVal, seqIndex + 1, byteVal.length);
            } else {
                // we ended in the middle of a message; start reassembling
                // a message in this packet
                reassembling = true;
                // Starts a new message. 4096 bytes is the most a reassembled frame can hold.
                partialBuffer = new byte[4096];
                System.arraycopy(byteVal, 0,
                        partialBuffer, 0,
                        byteVal.length);
                partialLength = byteVal.length;
                byteVal = null;
            }
        } while (byteVal != null);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
                                  BluetoothGattDescriptor descriptor,
                                  int status) {
        if (status == gatt.GATT_SUCCESS) {
            if (descriptor.getUuid().equals(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))) {
                // now that notifications are enabled, send the opening message
                byte[] welcome = new byte[] { 0x1e, 0x0e, 0x00, 0x00, 0x00 };
                // Sent only after notifications are enabled, so anything the device sends back is
                // delivered.
                write(welcome);
            }
        }
    }

    @Override
    public void disconnect() {
        BluetoothGatt g = gatt;
        if (g != null) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // Without the permission, nothing is disconnected and neither the listeners nor
                // the UI are updated.
                return;
            }
            g.disconnect();
            // Set to 0 at once so the UI update below shows disconnected. close() and the field
            // reset follow later in onConnectionStateChange.
            connectionState = 0;
        }
        if (dataListener != null)
            dataListener.onNotify(null);
        if (stateListener != null)
            stateListener.onNotify(null);
        runUiUpdate();
    }

    @Override
    public void write(byte[] message) {
        // Before discovery completes, or after a disconnect, messages are dropped without notice.
        BluetoothGatt g = gatt;
        BluetoothGattCharacteristic wc = writeCharacteristic;
        if (g == null || service == null || wc == null)
            return;
        wc.setValue(message);
        // The device sends no acknowledgement for this write type. A failed write is only logged
        // in onCharacteristicWrite.
        wc.setWriteType(wc.WRITE_TYPE_NO_RESPONSE);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return;
        }
        g.writeCharacteristic(wc);
        // if message logging is turned on, then log the message that was sent
        if (activity.printEnabled) {
            // build the message for logging
            String message_str = "BTLE XMT--> " + toHexString(message);
            // display the message that was sent
            Log.d("BTLE", message_str);
            // save to a file if specified
            if (activity.printerHelper != null) {
                activity.printerHelper.write(message_str);
            }
        }
    }

    // {0x04} asks the tester for its status values (frame 13), as AirLeakRunnable's statusRequest.
    @Override
    public void requestStatus() {
        write(new byte[]{0x04});
    }

    @Override
    public void reset() {
        // not needed for bluetooth, but required by interface
    }

    @Override
    public void release() {
        // not needed for bluetooth, but required by interface
    }

    @Override
    public void addListener(Observer o) {
        // One slot per fragment type, so a later listener of the same type replaces the earlier
        // one.
        if (o instanceof DiagnosticFragment) {
            dataListener = (DiagnosticFragment) o;
        }
        if (o instanceof PinGridFragment) {
            stateListener = (PinGridFragment) o;
        }
    }

    @Override
    public void removeListener(Observer o) {
        // Clears the slot for o's type even if a different instance is registered there.
        if (o instanceof DiagnosticFragment) {
            dataListener = null;
        }
        if (o instanceof PinGridFragment) {
            stateListener = null;
        }
    }

}
