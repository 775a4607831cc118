/*
 * Shows a signature-drawing pad in a dialog and passes the drawn signature, as a LightReport, to a
 * SignatureListener when Save is pressed. The setters store the signer state and owner flag that
 * onCreateView hands to the drawing view, so they must be called before the view is created.
 */
package app.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;
import com.telmevio.verifier1010.telmevio_dot.views.SignatureDrawingView;

import app.inspection.LightReport;

import app.listeners.SignatureListener;

public class SignatureDialog extends BaseFragment implements View.OnClickListener {

    private Button clearButton;
    private Button cancelButton;
    private Button saveButton;
    private String signerName;
    private SignatureDrawingView signatureView;
    private SignatureListener signatureListener;
    private boolean isSigned;
    private boolean isOwner;

    private LightReport getSignature() {
        return signatureView.getSignature();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        MainActivity activity  = (MainActivity) r();
        // With no parent given, layout params on the root of f_signature are not applied against a
        // container.
        View v = inflater.inflate(R.layout.f_signature, null, false);
        final Dialog dialog = U1();
        dialog.setTitle(R.string.signature_title);
        clearButton = (Button) v.findViewById(R.id.clearButton);
        clearButton.setOnClickListener(this);
        saveButton = (Button) v.findViewById(R.id.saveButton);
        saveButton.setOnClickListener(this);
        cancelButton = (Button) v.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        signatureView = (SignatureDrawingView) v.findViewById(R.id.signature_view);
        signatureView.setLabel(isSigned, signerName);
        signatureView.setOwnerSignature(isOwner);
        return v;
    }

    public void setSignature(boolean isSigned, final String signerName) {
        this.isSigned = isSigned;
        // signerName must not be null, since its length is read; names over 255 characters are
        // replaced by an empty string.
        this.signerName = signerName.length()>255?"":signerName;
    }

    public void setOwnerSignature(boolean value) {
        isOwner = value;
        if (isOwner) {
            // An owner signature always starts unsigned and without a name; a later setSignature
            // call overrides this.
            setSignature(false, "");
        }
    }

    public void setSignatureListener(SignatureListener listener) {
        signatureListener = listener;
    }

    @Override
    public void onClick(View view) {
        // Cancel and Save fall through to S1(); Clear and unknown ids return before reaching it.
        switch (view.getId()) {
            case R.id.cancelButton:
                break;
            case R.id.clearButton:
                signatureView.clear();
                return;
            case R.id.saveButton:
                LightReport l = getSignature();
                // signatureListener must be set before Save is pressed.
                signatureListener.onSigned(l);
                break;
            default:
                return;
        }
        S1();
    }

    @Override
    public void r0(Bundle savedState) {
        super.r0(savedState);

        d2(android.R.style.Theme_Holo_Light_Dialog, 1);
    }
}
