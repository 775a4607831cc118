/*
 * Reads an incoming frame of at least three bytes into its type, subtype and code bytes, marks it
 * received and notifies observers. A shorter frame is ignored without any notification, so the
 * previous values stay in place.
 */
package app.alnolio;

import app.inspection.Broadcaster;
import app.device.FrameHandler;

public class AckFrame extends Broadcaster implements FrameHandler 
	{
	private byte code,type,subType;
	private boolean received=false;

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
		if(data.length<3) {return;}
		type=data[0];
		subType=data[1];
		code=data[2];
		received=true;				
		notifyObservers(this);
		}//end method parseFrame	
	}//end class AckFrame
