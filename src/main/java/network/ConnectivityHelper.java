package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Reports the state of the active network as a name ("CONNECTED", "CONNECTING", "DISCONNECTED",
 * ...), which callers compare with "CONNECTED" and show in their error text.
 */
public class ConnectivityHelper {

    public static String getConnectionStatus(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null ? info.getState().name() : NetworkInfo.State.DISCONNECTED.name();
    }
}
