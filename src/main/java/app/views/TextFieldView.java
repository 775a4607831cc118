/*
 * Free-text field that copies every edit of its EditText into the item's informational text, along
 * with the activity's carrier id. Stored text is shown when the view is built, and onNotify only
 * retints the row icons.
 */
package app.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import app.inspection.InspectionItem;

public class TextFieldView extends InspectFieldView {
   private EditText editText;
   private MainActivity activity4;

   public TextFieldView(MainActivity activity4, InspectionItem inspectResult) {
      super(activity4, inspectResult);
      this.activity4 = activity4;
   }

   public void bindInspectResult(InspectionItem result) {
      // Skips calls that arrive before getView or after the field has left its parent.
      if(this.editText == null) {
         return;
      }

      if(this.editText.getParent() == null) {
         return;
      }

      // The icons sit two levels up from the text box.
      View parent = (View)this.editText.getParent().getParent();
      this.tintIcons((ImageView)parent.findViewById(2131296773), (ImageView)parent.findViewById(2131296778));
   }

   public void refreshText() {
      // Null text leaves the field empty.
      if(this.inspectResult.getInformationalText() != null) {
         this.editText.setText(this.inspectResult.getInformationalText());
      }

   }

   @Override
   public View getView() {
      View view = ((LayoutInflater)this.getContext().getSystemService("layout_inflater")).inflate(2131493068, null);
      this.editText = (EditText)view.findViewById(2131296787);
      this.refreshText();
      // The watcher is attached after refreshText, so filling in the stored text does not write it
      // straight back.
      this.editText.addTextChangedListener(new TextFieldView.TextFieldWatcher());
      return view;
   }

   @Override
   public void onNotify(Object obj) {
      InspectionItem result = (InspectionItem)obj;
      this.bindInspectResult(result);
   }

   public class TextFieldWatcher implements TextWatcher {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
         // Runs on every change, so the item always holds the current text, an empty string
         // included.
         TextFieldView.this.inspectResult.setInformationalText(TextFieldView.this.editText.getText().toString(), TextFieldView.this.activity4.inspection.getCarrierId());
      }
   }
}
