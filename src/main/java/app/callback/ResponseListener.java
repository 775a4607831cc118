package app.callback;

/**
 * Receives the status code and body of a finished server request (RequestPasswordChangeTask).
 */
public interface ResponseListener {
    void onResponse(int code, String body);
}
