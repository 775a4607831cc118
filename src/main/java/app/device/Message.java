package app.device;

/** One keyed value carried in a tester frame (SensorRecord, ValueMessage). */
public interface Message {
    byte getKey();
    int getInt();
    float getFloat();
}
