/*
 * Shows an inspection item as a read-only text row. getView inflates status_label_row without a
 * parent and fills labelString from the inherited inspectResult's content. Notifications reach
 * update, which does nothing, so the label keeps the text it had when getView last ran.
 */
package app.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.inspection.InspectionItem;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

public class StatusLabelRow extends InspectFieldView{

    private final MainActivity activity8;

    private TextView label;

    public StatusLabelRow(MainActivity activity, InspectionItem inspectionItem){

        super(activity, inspectionItem);
        activity8 = activity;
    }

    @Override
    public View getView(){
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a fresh view and repoints label at it.
        View v = layoutInflater.inflate(R.layout.status_label_row, null);

        label = (TextView) v.findViewById(R.id.labelString);
        label.setText(inspectResult.getContent());

        return v;
    }
    @Override
    public void onNotify(Object o)
    {update((InspectionItem) o);}

    public void update(InspectionItem inspectionItem ){

    }

}
