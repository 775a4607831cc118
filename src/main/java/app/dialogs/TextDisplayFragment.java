/*
 * Shows a scrollable block of text with an OK button. setMessage must be called before
 * onCreateView, which copies the message into the view only once.
 */
package app.dialogs;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.telmevio.verifier1010.telmevio_dot.R;

public class TextDisplayFragment extends BaseFragment implements View.OnClickListener {
  private String message;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_text_view, container, false);
    U1().setTitle(X(R.string.title_text_view));
    ((TextView)view.findViewById(R.id.textView)).setMovementMethod(new ScrollingMovementMethod());
    ((TextView)view.findViewById(R.id.textView)).setText(this.message);
    ((Button)view.findViewById(R.id.editOkButton)).setOnClickListener(this);
    return view;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  @Override
  public void onClick(View v) {
    // Only the OK button has this listener, so any click here calls S1().
    this.S1();
  }
}
