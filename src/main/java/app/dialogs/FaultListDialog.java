/*
 * Shows the enabled inspection items from a snapshot list and opens a follow-up dialog for the one
 * tapped. newInstance copies and filters the list before onCreateView binds it to a
 * NotesCountAdapter. A tap opens ConfirmDialog when the item already has photos, or
 * PhotoAttachFragment when it has none. Both the close button and a list tap call S1() first.
 */
package app.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.telmevio.verifier1010.telmevio_dot.R;

import java.util.ArrayList;

import app.checklist.NotesCountAdapter;
import app.inspection.InspectionItem;

public class FaultListDialog extends BaseFragment implements AdapterView.OnItemClickListener,
    View.OnClickListener {
    ListView listView;
    NotesCountAdapter adapter;
    Button closeButton;
    /**
     * Holds InspectionItem objects without a generic type, so each read is cast. newInstance
     * replaces this empty default with the filtered copy.
     */
    public ArrayList items = new ArrayList();

    public FaultListDialog() {

    }

    public static FaultListDialog newInstance(ArrayList snapItems) {
        FaultListDialog f = new FaultListDialog();
        // Works on a new list so that removing disabled entries leaves the caller's snapshot
        // unchanged.
        f.items = new ArrayList(snapItems);

        // Keep only the enabled items.
        for(int i = f.items.size()-1; i >= 0; i--)
        {
            if(!((InspectionItem)f.items.get(i)).isEnabled())
                f.items.remove(i);
        }

        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fault_list, null, false);

        U1().setTitle(R.string.title_faults_found);
        listView = view.findViewById(R.id.list_faults);
        closeButton = view.findViewById(R.id.button_close);
        adapter = new NotesCountAdapter(listView.getContext(), R.layout.notes_count_item_row,items);
        listView.setOnItemClickListener(this);
        closeButton.setOnClickListener(this);
        listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        d2(android.R.style.Theme_Holo_Light_Dialog, 1);

    }

    @Override
    public void onClick(View v) {
        S1();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        S1();
        FragmentManager fm = r().Q();
        // The position indexes the same list the adapter shows, so the row and the item always
        // match.
        InspectionItem item = (InspectionItem)items.get(position);
        (item.getPhotoCount()>0?  ConfirmDialog.newInstance((InspectionItem)items.get(position)) :  PhotoAttachFragment.newInstance((InspectionItem)items.get(position), 0,null)).f2(fm, "dialog");
    }
}
