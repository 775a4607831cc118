/*
 * Lets the user pick a Bluetooth device and returns its name, address and a numeric type as the
 * activity result. onCreate sets a cancelled result as the default, and initDeviceLists fills the
 * bonded-device list and starts a BLE scan. ScanResultCallback passes each hit to addNewDevice,
 * which keeps only names with known prefixes. A click on either list stops the scan, looks the
 * device up by its row text in discoveredDevices and finishes. On Android 12 and later, a missing
 * BLUETOOTH_CONNECT permission makes it request permissions, and setup runs again once they are
 * granted.
 */
package com.telmevio.verifier1010.telmevio_dot.controller;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.HashMap;
import java.util.Set;

public class DeviceListActivity extends Activity implements View.OnClickListener {

    // Return Intent extra
    public static String EXTRA_DEVICE_NAME = "device_name";
    public static String EXTRA_DEVICE_ADDRESS = "device_address";
    /**
     * The type extra is an int from 0 to 6, chosen from the first four characters of the device
     * name.
     */
    public static String EXTRA_DEVICE_TYPE = "device_type";

    // Member fields
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private ArrayAdapter newDevicesAdapter;
    /**
     * Read from the "is1010" extra, true by default; it only decides the type the cancel button
     * returns, 0 when true and 2 otherwise.
     */
    private boolean is1010;
    private ScanResultCallback scanCallback = new ScanResultCallback();
    /**
     * Maps the display name to its BluetoothDevice for both lists. Two devices with the same name
     * keep only the later one, and clicks resolve the device through the row text.
     */
    private HashMap discoveredDevices = new HashMap();

    // The on-click listener for all devices in the ListViews
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // On Android 12 and later without BLUETOOTH_CONNECT, the click is ignored. The "none
        // paired" placeholder row has no map entry, so clicking it sets no result.
        public void onItemClick(AdapterView av, View v, int arg2, long arg3) {
            if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
                if (!(ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    return;
                }
                bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
            }

            // Create the result Intent and include the MAC address
            String name = ((TextView) v).getText().toString();
            BluetoothDevice device = (BluetoothDevice) discoveredDevices.get(name);
            if (device != null) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_DEVICE_NAME, name);
                intent.putExtra(EXTRA_DEVICE_ADDRESS, device.getAddress());
                // Stays 2 when the name has four characters or fewer.
                int devType = 2;
                if (name.length() > 4) {
                    // Example: "1010X" gives 0 and "TPG_1" gives 4. "1020X" matches no case and
                    // falls to the default 1 even though the default is written mid-switch, and a
                    // bare "0930" keeps 2 because the length check fails.
                    switch (name.substring(0, 4)) {
                        case "1010":
                            devType = 0;
                            break;
                        default:
                            devType = 1;
                            break;
                        case "0930":
                            devType = 2;
                            break;
                        case "0820":
                            devType = 3;
                            break;
                        case "TPG_":
                            devType = 4;
                            break;
                        case "Tran":
                            devType = 5;
                            break;
                        case "? TL":
                            devType = 6;
                    }
                }
                intent.putExtra(EXTRA_DEVICE_TYPE, devType);

                // Set result and finish this Activity
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };

    // The scan callback
    private class ScanResultCallback extends ScanCallback {
        public void onScanFailed(int errorCode) {
            // The raw platform error code is shown to the user in a dialog.
            showScanError(errorCode);
        }
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            // Every advertisement comes here; addNewDevice filters and de-duplicates, so a device
            // that repeats its advertisement adds only one row.
            addNewDevice(device);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;

        // Setup the window
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        setContentView(R.layout.device_list);

        // Set result CANCELED in case the user backs out
        setResult(Activity.RESULT_CANCELED);

        // Determine if this is 1010 insertion
        Intent intent = getIntent();
        if (intent != null) {
            is1010 = intent.getBooleanExtra("is1010", true);
            String insert_on = intent.getStringExtra("device");
            // The cancel button appears only when a non-empty "device" extra is given, and that
            // text is appended to the title.
            if (insert_on != null && insert_on.length() > 0) {
                TextView view = findViewById(R.id.title_insert);
                view.setText(view.getText() + insert_on);
                view.setVisibility(View.VISIBLE);
                Button b = findViewById(R.id.scan_cancel);
                b.setVisibility(View.VISIBLE);
                b.setOnClickListener(this);
            }
        }

        // Initialize the lists
        initDeviceLists();
    }


    /**
     * Stops the scan so the callback no longer runs after the activity is gone; this is skipped
     * when the permission is missing on Android 12 and later.
     */
    protected void onDestroy() {
        super.onDestroy();

        // Make sure scanning is stopped
        if (bluetoothAdapter != null && bluetoothAdapter.getBluetoothLeScanner() != null) {
            if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return;
            }
            bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
        }
    }


    private void initDeviceLists() {
        // Initialize the paired devices list
        ArrayAdapter pairedDevicesAdapter = new ArrayAdapter(this, R.layout.device_name);

        // Initialize the new device list
        newDevicesAdapter = new ArrayAdapter(this, R.layout.device_name);

        ListView pairedListView = findViewById(R.id.paired_devices);
        pairedListView.setAdapter(pairedDevicesAdapter);
        pairedListView.setOnItemClickListener(itemClickListener);

        ListView newDevicesListView = findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(newDevicesAdapter);
        newDevicesListView.setOnItemClickListener(itemClickListener);

        // Get an object for the local Bluetooth adapter
        Set<BluetoothDevice> pairedDevices = null;

        final BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null) {
            // Both permissions are requested, but only BLUETOOTH_CONNECT is checked. Returning
            // here leaves the lists empty with no scan until onRequestPermissionsResult calls this
            // method again.
            if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                ActivityCompat.requestPermissions(this, new String [] {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN}, 0);
                return;
            }
            pairedDevices = bluetoothAdapter.getBondedDevices();
        }

        // If there are paired devices, add each one to the ArrayAdapter
        if (pairedDevices != null && pairedDevices.size() > 0) {
            findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
            for (BluetoothDevice device : pairedDevices) {
                pairedDevicesAdapter.add(device.getName());
                // Bonded names go into the map too, so addNewDevice will not list them a second
                // time from the scan.
                discoveredDevices.put(device.getName(), device);
            }
        } else {
            String noDevices = getResources().getText(R.string.none_paired).toString();
            pairedDevicesAdapter.add(noDevices);
        }

        // Start scanning for devices
        startLeScan();
    }


    /**
     * Starts an unfiltered scan that runs until a click, the cancel button or onDestroy stops it;
     * the spinner shows only once scanning has started.
     */
    private void startLeScan() {
        if (bluetoothAdapter == null) {
            return;
        }

        // Start scanning for BLE devices
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner != null) {
            if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                return;
            }
            scanner.startScan(scanCallback);
            setProgressBarIndeterminateVisibility(true);
        }
    }


    public void addNewDevice(BluetoothDevice device) {
        if (!(ContextCompat.checkSelfPermission(this,Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return;
        }
        String name = device.getName();
        // Unnamed devices and names without one of these prefixes are ignored.
        if (name != null && (name.startsWith("1010") || name.startsWith("1020") ||
                name.startsWith("Trans-Logik") || name.startsWith("0930") || name.startsWith("0820"))) {
            // Names already listed, from either list, are skipped.
            if (!discoveredDevices.containsKey(name)) {
                // Add to the list so user can click on it
                if (newDevicesAdapter.getCount() == 0) {
                    findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
                }
                discoveredDevices.put(name, device);
                newDevicesAdapter.add(name);
            }
        }
    }


    /**
     * The OK button only closes the dialog; the activity stays open.
     */
    public void showScanError(int errorCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.error);
        builder.setMessage("Bluetooth LE Scan failed with code " + errorCode);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {}
        });
        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Cancel still returns RESULT_OK but with an empty name and no address; the type is 0 or 2
     * depending on is1010.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.scan_cancel) {
            if (bluetoothAdapter != null) {
                if (bluetoothAdapter.getBluetoothLeScanner() != null) {
                    if (!(ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        return;
                    }
                    bluetoothAdapter.getBluetoothLeScanner().stopScan(scanCallback);
                }
            }
            Intent intent = new Intent();
            intent.putExtra(EXTRA_DEVICE_NAME, "");
            intent.putExtra(EXTRA_DEVICE_TYPE, is1010 ? 0 : 2);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }


        @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The request code is ignored, and the first Bluetooth entry decides. If granted,
            // initDeviceLists runs again, builds new adapters and starts the scan. If denied, a
            // dialog with no buttons is shown and the lists stay empty.
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.BLUETOOTH_CONNECT) || permissions[i].equals(Manifest.permission.BLUETOOTH_SCAN)) {
                    int value = grantResults[i];
                    if (value == PackageManager.PERMISSION_GRANTED) {
                        initDeviceLists();
                        return;
                    } else if (value == PackageManager.PERMISSION_DENIED) {
                        AlertDialog dialog = new AlertDialog.Builder(this)
                                .setTitle("Permissions Required")
                                .setIcon(R.drawable.alert_close)
                                .setMessage("In order to access Bluetooth features. The TelmeVio DOT app must be granted nearby device permissions.")
                                .create();
                        dialog.show();
                        return;
                    }
                }
            }
        }
}
