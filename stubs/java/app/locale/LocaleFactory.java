package app.locale;

/** Stand-in for Compose ui-text's platform locale delegate holder: the one LocaleSource, backed by android.os.LocaleList. */
public final class LocaleFactory {
    private static final LocaleSource SOURCE = new LocaleListProvider();

    private LocaleFactory() {
    }

    public static LocaleSource getSource() {
        return SOURCE;
    }
}
