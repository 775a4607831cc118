/*
 * Parses a frame of at least five bytes into type, subtype, code, a 16-bit big-endian value from
 * bytes 3 and 4, and text from the rest. setMessage notifies observers, so each accepted frame
 * notifies once, before ready is set.
 */
package app.alnolio;

import app.inspection.Broadcaster;
import app.device.FrameHandler;

public class TextFrame extends Broadcaster implements FrameHandler 
	{
	private byte code,type,subType;
	private String message;
	private boolean ready=false;
	public int value;
	
	public String getMessage(){return message;}
	public void setReady(boolean ready)	{this.ready=ready;}
	public void setMessage(String message)	{this.message=message; notifyObservers(this);}

	//public interface implementations
	@Override
	public byte getCode(){return code;}
	@Override
	public byte getSubType(){return subType;}
	@Override
	public byte getType() {return type;}	
	@Override
	public void parseFrame(byte[] data,int numBytes)
		{
		if(data.length<5) {return;}
		type=data[0];
		subType=data[1];
		code=data[2];				
		value=((data[3]&0xFF)<<8)|(data[4]&0xFF);
		// Text length is the smaller of numBytes and the bytes after byte 4, never below 0.
		setMessage(new String(data,5,Math.max(0,Math.min(numBytes,data.length-5))));
		setReady(true);
		}//end method parseFrame	
	}//end class TextFrame
