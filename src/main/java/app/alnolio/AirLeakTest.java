/*
 * Carries out a stepwise check over the device connection through runTest. That method blocks with
 * sleeps and posts its toasts through runOnUiThread. It subscribes to the router's settings, info
 * and state handlers, and onNotify copies their ready flags and state flags into fields that the
 * polling loops read. Each stage updates stepIndex and statusText and notifies observers, so a
 * view can follow progress, and setCancelled stops the flag-polling loop. It unsubscribes from all
 * three handlers before returning.
 */
package app.alnolio;

import android.widget.Toast;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import connection.Connection;
import app.observer.Observer;
import app.inspection.Broadcaster;

public class AirLeakTest extends Broadcaster implements Observer 
	{		
	/**
	 * valveReady and statusReady change only in onNotify; cancelled changes only through
	 * setCancelled and at the start of the flag loop.
	 */
	private boolean running=false, valveReady=false, statusReady=false,cancelled,started;
	private int stepIndex=0;	
	private MainActivity activity;
	ValueFrame serviceFrame;
	TextFrame textFrame;
	StatusFrame statusFrame;
	private byte statusFlags=0x00;
	private String statusText;
	
	public AirLeakTest(MainActivity activity){this.activity=activity;started=false;}
	private void showPass(){Toast.makeText(activity,"ABS test has completed successfully.",Toast.LENGTH_LONG).show();}
	private void showFail(){Toast.makeText(activity,"ABS test has completed with problems detected.",Toast.LENGTH_LONG).show();}

	public void runTest()
		{		
		Connection connection=activity.deviceManager.getService();
		PacketRouter router=connection.getOwner();
		serviceFrame=router.settingsHandler;
		textFrame=router.infoHandler;
		statusFrame=router.stateHandler;
		serviceFrame.addObserver(this);
		textFrame.addObserver(this);
		statusFrame.addObserver(this);
		setRunning(true);
		// Both frames are reset before any request so that earlier ready flags are not counted.
		statusFrame.reset();
		serviceFrame.reset();
		setStepIndex(0);
		// Outside connection state 3 the method goes straight to cleanup and the toast.
		if(connection.getConnectionState()==3)
			{			
			byte[] sBytes=new byte[]{};
			connection.write(sBytes);
			// stateHandler is the same object as statusFrame, so this clears its ambient flag.
			connection.getOwner().stateHandler.ambientFlag=false;			
			setStepIndex(5);
			setStatusText(R.string.a_retrie_ambien);
			try{Thread.sleep(500);} catch(Exception e) {}
			int counter;
			// Waits up to 5 s for the status frame, with stepIndex 5..9. For example, readiness
			// after 2 s leaves counter at 7.
			for(counter=5;counter<10 && !statusFrame.isPrepared();counter++)
				{
				setStepIndex(counter);
				try{Thread.sleep(1000);}
				catch(Exception e){e.printStackTrace();}
				}//end for
			setStepIndex(counter++);
			sBytes=new byte[]{0x0B};
			connection.write(sBytes);
			try{Thread.sleep(500);}catch(Exception e1){e1.printStackTrace();}
			//repeat the request until flag 0x20 is reported or 80 attempts have passed
			cancelled=false;
			int x=0;
			// At 3 s per pass, 80 passes give about four minutes.
			while(x++<80 && (statusFrame.flags&0x20)==0)
				{
				setStatusText(R.string.a_checki_lights);
				// The request is resent only after a reply; ready is cleared first so that only
				// the next parsed frame sets it again.
				if(statusReady)
					{
					statusFrame.setReady(false);
					connection.write(sBytes);
					}//end if
				try {Thread.sleep(3000);} catch(Exception ex){ex.printStackTrace();}
				// Cancelling returns early, unsubscribing but showing no toast.
				if(cancelled)
					{
					setRunning(false);
					serviceFrame.removeObserver(this);
					textFrame.removeObserver(this);
					statusFrame.removeObserver(this);
					return;
					}//end if
				setStepIndex(counter++);
				}//end while
			if((statusFrame.flags&0x20)==0) {serviceFrame.setMessage(connection.getActivity().getString(R.string.l_sensor_err));}
			else
				{
				sBytes=new byte[]{};
				connection.write(sBytes);
				// Waits up to 10 s for the settings frame to report ready.
				for(x=0;x<10 && !valveReady;x++)
					{
					setStepIndex(counter++);
					setStatusText(R.string.a_breaka_solenoi);
					try {Thread.sleep(1000);} catch(Exception ex2){ex2.printStackTrace();}
					}//end for
				if(!valveReady) 
					{
					serviceFrame.setMessage(connection.getActivity().getString(R.string.l_check_bluet));			
					setRunning(false);
					}//end if
				else
					{
					if(activity.printEnabled) {connection.write(sBytes);}
					// 45 marks completion.
					setStepIndex(45);
					setStatusText(R.string.a_test_complete);
					setRunning(false);
					statusFrame.clearResult();
					}//end else
				}//end else
			}//end if
		setRunning(false);
		activity.invalidateOptionsMenu();
		serviceFrame.removeObserver(this);	
		textFrame.removeObserver(this);
		statusFrame.removeObserver(this);
		// The pass toast needs a result equal to "PASS"; a null result shows the failure toast.
		if(activity.session.getReport().getPhotoManager().getResult()!=null && activity.session.getReport().getPhotoManager().getResult().equals("PASS"))
			{activity.runOnUiThread(() -> showPass());}
		else {activity.runOnUiThread(() -> showFail());}
		}//end method runTest

	public int getStepIndex() {return stepIndex;}
	public String getStatusText(){return statusText;}
	public boolean isRunning() {return running;}	
	public void setCancelled(boolean cancelled) {this.cancelled=cancelled;}
	public void setStepIndex(int stepIndex){this.stepIndex=stepIndex;}
	public void setRunning(boolean running){this.running=running;activity.invalidateOptionsMenu();notifyObservers(this);}	
	public void setStatusText(int id) {statusText=activity.getString(id); notifyObservers(this);}
	//public interface implementations

	@Override
	public void onNotify(Object newData)
		{
		// Any of the three frames can trigger this, so all three values are read again each time.
		valveReady=serviceFrame.isReady();
		statusReady=statusFrame.isReady();
		statusFlags=statusFrame.flags;
		}//end method onNotify
	}//end class AirLeakTest
