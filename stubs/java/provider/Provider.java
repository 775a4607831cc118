package provider;

/** Stand-in for a dependency-injection provider (javax.inject.Provider): get() supplies the value. */
public interface Provider {
    Object get();
}
