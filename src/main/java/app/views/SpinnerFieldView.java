/*
 * Drop-down field that shows a fixed list of option strings for an inspection item. Selecting an
 * option stores its position as the item's value and its text as informational text. Rating 8
 * disables the spinner until the rating changes. onNotify retints the row icons and applies that
 * lock.
 */
package app.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import app.inspection.InspectionItem;

public class SpinnerFieldView extends InspectFieldView implements AdapterView.OnItemSelectedListener {
   private Spinner spinner;
   /**
    * Stays null when no options are given; the spinner then has no adapter and refreshSelection
    * does nothing.
    */
   private ArrayAdapter adapter = null;
   private boolean repaired;
   private MainActivity activity2;

   public SpinnerFieldView(MainActivity activity2, InspectionItem inspectResult, String[] options) {
      super(activity2, inspectResult);
      this.activity2 = activity2;
      if(options != null && options.length > 0) {
         this.adapter = new ArrayAdapter(activity2, 2131493061, options);
         this.adapter.setDropDownViewResource(2131493062);
      }

      this.repaired = false;
   }

   private void setRepaired(boolean repaired) {
      this.repaired = repaired;
      this.spinner.setEnabled(!repaired);
   }

   public void bindInspectResult(InspectionItem result) {
      if(this.spinner == null) {
         return;
      }

      if(this.spinner.getParent() == null) {
         return;
      }

      // The icons sit two levels up from the spinner.
      View parent = (View)this.spinner.getParent().getParent();
      this.tintIcons((ImageView)parent.findViewById(2131296773), (ImageView)parent.findViewById(2131296778));
      if(result.getRatingIndex() == 8) {
         this.setRepaired(true);
      } else if(this.repaired) {
         this.setRepaired(false);
      }

   }

   public void refreshSelection() {
      if(this.inspectResult.getInformationalText() != null && this.adapter != null) {
         // getPosition returns -1 when the stored text is not among the options.
         int index = this.adapter.getPosition(this.inspectResult.getInformationalText());
         // Passing false turns off the selection animation.
         this.spinner.setSelection(index, false);
         if(this.inspectResult.getRatingIndex() == 8) {
            this.setRepaired(true);
         } else if(this.repaired) {
            this.setRepaired(false);
         }
      }

   }

   @Override
   public View getView() {
      View view = ((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(2131493067, null);
      this.spinner = (Spinner)view.findViewById(2131296658);
      this.spinner.setAdapter(this.adapter);
      this.refreshSelection();
      // The selection is restored before the listener is attached, so onItemSelected is not called
      // at that point.
      this.spinner.setOnItemSelectedListener(this);
      return view;
   }

   @Override
   public void onNotify(Object obj) {
      InspectionItem result = (InspectionItem)obj;
      this.bindInspectResult(result);
   }

   @Override
   public void onItemSelected(AdapterView parent, View view, int position, long id) {
      // Example: with options A, B and C, choosing B gives value 1.0 and text "B"; the value is
      // passed with the carrier id, the text with 0L.
      this.inspectResult.applyValue((double)position, this.activity2.inspection.getCarrierId());
      this.inspectResult.setInformationalText((String)this.adapter.getItem(position), 0L);
   }

   @Override
   public void onNothingSelected(AdapterView adapterView) {
   }
}
