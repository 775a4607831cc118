package connection;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import app.alnolio.PacketRouter;
import app.observer.Observer;

/**
 * The tester link (BleConnection): frames go out through write, and frames that come in are handed
 * to getOwner()'s dispatch. getConnectionState() is 3 when connected.
 */
public interface Connection {
    BluetoothAdapter getBluetoothAdapter();
    Activity getActivity();
    int getMode();
    void setMode(int mode);
    int getConnectionState();
    int getDeviceType();
    PacketRouter getOwner();
    String getReceivedText();
    void disconnect();
    void write(byte[] message);
    void requestStatus();
    void reset();
    void release();
    void addListener(Observer o);
    void removeListener(Observer o);
}
