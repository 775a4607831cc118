/*
 * Turns command-30 frames into either a text string or a flag, and notifies observers of itself
 * after each change.
 */
package app.alnolio;

import app.inspection.Broadcaster;
import app.device.FrameHandler;

public class TextMessage extends Broadcaster implements FrameHandler {

    private String text;
    private boolean flag, done;

    public TextMessage()
    {
        text = "";
        flag = false;
        done = false;
    }

    private void parseFlags(byte a)
    {
        // Bit 1 of the byte sets the flag, so 0x03 gives true and 0x01 false.
        flag = ((a & 0x2) > 0);
        notifyObservers(this);
    }
    public String getText()
    {
        return text;
    }
    public boolean getFlag(){ return flag;}
    public void setDone(boolean value)
    {
        done = value;
    }
    @Override
    public byte getSubType() {
        return 0;
    }

    @Override
    public byte getCode() {
        return 0;
    }

    @Override
    public byte getType() {
        return 0;
    }

    @Override
    public void parseFrame(byte[] packet, int length) {
        // Rejects frames whose length bytes are not present after the five-byte header; for
        // example length 4 needs at least nine bytes.
        if(length < 0 || packet.length < 5 || packet.length - 5 < length) return;
        if(packet[1] == 0x0e) {
            if(packet.length > 5) parseFlags(packet[5]);
        }else {
            // Decoded with the platform default charset.
            String newText = new String(packet, 5, length);
            setText(newText);
        }
        setDone(true);
    }
    public void setText(String text)
    {
        this.text = text;
        this.notifyObservers(this);
    }
}
