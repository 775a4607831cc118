package app.events;

/** Stand-in for a transport library's transport context (app.database passes it through only). */
public final class EventContext {
}
