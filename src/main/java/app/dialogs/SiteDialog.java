/*
 * Asks for a site ID and a note, then stores them on the MainActivity and persists a changed site.
 * The site comes from free text or, when the activity's inspection cache gives a non-empty list,
 * from a spinner; a popup menu of site names can switch that list. remoteMode tracks which input
 * is active. onClick routes every button: submit validates through collectInput, the remote button
 * confirms a session reset, and the toggle swaps the two inputs. A checked unlock box sets the
 * activity's unlockEnabled after any click.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import app.dao.User;
import app.inspection.ServerSettings;

import java.util.List;

public class SiteDialog extends BaseFragment implements View.OnClickListener, PopupMenu.OnMenuItemClickListener {

    View rootView;
    private EditText manualInput;
    private Spinner siteSpinner;
    private boolean remoteMode;
    private ImageButton toggleButton;
    private LinearLayout spinnerLayout;
    private TextView siteLabel;
    private MainActivity activity;
    private List sites;
    private int clickCount;

    /**
     * Case-insensitive linear search that returns the first match's position, or -1; for
     * ["A1","b2"] and "B2" it returns 1.
     */
    private int indexOfSite(List sitearray, String site) {
        int i = 0;
        for (String w : (List<String>) sitearray) {
            if (w.equalsIgnoreCase(site))
                return i;
            i++;
        }
        return -1;
    }

    /**
     * Result of one validation pass; siteIndex stays -1 in free-text mode.
     */
    private class SiteInput {
        boolean valid = false;
        String site;
        String note;
        int siteIndex = -1;
    }

    /**
     * Finds fields through the clicked view's parent, so the submit button must share a parent
     * with both inputs. Site and note are each rejected when empty or when they contain ':'. Both
     * are checked, so both errors can show at once, and site errors always go on the free-text
     * field, even in spinner mode.
     */
    private SiteInput collectInput(View v) {
        SiteInput result = new SiteInput();
        result.valid = true; // By default we are valid

        View parentView = (View) v.getParent();
        EditText e = (EditText) parentView.findViewById(R.id.seatNumberTextView);
        if (remoteMode) {
            result.site = e.getText().toString().trim();
        } else {
            Spinner s = (Spinner) parentView.findViewById(R.id.spinner);
            result.site = (String) s.getSelectedItem();
            result.siteIndex = s.getSelectedItemPosition();
        }
        if (result.site == null || result.site.equals("")) {
            e.setError(getStringSafe(R.string.textviewError));
            result.valid = false;
        } else if (result.site.contains(":")) {
            e.setError(getStringSafe(R.string.textviewSitecolonError));
            result.valid = false;
        }
        e = (EditText) parentView.findViewById(R.id.noteInput);
        result.note = e.getText().toString().trim();
        if (result.note.equals("")) {
            e.setError(getStringSafe(R.string.noteInput));
            result.valid = false;
        }
        else if (result.note.contains(":")) {
            e.setError(getStringSafe(R.string.noteInputcolonError));
            result.valid = false;
        }
        return result;
    }

    private void onRemoteModeConfirmed(DialogInterface dialog, int which) {
        // Reached only from the remote mode confirmation: resets the session, then calls S1().
        activity.resetSession();
        S1();
    }

    private static void onRemoteModeCancelled(DialogInterface dialog, int which) {

    }

    /**
     * getString throws IllegalStateException when the fragment has no context; an empty string is
     * used then.
     */
    private String getStringSafe(int resourceId) {
        String result = "";
        try {
            result = getString(resourceId);
        } catch (IllegalStateException e) {
            // The message isn't that critical so we ignore it
        }
        return result;
    }

    private void showSiteMenu(View v) {
        PopupMenu popupMenu = new PopupMenu(activity, v);
        // Site names are listed only once the cache is loaded; onMenuItemClick treats any item
        // other than allSites as a site name.
        if (activity.inspection.isCacheLoaded()) {
            for (String site : activity.inspection.getSiteNames()) {
                popupMenu.getMenu().add(site);
            }
        }
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.getMenuInflater().inflate(R.menu.sites, popupMenu.getMenu());
        popupMenu.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.f_site, container, false);
        final Dialog dialog = U1();
        // activity is still null on the first creation, so the host comes from r() until the field
        // is assigned below.
        dialog.setTitle(getStringSafe(R.string.title_dialog_site) + " For " + ServerSettings.getServerHost(activity == null ? (MainActivity) r() : activity));

        b2(false);

        // The counter for submit presses restarts with each new view.
        clickCount = 0;

        // Initialize controls
        manualInput = (EditText) rootView.findViewById(R.id.seatNumberTextView);
        siteSpinner = (Spinner) rootView.findViewById(R.id.spinner);
        siteLabel = (TextView) rootView.findViewById(R.id.siteLabel);
        spinnerLayout = (LinearLayout) rootView.findViewById(R.id.spinnerLayout);
        activity = (MainActivity) r();
        toggleButton = (ImageButton) rootView.findViewById(R.id.toggleButton);
        toggleButton.setOnClickListener(this);

        // Free text is the default, prefilled with the current unitId; the spinner replaces it
        // only when the cache yields a non-empty list.
        remoteMode = true;

        // Initialize text for site selection
        toggleButton.setVisibility(View.INVISIBLE);
        manualInput.setText(activity.unitId);
        spinnerLayout.setVisibility(View.GONE);

        if (activity.inspection.isCacheLoaded()) {
            User currentUser = activity.inspection.findUser(activity.unitId);
            String title;
            if (currentUser != null) {
                // A known user narrows the list to its site's work orders, labelled with the site
                // name; otherwise every user is listed under "All Sites".
                long siteId = currentUser.siteId;
                title = activity.inspection.getSiteName(siteId);
                sites = activity.inspection.getWorkOrders(siteId);
            } else {
                title = "All Sites";
                sites = activity.inspection.getUserList();
            }
            if (!sites.isEmpty()) {
                remoteMode = false;
                manualInput.setVisibility(View.INVISIBLE);
                siteSpinner.setVisibility(View.VISIBLE);
                spinnerLayout.setVisibility(View.VISIBLE);
                toggleButton.setVisibility(View.VISIBLE);

                siteLabel.setText(title);

                ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, sites);
                adapter.setDropDownViewResource(R.layout.spinner_layout);
                siteSpinner.setAdapter(adapter);
                // Select the item corresponding to the unitId
                siteSpinner.setSelection(indexOfSite(sites, activity.unitId));
            }
        }

        // Handle buttons
        Button b = (Button) rootView.findViewById(R.id.noButton);
        b.setOnClickListener(this);
        b = (Button) rootView.findViewById(R.id.remoteButton);
        // The remote button is hidden while a signature is awaited.
        b.setVisibility(activity.awaitingSignature ? View.GONE : View.VISIBLE);
        b.setOnClickListener(this);
        b = (Button) rootView.findViewById(R.id.serverButton);
        b.setOnClickListener(SiteDialog.this);

        // Handle spinner
        spinnerLayout.setOnClickListener(SiteDialog.this);
        // b still refers to the server button here, so that button is hidden when printing is off.
        if (!activity.printEnabled) {
            // Hide the change server option
            b.setVisibility(View.GONE);
        }
        return rootView;
    }

    @Override
    public void onClick(View v) {
        SiteInput input;
        switch (v.getId()) {
            case R.id.serverButton:
                ServerSettingsFragment f = new ServerSettingsFragment();
                f.f2(activity.Q(), getStringSafe(R.string.serverchoicefragment));
                break;
            case R.id.noButton:
                // Reads the free-text field whatever the mode, so in spinner mode it holds the
                // prefilled or last typed text.
                String userInput = ((EditText) rootView.findViewById(R.id.seatNumberTextView)).getText().toString();
                boolean unlockOn = ((CheckBox) rootView.findViewById(R.id.unlockCheck)).isChecked();
                if (userInput.equals("") && unlockOn) {
                    clickCount++;
                    // Counting happens only with empty text and the unlock box checked. Every
                    // seventh such press (7, 14, ...) switches the server host, retitles the
                    // dialog and turns unlocking off. These presses still reach collectInput,
                    // which fails on the empty site in free-text mode.
                    if (clickCount > 0 && (clickCount % 7) == 0) {
                        ServerSettings.toggleServerHost(activity);
                        final Dialog dialog = U1();
                        dialog.setTitle(getStringSafe(R.string.title_dialog_site) + " For " + ServerSettings.getServerHost(activity == null ? (MainActivity) r() : activity));
                        ((CheckBox) rootView.findViewById(R.id.unlockCheck)).setChecked(false);
                        activity.unlockEnabled = false;
                        b0().invalidate();
                    }
                }
                input = collectInput(v);
                if (input.valid) {
                    // The trimmed note is stored in the activity's serverHost field.
                    activity.serverHost = input.note;
                    // The comparison ignores case, so "abc" replacing "ABC" neither updates unitId
                    // nor writes the preference.
                    if (!activity.unitId.equalsIgnoreCase(input.site)) {
                        // The site ID has changed so update things accordingly
                        activity.unitId = input.site;
                        SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(r());
                        SharedPreferences.Editor editor = sps.edit();
                        // apply writes the preference asynchronously.
                        editor.putString(getStringSafe(R.string.sitePref), input.site);
                        editor.apply();
                    }
                    activity.updateData(true);
                    // A pending session is cleared and the mode switched before awaitingSignature
                    // is set, which hides the remote button the next time this view is built.
                    if (activity.isPending()) {
                        activity.setPendingFlag(false);
                        activity.Q().Y0();
                        activity.switchMode();
                    }
                    activity.awaitingSignature = true;
                    S1();
                }
                break;
            case R.id.remoteButton:
                new AlertDialog.Builder(activity)
                        .setTitle("Enter Remote Mode?")
                        .setMessage(R.string.remoteModeDialog)
                        .setPositiveButton("Remote Mode", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                SiteDialog.this.onRemoteModeConfirmed(dialog, which);
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onRemoteModeCancelled(dialog, which);
                            }
                        })
                        .show();
                break;
            case R.id.toggleButton:
                // remoteMode means free text is active. Leaving it shows the spinner with the edit
                // icon; entering it clears and focuses the text field with the list icon.
                if (remoteMode) {
                    // Transition from remote mode to spinner
                    manualInput.setVisibility(View.INVISIBLE);
                    toggleButton.setImageResource(R.drawable.edit);
                    siteSpinner.setVisibility(View.VISIBLE);
                    spinnerLayout.setVisibility(View.VISIBLE);
                } else {
                    // Transition from spinner to remote mode
                    siteSpinner.setVisibility(View.GONE);
                    toggleButton.setImageResource(R.drawable.list);
                    manualInput.setText("");
                    manualInput.setVisibility(View.VISIBLE);
                    spinnerLayout.setVisibility(View.GONE);
                    manualInput.requestFocus();
                }
                remoteMode = !remoteMode;
                break;
            case R.id.spinnerLayout:
                showSiteMenu(v);
        }
        // Runs after every click; on the seventh counted press the box was just unchecked, so
        // unlockEnabled stays false.
        CheckBox c = (CheckBox) rootView.findViewById(R.id.unlockCheck);
        if (c.isChecked())
            activity.unlockEnabled = true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // The chosen title becomes the label and selects the new list: every user for allSites,
        // otherwise the work orders of the site looked up by that title. The local list shadows
        // the sites field, which keeps its onCreateView value.
        boolean isAll = menuItem.getItemId() == R.id.allSites;
        siteLabel.setText(menuItem.getTitle());
        List sites = isAll?activity.inspection.getUserList():activity.inspection.getWorkOrders(activity.inspection.getSiteId((String)menuItem.getTitle()));
        ArrayAdapter adapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, sites);
        adapter.setDropDownViewResource(R.layout.spinner_layout);
        siteSpinner.setAdapter(adapter);
        return true;
    }

    @Override
    public void x0(Bundle savedState) {
        super.x0(savedState);
    }
}
