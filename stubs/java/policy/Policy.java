package policy;

/** Stand-in for a transport library's synchronization guard, handed to app.worker.Worker. */
public interface Policy {
}
