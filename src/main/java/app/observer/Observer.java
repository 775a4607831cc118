package app.observer;

/** What a Broadcaster notifies: every observer role of the app is this one type. */
public interface Observer {
    void onNotify(Object message);
}
