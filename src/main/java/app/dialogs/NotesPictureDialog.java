/*
 * Shows one bitmap, set through newInstance, in a plain ImageView that is the dialog's whole
 * content; a tap on the picture runs S1().
 */
package app.dialogs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows the notes picture of the current screen. MainActivity.ShowNotesPic opens it.
 */
public class NotesPictureDialog extends BaseFragment {
    private Bitmap picture;

    public static NotesPictureDialog newInstance(Bitmap picture) {
        NotesPictureDialog dialog = new NotesPictureDialog();
        dialog.picture = picture;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = new ImageView(inflater.getContext());
        view.setImageBitmap(picture);
        // Adjusting the view bounds keeps the ImageView at the bitmap's aspect ratio instead of
        // stretching it to the container.
        view.setAdjustViewBounds(true);
        view.setOnClickListener(v -> S1());
        return view;
    }
}
