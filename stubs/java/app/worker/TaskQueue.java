package app.worker;

/** Stand-in for a transport library's work scheduler, handed to Worker. */
public interface TaskQueue {
}
