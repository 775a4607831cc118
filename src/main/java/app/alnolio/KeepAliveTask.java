/*
 * Keeps the link alive by writing a one-byte packet every 2.5 seconds while the connection reports
 * state 3, switching to one-second spacing while linkChecker reports testing. A pause requested
 * during a test is held in pendingStop and applied when the test ends; outside a test it sets
 * waiting, which blocks the loop after its next sleep until requestResume clears both flags and
 * notifies.
 */
package app.alnolio;

import app.inspection.LightController;
import connection.Connection;

public class KeepAliveTask implements Runnable{
    boolean active;
    private Connection device;
    private boolean pendingStop, waiting;
    private Object lock;
    StatusParser status;
    LightController linkChecker;
    public KeepAliveTask(Connection device, LightController linkChecker)
    {
        this.device = device;
        lock = new Object();
        status = device.getOwner().statusHandler;
        this.linkChecker = linkChecker;
    }
    public void requestPause()
    {
        synchronized (lock) {
            if (active) {
                pendingStop = true;
                return;
            }
            waiting = true;
        }
    }
    public void requestResume()
    {
        synchronized (lock)
        {
            if(pendingStop) pendingStop = false;
            waiting = false;
            lock.notifyAll();
        }
    }
    @Override
    public void run() {
        status.reset();
        byte[] packet = {0x4};
        while(device.getConnectionState() == 3)
        {
            if(linkChecker.isTesting() && !active)
            {
                // The first cycle of a test sleeps here and then again below, so it takes about
                // two seconds; later test cycles take one.
                active = true;
                try {
                    Thread.sleep(1000);
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }else if(active && !linkChecker.isTesting()){
                synchronized (lock)
                {
                    active = false;
                    // a pause requested while active is applied now
                    if(pendingStop)
                    {
                        pendingStop = false;
                        // active is now false, so this call sets waiting; Java monitors are
                        // reentrant, and the packet below is still written and the 2.5-second
                        // sleep taken once before the loop blocks.
                        requestPause();
                    }
                }
            }
            device.write(packet);
            try {
                    Thread.sleep(active ? 1000 : 2500);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            synchronized (lock)
            {
                while(waiting)
                {
                    try {
                        lock.wait();
                    }catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
