/*
 * Adapts a java.util.Locale to LocaleTag, reporting its BCP 47 language tag from
 * Locale.toLanguageTag.
 */
package app.locale;

import java.util.Locale;

public final class LocaleHolder implements LocaleTag {
    private final Locale locale;

    public LocaleHolder(Locale l) {
        locale = l;
    }

    @Override
    public String languageTag() {
        return getLocale().toLanguageTag();
    }

    public final Locale getLocale() {
        return locale;
    }
}
