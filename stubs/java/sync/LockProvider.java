package sync;

/** Stand-in for Compose's createSynchronizedObject: a new monitor object. */
public final class LockProvider {
    private LockProvider() {
    }

    public static LockHandle get() {
        return new LockHandle();
    }
}
