package factory;

/** Stand-in for a dependency-injection factory (dagger's Factory): get() builds the value. */
public interface Factory {
    Object get();
}
