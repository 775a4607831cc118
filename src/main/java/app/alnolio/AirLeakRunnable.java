/*
 * Runs a staged air-leak test on its own thread. It polls emergency and service pressures from the
 * LightController and moves stepIndex through filling (1), stabilizing (2), starting (3) and the
 * timed test (4). Step 5 is a normal finish and step 6 an abort, and getStepIndex and getLabel let
 * a caller show the current stage. Clearing running from another thread stops the main loop at its
 * next pass. At the end it may save a feedback log when a leak was flagged, sets the emergency
 * mode, and writes closing frames when bits in the data handler's code show the service valve or
 * solenoids active.
 */
package app.alnolio;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import connection.Connection;
import app.inspection.FeedbackLog;
import app.inspection.LightController;

/*
 * Step index 6 ends the test early.
 */

public class AirLeakRunnable implements Runnable 
	{
	/**
	 * interrupted carries state between step 3 passes for nonzero device types: the first settled
	 * reading sets it, and a second settled reading in a row starts the test.
	 */
	private boolean waitForPrerequisites,interrupted;		
	/**
	 * Public so another thread can stop the run; it is checked in the prerequisite wait and in the
	 * main loop condition.
	 */
	public boolean running=true;
	private MainActivity activity;
	private String[] labels;
	private LightController system;
	private StatusParser session;
	private Connection link;
	/**
	 * Index into labels. advance() caps it at 6 and step 3 can only step it back to 2, so it stays
	 * within 0..6.
	 */
	private int stepIndex;
	
	public AirLeakRunnable(Connection link,LightController system,boolean runPrerequisites)
		{
		this.link=link;
		activity=(MainActivity)this.link.getActivity();
		session=this.link.getOwner().statusHandler;
		this.system=system;
		// Seven labels, one for each stepIndex value 0..6. The second is formatted with 90, the
		// same reading that step 1 waits for.
		labels=new String[7];
		labels[0]=this.link.getActivity().getString(R.string.l_check_manual);
		labels[1]=String.format(this.link.getActivity().getString(R.string.l_chamber_filli), 90);
		labels[2]=this.link.getActivity().getString(R.string.l_stablib_pressu);
		labels[3]=this.link.getActivity().getString(R.string.l_bluetooo_conner);
		labels[4]=this.link.getActivity().getString(R.string.l_air_leak_testiy);
		labels[5]=this.link.getActivity().getString(R.string.l_trialer_ambien);
		labels[6]=this.link.getActivity().getString(R.string.l_all_seals);
		waitForPrerequisites=runPrerequisites;
		}//end constructor
	
	/**
	 * Messages are dropped when no printerHelper exists.
	 */
	private void log(String text) {if(activity.printerHelper!=null) {activity.printerHelper.write("" + text);}}
	/**
	 * Moves to the next step but never past 6 (from 6 it stays 6), and clears the report results
	 * so the new stage starts fresh.
	 */
	private void advance() {++stepIndex;stepIndex=stepIndex>6?6:stepIndex;activity.reportManager.clearResults();}
	/**
	 * Sleeps one second at a time for up to the given count and stops early once stepIndex is 6.
	 * After each second it checks the emergency reading and aborts (step 6) below 50, so pressure
	 * loss during a delay also ends the test. Zero or a negative count returns at once.
	 */
	private void waitSeconds(int seconds){for(int counter=0;stepIndex!=6 && counter<seconds;counter++) {try{Thread.sleep(1000);}catch(Exception ex1) {} if(system.getEmergency().getLastPressure()<50) {stepIndex=6;}}}
	
	public int getStepIndex() {return stepIndex;}
	public String getLabel() {return labels[stepIndex];}
	
	@Override
	public void run()
		{		
		// currentPressure is the baseline this loop tracks, and lastDiff is the change seen over
		// the previous interval.
		float emergencyStart=0,lastDiff=0,currentPressure=0,servicePressure=0;
		String logEntry="";
		boolean memorialSaved=false,leakDetected=false;
		// 4000 ms between polls until the test starts, then 1000 ms.
		int counter=0,delay=4000;
		byte[] statusRequest=new byte[]{0x04},blankFrame=new byte[]{},serviceValveFrame=new byte[]{},solenoidFrame=new byte[]{};
		session.reset();
		// The prerequisite wait and the initial frame happen only in connection state 3.
		if(link.getConnectionState()==3)
			{
			//wait for the ABS and electrical tests to finish or for the test to be cancelled
			log("Auto airleak thread started;waiting for ABS and electrical tests to complete...");		
			activity.reportManager.clearResults();
			// Checks once a second while either helper reports running; clearing running ends the
			// wait early.
			while((activity.statusHelper.isRunning() || activity.menuHelper.isRunning())  
					&& running) {try{Thread.sleep(1000);}catch(Exception ex1){ex1.printStackTrace();}}
			if(running)
				{
				log("Ready to proceed.");
				// The initial frame is chosen from bits of the data handler's code: bit 0x01 clear
				// sends blankFrame, otherwise bit 0x04 set sends solenoidFrame, otherwise nothing
				// is sent.
				if((link.getOwner().dataHandler.getCode()&0x01)==0) {link.write(blankFrame);}
				else if((link.getOwner().dataHandler.getCode()&0x04)>0) {link.write(solenoidFrame);}
				}//end if
			else {log("Test was cancelled via emergency release.");}
			}//end if
		// Step 1 is entered even when not connected; in that case the first loop pass clears
		// running.
		advance();
		// Loops through steps 1 to 4; reaching 5 or 6 exits.
		while(stepIndex<=4 && running)
			{
			log("Counter: " + counter + "" + system.getEmergency().getPressure() + "" + system.getService().getPressure() + ", State: " + labels[stepIndex]);
			if(link.getConnectionState()==3)
				{	
				// Only device type 0 gets an explicit status request on each pass.
				if(link.getDeviceType()==0) {link.write(statusRequest);}
				try{Thread.sleep(delay);} catch(Exception e1){e1.printStackTrace();} //wait for the frame response
				// From step 2 on, this check uses the tracked baseline rather than a fresh
				// reading. Below 50 it jumps to 6, which no case handles, so the loop ends.
				if(stepIndex>1 && (currentPressure<50)) {stepIndex=6;} //we've specified an emergency abort threshold here										
				switch(stepIndex)
					{
					case 1 : //until testing starts at step 3, the reading is the one the tester reports at any time
						currentPressure=system.getEmergency().getLastPressure();
						// Above 60 with service-valve bit 0x02 clear, the valve frame is sent and
						// the reading is taken again after 10 s. For example, 75 opens the valve,
						// a later 92 then advances.
						if(currentPressure>60)
							{
							if((link.getOwner().dataHandler.getCode()&0x02)==0)
								{												
								link.write(serviceValveFrame); //open service valve if not already open
								log("Opening service valve...");
								waitSeconds(10);
								currentPressure=system.getEmergency().getLastPressure();
								}//end if
							}//end if
						// Below 90 the step repeats on the next pass.
						if(currentPressure>=90) {advance();}
					break;
					case 2 : //stabilize pressure					
						// Change since the previous pass, because the baseline follows the reading
						// at the end of this case.
						float difference=system.getEmergency().getLastPressure()-currentPressure;
						log("Interval difference: " + difference + "");
						// Stability is judged only while the test screen is not shown; the
						// baseline still updates either way.
						if(!activity.reportManager.isTestScreen())
							{
							// Stable when the change is within ±0.15, or forced after more than 75
							// passes. For example, baseline 95.00 and reading 95.10 give 0.10,
							// which counts as stable.
							if(((difference<=0.15) && (difference>=-0.15)) || counter>75)
								{
								system.setEmergencyBrightness(difference);
								// A forced stabilization is remembered and later sets emergency
								// mode 6.
								if(counter>75) {memorialSaved=true;}
								// Nonzero device types close the solenoids here; type 0 does it at
								// step 3.
								if(link.getDeviceType()!=0)
									{
									log("Verifier 1020:  closing air solenoids.");
									link.write(solenoidFrame);
									}//end if
								log("Waiting user-configured delay.");
								waitSeconds(activity.inspection.getAirDelay());
								advance();
								// The stable change is kept so that step 3 can compare rates
								// against it.
								lastDiff=difference;
								counter=0;
								}//end if
							}//end if
						currentPressure+=difference;						
					break;
					case 3 :							
						// Type 0 starts the test at once: it writes the solenoid frame, records
						// service pressure, starts testing and switches to 1 s polls.
						boolean a=link.getDeviceType()==0;						
						if(a)
							{
							log("Verifier 1010:  starting air leak test.");
							link.write(solenoidFrame);							
							servicePressure=system.getService().getPressure();
							system.setTesting(true,false,link.getDeviceType());
							advance();
							delay=1000;
							counter=0;
							}//end if							
						else
							{
							float currentDiff=system.getEmergency().getLastPressure()-currentPressure;
							// Compares this interval's change with the previous one. For example,
							// lastDiff -0.05 and currentDiff -0.02 give relativeDiff -0.03.
							float relativeDiff=lastDiff-currentDiff;
							log("Interval difference: " + currentDiff + " PSI, rate diff: " + relativeDiff);
							// Still settling while the rate differs by more than 0.008, counter is
							// at most 45 and the change is within 3.3 PSI; the example above is
							// still settling.
							if((Math.abs(relativeDiff)>0.008) && counter<=45 && (Math.abs(currentDiff)<=3.3)) {interrupted=false;}							
							else if(interrupted)
								{
								log("Waiting user-configured delay.");
								waitSeconds(activity.inspection.getAirDelay());
								servicePressure=system.getService().getPressure();
								// If the test screen is active, the solenoid frame is written
								// again and the run drops back to step 2 with 4 s polls.
								if(activity.reportManager.isTestScreen())
									{
									log("Light fragment active; reverting to previous state.");
									link.write(solenoidFrame);									
									interrupted=false;
									stepIndex--;									
									delay=4000;
									}//end if
								else
									{
									log("Verifier 1020:  starting air leak test.");
									system.setTesting(true,false,link.getDeviceType());
									advance();	
									delay=1000;
									}//end else
								counter=0;
								}//end else if
							else {interrupted=true;}
							currentPressure+=currentDiff;
							lastDiff=currentDiff;							
							}//end else
					break;
					case 4 : //test in progress			
						// After more than 30 elapsed seconds on the emergency reading, testing
						// stops and the step advances to 5, a normal finish.
						if(system.getEmergency().getElapsedSeconds()>30) 
							{
							system.setTesting(false,false,link.getDeviceType());
							advance();
							}//end if
						else
							{
							float emergencyReading=system.getEmergency().getStartPressure();
							// Until a start pressure is reported (still 0), the else branch only
							// logs readings and moves the baseline.
							if(emergencyReading>0)
								{
								// The first nonzero start pressure below 90 records both pressures
								// and flags a leak.
								if(emergencyStart==0)
									{								
									emergencyReading=system.getEmergency().getStartPressure();
									float serviceStart=system.getService().getStartPressure();									
									if(emergencyReading<90)
										{
										logEntry+="Stable emergency pressure: " + currentPressure + " PSI, initial start pressure: " + emergencyReading + "";
										logEntry+="Service pressure: " + servicePressure + " PSI, initial start service pressure: " + serviceStart + "";
										delay=1000;
										leakDetected=true;
										}//end if
									else {delay=1000;}
									}//end if
								else if(system.getEmergency().getStartPressure()!=emergencyStart) {logEntry+="Start pressure changed to " + system.getEmergency().getStartPressure() + " at approximately " + (counter * 4) + " seconds (service pressure " + system.getService().getStartPressure() + "";}
								emergencyStart=system.getEmergency().getStartPressure();								
								if(system.getEmergency().getPressure()<50) {stepIndex=6;} //we've specified an emergency abort threshold here
								activity.reportManager.clearResults();
								}//end if
							else 
								{
								currentPressure=system.getEmergency().getPressure();
								logEntry+="" + currentPressure + "" + system.getService().getPressure() + "";								
								}//end else							
							}//end else
					break;
					}//end switch
				}//end if
			else {running=false;}
			counter++;
			}//end while
		log("Air leak test ended.");
		// The feedback log is saved only when a leak was flagged and printing is enabled.
		if(leakDetected && activity.printEnabled) 
			{
			FeedbackLog fragmentNote=new FeedbackLog();
			fragmentNote.setSubject("Air leak problem for trailer " + activity.session.getReport().getVehicle().getTrailerId());
			fragmentNote.setContent(logEntry);
			fragmentNote.saveFeedbackLog(activity);
			}//end if
		// Emergency mode is 6 after a forced stabilization or when the run stopped during step 4,
		// otherwise the final step. For example, a normal finish gives 5, a run cancelled in step
		// 2 gives 2.
		system.setEmergencyMode(memorialSaved?6:(stepIndex==4?6:stepIndex));
		// Any ending other than a normal finish reads as 6 from getStepIndex.
		if(stepIndex!=5) {stepIndex=6;}
		if(link.getConnectionState()==3)
			{
			// When the service-valve bit is set, the valve frame goes first, with a 45 ms pause
			// before the solenoid check.
			if((link.getOwner().dataHandler.getCode()&0x02)>0)
				{
				link.write(serviceValveFrame);
				try{Thread.sleep(45);}catch(Exception ex2){}
				}//end if
			if((link.getOwner().dataHandler.getCode()&0x04)>0) {link.write(solenoidFrame);}
			system.setTesting(false,false,link.getDeviceType());
			}//end if		
		}//end method run		
	}//end class AirLeakRunnable
