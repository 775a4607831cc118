/*
 * Lets the user edit five fields of the report's export NoteBlock and then prints the report. Each
 * EditText is seeded from a NoteBlock getter, and a TextWatcher writes every change straight back
 * to the same object. Edits therefore take effect at once, with no save step, and cancelling does
 * not undo them. The VIN row and the plate/state rows are hidden depending on the report's photo
 * manager and vehicle VIN. After the print job is handed to PrintManager, an activity without a
 * purchase shows a prompt. Accepting it starts the purchase and clears the report data.
 */
package app.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import app.checklist.DiagnosticPrintAdapter;
import app.inspection.NoteBlock;

public class PrintFieldsDialog extends BaseFragment {

    private MainActivity activity;
    private NoteBlock vehicleInfo;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_print_fields_dlg, container, false);
        U1().setTitle("Print Edit Fields");

        activity = (MainActivity)r();

        // Keeps a reference to the session's NoteBlock; the watchers below change it directly.
        vehicleInfo = activity.session.getReport().getExportState();

        Button cancelButton = rootView.findViewById(R.id.btnCpCancel);
        Button printButton = rootView.findViewById(R.id.btnPfdPrint);

        cancelButton.setOnClickListener(view -> onCancelClicked(view));
        printButton.setOnClickListener(view-> onPrintClicked(view));

        LinearLayout vinLayout = rootView.findViewById(R.id.PftVinLayout);
        LinearLayout licenceLayout = rootView.findViewById(R.id.PfdLicensePlateLayout);
        LinearLayout stateLayout = rootView.findViewById(R.id.PfdStateLayout);

        EditText nameText = rootView.findViewById(R.id.etNameText);
        EditText yearText = rootView.findViewById(R.id.PfdYearText);
        EditText modelText= rootView.findViewById(R.id.PfdModelText);
        EditText drivertext = rootView.findViewById(R.id.PfdDriverText);
        EditText platetext = rootView.findViewById(R.id.PfdPlateText);

        // Field mapping: name to title, year to subtitle, model to footer, driver to note text,
        // plate to header. Filling the fields happens before the watchers are added, so seeding
        // does not call the setters.
        nameText.setText(vehicleInfo.getTitle());
        yearText.setText(vehicleInfo.getSubtitle());
        modelText.setText(vehicleInfo.getFooter());
        drivertext.setText(vehicleInfo.getNoteText());
        platetext.setText(vehicleInfo.getHeader());

        nameText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs on each edit, so the title always holds the latest text.
                vehicleInfo.setTitle(s.toString());
            }
        });
        yearText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                vehicleInfo.setSubtitle(s.toString());

            }
        });
        modelText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                vehicleInfo.setFooter(s.toString());

            }
        });

        drivertext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {


                vehicleInfo.setNoteText(s.toString());

            }
        });
        platetext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                vehicleInfo.setHeader(s.toString());
            }
        });



        // The VIN row is shown only when the photo manager has a VIN number.
        if(activity.session.getReport().getPhotoManager().getVinNumber() == null){

            // The line represents VIN #
            vinLayout.setVisibility(View.GONE);
        }
        // A non-empty vehicle VIN hides both the plate and the state rows.
        if(!activity.session.getReport().getVehicle().getVin().equals("")){
            // The line represents Plate # / State
            licenceLayout.setVisibility(View.GONE);
            stateLayout.setVisibility(View.GONE);
        }
        return rootView;
    }

    private void onCancelClicked(View v)
    {
        U1().dismiss();
    }

    private void onPrintClicked(View v)
    {
        PrintManager printManager =
                (PrintManager) activity.getSystemService(Context.PRINT_SERVICE);
        // Builds the job name from the report title string followed by " Document".
        String jobName = X(R.string.title_diagnostic_report) + " Document";

        // Passing null attributes lets the print framework use its defaults;
        // DiagnosticPrintAdapter builds the pages from the activity.
        printManager.print(jobName, new DiagnosticPrintAdapter(activity), null);

        // S1() runs once the print request is handed over, before any purchase prompt.
        S1();

        // The purchase prompt appears only when activity.isPurchased() is false.
        if(!activity.isPurchased()) {
            new AlertDialog.Builder(activity)
                    .setTitle(X(R.string.message_payment_title)).setMessage(X(R.string.message_purchase_tip))
                    .setIcon(ContextCompat.getDrawable(activity, R.drawable.ic_baseline_print_24))
                    .setNegativeButton(R.string.label_cancel, (dialog, which) -> onNegativeClicked(dialog,which))
                    .setPositiveButton(R.string.label_yes, (dialog, which) -> onPositiveClicked(dialog,which)).show();
        }
    }

    /**
     * Does nothing, so Cancel just closes the prompt.
     */
    private static void onNegativeClicked(DialogInterface dlg, int id)
    {

    }
    /**
     * Starts the purchase first, then clears the photo manager and the same export NoteBlock this
     * dialog edited.
     */
    private void onPositiveClicked(DialogInterface dlg, int id)
    {

        activity.startPurchase();

        activity.session.getReport().getPhotoManager().clear();

        activity.session.getReport().getExportState().clear();
    }
}
