package cache;

/** Stand-in for a transport library's event store type, handed to app.worker.Worker. */
public interface Cache {
}
