/*
 * Parses a frame of at least three bytes; the state is true only when the code byte is exactly 1,
 * and any other value gives false. setState notifies observers, so they are told of each frame
 * before ready is set, and shorter frames are ignored.
 */
package app.alnolio;

import app.inspection.Broadcaster;
import app.device.FrameHandler;

public class ToggleFrame extends Broadcaster implements FrameHandler 
	{
	private boolean ready=false,state;
	private byte type,subType,code;

	public boolean getState(){return state;}
	public void setState(boolean state){this.state=state;notifyObservers(this);}
	public void setReady(boolean ready){this.ready=ready;}

	//public interface implementations
	@Override
	public byte getCode(){return code;}	
	@Override
	public void parseFrame(byte[] data,int numBytes)
		{
		if(data.length<3) {return;}
		type=data[0];
		subType=data[1];
		code=data[2];
		if(code==1) {setState(true);}
		else {setState(false);}
		setReady(true);
		}//end method parseFrame	

	@Override
	public byte getSubType(){return subType;}
	@Override
	public byte getType() {return type;}	
	}//end class ToggleFrame
