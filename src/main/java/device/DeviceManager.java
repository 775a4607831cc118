package device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.content.pm.PackageManager;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import app.alnolio.PacketRouter;
import app.bluetooth.BleConnection;
import app.bluetooth.BleTextConnection;
import connection.Connection;
import connection.DeviceConnection;

/**
 * Owns the two Bluetooth LE links: the tester (BleConnection, binary frames routed by the
 * PacketRouter) and the line-based tool (BleTextConnection). connect() picks the link by the type
 * DeviceListActivity gives: types 0 to 3 are testers, higher types are tools.
 */
public class DeviceManager {
    private final MainActivity activity;
    private final BleConnection service;
    private final BleTextConnection connection;
    private BluetoothGatt pendingGatt;
    private String address = "", name = "", profile = "";
    private int deviceType;
    private boolean connecting, batteryWarning, nullDevice, powerSave;

    public DeviceManager(MainActivity activity, PacketRouter handlers) {
        this.activity = activity;
        // Any state callback ends the attempt, whether it connected or failed.
        service = new BleConnection(handlers) {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                connecting = false;
                super.onConnectionStateChange(g, status, newState);
            }
        };
        service.attach(activity, "", 0);
        connection = new BleTextConnection(activity) {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                connecting = false;
                super.onConnectionStateChange(g, status, newState);
            }
        };
    }

    /** The tester link. */
    public Connection getService() {
        return service;
    }

    /** The tool link. */
    public DeviceConnection getConnection() {
        return connection;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /** The address of the last tester that connected, as BleConnection stored it. */
    public String getLastAddress() {
        return PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(activity.getString(R.string.prefs_device_address), "");
    }

    public String getDeviceName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** A device name starts with its four-character model, and the rest is its serial. */
    public String getModel() {
        return name.length() > 4 ? name.substring(0, 4) : "";
    }

    public String getSerial() {
        return name.length() > 4 ? name.substring(4).trim() : "";
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setBartecTool(boolean bartecTool) {
        connection.setBartec(bartecTool);
    }

    public void setBatteryWarning(boolean batteryWarning) {
        this.batteryWarning = batteryWarning;
    }

    public void setNullDevice(boolean nullDevice) {
        this.nullDevice = nullDevice;
    }

    public void setPowerSave(boolean powerSave) {
        this.powerSave = powerSave;
    }

    public void reconnect() {
        connect(getLastAddress(), deviceType, name);
    }

    /** Drops the link of the same kind, then opens a GATT client to the device at address. */
    public void connect(String address, int type, String name) {
        BluetoothAdapter adapter = service.getBluetoothAdapter();
        if (address == null || address.length() == 0 || adapter == null
                || (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)
                != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)) {
            return;
        }
        if (connecting && pendingGatt != null) {
            pendingGatt.close();
        }
        boolean tester = type <= 3;
        if (tester) {
            service.disconnect();
            this.address = address;
            this.name = name == null ? "" : name;
            deviceType = type;
            service.attach(activity, address, type);
        } else {
            connection.disconnect();
            connection.setDeviceAddress(address);
        }
        connecting = true;
        pendingGatt = adapter.getRemoteDevice(address).connectGatt(activity, false, tester ? service : connection);
    }
}
