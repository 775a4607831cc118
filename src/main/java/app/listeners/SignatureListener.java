package app.listeners;

import app.inspection.LightReport;

/**
 * Receives the signature drawn in SignatureDialog when the user saves it.
 */
public interface SignatureListener {
    void onSigned(LightReport signature);
}
