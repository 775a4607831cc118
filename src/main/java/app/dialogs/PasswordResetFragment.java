/*
 * Collects a new password twice and sends both entries to the server, then shows the outcome in
 * the same view. onCreateView wires both buttons to onClick. The submit branch builds a JSON body
 * and hands it to a RequestPasswordChangeTask that has this fragment as its listener, so the
 * status code and body come back through onResponse. On code 200 the new password text is written
 * into the activity's serverHost field, which onClick later passes as the second credential of
 * each request.
 */
package app.dialogs;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.telmevio.verifier1010.telmevio_dot.R;
import com.telmevio.verifier1010.telmevio_dot.controller.MainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callback.ResponseListener;
import app.helper.RequestPasswordChangeTask;

public class PasswordResetFragment extends BaseFragment implements View.OnClickListener, ResponseListener {
  private Button cancelButton;
  private EditText confirmPasswordInput;
  private Button submitButton;
  private TextView messageView;
  private EditText newPasswordInput;

  /**
   * Built by the activity's buildServerUrl for the "user-password-reset" path with false as its
   * flag; onClick asks for it again on each submit.
   */
  private String getResetPath() {
    return ((MainActivity)this.r()).buildServerUrl("user-password-reset", false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_reset_password, container, false);
    U1().setTitle(X(R.string.app_password_reset_button_label));
    b2(false);
    messageView = (TextView)view.findViewById(R.id.messageView);
    newPasswordInput = (EditText)view.findViewById(R.id.newPasswordInput);
    confirmPasswordInput = (EditText)view.findViewById(R.id.confirmPasswordInput);
    submitButton = (Button)view.findViewById(R.id.submitButton);
    cancelButton = (Button)view.findViewById(R.id.newPasswordCancelButton);
    submitButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    return view;
  }

  @Override
  public void onResponse(int code, String response) {
    if (code == 200) {
      ((MainActivity)this.r()).serverHost = this.newPasswordInput.getText().toString();
      this.showMessage("Error Code: " + code + "\n" + response);
      Toast.makeText((MainActivity)this.r(), R.string.app_reset_password_success, Toast.LENGTH_LONG).show();
      this.S1();
      return;
    }
    // Only non-200 codes reach this point. A JSON error list or a parse failure returns early, so
    // S1() at the end is not called for them. A NullPointerException falls through to that call.
    try {
      JSONArray errors = new JSONObject(response).getJSONArray("errors");
      StringBuilder error = new StringBuilder();
      int index = 0;
      // Joins the messages with a newline between them and none after the last. For ["Too short",
      // "Mismatch"] the loop appends "Too short", steps to index 1 and appends '\n', then appends
      // "Mismatch" and breaks because 1 equals length - 1. An empty array leaves the message
      // empty.
      while (index < errors.length()) {
        error.append(errors.getString(index));
        if (index < errors.length() - 1) ++index; else break;
        error.append('\n');
      }
      this.showMessage(error.toString());
      return;
    } catch (JSONException failedParse) {
      this.showMessage("Server Response Code: " + code + "\n" + response + "\n" + failedParse.getMessage());
      return;
    } catch (NullPointerException noError) {
      this.showMessage("No Response from server.");
      Toast.makeText((MainActivity)this.r(), R.string.msg_error_no_network, Toast.LENGTH_LONG).show();
    }
    this.S1();
  }

  public void showMessage(String message) {
    this.messageView.setText(message);
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == this.submitButton.getId()) {
      JSONObject requestBody = new JSONObject();
      try {
        // Both entries go in as they are; this code makes no local comparison of the two fields
        // before sending.
        requestBody.put("new_password", this.newPasswordInput.getText());
        requestBody.put("confirm_password", this.confirmPasswordInput.getText());
      } catch (JSONException jsonParseEx) {
        jsonParseEx.printStackTrace();
      }
      RequestPasswordChangeTask task = new RequestPasswordChangeTask(this);
      task.setUrl(this.getResetPath());
      task.setCredentials(((MainActivity)this.r()).unitId, ((MainActivity)this.r()).serverHost);
      task.setJsonBody(requestBody);
      task.execute(new String[0]);
    } else if (v.getId() == this.cancelButton.getId()) {
      this.S1();
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
  }
}
