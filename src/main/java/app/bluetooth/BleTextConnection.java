package app.bluetooth;

import android.Manifest;
import android.app.Activity;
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

import androidx.core.content.ContextCompat;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import connection.DeviceConnection;
import app.inspection.SensorData;
import app.inspection.ToolProfile;

/**
 * GATT callback for the line-based text device. It uses one fixed service and one characteristic
 * for both notifications and writes, and received strings go to a SensorData buffer.
 */
public class BleTextConnection extends BluetoothGattCallback implements DeviceConnection {
    private MainActivity activity;
    private String deviceAddress;
    // 3 when connected, 0 when disconnected
    private volatile int connectionState;
    private volatile InitThread initThread;
    private BluetoothGatt gatt;
    private BluetoothGattService service;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private SensorData textBuffer;
    private boolean bartec;

    /**
     * The activity must be a MainActivity, because any other Activity fails this cast.
     */
    public BleTextConnection(Activity activity) {
        this.activity = (MainActivity) activity;
        textBuffer = new SensorData();
    }

    /*
        ================== PRIVATE METHODS ======================================
    */

    // Save off the connection information and start service discovery.
    private void onConnected(BluetoothGatt g) {
        // Returning here leaves discovery unstarted, so send() keeps doing nothing.
        if (activity == null) {
            return;
        }
        // save off a reference to this gatt object
        gatt = g;
        // remember the address of this device in the app preferences
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
        String lastDevice = sharedPref.getString(activity.getString(R.string.prefs_device_text_address), "");
        // Uses the text-device preference keys and writes only when the address changes. A new
        // device is stored with security mode true.
        if (!lastDevice.equals(deviceAddress)) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(activity.getString(R.string.prefs_device_text_address), deviceAddress);
            editor.putBoolean(activity.getString(R.string.prefs_device_text_security_mode), true);
            editor.commit();
        }
        // BLUETOOTH_CONNECT is a runtime permission only from API 31 (S). Without it, discovery is
        // not started.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)
                == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // this will cause a transition to onServicesDiscovered
            gatt.discoverServices();
        }
    }

    private void handleText(String msg) {
        // store the ASCII message so that it can be retrieved for
        // diagnostic display.
        textBuffer.parseLine(msg);
        // if message logging is turned on, then print the message that
        // was received to the log
        if (activity.printEnabled) {
            // display the message that was received
            String message_str = "BTLE TT RCV<-- " + msg;
            Log.d("BTLE", message_str);
            // save to a file if specified
            if (activity.printerHelper != null) {
                activity.printerHelper.write(message_str);
            }
        }
    }

    /*
        ================== BLE PROVIDER INTERFACE METHODS =======================
    */

    @Override
    public int getState() {
        return connectionState;
    }

    public void setDeviceAddress(String address) {
        this.deviceAddress = address;
    }

    /*
        ================== CONNECTION INTERFACE =================================
     */

    @Override
    public void disconnect() {
        BluetoothGatt g = gatt;
        if (g != null) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)
                    != PackageManager.PERMISSION_GRANTED &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return;
            }
            g.disconnect();
            // Setting 0 here also ends InitThread's still-alive loop. close() follows in
            // onConnectionStateChange.
            connectionState = 0;
        }
    }

    @Override
    public boolean isBartec() {
        return bartec;
    }

    // A Bartec tool speaks key=value lines, which ToolProfile parses; other tools use SensorData.
    public void setBartec(boolean bartec) {
        if (bartec != this.bartec) {
            textBuffer = bartec ? new ToolProfile(true, true, false, false) : new SensorData();
        }
        this.bartec = bartec;
    }

    @Override
    public boolean isBusy() {
        return false;
    }

    @Override
    public boolean hasPendingData() {
        return textBuffer.hasAnyFlag();
    }

    @Override
    public void send(String message) {
        // Dropped without notice until discovery has found the characteristic.
        BluetoothGatt g = gatt;
        BluetoothGattCharacteristic nc = notifyCharacteristic;
        if (g == null || service == null || nc == null)
            return;
        // The characteristic that delivers notifications also carries outgoing text.
        nc.setValue(message);
        nc.setWriteType(nc.WRITE_TYPE_NO_RESPONSE);
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return;
        }
        g.writeCharacteristic(nc);
        // if message logging is turned on, then log the message that was sent
        if (activity.printEnabled) {
            // build the message for logging
            String message_str = "BTLE TT XMT--> " + message;
            // display the message that was sent
            Log.d("BTLE", message_str);
            // save to a file if specified
            if (activity.printerHelper != null) {
                activity.printerHelper.write(message_str);
            }
        }
    }

    @Override
    public SensorData getTextBuffer() {
        return textBuffer;
    }

    /*
        ================== GATT CALLBACK OVERRIDES ==============================
    */

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        // update our state
        connectionState = newState == BluetoothProfile.STATE_CONNECTED
                ? 3 : 0;
        // Only a disconnected or disconnecting state with a live gatt clears the cached handles.
        // Unlike BleConnection, no UI or listener update is made here.
        if (connectionState == 3) {
            onConnected(g);
        } else if (gatt != null && (newState == BluetoothProfile.STATE_DISCONNECTED ||
                newState == BluetoothProfile.STATE_DISCONNECTING)) {
            // Returning here leaves the handle open and the cached fields set.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED &&
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return;
            }
            gatt.close();
            gatt = null;
            service = null;
            notifyCharacteristic = null;
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        if (status == g.GATT_SUCCESS) {
            // grab the service
            service = g.getService(UUID.fromString("58a0d752-1f6c-4436-8246-2a934f4d1743"));
            if (service == null) {
                activity.showAlert(R.string.a__echo_service_missing, null, true);
                disconnect();
                return;
            }
            // grab the characteristic used for both notifications and writes
            notifyCharacteristic = service.getCharacteristic(UUID.fromString("fec26ec4-6d71-4442-9f81-55bc21d658d6"));
            if (notifyCharacteristic == null) {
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
            // 0x2902 is the standard Client Characteristic Configuration descriptor. Writing this
            // value asks the device to send notifications, and completion arrives in
            // onDescriptorWrite.
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            if (!g.writeDescriptor(descriptor)) {
                Log.d("writeChar", "RDL:  failed to write descriptor");
            }
            // When the notification write callback is called we'll do initialization.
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
        // only handle notifications from our characteristic
        if (!characteristic.getUuid().equals(notifyCharacteristic.getUuid())) {
            return;
        }
        // ignore notifications without a value
        if (characteristic.getValue() == null) {
            return;
        }
        // Each notification is decoded as a string from offset 0 and passed on as is. No framing
        // or reassembly happens here.
        handleText(characteristic.getStringValue(0));
    }

    // The descriptor was written, so the initialization can start
    @Override
    public void onDescriptorWrite(BluetoothGatt gatt,
                                  BluetoothGattDescriptor descriptor,
                                  int status) {
        if (status == gatt.GATT_SUCCESS) {
            if (descriptor.getUuid().equals(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"))) {
                // now that the write was successful send the initialization string
                // and start the heartbeat thread.
                send("MODSTR\n");
                // A new InitThread starts on every successful descriptor write.
                initThread = new InitThread();
                initThread.start();
            }
        }
    }

    /*
        ================= INNER CLASSES FOR INIT STRING ===========================
     */

    // Thread that sends init commands and still-alive periodically
    private class InitThread extends Thread {
        @Override
        public void run() {
            // wait a moment then send the next initialization command
            try {
                // Commands go out 200 ms apart, in the order MODSTR, UTM, UPP.
                Thread.sleep(200);
            } catch (Exception e) {}
            send("UTM\n");
            // wait a moment then send the next initialization command
            try {
                Thread.sleep(200);
            } catch (Exception e) {}
            send("UPP\n");
            // now send still-alive messages for as long as we're connected
            try {
                Thread.sleep(200);
            } catch (Exception e) {}
            // The state is checked before each send, so no B follows a disconnect, but the thread
            // may sleep up to 20 s before it exits. Interrupts do not stop it; the state check or a
            // newer InitThread replacing this one ends the loop.
            while (BleTextConnection.this.getState() == 3 && initThread == this) {
                send("B\n");
                try {
                    Thread.sleep(20 * 1000);
                } catch (InterruptedException e) {}
            }
        }
    }
}
