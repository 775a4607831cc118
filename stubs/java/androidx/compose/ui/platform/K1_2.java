package androidx.compose.ui.platform;

/** Stand-in for the Compose ViewCompositionStrategy (minified K1_2); disposal is not modelled. */
public interface K1_2 {
    /** DisposeOnLifecycleDestroyed(lifecycleOwner). */
    final class c_2 implements K1_2 {
        public final Object lifecycleOwner;

        public c_2(Object lifecycleOwner) {
            this.lifecycleOwner = lifecycleOwner;
        }
    }
}
