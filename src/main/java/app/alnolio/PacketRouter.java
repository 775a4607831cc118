/*
 * Owns one instance of each frame handler and picks among them by a received packet's first byte,
 * reading a length field whose position differs per command. dispatch returns false for unknown
 * commands and for frames it rejects, and true otherwise, even when no handler runs.
 * currentHandler keeps the last selected handler between calls.
 */
package app.alnolio;

import android.content.Context;

import app.device.FrameHandler;

public class PacketRouter {

    private FrameHandler currentHandler;
    public ValueFrame settingsHandler;
    public TextFrame infoHandler;
    public TextMessage textHandler;
    public StatusFrame stateHandler;
    public ToggleFrame sensorHandler;
    public AckFrame dataHandler;
    public SyncFrame deviceHandler;
    public RecordListParser recordHandler;
    public ModeMessage modeHandler;
    public StatusParser statusHandler;
    public boolean enabled;
    public PacketRouter(Context context)
    {
        enabled = false;
        settingsHandler = new ValueFrame();
        infoHandler = new TextFrame();
        textHandler = new TextMessage();
        stateHandler = new StatusFrame();
        sensorHandler = new ToggleFrame();
        dataHandler = new AckFrame();
        deviceHandler = new SyncFrame();
        recordHandler = new RecordListParser();
        modeHandler = new ModeMessage();
        statusHandler = new StatusParser(context);
    }
    /**
     * Command bytes dispatch accepts; any other first byte returns false before any further index
     * is read.
     */
    private boolean isKnownCommand(byte command)
    {
        return (command == 28 ||
                command == 30 ||
                command == 45 ||
                command == 114 || command == 11 ||
                command == 12 || command == 13 ||
                command == 14);

    }

    // Routes a received packet to the handler for its command byte
    public boolean dispatch(byte[] packet)
    {
        // The packet must be non-empty, and each command case reads fixed indexes, so for example
        // command 11 needs at least eight bytes.
        if(!isKnownCommand(packet[0])) return false;

        int length;
        switch(packet[0])
        {
            case 28:
                length = packet.length;
                setCurrentHandler(modeHandler);
                currentHandler.parseFrame(packet,length);
                return true;
            case 45:
                // Big-endian length in bytes 1 and 2, e.g. 0x01, 0x2C gives 300; records are
                // parsed only when byte 3 is 1, and currentHandler is left unchanged.
                length = ((packet[1] & 0xFF) << 8) | (packet[2] & 0xFF);
                if(packet[3] == 1) recordHandler.parseFrame(packet, length);
                return true;

            case 30:
                length = ((packet[3] & 0xFF) << 8) | ((packet[4] & 0xFF));
                setCurrentHandler(infoHandler);
                // Byte 1 of 0x0d or 0x0e with the matching bytes 2 to 4 selects textHandler,
                // otherwise infoHandler stays; byte 1 of 0 or 3 needs byte 2 equal to 1, and byte
                // 1 above 19 is refused.
                if(((packet[1] == 0x0d) && (packet[2] == 0x1) &&(packet[3] == 0x0) && (packet[4] == 0x4))|| (packet[1] == 0x0e) && (packet[2] == 0x1) &&(packet[3] == 0x0) && (packet[4] == 0x1)) setCurrentHandler(textHandler);
                if((packet[1] == 3) || packet[1] == 0)
                {
                    if(packet[2] != 1) return false;
                    setCurrentHandler(settingsHandler);
                }
                if(packet[1] > 19) return false;
                currentHandler.parseFrame(packet, length);
                return true;
            case 14:
                // Cleared first so an unmatched byte 1 parses nothing yet still returns true.
                currentHandler = null;
                if(packet[1] == 17) setCurrentHandler(sensorHandler);
                else if(packet[1] == 1) setCurrentHandler(deviceHandler);
                else if(packet[1] == 2) setCurrentHandler(dataHandler);
                else if(packet[1] == 3) setCurrentHandler(stateHandler);
                if(currentHandler != null) currentHandler.parseFrame(packet, 2);
                return true;
            case 13:
                length = ((packet[1] & 0xFF) << 8) | (packet[2] & 0xFF);
                // Frames whose declared length exceeds 400 are refused, e.g. bytes 0x01, 0x91 give
                // 401.
                if(length > 400) return false;
                setCurrentHandler(statusHandler);
                currentHandler.parseFrame(packet, length);
                return true;
            case 11:
                length = ((packet[6] & 0xFF) << 8) | (packet[7] & 0xFF);
                setCurrentHandler(stateHandler);
                currentHandler.parseFrame(packet, length);
                return true;
            case 12:
                // Byte 1 of 1 selects deviceHandler and any other value dataHandler, both parsed
                // with length 2.
                setCurrentHandler(packet[1] == 1 ? deviceHandler : dataHandler);
                currentHandler.parseFrame(packet, 2);
                return true;
            case 114:
                return true;
        }
        return false;
    }

    public void setCurrentHandler(FrameHandler frame)
    {
        currentHandler = frame;
    }


}
