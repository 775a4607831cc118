/*
 * Supplies preferred locales and turns language tag strings into LocaleTag values.
 */
package app.locale;

public interface LocaleSource {
    LocaleCollection getLocales();

    LocaleTag forLanguageTag(String str);
}
