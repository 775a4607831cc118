/*
 * Splits a record-list frame into 10-byte SensorRecords starting at byte 3 and notifies observers
 * only of records whose type byte is 1; the loop bound comes from the array size.
 */
package app.alnolio;

import app.inspection.Broadcaster;
import app.device.FrameHandler;

public class RecordListParser extends Broadcaster implements FrameHandler {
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
        int offset = 3;

        // Records of 10 bytes each follow from offset 3
        while(offset + 10 <= packet.length) {
            // A 23-byte packet yields records at offsets 3 and 13, since a third would end past
            // byte 23; records of other types are built and dropped.
            SensorRecord sensorRecord = new SensorRecord();
            sensorRecord.setType(packet[offset]);
            sensorRecord.setWord(packet[offset + 1], packet[offset + 2]);
            sensorRecord.setFlag(packet[offset + 3]);

            sensorRecord.setData(packet[offset + 4], packet[offset + 5],
                    packet[offset + 6], packet[offset + 7]);
            if(sensorRecord.getType() == 1) notifyObservers(sensorRecord);
            offset += 10; // Move to the next message
        }
    }

}
