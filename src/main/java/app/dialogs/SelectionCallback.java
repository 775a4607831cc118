/*
 * Package-private callback passing a request code and selected data string.
 */
package app.dialogs;

interface SelectionCallback {
        public void onSelected(int requestCode, String selectionData);
    }
