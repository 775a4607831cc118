package billing;

/**
 * Stand-in for the licence server. It always refuses.
 */
public class LicenceCheck {

    public static boolean isLicensed() {
        return false;
    }
}
