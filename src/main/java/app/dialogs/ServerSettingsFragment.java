/*
 * Edits the server host and port: B0 fills the two fields from MainActivity.loadPreferences, and
 * save checks both before writing them to the default SharedPreferences. The host must match
 * Patterns.DOMAIN_NAME and the port must parse to a number from 1 to 65535. An invalid host stops
 * at once with an error on its field, and an invalid port shows an error and leaves the editor
 * uncommitted, so nothing is stored unless both checks pass.
 */
package app.dialogs;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.regex.Matcher;

import app.inspection.ServerSettings;
import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

public class ServerSettingsFragment extends BaseFragment implements View.OnClickListener {
    private boolean isValidHost(String host) {
        // matches() requires the whole text to fit the pattern, so "example.com" passes while a
        // trailing space or an embedded blank fails.
        Matcher m = Patterns.DOMAIN_NAME.matcher(host);
        return m.matches();
    }

    @Override
    public void x0(Bundle savedInstanceState) {
        super.x0(savedInstanceState);
    }

    @Override
    public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_server_settings, container, false);
        U1().setTitle(X(R.string.drawer_server_settings));

        ServerSettings settings = ((MainActivity) r()).loadPreferences();

        EditText hostField = (EditText)view.findViewById(R.id.hostField);
        hostField.setText(settings.name);
        EditText portField = (EditText)view.findViewById(R.id.portField);
        portField.setText(String.valueOf(settings.port));

        ((Button)view.findViewById(R.id.saveButton)).setOnClickListener(this);
        ((Button)view.findViewById(R.id.cancelButton)).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelButton:
                S1();
                break;
            case R.id.saveButton:
                // verify entered settings and save here
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(r());
                SharedPreferences.Editor ed = pref.edit();
                // Both fields are looked up from the save button's parent, so they must share that
                // parent in the layout.
                View panel = (View)view.getParent();
                EditText hostField = (EditText)panel.findViewById(R.id.hostField);
                String address = hostField.getText().toString();
                if (isValidHost(address)) {
                    ed.putString(X(R.string.pref_key_server_address), address);
                } else {
                    hostField.setError(X(R.string.invalid_host));
                    return;
                }
                EditText portField = (EditText)panel.findViewById(R.id.portField);
                boolean isValidPort = false;
                try {
                    int port;
                    // Text such as "8080" passes. An empty entry or "abc" throws
                    // NumberFormatException and 70000 is out of range; in each case isValidPort
                    // stays false.
                    port = Integer.parseInt(portField.getText().toString());
                    if (port >= 1 && port <= 0xffff) {
                        isValidPort = true;
                        ed.putInt(X(R.string.pref_key_server_port), port);
                    }
                } catch (NumberFormatException e) {
                    //ignore, just do nothing
                }
                if (isValidPort) {
                    // commit writes synchronously, and the screen then calls S1 only after both
                    // values are stored.
                    ed.commit();
                    S1();
                } else {
                    portField.setError(X(R.string.invalid_port));
                }
                break;
        }
    }
}
