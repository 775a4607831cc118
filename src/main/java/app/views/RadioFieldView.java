/*
 * Radio group field whose buttons come from the item's getRadioButtons. Checking a button stores
 * its label as the item's informational text with the activity's carrier id, and a long press on
 * the checked button unchecks it and clears that text to null. getView builds the buttons and then
 * syncs them with the stored text; onNotify only retints the row icons.
 */
package app.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.util.ArrayList;

import app.inspection.InspectionItem;
import app.inspection.LabelFlag;

public class RadioFieldView extends InspectFieldView {
   /**
    * Buttons created by getView, in the order getRadioButtons returns them.
    */
   ArrayList buttons;
   RadioGroup group;
   MainActivity activity6;

   public RadioFieldView(MainActivity activity6, InspectionItem inspectResult) {
      super(activity6, inspectResult);
      this.activity6 = activity6;
      this.buttons = new ArrayList();
   }

   private void onButtonChecked(RadioButton button, CompoundButton buttonView, boolean isChecked) {
      if(isChecked) {
         this.inspectResult.setInformationalText(button.getText().toString(), this.activity6.inspection.getCarrierId());
      }

   }

   private boolean onButtonLongClick(RadioButton button, View v) {
      if(button.isChecked()) {
         button.setChecked(false);
         this.inspectResult.setInformationalText((String)null, this.activity6.inspection.getCarrierId());
      }

      // Returning true consumes the long press even when nothing was unchecked.
      return true;
   }

   public void bindInspectResult(InspectionItem result) {
      // Requires getView to have run first; the icons sit in the group's direct parent.
      if(this.group.getParent() == null) {
         return;
      }

      View parent = (View)this.group.getParent();
      this.tintIcons((ImageView)parent.findViewById(2131296773), (ImageView)parent.findViewById(2131296778));
   }

   public void refreshChecked() {
      for(RadioButton button : (ArrayList<RadioButton>)this.buttons) {
         // When no text is stored, the buttons keep their current states.
         if(this.inspectResult.getInformationalText() != null) {
            button.setChecked(this.inspectResult.getInformationalText().equals(button.getText().toString()));
         }
      }

   }

   @Override
   public View getView() {
      View view = ((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(2131493071, null);
      this.group = (RadioGroup)view.findViewById(2131296566);

      for(LabelFlag flag : this.inspectResult.getRadioButtons()) {
         RadioButton button = new RadioButton(this.activity6);
         this.group.addView(button);
         this.buttons.add(button);
         // The listener is attached before the setChecked below, so a button whose flag is set
         // writes its label to the item as soon as it is built; setText runs first so that the
         // label is already there.
         button.setOnCheckedChangeListener((buttonView, isChecked) -> {
            this.onButtonChecked(button, buttonView, isChecked);
         });
         button.setOnLongClickListener(v -> {
            return this.onButtonLongClick(button, v);
         });
         button.setText(flag.getLabel());
         button.setChecked(flag.isFlag());
      }

      // Stored text, if any, then overrides the flag defaults.
      this.refreshChecked();
      return view;
   }

   @Override
   public void onNotify(Object obj) {
      InspectionItem result = (InspectionItem)obj;
      this.bindInspectResult(result);
   }
}
