package tester;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.BooleanSupplier;

/**
 * What the device stand-ins (TrailerTester, TireTool) share: a name and address, one primary GATT service, the radio
 * thread their answers go out on, and the client that connected, which they notify while its link is up.
 */
public abstract class GattPeripheral {
    protected final String name, address;
    protected final BluetoothGattService service;
    protected final ScheduledExecutorService radio;
    private BluetoothGatt gatt;
    private BluetoothGattCallback callback;
    private BooleanSupplier linkUp = () -> false;

    protected GattPeripheral(String name, String address, UUID serviceId, String radioName) {
        this.name = name;
        this.address = address;
        service = new BluetoothGattService(serviceId, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        radio = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, radioName);
            t.setDaemon(true);
            return t;
        });
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public BluetoothGattService getService() {
        return service;
    }

    /** The client that connected: its gatt and callback, and whether its link is still up. */
    public void attach(BluetoothGatt gatt, BluetoothGattCallback callback, BooleanSupplier linkUp) {
        this.gatt = gatt;
        this.callback = callback;
        this.linkUp = linkUp;
    }

    protected boolean isLinkUp() {
        return linkUp.getAsBoolean();
    }

    /** Runs after everything queued on the radio so far has gone out. */
    public void flush() {
        try {
            radio.submit(() -> { }).get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Notifies value on the characteristic to the client; false when no client is attached or its link is down. */
    protected boolean notifyClient(BluetoothGattCharacteristic characteristic, byte[] value) {
        if (callback == null || !linkUp.getAsBoolean()) {
            return false;
        }
        synchronized (characteristic) {
            characteristic.setValue(value);
            callback.onCharacteristicChanged(gatt, characteristic);
        }
        return true;
    }
}
