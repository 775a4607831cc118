package connection;

import app.inspection.SensorData;

/**
 * The line-based tool link (BleTextConnection): send writes one line, and the lines that come in
 * are parsed into getTextBuffer(). getState() is 3 when connected.
 */
public interface DeviceConnection {
    int getState();
    void disconnect();
    boolean isBusy();
    boolean hasPendingData();
    boolean isBartec();
    void send(String message);
    SensorData getTextBuffer();
}
