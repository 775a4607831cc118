/*
 * B0 fetches the report section for this fragment's title and items and shows that section's items
 * in a ListView through a QuestionAdapter.
 */
package app.inspection.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.checklist.QuestionAdapter;
import app.inspection.PinList;

import com.telmevio.verifier1010.telmevio_dot.R;

public class ItemListFragment extends BaseInspectionFragment {
    private ListView listView;
    QuestionAdapter adapter;

    @Override
    public View B0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The returned section supplies the rows; this fragment's title and items are passed in to
        // select or build it.
        PinList pl = activity.session.getReport().getOrCreateSection(this.title, this.items);
        View root = inflater.inflate(R.layout.fragment_item_list, container, false);
        this.listView = (ListView) root.findViewById(R.id.listView);
        this.adapter = new QuestionAdapter(listView.getContext(), R.layout.text_item, pl.getItems(), activity);
        try {
            // If setAdapter throws IllegalArgumentException, the root view is still returned, just
            // with no rows.
            listView.setAdapter(adapter);
        } catch (IllegalArgumentException e) {
            // the list stays empty if the adapter is rejected
        }
        return root;
    }
}
