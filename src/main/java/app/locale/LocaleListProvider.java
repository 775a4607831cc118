/*
 * Serves the platform default locale list as a LocaleCollection of AppLocale wrappers. It caches
 * the converted collection and rebuilds it under a lock only when the default list object differs
 * from the one last converted.
 */
package app.locale;

import android.os.LocaleList;

import java.util.ArrayList;
import java.util.Locale;

import sync.LockHandle;
import sync.LockProvider;

public final class LocaleListProvider implements LocaleSource {

    private LocaleCollection cachedLocales;
    private LocaleList localeList;
    private final LockHandle lock = LockProvider.get();

    @Override
    public LocaleCollection getLocales() {
        LocaleCollection cachedLocales;
        // Read outside the lock. The comparison below is by reference, so a different LocaleList
        // object triggers a rebuild even if its contents match.
        LocaleList localeList = LocaleList.getDefault();
        synchronized(lock) {
            // Rebuild the cache when nothing is cached yet or the default list changed
            if((cachedLocales = this.cachedLocales) == null
                    || localeList != this.localeList) {
                int count = localeList.size();
                ArrayList<AppLocale> locales = new ArrayList<>(count);
                for(int index = 0; index < count; ++index) {
                    locales.add(new AppLocale(new LocaleHolder(
                                localeList.get(index))));
                }
                cachedLocales = new LocaleCollection(locales);
                this.localeList = localeList;
                this.cachedLocales = cachedLocales;
            }
        }
        // Returns the local copy taken inside the lock, so a concurrent rebuild cannot swap it
        // before the return.
        return cachedLocales;
    }

    @Override
    public LocaleTag forLanguageTag(String tag) {
        return new LocaleHolder(Locale.forLanguageTag(tag));
    }
}
