/*
 * Tests six circuits in turn. For each, it writes a three-byte frame whose last byte selects one
 * circuit bit (0x01 through 0x20) and waits 3 s. Device type 0 also gets a one-byte frame after
 * each circuit. stepIndex (1..6) and resultText are published to observers through the setters.
 * Afterwards the outcome is judged from the six LightController readings in the session report and
 * shown as a toast through runOnUiThread.
 */
package app.alnolio;

import android.widget.Toast;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import app.inspection.Broadcaster;
import app.inspection.LightController;
import app.inspection.SensorReading;

public class ElectricalTest extends Broadcaster 
	{		
	private boolean running=false;
	private int stepIndex=0;
	private MainActivity activity;
	private String resultText;
	
	public ElectricalTest(MainActivity activity){this.activity=activity;}

	/**
	 * Passes only when each of the six readings is "Good". The one accepted exception is "Circuit
	 * Short" whose note is exactly "Marker, Tail".
	 */
	private boolean allCircuitsGood(){SensorReading reading[]=new SensorReading[6];LightController lightController=activity.session.getReport().getDataStore();reading[0]=lightController.getBrake();reading[1]=lightController.getMarker();reading[2]=lightController.getAux(); reading[3]=lightController.getLeft(); reading[4]=lightController.getTail(); reading[5]=lightController.getRight(); for(int x=0;x<6;x++) {if(!reading[x].getCondition().equals("Good") && !(reading[x].getCondition().equals("Circuit Short") && reading[x].getNote().equals("Marker, Tail"))) {return false;}}  return true;}	
 	private void showSuccess(){Toast.makeText(activity,"Electrical test has completed successfully.",Toast.LENGTH_LONG).show();}
	private void showFailure(){Toast.makeText(activity,"Electrical test has completed with problems detected.",Toast.LENGTH_LONG).show();}
	
	public void runTest()
		{				
		// Without connection state 3 only the no-connection text is set, but the readings are
		// still judged and a toast shown.
		if(activity.deviceManager.getService().getConnectionState()==3)
			{
			setRunning(true);		
			activity.invalidateOptionsMenu();
			// Bytes 0 and 1 stay zero; byte 2 is replaced on each pass.
			byte[] sendFrame=new byte[3];
			for(int x=0;x<6;x++)
				{			
				setStepIndex(x+1);
				//byte 2 selects the circuit under test
				switch(x)
					{
					case 0 : 
						setResultText(R.string.a_testin_breaka); 
						sendFrame[2]=0x01;
					break;
					case 1 : 
						setResultText(R.string.a_testin_compac);
						sendFrame[2]=0x02;
					break;
					case 2 : 
						setResultText(R.string.a_testin_conver);
						sendFrame[2]=0x04;
					break;
					case 3 : 
						setResultText(R.string.a_testin_grommi);
						sendFrame[2]=0x08;
					break;
					case 4 : 
						setResultText(R.string.a_testin_porthe);
						sendFrame[2]=0x10;
					break;
					case 5 :
						setResultText(R.string.a_testin_tail);
						sendFrame[2]=0x20;
					break;
					}//end switch						
				activity.deviceManager.getService().write(sendFrame);
				try{Thread.sleep(3000);} catch(Exception ex3){ex3.printStackTrace();}
				if(activity.deviceManager.getService().getDeviceType()==0)
					{
					byte[] deactivateFrame=new byte[]{(byte)0x0D};			
					activity.deviceManager.getService().write(deactivateFrame);
					try{Thread.sleep(500);} catch(Exception ex3){ex3.printStackTrace();}
					}//end if
				}//end for			
			// Writes the frame once more, still selecting 0x20 from the last pass.
			activity.deviceManager.getService().write(sendFrame);
			}//end if
		else 
			{
			setResultText(R.string.l_no_bluetooo);
			}//end else
		setRunning(false);
		if(allCircuitsGood()) {activity.runOnUiThread(() -> showSuccess());}
		else {activity.runOnUiThread(() -> showFailure());}
		activity.invalidateOptionsMenu();		
		}//end method runTest

	public int getStepIndex() {return stepIndex;}
	public String getResultText(){return resultText;}
	public boolean isRunning() {return running;}

	public void setStepIndex(int stepIndex){this.stepIndex=stepIndex;}
	public void setRunning(boolean running){this.running=running;notifyObservers(this);}	
	/**
	 * Appends " Circuit" to every label and notifies observers.
	 */
	public void setResultText(int id) {resultText=activity.getString(id) + " Circuit"; notifyObservers(this);}
	}//end class ElectricalTest
