/*
 * Package-private callback passing a request code, result string and tag.
 */
package app.dialogs;

interface ResultCallback {

        public void onResult(int requestCode, String resultData, String callbackTag);
}
