/*
 * Holds one decoded record: a type byte, a flag byte exposed as the key, a two-byte word and four
 * data bytes, each read back big-endian as an integer or float.
 */
package app.alnolio;

import java.nio.ByteBuffer;

import app.device.Message;

public class SensorRecord implements Message {
    private byte type, flag;
    private final byte[] word, data;
    public SensorRecord()
    {
        word = new byte[2];
        data = new byte[4];
    }


    @Override
    public byte getKey() {
        return flag;
    }
    @Override
    public int getInt() {
        // Each byte is shifted into place from the most significant end, so 00 00 01 2C gives 300
        // and a first byte of 0x80 or more gives a negative result.
        int value = 0;
        for(int i = 0; i < data.length; i++){
            value += (data[i] & 0xFF) << (8*(data.length -1 - i));
        }
        return value;
    }
    public byte getType()
    {
        return type;
    }
    public int getWord()
    {
        int value = 0;
        for(int i = 0; i < word.length; i++){
            value += (word[i] & 0xFF) << (8*(word.length-1-i));
        }
        return value;
    }

    @Override
    public float getFloat() {
        float value = ByteBuffer.wrap(data).getFloat();
        return value;
    }
    public void setWord(byte a, byte b)
    {
        word[0] = a;
        word[1] = b;
    }
    public void setFlag(byte flag)
    {
        this.flag = flag;
    }
    public void setType(byte type)
    {
        this.type = type;
    }
    public void setData(byte a, byte b, byte c, byte d)
    {
        data[0] = a;
        data[1] = b;
        data[2] = c;
        data[3] = d;
    }
}
