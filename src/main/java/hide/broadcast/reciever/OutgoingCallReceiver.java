/*
 * Receives outgoing-call broadcasts, reads the dialled number from the intent extra and checks it
 * for null, taking no further action.
 */
package hide.broadcast.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OutgoingCallReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		if(number==null){
		}
	}
}
