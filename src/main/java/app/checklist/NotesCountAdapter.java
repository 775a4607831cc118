/*
 * Shows each InspectionItem as its label plus the number of its photos from getPhotoCount, reusing
 * convertView when given and inflating list_note_count otherwise.
 */
package app.checklist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.ArrayList;
import java.util.Locale;

import app.inspection.InspectionItem;

public class NotesCountAdapter extends ArrayAdapter {
    private ArrayList notes;

    public NotesCountAdapter(Context context, int textViewResourceId, ArrayList notes) {
        super(context, textViewResourceId, notes);
        this.notes = notes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.list_note_count, null);
        }

        InspectionItem note = (InspectionItem) notes.get(position);

        TextView label1 = view.findViewById(R.id.label);
        TextView label2 = view.findViewById(R.id.listExtraText);

        label1.setText(note.getLabel());
        int count = note.getPhotoCount();
        // One gives "1 Note", more gives e.g. "3 Notes", and zero or less sets empty text so a
        // reused row does not keep an old count.
        label2.setText(count > 0 ? String.format(Locale.getDefault(), count == 1 ? "%d Note" : "%d Notes", count) : "");

        return view;
    }
}
