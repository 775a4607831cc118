/*
 * Builds a one-page PDF diagnostic report for the Android print framework from the session's
 * current report. The constructor reads the report's sections and a timestamp once, so the printed
 * date and the file name reflect when the adapter was built. The framework calls onLayout first,
 * which opens a fresh PrintedPdfDocument and converts the media size to points. onWrite then
 * starts each requested page, has drawPage paint the fixed layout of unit, tester, circuit, air
 * and optional ABS sections, and writes the document to the destination. After a write or a
 * cancellation the document is closed and set to null, so a further write needs a new layout
 * first.
 */
package app.checklist;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;

import androidx.core.content.ContextCompat;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

import app.inspection.CarrierInfo;
import app.inspection.DiagEntry;
import app.inspection.FaultReport;
import app.inspection.LightController;
import app.inspection.NoteBlock;
import app.inspection.TrailerInfo;
import app.inspection.WorkOrderInfo;

public class DiagnosticPrintAdapter extends PrintDocumentAdapter {

    /**
     * Created in onLayout and closed and cleared in onWrite, so it carries the document from one
     * callback to the other.
     */
    private PrintedPdfDocument pdfDocument;

    private MainActivity activity;

    private CarrierInfo owner;

    private TrailerInfo vehicle;

    private WorkOrderInfo inspector;

    private LightController conditions;

    private FaultReport faults;

    /**
     * Taken once in the constructor, so both the file name and the "Date:" line show that instant
     * rather than the moment of printing.
     */
    private Calendar date;


    /*
        Number of pages in the report.
     */
    private int pageCount = 1;

    /**
     * Page height in points, set in onLayout and used by onWrite to size each page; pageWidthPts
     * below works the same way.
     */
    private int pageHeightPts;

    private int pageWidthPts;

    /**
     * Supplies fallback and extra text: the subtitle as location, the title when the inspector
     * name is empty, the header when the trailer ID is empty, the footer when the model is empty,
     * and three note lines.
     */
    private NoteBlock unitDefaults;


    /**
     * Reads each section from activity.session.getReport() once; drawPage later draws from these
     * fields and from the activity's device manager.
     */
    public DiagnosticPrintAdapter(MainActivity activity) {

        this.activity = activity;

        this.vehicle = this.activity.session.getReport().getVehicle();

        this.owner = this.activity.session.getReport().getCarrier();

        this.inspector = this.activity.session.getReport().getForm();

        this.conditions = this.activity.session.getReport().getDataStore();

        this.faults = this.activity.session.getReport().getPhotoManager();

        this.unitDefaults = this.activity.session.getReport().getExportState();

        this.date = Calendar.getInstance();

        // When the device service's connection state equals 3, a fixed five-byte message is
        // written to it once, as the adapter is created and before any layout.
        if(this.activity.deviceManager.getService().getConnectionState() == 3) {
            byte[] no_message = {(byte) 0x1E, (byte) 0x0F, (byte) 0x00, (byte) 0x00, (byte) 0x00};
            this.activity.deviceManager.getService().write(no_message);

        }

    }

    @Override
    public void onLayout(android.print.PrintAttributes oldAttributes,
                         android.print.PrintAttributes newAttributes,
                         android.os.CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {

        // Create a new PdfDocument with the requested page attributes
        if (pdfDocument != null) {
            // onLayout can run more than once as print attributes change, so the previous document
            // is closed before a new one replaces it.
            pdfDocument.close();
        }
        pdfDocument = new PrintedPdfDocument(activity, newAttributes);

        // Mils scale to points at 72 per 1000. A media width of 8500 mils gives 612 points, and a
        // height of 11000 mils gives 792.
        pageHeightPts = newAttributes.getMediaSize().getHeightMils() * 72 / 1000;
        pageWidthPts = newAttributes.getMediaSize().getWidthMils() * 72 / 1000;

        // Respond to cancellation request
        if (cancellationSignal.isCanceled() ) {
            // Cancellation is checked only after the new document exists, so a cancelled layout
            // still leaves pdfDocument set.
            callback.onLayoutCancelled();
            return;
        }

        // The month from Calendar is zero-based, hence the +1, and no field is zero-padded, so a
        // time of 14:07 appears as "14:7" in the name.
        if (pageCount > 0) { // one page minimum ...
            // Return print information to print framework
            String fileName = String.format(Locale.getDefault(), "Diagnostic_%s_%d-%d-%d_%d:%d.pdf",
                    vehicle.getTrailerId(),(date.get(Calendar.MONTH) + 1),date.get(Calendar.DAY_OF_MONTH),
                    date.get(Calendar.YEAR), date.get(Calendar.HOUR_OF_DAY),date.get(Calendar.MINUTE));
            // The true passed to onLayoutFinished tells the framework the content changed, so it
            // asks for a new write.
            PrintDocumentInfo info = new PrintDocumentInfo
                    .Builder(fileName)
                    .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                    .setPageCount(pageCount)
                    .build();
            // Content layout reflow is complete
            callback.onLayoutFinished(info, true);
        } else {
            // Otherwise report an error to the print framework
            callback.onLayoutFailed("Page count is zero");
        }
    }

    private void drawPage(PdfDocument.Page page, int offset) {

        Canvas canvas = page.getCanvas();

        PdfDocument.PageInfo pageInfo = page.getInfo();

        // Columns are derived from the page width. On a 612-point page RIGHT_MARGIN is 592,
        // RIGHT_CENTER is 296 and LEFT_CENTER is 306, which leaves a 10-point gap between the left
        // and right boxes. All y values are fixed baselines in points.
        final int PAGE_WIDTH = pageInfo.getPageWidth(),
                RIGHT_MARGIN = PAGE_WIDTH - 20,
                RIGHT_CENTER = pageInfo.getPageWidth() / 2 - 10,
                LEFT_CENTER = pageInfo.getPageWidth() / 2;

        /*
            Define style for heading0/
         */
        Paint titleStyle = new Paint();
        // titleStyle is 16-point black text, left-aligned, and also fills the 2-point black frame
        // bars; headerStyle is the same size but centred.
        titleStyle.setColor(Color.BLACK);
        titleStyle.setTextSize(16);

        /*
            Define style for heading0/
         */
        Paint headerStyle = new Paint();
        headerStyle.setColor(Color.BLACK);
        headerStyle.setTextSize(16);
        headerStyle.setTextAlign(Paint.Align.CENTER);

        // Body values use 9-point monospace, numberStyle right-aligns counts, and the 11-point
        // styles are for labels, the right-aligned one ending at the given x.
        Paint bodyStyle = new Paint();
        bodyStyle.setColor(Color.BLACK);
        bodyStyle.setTextSize(9);
        bodyStyle.setTypeface(Typeface.MONOSPACE);

        Paint numberStyle = new Paint();
        numberStyle.setColor(Color.BLACK);
        numberStyle.setTextSize(9);
        numberStyle.setTextAlign(Paint.Align.RIGHT);

        Paint onelineStyle = new Paint();
        onelineStyle.setColor(Color.BLACK);
        onelineStyle.setTextSize(11);

        Paint onelineStyleRight = new Paint();
        onelineStyleRight.setColor(Color.BLACK);
        onelineStyleRight.setTextSize(11);
        onelineStyleRight.setTextAlign(Paint.Align.RIGHT);

        // Despite its name, whiteStyle fills the light gray title bands of each section; grayStyle
        // draws the rules under the note lines.
        Paint whiteStyle = new Paint();
        int myLightGray = Color.parseColor("#D0D0D0"); // 80%
        whiteStyle.setColor(myLightGray);
        whiteStyle.setTextSize(16);

        Paint grayStyle = new Paint();
        int myMediumGray = Color.parseColor("#C0C0C0"); // 75%
        grayStyle.setColor(myMediumGray);
        grayStyle.setTextSize(16);

        // Uses the default toString of the Date taken from the stored Calendar.
        String date_str = "Date: " + date.getTime();
        canvas.drawText(date_str, 30 - 1, 50, onelineStyle);

        // The location is drawn only when the subtitle is not empty, right-aligned so that it ends
        // at RIGHT_MARGIN.
        if(!unitDefaults.getSubtitle().equals("")) {
            String locale = "Location: " + unitDefaults.getSubtitle();
            canvas.drawText(locale, RIGHT_MARGIN, 50, onelineStyleRight);
        }
        // The logo fills a 145 by 35 point box ending 20 points from the right edge, between y 55
        // and 90, just above the section boxes.
        Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.logo_white);
        drawable.setBounds(PAGE_WIDTH - 145 - 20, 55, PAGE_WIDTH - 20, 90);
        drawable.draw(canvas);
        /*
            Inspector name, if available.
         */
        String inspector_str = this.inspector.getInspectorName().equals("")?unitDefaults.getTitle():this.inspector.getInspectorName();
        // Falls back to the unitDefaults title when the work order has no inspector name.
        // ellipsize caps the shown text at 23 characters plus "...".
        canvas.drawText("Inspector: " + ellipsize(inspector_str), 30 - 1, 65, onelineStyle);
        // Shifting the width right by one halves it, and the centred headerStyle places the
        // heading in the middle of the page.
        canvas.drawText("Diagnostic Report", (pageInfo.getPageWidth() >> 1), 80, headerStyle);

        // Shows the first carrier name. Any exception, such as get(0) on an empty list, is caught
        // and printed so that the rest of the page still draws.
        try {
            canvas.drawText("Company: " + ellipsize((String) activity.inspection.getCarrierNames().get(0)), 30-1, 80, onelineStyle);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*
            draw top-left gray Trailer Info box
         */
        canvas.drawRect(30, 90, RIGHT_CENTER, 110, whiteStyle);
        /*
            Draw the unit info title and fields
         */
        canvas.drawText("Unit Information", 35, 107, titleStyle);

        // Labels are right-aligned to end at x 75 and values start at x 80, which keeps the colons
        // in one column.
        canvas.drawText("Unit ID:", 75, 125, onelineStyleRight);
        // The unit ID falls back to the unitDefaults header when the trailer ID is empty; the type
        // below falls back to the footer in the same way.
        String code = vehicle.getTrailerId().equals("")?unitDefaults.getHeader():vehicle.getTrailerId();
        canvas.drawText(ellipsize(code), 80, 125, bodyStyle);

        canvas.drawText("Owner:", 75, 140, onelineStyleRight);
        code = owner.getCustomer();
        canvas.drawText(ellipsize(code), 80, 140, bodyStyle);
        canvas.drawText("Type:", 75, 155, onelineStyleRight);
        code = vehicle.getModel().equals("")?unitDefaults.getFooter():vehicle.getModel();
        canvas.drawText(ellipsize(code), 80, 155, bodyStyle);

        canvas.drawText("Notes:", 75, 175, onelineStyleRight);
        canvas.drawLine(80, 175, RIGHT_CENTER - 15, 175, grayStyle);
        // Three note lines sit on gray rules at y 175, 190 and 205. getLines() needs at least
        // three entries, and a null entry leaves its rule blank. Note text is not ellipsized.
        if(unitDefaults.getLines()[0] != null)
            canvas.drawText(unitDefaults.getLines()[0], 80, 175, bodyStyle);

        canvas.drawLine(80, 190, RIGHT_CENTER - 15, 190, grayStyle);
        if(unitDefaults.getLines()[1] != null)
            canvas.drawText(unitDefaults.getLines()[1], 80, 190, bodyStyle);

        canvas.drawLine(80, 205, RIGHT_CENTER - 15, 205, grayStyle);
        if(unitDefaults.getLines()[2] != null)
            canvas.drawText(unitDefaults.getLines()[2], 80, 205, bodyStyle);

        // The frame is four 2-point black bars, drawn after the contents, enclosing y 90 to 220
        // from x 30 to RIGHT_CENTER.
        canvas.drawRect(30, 90, RIGHT_CENTER, 92, titleStyle);
        canvas.drawRect(30, 90, 32, 220, titleStyle);
        canvas.drawRect(RIGHT_CENTER-1, 90, RIGHT_CENTER+1, 220, titleStyle);
/*
            Draw the trailer info box frame
         */
        canvas.drawRect(30, 218, RIGHT_CENTER, 220, titleStyle);

        /*
            draw top-right gray Tester Info box
         */
        canvas.drawRect(LEFT_CENTER, 90, RIGHT_MARGIN, 110, whiteStyle);
        /*
            Draw information about tester.
         */
        canvas.drawText("Tester Information", LEFT_CENTER + 5, 107, titleStyle);

        // Tester labels end at LEFT_CENTER + 55 and values start at LEFT_CENTER + 60, the same
        // 5-point gap used in the unit box.
        canvas.drawText("Model:", LEFT_CENTER + 50 + 5, 125, onelineStyleRight);
        String model = activity.deviceManager.getModel();
        // The model is skipped when it is empty, and the version line below is skipped when the
        // service has no received text.
        if(!model.equals(""))
            canvas.drawText(model, LEFT_CENTER + 50 + 10, 125, bodyStyle);

        canvas.drawText("Version:", LEFT_CENTER + 50 + 5, 140, onelineStyleRight);
        if(activity.deviceManager.getService().getReceivedText() != null)
            canvas.drawText(activity.deviceManager.getService().getReceivedText(), LEFT_CENTER + 50 + 10, 140, bodyStyle);

        canvas.drawText("Voltage:", LEFT_CENTER + 50 + 5, 155, onelineStyleRight);
        // The tester voltage comes from the master circuit of the conditions.
        String voltage = this.conditions.getMaster().formatVoltage();
        canvas.drawText(voltage, LEFT_CENTER + 50 + 10, 155, bodyStyle);

        canvas.drawText("Serial:", LEFT_CENTER + 50 + 5, 170, onelineStyleRight);
        String serial = activity.deviceManager.getSerial();
        canvas.drawText(serial, LEFT_CENTER + 50 + 10, 170, bodyStyle);

        // Frames the tester box with the same bars and the same 90 to 220 span as the unit box.
        canvas.drawRect(LEFT_CENTER, 90, RIGHT_MARGIN, 92, titleStyle);
        canvas.drawRect(LEFT_CENTER, 90, LEFT_CENTER + 2, 220, titleStyle);
        canvas.drawRect(RIGHT_MARGIN - 1, 90, RIGHT_MARGIN+1, 220, titleStyle);

        canvas.drawRect(LEFT_CENTER, 218, RIGHT_MARGIN, 220, titleStyle);

        /*
            Draw the circuit conditions header box
         */
        canvas.drawRect(30, 230, RIGHT_CENTER, 250, whiteStyle);
        canvas.drawText("Circuit Conditions", 35, 247, titleStyle);

        // The column headings sit at x 100, 150 and 200, and each value below starts 6 points to
        // their right, at 106, 156 and 206.
        canvas.drawText("Volts", 100, 264, onelineStyle);
        canvas.drawText("Amps", 150, 264, onelineStyle);
        canvas.drawText("Condition", 200, 264, onelineStyle);

        // Six circuit rows, brake, marker, aux, left, tail and right, are spaced 15 points apart
        // from y 279 to 354. Each row shows voltage, current and condition.
        canvas.drawText("Brake:", 90, 279, onelineStyleRight);
        String vlts = this.conditions.getBrake().formatVoltage();
        canvas.drawText(vlts, 106, 279, bodyStyle);

        String amps = this.conditions.getBrake().formatCurrent();
        canvas.drawText(amps, 156, 279, bodyStyle);

        String cond = this.conditions.getBrake().getCondition();
        canvas.drawText(cond, 206, 279, bodyStyle);

        canvas.drawText("Marker:", 90, 294, onelineStyleRight);
        canvas.drawText(this.conditions.getMarker().formatVoltage(), 106, 294, bodyStyle);
        canvas.drawText(this.conditions.getMarker().formatCurrent(), 156, 294, bodyStyle);
        canvas.drawText(this.conditions.getMarker().getCondition(), 206, 294, bodyStyle);

        canvas.drawText("Aux:", 90, 309, onelineStyleRight);
        canvas.drawText(this.conditions.getAux().formatVoltage(), 106, 309, bodyStyle);
        canvas.drawText(this.conditions.getAux().formatCurrent(), 156, 309, bodyStyle);
        canvas.drawText(this.conditions.getAux().getCondition(), 206, 309, bodyStyle);

        canvas.drawText("Left:", 90, 324, onelineStyleRight);
        canvas.drawText(this.conditions.getLeft().formatVoltage(), 106, 324, bodyStyle);
        canvas.drawText(this.conditions.getLeft().formatCurrent(), 156, 324, bodyStyle);
        canvas.drawText(this.conditions.getLeft().getCondition(), 206, 324, bodyStyle);

        canvas.drawText("Tail:", 90, 339, onelineStyleRight);
        canvas.drawText(this.conditions.getTail().formatVoltage(), 106, 339, bodyStyle);
        canvas.drawText(this.conditions.getTail().formatCurrent(), 156, 339, bodyStyle);
        canvas.drawText(this.conditions.getTail().getCondition(), 206, 339, bodyStyle);

        canvas.drawText("Right:", 90, 354, onelineStyleRight);
        canvas.drawText(this.conditions.getRight().formatVoltage(), 106, 354, bodyStyle);
        canvas.drawText(this.conditions.getRight().formatCurrent(), 156, 354, bodyStyle);
        canvas.drawText(this.conditions.getRight().getCondition(), 206, 354, bodyStyle);

        /*
            Draw Electrical Data frame.
         */
        canvas.drawRect(30, 230, RIGHT_CENTER, 232, titleStyle);
        // Frames the circuit box from y 230 to 369, leaving room below the last row at 354.
        canvas.drawRect(30, 230, 32, 369, titleStyle);
        canvas.drawRect(RIGHT_CENTER-1, 230, RIGHT_CENTER+1, 369, titleStyle);

        canvas.drawRect(30, 367, RIGHT_CENTER, 369, titleStyle);

        /*
            Draw the air conditions header box
         */
        canvas.drawRect(LEFT_CENTER, 230, RIGHT_MARGIN, 250, whiteStyle);
        canvas.drawText("Air Conditions", LEFT_CENTER + 5, 247, titleStyle);

        // The Begin values start 6 points right of their heading, at LEFT_CENTER + 91, and the
        // Leak Rate values at LEFT_CENTER + 151.
        canvas.drawText("Begin", LEFT_CENTER + 50 + 30 + 5, 264, onelineStyle);
        canvas.drawText("Leak Rate", LEFT_CENTER + 120 + 20 + 5, 264, onelineStyle);

        canvas.drawText("Emergency:", LEFT_CENTER + 50 + 20 + 5, 279, onelineStyleRight);
        // Emergency and service circuits each show a formatted pressure and a formatted leak rate.
        canvas.drawText(this.conditions.getEmergency().formatPressure(), LEFT_CENTER + 50 + 30 + 11, 279, bodyStyle);
        canvas.drawText(this.conditions.getEmergency().formatRate(), LEFT_CENTER + 120 + 20 + 11, 279, bodyStyle);

        canvas.drawText("Service:", LEFT_CENTER + 50 + 20 + 5, 294, onelineStyleRight);
        canvas.drawText(this.conditions.getService().formatPressure(), LEFT_CENTER + 50 + 30 + 11, 294, bodyStyle);
        canvas.drawText(this.conditions.getService().formatRate(), LEFT_CENTER + 120 + 20 + 11, 294, bodyStyle);

        /*
            Draw Air Brakes frame.
         */

        canvas.drawRect(LEFT_CENTER, 230, RIGHT_MARGIN, 232, titleStyle);
        // Frames the air box with the same 230 to 369 span, so the two middle boxes line up.
        canvas.drawRect(LEFT_CENTER, 230, LEFT_CENTER + 2, 369, titleStyle);
        canvas.drawRect(RIGHT_MARGIN - 1, 230, RIGHT_MARGIN+1, 369, titleStyle);

        canvas.drawRect(LEFT_CENTER, 367, RIGHT_MARGIN, 369, titleStyle);


        /*
            Draw the ABS conditions header box, if data provided
         */
        if(faults.getModel() != null) {
            // The ABS section is drawn only when the fault report has a model. my_y moves down the
            // left column of details, starting at 413, and off_y moves down the fault lists on the
            // right.
            int my_y = 413, off_y = 0;
            canvas.drawRect(30, 379, RIGHT_MARGIN, 399, whiteStyle);
            canvas.drawText("ABS Conditions", 35, 396, titleStyle);
            canvas.drawText("Model:", 90, my_y, onelineStyleRight);
            canvas.drawText(faults.getModel(), 106, my_y, bodyStyle);
            // the fault lists on the right start level with the model line
            off_y = my_y;
            // Each optional detail advances my_y by 15 only when present, so missing fields leave
            // no gap.
            if(faults.getEcuVoltage() != null) {
                my_y += 15;
                canvas.drawText("Voltage:", 90, my_y, onelineStyleRight);
                canvas.drawText(faults.getEcuVoltage(), 106, my_y, bodyStyle);
            }
            if(faults.getManufacturer() != null) {
                my_y += 15;
                canvas.drawText("Config:", 90, my_y, onelineStyleRight);
                canvas.drawText(faults.getManufacturer(), 106, my_y, bodyStyle);
            }
            // As coded, the "Serial:" line shows getServiceMiles() and the "Config:" line above
            // shows getManufacturer().
            if(faults.getServiceMiles() != null) {
                my_y += 15;
                canvas.drawText("Serial:", 90, my_y, onelineStyleRight);
                canvas.drawText(faults.getServiceMiles(), 106, my_y, bodyStyle);
            }
            if(faults.getVinNumber() != null) {
                my_y += 15;
                canvas.drawText("VIN:", 90, my_y, onelineStyleRight);
                canvas.drawText(faults.getVinNumber(), 106, my_y, bodyStyle);
            }
            if(faults.getCurrentMiles() != null) {
                my_y += 15;
                canvas.drawText("Mileage:", 90, my_y, onelineStyleRight);
                canvas.drawText(faults.getCurrentMiles(), 106, my_y, bodyStyle);
            }
            if(faults.getResult() != null) {
                my_y += 15;
                canvas.drawText("Status:", 90, my_y, onelineStyleRight);
                canvas.drawText(faults.getResult(), 106, my_y, bodyStyle);
            }
            // An unlabelled failure line is added only when the result is exactly "OUT OF SERVICE"
            // and a failure text exists.
            if("OUT OF SERVICE".equals(faults.getResult()) && faults.getFailure() != null) {
                my_y += 15;
                canvas.drawText(faults.getFailure(), 106, my_y, bodyStyle);
            }
            // Stays true only when no active-fault list was drawn; it decides whether the
            // stored-fault list needs its own "Count" heading.
            boolean out_service = true;
            // With two active faults the heading sits at 413, the entries at 428 and 443, and
            // off_y ends at 460, where the stored-fault heading goes. Counts are right-aligned at
            // RIGHT_MARGIN - 10.
            if(faults.getFaults() != null && faults.getFaults().size() > 0) {
                canvas.drawText("Active Faults", LEFT_CENTER + 5, off_y, onelineStyle);
                canvas.drawText("Count", RIGHT_MARGIN - 9, off_y, onelineStyleRight);
                for(DiagEntry entry : (java.util.ArrayList<DiagEntry>) faults.getFaults()) {
                    off_y += 15;
                    canvas.drawText(entry.getLabel(), LEFT_CENTER + 10, off_y, bodyStyle);
                    canvas.drawText(entry.getValue(), RIGHT_MARGIN - 10, off_y, numberStyle);
                }
                out_service = false;
                off_y += 17;
            }
            // Stored faults continue from off_y with the same 15-point spacing and column
            // positions as the active faults.
            if(faults.getWarnings() != null && faults.getWarnings().size() > 0) {
                canvas.drawText("Stored Faults", LEFT_CENTER + 5, off_y, onelineStyle);
                if(out_service)
                    canvas.drawText("Count", RIGHT_MARGIN - 9, off_y, onelineStyleRight);
                for(DiagEntry entry : (java.util.ArrayList<DiagEntry>) faults.getWarnings()) {
                    off_y += 15;
                    canvas.drawText(entry.getLabel(), LEFT_CENTER + 10, off_y, bodyStyle);
                    canvas.drawText(entry.getValue(), RIGHT_MARGIN - 10, off_y, numberStyle);
                }
            }

            // The box bottom follows the taller column. With my_y at 443 and off_y at 460, the
            // bottom bar spans 468 to 470.
            int mx_y = Math.max(my_y, off_y);

            // The frame spans the full width from x 30 to RIGHT_MARGIN, and its sides reach the
            // computed bottom.
            canvas.drawRect(30, 379, RIGHT_MARGIN, 381, titleStyle);
            canvas.drawRect(30, 379, 32, mx_y + 10, titleStyle);
            canvas.drawRect(RIGHT_MARGIN-1, 379, RIGHT_MARGIN+1, mx_y + 10, titleStyle);

            canvas.drawRect(30, mx_y + 8, RIGHT_MARGIN, mx_y + 10, titleStyle);

        }


    }

    /**
     * Draws only the pages whose zero-based index falls in a requested range, sized with the
     * points computed in onLayout; the index i is also the page number given to PageInfo.
     */
    @Override
    public void onWrite(final PageRange[] pageRanges,
                        final ParcelFileDescriptor destination,
                        final CancellationSignal cancellationSignal,
                        final WriteResultCallback callback) {

        for (int i = 0; i < pageCount; i++) {
            if (isPageInRanges(pageRanges, i)) {

                PdfDocument.PageInfo newPage = new PdfDocument.PageInfo.Builder(pageWidthPts,
                        pageHeightPts, i).create();

                PdfDocument.Page page =
                        pdfDocument.startPage(newPage);

                // check for cancellation
                if (cancellationSignal.isCanceled()) {
                    // The page just started is finished before the document is closed. Because
                    // pdfDocument is now null, another write needs a new layout.
                    callback.onWriteCancelled();
                    pdfDocument.finishPage(page);
                    pdfDocument.close();
                    pdfDocument = null;
                    return;
                }

                // Draw page content for printing
                drawPage(page, i);

                // Rendering is complete, so page can be finalized.
                pdfDocument.finishPage(page);
            }
        }

        // Write PDF document to file
        try {
            // Writes every finished page to the destination descriptor. The finally block closes
            // and clears the document whether or not writing succeeded, and on IOException the
            // failure is reported and onWriteFinished is skipped.
            pdfDocument.writeTo(new FileOutputStream(
                    destination.getFileDescriptor()));
        } catch (IOException e) {
            callback.onWriteFailed(e.toString());
            return;
        } finally {
            pdfDocument.close();
            pdfDocument = null;
        }
        //  Signal the print framework the document is complete

        callback.onWriteFinished(pageRanges);

    }

    /*
        Determine whether the page is in the page range.
     */
    private boolean isPageInRanges(PageRange[] ranges, int page) {
        // Ranges are inclusive at both ends, so a range of 0 to 0 selects page 0. An empty array
        // returns false, so no page is drawn.
        for (int i = 0; i < ranges.length; i++) {
            if ((page >= ranges[i].getStart()) && (page <= ranges[i].getEnd()))
                return true;
        }
        return false;
    }

    /*
        Limit the length of the displayed strings.
     */
    private String ellipsize(String input) {
        // Text longer than 23 characters becomes its first 23 characters plus "...", so a
        // 30-character ID shows as 26 characters; shorter text is unchanged.
        int width = 23;
        if(input.length() > width)
            return input.substring(0,width) + "...";
        return input;
    }

}
