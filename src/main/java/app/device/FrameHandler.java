package app.device;

/** A parser for one kind of tester frame; PacketRouter picks it by the frame's first byte. */
public interface FrameHandler {
    byte getType();
    byte getSubType();
    byte getCode();
    void parseFrame(byte[] data, int numBytes);
}
