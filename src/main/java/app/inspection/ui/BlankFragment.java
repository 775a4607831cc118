/*
 * Shows the remaining_fragment layout and adds no behaviour of its own; item loading and
 * validation come from BaseInspectionFragment.
 */
package app.inspection.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telmevio.verifier1010.telmevio_dot.R;

public class BlankFragment extends BaseInspectionFragment {

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        View v = layoutInflater.inflate(R.layout.remaining_fragment, parent, false);
        return v;
    }
}
