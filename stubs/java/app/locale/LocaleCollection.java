package app.locale;

import java.util.List;

/** Stand-in for Compose ui-text's LocaleList: the locales in order of preference. */
public final class LocaleCollection {
    public final List<AppLocale> locales;

    public LocaleCollection(List<AppLocale> locales) {
        this.locales = locales;
    }
}
