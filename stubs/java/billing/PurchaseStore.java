package billing;

import android.app.Activity;

/**
 * Stand-in for the app store's billing service (in-app purchase of the print feature). It answers
 * unpaid: starting a purchase completes nothing. Only a test's own call to setPurchased may mark
 * the app as paid.
 */
public class PurchaseStore {
    private static boolean purchased;

    public static boolean isPurchased() {
        return purchased;
    }

    public static void startPurchase(Activity activity) {
    }

    public static void setPurchased(boolean paid) {
        purchased = paid;
    }
}
