/*
 * Shows an inspection item's photos as a thumbnail list in a dialog, and sends every photo action
 * to PhotoAttachFragment with the item, a photo position and this list's adapter. A row tap passes
 * that row's position. The add button passes the photo count, so with 3 photos (positions 0 to 2)
 * it opens position 3.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telmevio.verifier1010.telmevio_dot.R;

import app.checklist.ThumbnailAdapter;
import app.inspection.InspectionItem;

/**
 * Lists the photos of an item that already has some. A tapped photo opens PhotoAttachFragment on
 * it; the add button opens it on a new position after the last photo.
 */
public class ConfirmDialog extends BaseFragment {
    private InspectionItem item;
    private ThumbnailAdapter adapter;

    public static ConfirmDialog newInstance(InspectionItem item) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.item = item;
        return dialog;
    }

    /**
     * Calls S1() on this dialog first, then shows PhotoAttachFragment with the adapter built in
     * onCreateView.
     */
    private void openPhoto(int position) {
        S1();
        PhotoAttachFragment.newInstance(item, position, adapter).f2(r().Q(), "dialog");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_confirm_photos, container, false);
        U1().setTitle(item.getLabel());
        ListView list = view.findViewById(R.id.photo_list);
        // The adapter is built from the list's context and also receives this dialog.
        adapter = new ThumbnailAdapter(list.getContext(), R.layout.list_thumb_view, item, this);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, row, position, id) -> openPhoto(position));
        view.findViewById(R.id.add_photo_button).setOnClickListener(v -> openPhoto(item.getPhotoCount()));
        view.findViewById(R.id.done_button).setOnClickListener(v -> S1());
        return view;
    }
}
