/*
 * Sends one JSON POST with HTTP Basic authentication on a background thread and hands the status
 * code and response body to a ResponseListener. setUrl, setJsonBody and setCredentials must be
 * called before execute. sendRequest stores the outcome in responseCode and responseBody.
 * onPostExecute passes those fields, not the returned value, to the callback.
 */
package app.helper;

import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

import app.callback.ResponseListener;

public class RequestPasswordChangeTask extends AsyncTask {
    private byte[] credentials;
    private JSONObject jsonBody;
    private String url;

    private String responseBody;
    private int responseCode;

    private ResponseListener callback;

    public RequestPasswordChangeTask(ResponseListener listener) {
        this.callback = listener;
    }

    /**
     * Always returns null. On any failure the error is only logged and the fields keep their
     * earlier values, so a fresh task reports code 0 and a null body. A URL or body that was never
     * set ends up this way too.
     */
    protected String sendRequest(String... params) {
        StringBuilder response = new StringBuilder();
        HttpURLConnection conn = null;

        try {
            URL location = new URL(this.url);
            conn = (HttpURLConnection)location.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setChunkedStreamingMode(0);
            conn.setRequestProperty("Content-Type", "application/json");
            // The connect and read timeouts are both 20 seconds, so a silent server ends in a
            // logged IOException after that time.
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            conn.setRequestProperty("Content-Length", "" + this.jsonBody.toString().getBytes("UTF-8").length);
            // The header carries "user:password" as UTF-8 bytes in Base64, and NO_WRAP keeps it on
            // one line.
            conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(this.credentials, Base64.NO_WRAP));
            OutputStream os = conn.getOutputStream();
            os.write(this.jsonBody.toString().getBytes("UTF-8"));
            os.close();
            int respCode = conn.getResponseCode();
            Log.e("RequestPasswordChange", "Response: " + respCode);

            InputStream is;
            // For an HTTP error status getInputStream throws, so the body is read from the error
            // stream instead.
            try {
                is = new BufferedInputStream(conn.getInputStream());
            } catch (IOException exc) {
                is = new BufferedInputStream(conn.getErrorStream());
            }

            InputStreamReader isReader = new InputStreamReader(is);
            BufferedReader rd = new BufferedReader(isReader);

            char[] buf = new char[1024];

            int count;
            // read returns -1 only at end of stream; a zero-length read appends nothing.
            while((count = rd.read(buf)) >= 0) {
                if (count > 0) {
                    response.append(String.copyValueOf(buf, 0, count));
                }
            }

            rd.close();
            isReader.close();
            is.close();
            conn.disconnect();

            this.responseBody = response.toString();
            this.responseCode = respCode;
        } catch (MalformedURLException e4) {
            Log.e("RequestPasswordChange","Invalid URL " + e4.getMessage());
        } catch (IOException e) {
            Log.e("RequestPasswordChange", "" + e.getMessage());
        } catch (Exception e3) {
            Log.e("RequestPasswordChange", "" + e3.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return null;
    }

    protected void notifyResult(String s) {
        // Skipped when no listener was given, as with the no-argument constructor.
        if (this.callback != null) {
            this.callback.onResponse(this.responseCode, this.responseBody);
        }

    }

    public void setJsonBody(JSONObject input) {
        this.jsonBody = input;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    protected Object doInBackground(Object[] strings) {
        return this.sendRequest();
    }

    public void setCredentials(String user, String password) {
        try {
            this.credentials = (user + ':' + password).getBytes("UTF-8");
        } catch (UnsupportedEncodingException exc) {
            exc.printStackTrace();
        }

    }

    @Override
    protected void onPostExecute(Object result) {
        this.notifyResult((String) result);
    }

    public RequestPasswordChangeTask() {
    }
}
