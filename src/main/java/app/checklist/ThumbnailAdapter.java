/*
 * Lists the photos of one InspectionItem as thumbnails with their notes. Each bitmap is loaded at
 * most once per photo URI into a cache that exists only when at least one photo has a full URI;
 * rows without a URI, or without a cache, show no image.
 */
package app.checklist;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import androidx.fragment.app.h_2;

import app.dialogs.ConfirmDialog;
import app.inspection.InspectionItem;

import com.telmevio.verifier1010.telmevio_dot.R;

public class ThumbnailAdapter extends ArrayAdapter {
    private TextView nameView;
    private ImageView thumbView;
    private InspectionItem.Photo current;

    private ArrayList attachments;
    private Context context;
    private int withImageCount;

    private ConfirmDialog host;
    private ArrayMap bitmapCache;

    /**
     * fragment must be a ConfirmDialog, or the cast below throws; it is kept as host.
     */
    public ThumbnailAdapter(Context context, int textViewResourceId, InspectionItem item, h_2 fragment) {
        super(context, textViewResourceId, item.getPhotos());
        this.attachments = item.getPhotos();

        this.context = context;

        for (InspectionItem.Photo p : (ArrayList<InspectionItem.Photo>) attachments) {
            if (p.photoUri != null)
                withImageCount++;
        }

        if (withImageCount > 0)
            bitmapCache = new ArrayMap<>(withImageCount);
        host = (ConfirmDialog)fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.list_thumb_view, null);
        }

        current = (InspectionItem.Photo) attachments.get(position);
        thumbView = view.findViewById(R.id.thumbImg);
        nameView = view.findViewById(R.id.thumbLabel);
        // A null note shows as empty text.
        nameView.setText(current.note == null ? "" : current.note);

        // Without a URI only the note is shown; the placeholder is set but hidden.
        if (current.photoUri == null) {
            thumbView.setImageResource(R.drawable.ic_camera);
            thumbView.setVisibility(View.GONE);
            return view;
        }

        // With no cache nothing is loaded and the image view keeps its earlier state.
        if (bitmapCache == null) {
            return view;
        }

        // Keyed by URI string, so photos with the same URI share one bitmap.
        if (bitmapCache.containsKey(current.photoUri.toString())) {
            thumbView.setImageBitmap((Bitmap) bitmapCache.get(current.photoUri.toString()));
        }
        else {
            Bitmap image = InspectionItem.loadThumbnail(current);
            if (image != null) {
                thumbView.setImageBitmap(image);
                bitmapCache.put(current.photoUri.toString(), image);
            } else {
                // A failed load clears the image so a reused row does not show another photo;
                // nothing is cached, so the next bind retries.
                thumbView.setImageDrawable(null);
            }
        }

        thumbView.setVisibility(View.VISIBLE);

        return view;
    }
}
