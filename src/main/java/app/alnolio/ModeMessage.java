/*
 * Decodes type-28 frames by keeping bytes 3 and 4 as its subtype and code and passing itself to
 * notifyObservers; the packet must hold at least five bytes.
 */
package app.alnolio;

import app.inspection.Broadcaster;
import app.device.FrameHandler;

public class ModeMessage extends Broadcaster implements FrameHandler {

    byte typel, value;
    @Override
    public byte getSubType() {
        return typel;
    }

    @Override
    public byte getCode() {
        return value;
    }

    @Override
    public byte getType() {
        return (byte) 28;
    }

    @Override
    public void parseFrame(byte[] packet, int length) {
        typel = packet[3];
        value = packet[4];
        notifyObservers(this);
    }
}
