/*
 * Holds one status entry: a header, code, type and index byte plus four public data bytes that
 * StatusParser fills directly, decoded big-endian as an int or float.
 */
package app.alnolio;

import java.nio.ByteBuffer;

import app.device.FrameHandler;
import app.device.Message;

public class ValueMessage  implements Message, FrameHandler {

    private byte code, header, type, index;
    public byte[] data;

    public ValueMessage()
    {
        data = new byte[4];
    }

    /**
     * Returns the type byte; getSubType returns the code byte and getKey the index, and
     * StatusParser relies on this mapping.
     */
    @Override
    public byte getCode() {
        return type;
    }

    @Override
    public float getFloat() {
        float value = ByteBuffer.wrap(data).getFloat();
        return value;
    }

    @Override
    public int getInt() {
        int value = 0;
        // Combine the 4 bytes into an int
        for(int i = 0; i < data.length; i++){
            // The shifted bytes never overlap, so adding them works like OR and bytes 00 00 01 2C
            // give 300.
            value += (data[i] & 0xFF) << (8*(data.length-1-i));
        }
        return value;
    }
    public void setType(byte type)
    {
        this.type = type;
    }
    public void setIndex(byte index)
    {
        this.index = index;
    }
    public void setCode(byte code)
    {
        this.code = code;
    }
    public void setHeader(byte header)
    {
        this.header = header;
    }

    @Override
    public byte getKey() {
        return index;
    }
    @Override
    public byte getSubType() {
        return code;
    }

    @Override
    public byte getType() {
        return header;
    }

    @Override
    public void parseFrame(byte[] packet, int length) {

    }
}
