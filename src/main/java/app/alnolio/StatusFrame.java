/*
 * Holds the latest device status. A 0x0B frame of at least eight bytes carries header bytes, a
 * flag byte decoded into eight booleans, two 16-bit big-endian readings and trailing text. A 0x0E
 * frame sets testPassed, read according to the mode chosen by setHold. Observers are notified
 * after every parse, even for frames that match neither kind.
 */
package app.alnolio;

import app.inspection.Broadcaster;
import app.device.FrameHandler;

public class StatusFrame extends Broadcaster implements FrameHandler 
	{
	/**
	 * ready is set only by a status frame and is cleared by reset or setReady(false).
	 */
	private boolean ready=false,awaitingAck,holdEnabled;		
	public byte messageType,subType,sequence, flags;
	public boolean lampFlag,relayFlag,abFlag,brakeFlag,valveFlag,ambientFlag,pressureFlag,leakFlag,testPassed;		
	public int firstReading, secondReading;		
	private String message;		
		
	public void reset()
		{
		messageType=0;
		subType=0;
		sequence=0;
		flags=0;
		firstReading=0;
		secondReading=0;
		ready=false;
		message="";

		lampFlag=false;
		abFlag=false;
		brakeFlag=false;
		relayFlag=false;
		valveFlag=false;
		ambientFlag=false;
		pressureFlag=false;
		leakFlag=false;
		}//end method reset
			
	/**
	 * Clears the result only while hold is enabled.
	 */
	public void clearResult(){if(holdEnabled){testPassed=false;}}
		
	public String getMessage(){return message;}
	public boolean isReady(){return ready;}
	/**
	 * Same value as isReady.
	 */
	public boolean isPrepared(){return ready;}
	/**
	 * Disabling hold arms a one-shot: the next 0x0E frame is read with code 0 meaning pass.
	 */
	public void setHold(boolean enabled)	{holdEnabled=enabled;if(!enabled) {awaitingAck=true;}}
	public void setMessage(String message){this.message=message;}
	
	/**
	 * Only sets booleans; parseFrame and reset clear them, so calling this alone accumulates
	 * flags.
	 */
	public void decodeFlags()
		{
		if((flags&0x01)>0) {lampFlag=true;}
		if((flags&0x02)>0) {brakeFlag=true;}
		if((flags&0x04)>0) {abFlag=true;}
		if((flags&0x08)>0) {relayFlag=true;}
		if((flags&0x10)>0) {valveFlag=true;}
		if((flags&0x20)>0) {ambientFlag=true;}
		if((flags&0x40)>0) {pressureFlag=true;}
		if((flags&0x80)>0) {leakFlag=true;}
		}//end method decodeFlags
	
	public void setReady(boolean ready){this.ready=ready;}

	//public interface implementations
	@Override
	public byte getCode(){return 0;}
		
	@Override
	public void parseFrame(byte[] data,int numBytes)
		{
		boolean result=false;
		if(data.length>=8 && data[0]==(byte)0x0B)
			{
			lampFlag=false;
			brakeFlag=false;
			abFlag=false;
			relayFlag=false;
			valveFlag=false;
			ambientFlag=false;
			pressureFlag=false;
			leakFlag=false;
			messageType=data[0];
			subType=data[1];
			sequence=data[2];
			flags=data[3];
			// Big-endian: bytes 0x01, 0x2C give 300.
			firstReading=((data[4]&0xFF)<<8)|(data[5]&0xFF);
			secondReading=((data[6]&0xFF)<<8)|(data[7]&0xFF);
			// Text length is the smaller of numBytes and the bytes after the header, never below
			// 0. For example, a 12-byte array with numBytes 20 yields 4 bytes, decoded with the
			// platform charset.
			setMessage(new String(data,8,Math.max(0,Math.min(numBytes,data.length-8))));
			setReady(true);
			decodeFlags();
			}//end if
		else if(data.length>=3 && data[0]==(byte)0x0E)
			{				
			// A pending acknowledgement takes priority and is consumed, with code 0 meaning pass.
			// Under hold, code 1 means pass. If neither applies, testPassed is left unchanged.
			if(awaitingAck)
				{
				awaitingAck=false;
				if(data[2]==0) {result=true;}
				testPassed=result;
				}//end if
			else if(holdEnabled)
				{
				if(data[2]==1) {result=true;}
				testPassed=result;
				}//end else if
			}//end else if
		notifyObservers(this);
		}//end method parseFrame
	
	@Override
	public byte getSubType(){return 0;}
	@Override
	public byte getType(){return 0;}	
	}//end class StatusFrame
