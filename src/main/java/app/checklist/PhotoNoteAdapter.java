/*
 * Lists InspectionItems with their first photo, note text and a colored status label, and opens a
 * repair dialog whose result applyDescriptionResult writes back. The constructor counts photos
 * once to size a bitmap cache keyed by URI string, which getView fills on first display and reads
 * afterwards. onClick passes the row position and custom text in a Bundle under "pos" and "descr",
 * and applyDescriptionResult reads those keys plus "repaired". The view fields are reassigned on
 * every getView call and hold the row bound last.
 */
package app.checklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.h_2;

import app.dialogs.RepairDialog;
import app.dialogs.ScanResultDialog;
import app.inspection.InspectionItem;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.util.ArrayList;

public class PhotoNoteAdapter extends ArrayAdapter implements View.OnClickListener {

    private TextView titleView;
    private TextView descView;
    private TextView statusView;

    private MainActivity mainActivity;
    private ImageView photoView;
    private InspectionItem current;

    private ArrayList notes;
    private int photoCount;

    private ScanResultDialog host;
    private ArrayMap bitmapCache;
    private boolean readOnly = false;

    /**
     * fragment must be a ScanResultDialog; it is cast and kept as host for the repair dialog.
     */
    public PhotoNoteAdapter(
            MainActivity activity,
            int textViewResourceId,
            ArrayList notes,
            h_2 fragment,
            boolean readOnly) {

        super(activity, textViewResourceId, notes);
        this.notes = notes;
        mainActivity = activity;

        // A photo counts when it has a full or a lite URI; with no such photo bitmapCache stays
        // null and getView skips caching.
        for (InspectionItem n : (ArrayList<InspectionItem>)notes) {
            ArrayList data = n.getPhotos();
            if (data != null && data.size() > 0) {
                for (InspectionItem.Photo p : (ArrayList<InspectionItem.Photo>) data) {
                    if (p.photoUri != null || p.liteUri != null) {
                        photoCount++;
                    }
                }
            }
        }

        if (photoCount > 0)
            bitmapCache = new ArrayMap<>(photoCount);
        host = (ScanResultDialog)fragment;
        this.readOnly = readOnly;
    }

    /**
     * Maps rating 0 to 9 to a status string; any other value falls back to status_good, the same
     * text as rating 2.
     */
    private String statusLabel(int ridx) {
        String label = mainActivity.getString(R.string.status_good);
        switch (ridx) {
            case 0:
                label = mainActivity.getString(R.string.status_good_dot);
                break;
            case 1:
                label = mainActivity.getString(R.string.status);
                break;
            case 2:
                label = mainActivity.getString(R.string.status_good);
                break;
            case 3:
                label = mainActivity.getString(R.string.status_noled);
                break;
            case 4:
                label = mainActivity.getString(R.string.status_nopower);
                break;
            case 5:
                label = mainActivity.getString(R.string.status_failed_partially);
                break;
            case 6:
                label = mainActivity.getString(R.string.status_failed);
                break;
            case 7:
                label = mainActivity.getString(R.string.status_wired);
                break;
            case 8:
                label = mainActivity.getString(R.string.status_resolved);
                break;
            case 9:
                label = mainActivity.getString(R.string.repair_todo);
                break;
        }

        return label;
    }

    /**
     * True at the first note that needs rating; false for an empty list.
     */
    public boolean hasFlaggedNote() {
        for (InspectionItem note : (ArrayList<InspectionItem>)notes) {
            if (note.needsRating())
                return true;
        }
        return false;
    }

    /**
     * The custom text is saved whether or not the row is visible, but the rating and label change
     * only while the row is on screen, so an off-screen row keeps its rating.
     */
    public void applyDescriptionResult(Bundle resultData, ListView questionListView) {
        int index = resultData.getInt("pos");
        String descr = resultData.getString("descr");
        boolean didFix = resultData.getBoolean("repaired");

        ((InspectionItem) notes.get(index)).setCustomText(descr);

        int wantedPosition = index;
        // Header views take the first list positions, so subtracting their count turns the first
        // visible list position into an adapter index.
        int firstPosition = questionListView.getFirstVisiblePosition() - questionListView.getHeaderViewsCount(); // This is the same as child #0
        int wantedChild = wantedPosition - firstPosition;
        // Say, first visible position is 8, you want position 10, wantedChild will now be 2
        // So that means your view is child #2 in the ViewGroup:
        if (wantedChild >= 0 && wantedChild < questionListView.getChildCount()) {
            View wantedView = questionListView.getChildAt(wantedChild);
            TextView ratingTv = wantedView.findViewById(R.id.txtPhotoNoteItem);
            ratingTv.setTextColor(didFix ?
                    ContextCompat.getColor(mainActivity, R.color.mediumGreen) : Color.RED);
            String statusText = mainActivity.getString(R.string.status_good_dot);

            int riValue;

            // Not repaired: revertRatingIndex supplies the rating to restore, shown in red with
            // its label. Repaired: rating 8, shown green as resolved.
            if (!didFix) {
                riValue = ((InspectionItem) notes.get(index)).revertRatingIndex();
                statusText = statusLabel(riValue);
            }
            else {
                riValue = 8;
            }

            ((InspectionItem)notes.get(index)).setRatingIndex(
                    riValue, mainActivity.inspection.getCarrierId());
            ratingTv.setText(didFix ?
                mainActivity.getString(R.string.status_resolved) : statusText);
        }
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.photo_note_list_item, null);
        }

        photoView = view.findViewById(R.id.thumbImg);
        titleView = view.findViewById(R.id.thumbLabel);
        statusView = view.findViewById(R.id.txtPhotoNoteItem);
        descView = view.findViewById(R.id.thumbDesc);

        ImageButton button = view.findViewById(R.id.titleRepairBtn);

        current = (InspectionItem) notes.get(position);
        descView.setText(current.getFullLabel());
        titleView.setText(current.getFirstPhotoNote());

        Uri imgUri = current.getFirstPhotoUri();
        // No photo gives a hidden placeholder; a photo with no cache runs neither branch, so the
        // image view keeps its previous content and visibility.
        if (imgUri == null) {
            photoView.setImageResource(R.drawable.ic_camera);
            photoView.setVisibility(View.GONE);
        }
        else if (bitmapCache != null) {
            if (bitmapCache.containsKey(current.getFirstPhotoUri().toString())) {
                photoView.setImageBitmap((Bitmap) bitmapCache.get(current.getFirstPhotoUri().toString()));
            }
            else {
                // Each URI is decoded once; a null bitmap is not cached, so the next bind tries
                // again.
                Bitmap image = current.getPhotoBitmap();
                if (image != null) {
                    photoView.setImageBitmap(image);
                    bitmapCache.put(current.getFirstPhotoUri().toString(), image);
                }
            }
            photoView.setVisibility(View.VISIBLE);
        }

        statusView.setText(statusLabel(current.getRatingIndex()));

        // The repair button is hidden in meter mode, in read-only use, or when the rating is
        // already 9.
        button.setVisibility(current.isMeterMode() || readOnly || current.getRatingIndex() ==
                9 ? View.GONE : View.VISIBLE);
        button.setOnClickListener(this);

        // Ratings 1 and 8 are green, 9 orange and every other value red.
        statusView.setTextColor((current.getRatingIndex() == 1)
                || (current.getRatingIndex() == 8)
                ? ContextCompat.getColor(mainActivity, R.color.mediumGreen) :
                current.getRatingIndex() == 9 ?
                        mainActivity.getResources().getColor(R.color.orange) :
                    Color.RED);

        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titleRepairBtn) {
            // The button sits two levels below the row, so parent of parent is the row and the
            // row's parent is the ListView.
            View parView = (View)v.getParent().getParent();
            ListView listView = (ListView)parView.getParent();
            if (listView != null) {
                int index = listView.getPositionForView(parView);
                Bundle bundle = new Bundle();
                bundle.putInt("pos", index);
                bundle.putString("descr",
                        ((InspectionItem) notes.get(index)).getCustomText());
                RepairDialog rd =
                        RepairDialog.newInstance(((InspectionItem)notes.get(index)));
                // The bundle goes to E1 before f2 is called with host.x() and the
                // status_repair_for_sale string.
                rd.E1(bundle);
                rd.f2(host.x(), mainActivity.getString(R.string.status_repair_for_sale));
            }
        }
    }
}
