/*
 * Check box field that maps an inspection item's rating index to a checked state and back.
 * Checking writes rating 1 and unchecking writes 0, and both clear the flag and pass the
 * activity's carrier id. Rating 8 locks the box checked and disabled, and rating 9 shows "Warning"
 * text. Item changes arrive through onNotify, which retints the row icons and reapplies those two
 * special states.
 */
package app.views;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import app.inspection.InspectionItem;

public class CheckBoxFieldView extends InspectFieldView implements CompoundButton.OnCheckedChangeListener {
   protected CheckBox checkBox;
   private MainActivity activity3;
   /**
    * True while the box is locked for rating 8, so bindInspectResult knows to unlock it once the
    * rating moves away.
    */
   private boolean repaired;

   public CheckBoxFieldView(MainActivity activity3, InspectionItem inspectResult) {
      super(activity3, inspectResult);
      this.activity3 = activity3;
      this.repaired = false;
   }

   private void setRepaired(boolean repaired) {
      this.repaired = repaired;
      if(repaired) {
         this.checkBox.setTextColor(ContextCompat.getColor(this.activity3, 2131099700));
      }

      // The listener is detached around setChecked so that this programmatic change does not fire
      // onCheckedChanged and overwrite the rating with 1 or 0.
      this.checkBox.setOnCheckedChangeListener(null);
      this.checkBox.setChecked(repaired);
      this.checkBox.setOnCheckedChangeListener(this);
      // Locked while repaired; setRepaired(false) unchecks the box and enables it again.
      this.checkBox.setEnabled(!repaired);
   }

   private void setWarning(boolean warn) {
      if(warn) {
         this.checkBox.setTextColor(ContextCompat.getColor(this.activity3, 2131100501));
      }

      // The color changes only for a warning; without one the text is set empty.
      this.checkBox.setText(warn?"Warning":"");
   }

   public void bindInspectResult(InspectionItem result) {
      // Skips calls that arrive before getView has created the box or after the box has left its
      // parent.
      if(this.checkBox == null) {
         return;
      }

      if(this.checkBox.getParent() == null) {
         return;
      }

      // The icons sit two levels up from the check box in the inflated row.
      View parent = (View)this.checkBox.getParent().getParent();
      this.tintIcons((ImageView)parent.findViewById(2131296773), (ImageView)parent.findViewById(2131296778));
      if(this.inspectResult.getRatingIndex() == 8) {
         this.setRepaired(true);
      } else if(this.repaired) {
         // Leaving rating 8 unlocks the box, then restores the checked state from the rating
         // without firing the listener; for example, going from 8 to 9 ends checked with the
         // warning shown.
         this.setRepaired(false);
         this.checkBox.setOnCheckedChangeListener(null);
         this.checkBox.setChecked(this.inspectResult.getRatingIndex() == 1 || this.inspectResult.getRatingIndex() == 9);
         this.checkBox.setOnCheckedChangeListener(this);
      }

      this.setWarning(this.inspectResult.getRatingIndex() == 9);
   }

   public void refreshCheckBox() {
      if(this.inspectResult != null) {
         CompoundButton button;
         if(this.inspectResult.isInformationalOnly()) {
            button = this.checkBox;
            // An informational-only item is checked when its text is "yes" in any letter case.
            button.setChecked(this.inspectResult.getInformationalText().equalsIgnoreCase("yes"));
         } else {
            int ratingIndex = this.getInspectResult().getRatingIndex();
            switch(ratingIndex) {
            case 0:
            case 1:
               button = this.checkBox;
               boolean checked;
               if(this.getInspectResult().getRatingIndex() == 1) {
                  checked = true;
               } else {
                  checked = false;
               }

               button.setChecked(checked);
               return;
            default:
               // Rating 8 locks the box, rating 9 checks it and shows the warning, and other
               // ratings leave the box as it is. Once the listener is attached, these setChecked
               // calls reach onCheckedChanged whenever the state changes.
               switch(ratingIndex) {
               case 8:
                  this.setRepaired(true);
                  return;
               case 9:
                  this.checkBox.setChecked(true);
                  this.setWarning(true);
               default:
               }
            }
         }
      } else {
         // Without an item the box is unchecked.
         this.checkBox.setChecked(false);
      }
   }

   @Override
   public View getView() {
      View groupView = ((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(2131493066, null);
      this.checkBox = (CheckBox)groupView.findViewById(2131296788);
      // Refreshing before the listener is attached keeps the initial state from being written back
      // to the item.
      this.refreshCheckBox();
      this.checkBox.setOnCheckedChangeListener(this);
      return groupView;
   }

   @Override
   public void onNotify(Object obj) {
      InspectionItem result = (InspectionItem)obj;
      this.bindInspectResult(result);
   }

   @Override
   public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      if(isChecked) {
         this.inspectResult.setFlagged(false);
         this.inspectResult.setRatingIndex(1, this.activity3.inspection.getCarrierId());
      } else {
         this.inspectResult.setFlagged(false);
         this.inspectResult.setRatingIndex(0, this.activity3.inspection.getCarrierId());
      }

   }
}
