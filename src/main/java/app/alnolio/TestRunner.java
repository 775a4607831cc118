/*
 * Runs the electrical test and then the air-leak test on the calling thread, each only if its flag
 * is set. configure must be called first; it stores both tests and resets their step indices. A
 * 200 ms pause separates the two. The photo manager is cleared before the air-leak test, whose
 * closing toast reads that manager's result.
 */
package app.alnolio;

import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

public class TestRunner implements Runnable 
	{
	private boolean runAlnoLio,runElectrical;
	public AirLeakTest alnoLio;
	public ElectricalTest electricalTest;
	public MainActivity activity;
	
	public TestRunner(MainActivity activity){this.activity=activity;}
	
	public void configure(ElectricalTest test1,AirLeakTest test2,boolean runAlnoLio,boolean runElectrical){this.electricalTest=test1;this.alnoLio=test2;this.electricalTest.setStepIndex(0);this.alnoLio.setStepIndex(0);this.runAlnoLio=runAlnoLio;this.runElectrical=runElectrical;}
	
	@Override
	public void run()
		{
		if(this.runElectrical) 
			{
			electricalTest.runTest();
			}//end if
		try{Thread.sleep(200);} catch(Exception ex3){ex3.printStackTrace();}
		if(runAlnoLio)
			{
			activity.session.getReport().getPhotoManager().clear();
			alnoLio.runTest();
			}//end if
		}//end method run
	}//end class TestRunner
