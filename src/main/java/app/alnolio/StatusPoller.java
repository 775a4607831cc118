package app.alnolio;

import app.device.Connection;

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
            device.getRouter().stateHandler.setReady(true);
            lock.notifyAll();
        }
    }
    @Override
    public void run() {
        byte[] packet = {0x0b};
        device.getRouter().stateHandler.setReady(true);
        while(true)
        {
            if(device.getState() == 3 && device.getRouter().stateHandler.isPrepared()) {
                device.getRouter().stateHandler.setReady(false);
                device.send(packet);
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
