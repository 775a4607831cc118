package app.locale;

/** Stand-in for Compose ui-text's platform locale: a locale known by its language tag. */
public interface LocaleTag {
    String languageTag();
}
