package G;

import java.util.Objects;

/** Stand-in for the Compose runtime MutableState (minified G.k0_2): a changed value recomposes its composition. */
public final class k0_2 {
    private final l_2 owner;
    private Object value;

    k0_2(Object value, l_2 owner) {
        this.value = value;
        this.owner = owner;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        if (!Objects.equals(this.value, value)) {
            this.value = value;
            if (owner != null) {
                owner.invalidate();
            }
        }
    }
}
