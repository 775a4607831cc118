package sync;

/** Stand-in for Compose's synchronized-object type: an object used only as a monitor. */
public final class LockHandle {
}
