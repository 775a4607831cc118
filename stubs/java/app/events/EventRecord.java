package app.events;

/** Stand-in for a transport library's event record (app.database passes it through only). */
public final class EventRecord {
}
