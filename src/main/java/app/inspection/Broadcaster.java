/*
 * Keeps a list of observers and hands each notification object to every registered observer's
 * onNotify. Adding, removing and notifying all lock on the list itself.
 */
package app.inspection;

import java.util.ArrayList;
import app.observer.Observer;

/**
 * Allows decoupled communication of executed actions
 */

public abstract class Broadcaster
{
	private final ArrayList observers = new ArrayList();

	protected void notifyObservers(Object par)
	{
		synchronized(observers) {
            // The loop runs over a copy, so an observer that adds or removes observers inside
            // onNotify changes the real list without disturbing this loop.
            for (Object observer : new ArrayList(observers)) {
                ((Observer) observer).onNotify(par);
            }
        }
	}

	public void removeObserver(Observer obs)
	{
		synchronized(observers) {
			observers.remove(obs);
		}
	}

	public void addObserver(Observer obs)
	{
		synchronized(observers) {
			observers.add(obs);
		}
	}
}
