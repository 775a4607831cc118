/*
 * Sends a five-byte request over the connection every four seconds while it reports state 3,
 * alternating between two request payloads by a running count. suspend and resume share one lock
 * with the loop, which checks the pause flag only after each sleep, so a suspend lets at most one
 * more write go out and resume wakes the blocked loop.
 */
package app.alnolio;

import connection.Connection;

public class AlternatingPollTask implements Runnable {
    private Connection device;
    private boolean manual, paused;
    private boolean running;
    private Object lock;
    private int pollCount = 0;
    public AlternatingPollTask(Connection device)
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
            lock.notifyAll();
        }
    }
    @Override
    public void run() {
        byte[] tempData = new byte[]{0x1E, 0x0E, 0, 0, 0};
        byte[] humidityData = new byte[]{0x1E, 0x0D, 0, 0, 0};

        while (device.getConnectionState() == 3) {
            // Every eighth poll requests 0x0E, the others 0x0D
            if (pollCount++ % 8 == 0) {
                // The count is read before it increments, so polls 0, 8, 16 and so on take this
                // branch and polls 1 to 7 send humidityData.
                device.write(tempData);
            } else {
                device.write(humidityData);
            }

            try {
                Thread.sleep(4000);
            } catch (Exception e) {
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
