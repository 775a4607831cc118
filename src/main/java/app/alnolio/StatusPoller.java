/*
 * Writes a one-byte 0x0b request every 750 ms while the connection reports state 3 and the owner's
 * stateHandler reports itself prepared, clearing that handler's ready flag just before each write.
 * PacketRouter sends command-11 frames to the same stateHandler. The loop never exits; suspend
 * blocks it after the current sleep, and resume marks the handler ready and wakes it.
 */
package app.alnolio;

import connection.Connection;

public class StatusPoller implements Runnable{
    private Connection device;
    private boolean manual, paused;
    private boolean running;
    private Object lock;
    public StatusPoller(Connection device)
    {
        this.device = device;
        manual = false;
        paused = false;
        running = false;
        lock = new Object();
    }
    public void suspend()
    {
        synchronized (lock)
        {
            paused = true;
        }
    }
    public void resume()
    {
        synchronized (lock)
        {
            paused = false;
            device.getOwner().stateHandler.setReady(true);
            lock.notifyAll();
        }
    }
    @Override
    public void run() {
        byte[] packet = {0x0b};
        // Marked ready once before the first check, as resume does after a pause.
        device.getOwner().stateHandler.setReady(true);
        while(true)
        {
            if(device.getConnectionState() == 3 && device.getOwner().stateHandler.isPrepared()) {
                device.getOwner().stateHandler.setReady(false);
                device.write(packet);
            }
            try {
                Thread.sleep(750);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            synchronized (lock)
            {
                while(paused)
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
