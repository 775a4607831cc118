/*
 * Wraps a LocaleTag as a value object whose equality, hash and string form all come from the
 * language tag. Two instances built separately for the same tag therefore compare equal and hash
 * alike. An instance is built either from a LocaleTag directly or from a tag string resolved
 * through the source that LocaleFactory supplies.
 */
package app.locale;

import runtime.ConstructorMarker;
import runtime.Equality;

public final class AppLocale {
    public static final AppLocale.Sentinel EMPTY = new AppLocale
        .Sentinel(null);

    public static final class Sentinel {
        public Sentinel(ConstructorMarker marker) {
            this();
        }

        private Sentinel() {
        }
    }

    private final LocaleTag locale;

    public AppLocale(String tag) {
        this(LocaleFactory.getSource().forLanguageTag(tag));
    }

    public final LocaleTag getLocale() {
        return locale;
    }

    public final String getLanguageTag() {
        return getLocale().languageTag();
    }

    @Override
    public boolean equals(Object rhs) {
        if(rhs == null) {
            return false;
        } else if(rhs instanceof AppLocale == false) {
            return false;
        } else if(this == rhs) {
            return true;
        }
        // Compares tags, not LocaleTag instances; for example, two separate wrappers of en-US are
        // equal.
        return Equality.areEqual(getLanguageTag(),
                ((AppLocale)rhs).getLanguageTag());
    }

    @Override
    public int hashCode() {
        return getLanguageTag().hashCode();
    }

    @Override
    public String toString() {
        return getLanguageTag();
    }

    public AppLocale(LocaleTag l) {
        locale = l;
    }
}
