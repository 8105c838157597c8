/*
 * Reports whether any network known to the ConnectivityManager is in the CONNECTED state,
 * returning true at the first one found and false when none is.
 */
package hide.bg.processes;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public class ConnectionDetector {

	public static boolean isConnectingToInternet(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean connected = false;
		// From Lollipop on, each Network is looked up through getNetworkInfo; older releases read
		// the NetworkInfo array from getAllNetworkInfo instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Network[] networks = connectivity.getAllNetworks();
			NetworkInfo networkInfo;
			for (Network network : networks) {
				networkInfo = connectivity.getNetworkInfo(network);
				if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
					connected = true;
					break;
				}
			}
		} else {
			if (connectivity != null) {
				NetworkInfo[] info = connectivity.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							connected = true;
							break;

						}
					}
				}
			}
		}
		return connected;
	}
}
