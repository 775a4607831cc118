/*
 * Numeric field that keeps an EditText and an inspection item's value in step. Each edit is parsed
 * and passed to the item's applyValue, whose boolean result chooses the text color. Text that
 * cannot be parsed clears the value by applying null. The hint shows the item's minimum and
 * maximum, and onNotify only retints the row icons.
 */
package app.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import app.inspection.InspectionItem;

public class NumberFieldView extends InspectFieldView {
   private EditText editText;
   /**
    * The last successfully parsed number; left unchanged when parsing fails.
    */
   private Double value;
   private MainActivity activity5;

   public NumberFieldView(MainActivity activity5, InspectionItem inspectResult) {
      super(activity5, inspectResult);
      this.activity5 = activity5;
   }

   private void validate() {
      try {
         // parseDouble reads '.' as the decimal mark in every locale and throws on empty text, so
         // clearing the field takes the catch branch.
         this.value = Double.parseDouble(this.editText.getText().toString());
         // A true result colors the text -65536; otherwise resource color 2131100464 is used.
         if(this.inspectResult.applyValue(this.value, 0L)) {
            this.editText.setTextColor(-65536);
         } else {
            this.editText.setTextColor(ContextCompat.getColor(this.activity5, 2131100464));
         }
      } catch (NumberFormatException e) {
         this.inspectResult.applyValue((Double)null, this.activity5.inspection.getCarrierId());
      }

   }

   /**
    * Example: min 0 and max 10 give "Min: 0.0 Max: 10.0", both null give "Enter a Number ", and
    * only min 5 gives "Min: 5.0 ".
    */
   private void setRangeHint(Double min, Double max, EditText editText) {
      String hint = "";
      if(min == null && max == null) {
         hint = "Enter a Number ";
      }

      if(min != null) {
         hint = hint + "Min: " + min.toString() + " ";
      }

      if(max != null) {
         hint = hint + "Max: " + max.toString();
      }

      editText.setHint(hint);
   }

   public void bindInspectResult(InspectionItem result) {
      if(this.editText == null) {
         return;
      }

      if(this.editText.getParent() == null) {
         return;
      }

      View parent = (View)this.editText.getParent().getParent();
      this.tintIcons((ImageView)parent.findViewById(2131296773), (ImageView)parent.findViewById(2131296778));
   }

   public void refreshText() {
      if(this.inspectResult.getValue() != null) {
         // Locale.ROOT symbols write '.' so validate can parse the text back. The pattern drops
         // trailing zeros and rounds to five decimals, so 2.0 shows "2" and 1.234567 shows
         // "1.23457".
         DecimalFormat df = new DecimalFormat("#.#####", DecimalFormatSymbols.getInstance(Locale.ROOT));
         this.editText.setText(df.format(this.inspectResult.getValue()));

         try {
            this.inspectResult.getMinValue();
            this.inspectResult.getMaxValue();
            Double num = this.inspectResult.getValue();
            // Same color rule as validate, but here the fallback is -16777216 rather than the
            // resource color.
            if(this.inspectResult.applyValue(num, 0L)) {
               this.editText.setTextColor(-65536);
            } else {
               this.editText.setTextColor(-16777216);
            }
         } catch (NumberFormatException e) {
            this.editText.setTextColor(-16777216);
         }
      }

   }

   @Override
   public View getView() {
      View view = ((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(2131493069, null);
      this.editText = (EditText)view.findViewById(2131296790);
      this.setRangeHint(this.inspectResult.getMinValue(), this.inspectResult.getMaxValue(), this.editText);
      // refreshText runs before the watcher exists, so validate is called once by hand to apply
      // the current text; after that, every edit triggers it.
      this.refreshText();
      this.validate();
      this.editText.addTextChangedListener(new NumberFieldView.NumberFieldWatcher());
      return view;
   }

   @Override
   public void onNotify(Object obj) {
      InspectionItem result = (InspectionItem)obj;
      this.bindInspectResult(result);
   }

   public class NumberFieldWatcher implements TextWatcher {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
         // Runs after every change, each keystroke included, so the item is updated as the user
         // types.
         NumberFieldView.this.validate();
      }
   }
}
