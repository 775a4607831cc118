/*
 * Parses frames of 9-byte entries into ValueMessages, forwards those whose code byte is 1 or 2 to
 * observers, and from code-2 entries keeps a status code, its message text and an error flag, plus
 * a mode. Every parse ends by marking the parser ready, even when no entry fits. reset restores
 * the status fields and default text.
 */
package app.alnolio;

import android.content.Context;

import app.inspection.Broadcaster;
import app.device.FrameHandler;

public class StatusParser  extends Broadcaster implements FrameHandler {

    private boolean error;
    public byte status;
    private boolean ready;
    public int level;
    private int mode, code;
    private String statusText;
    private byte spareHigh, spareMid, spareLow;
    private Context context;
    public StatusParser(Context context)
    {
        spareHigh = 0x0;
        spareMid = 0x0;
        spareLow = 0x0;
        this.context = context;
    }
    @Override
    public void parseFrame(byte[] packet, int length) {
        // Keeps the frame's first byte, which is 13 when PacketRouter routes it here.
        status = packet[0];
        int offset = 3;

        // Entries of 9 bytes each follow from offset 3
        while(offset + 9 <= packet.length) {
            ValueMessage valueMessage = new ValueMessage();
            valueMessage.setHeader((byte) 13);
            valueMessage.setCode(packet[offset]);
            valueMessage.setType(packet[offset + 1]);
            valueMessage.setIndex(packet[offset + 2]);

            // Extract the 4-byte value
            valueMessage.data[0] = packet[offset + 3];
            valueMessage.data[1] = packet[offset + 4];
            valueMessage.data[2] = packet[offset + 5];
            valueMessage.data[3] = packet[offset + 6];
            // getSubType returns the entry's first byte, getCode its second and getKey its third,
            // as ValueMessage maps its fields.
            if(valueMessage.getSubType() == 1) notifyObservers(valueMessage);
            if(valueMessage.getSubType() == 2)
            {
                notifyObservers(valueMessage);
                switch (valueMessage.getCode())
                {
                    case 2:
                        // For example an entry 02 02 04 00 00 00 03 reaches here with key 4 and
                        // value 3, selecting the code-3 text and clearing error; codes outside 1
                        // to 3 fall back to the default text and leave error as it was.
                        if(valueMessage.getKey() == 4)
                        {
                            code = valueMessage.getInt();
                            if (code == 1) {
                                statusText = context.getString(2131886813);
                                error = true;
                            }
                            else if (code == 2) {
                                statusText = context.getString(2131886386);
                                error = true;
                            }
                            else if (code == 3) {
                                statusText = context.getString(2131886939);
                                error = false;
                            }
                            else statusText = context.getString(2131886221);
                        }
                        break;
                    case 4:
                        if(valueMessage.getKey() == 1) mode = valueMessage.getInt();
                        break;
                }
            }
            offset += 9; // Move to the next message
        }
        setReady(true);
    }
    // Air-leak run state that DiagnosticFragment shows and sets.
    public boolean active, warmupNeeded, showToolOne, showToolTwo, showToolThree;
    private boolean started;
    // the run button's engage starts the run, and the next one ends it
    public void setEngaged(boolean engaged)
    {
        // Each call flips active, so two calls in a row restore its previous value.
        active = !active;
    }
    public void setStarted(boolean started)
    {
        this.started = started;
    }
    public String getStatusText()
    {
        return statusText;
    }
    public int getMode()
    {
        return mode;
    }
    public void setReady(boolean ready)
    {
        this.ready = ready;
    }
    public void reset()
    {
        status = 0;
        level = 0;
        mode = 0;
        code = 0;
        // Uses the same string resource as the fallback for unknown status codes; ready and the
        // run flags are left as they are.
        statusText = context.getString(2131886221);
        error = false;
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
}
