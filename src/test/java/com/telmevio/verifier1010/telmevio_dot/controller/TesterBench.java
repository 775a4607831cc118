package com.telmevio.verifier1010.telmevio_dot.controller;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.ScanResult;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.shadows.ShadowBluetoothGatt;

import tester.TireTool;
import tester.TrailerTester;

/** Makes the tester and tire-tool stand-ins bonded Bluetooth devices whose GATT clients connect to them (Robolectric's Bluetooth shadows). */
final class TesterBench {
    private static final Map<String, BluetoothGatt> gatts = new HashMap<>();

    static TrailerTester plugIn(String name) {
        TrailerTester tester = new TrailerTester(name, "00:1A:7D:10:10:42");
        bond(name, tester.getAddress(), g -> {
            ShadowBluetoothGatt link = shadowOf(g);
            link.addDiscoverableService(tester.getService());
            link.allowCharacteristicNotification(tester.getNotifier());
            tester.attach(g, link.getGattCallback(), link::isConnected);
        });
        return tester;
    }

    static TireTool plugInTool(String name, boolean bartec) {
        TireTool tool = new TireTool(name, "00:1A:7D:20:00:07", bartec);
        bond(name, tool.getAddress(), g -> {
            ShadowBluetoothGatt link = shadowOf(g);
            link.addDiscoverableService(tool.getService());
            link.allowCharacteristicNotification(tool.getPort());
            tool.attach(g, link.getGattCallback(), link::isConnected);
        });
        return tool;
    }

    /** A bonded device whose GATT client, once made, is handed to the stand-in (setUp) and connected. */
    private static void bond(String name, String address, Consumer<BluetoothGatt> setUp) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
        bonded.add(device);
        shadowOf(adapter).setBondedDevices(bonded);
        shadowOf(device).setGattConnectionInterceptor(g -> {
            setUp.accept(g);
            gatts.put(address, g);
            shadowOf(g).notifyConnection(address);
        });
    }

    /** A device the LE scan finds. */
    static void inRange(String name, String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, 0L));
    }

    /** Connects the app to the tester as the device list's choice does (its type by its name), and waits for the answers to the opening frame. */
    static void connect(MainActivity activity, TrailerTester tester) {
        String name = tester.getName();
        activity.deviceManager.connect(tester.getAddress(), name.startsWith("1010") ? 0 : name.startsWith("0820") ? 3 : 1, name);
        settle(tester);
    }

    /** The tester drops the link (switched off or out of range). */
    static void powerOff(TrailerTester tester) {
        shadowOf(gatts.get(tester.getAddress())).notifyDisconnection(tester.getAddress());
        settle(tester);
    }

    /** Connects the app to the tire tool as the device list's choice does, and waits for its answer to the opening line. */
    static void connect(MainActivity activity, TireTool tool) {
        activity.deviceManager.connect(tool.getAddress(), 4, tool.getName());
        settle(tool);
    }

    static void settle(TireTool tool) {
        tool.flush();
        LocalServer.idle();
    }

    /** Lets the tester's answers go out and the main looper run what they posted. */
    static void settle(TrailerTester tester) {
        tester.flush();
        LocalServer.idle();
    }

    /** Waits up to the given seconds for done, running the main looper meanwhile (the tests run on their own threads). */
    static void await(BooleanSupplier done, int seconds) {
        for (long end = System.currentTimeMillis() + seconds * 1000L; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            LocalServer.idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        LocalServer.idle();
    }
}
