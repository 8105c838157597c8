package com.vm.applockpro.fingerprint;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.vm.applockpro.R;
import com.vm.applockpro.db.CommLockInfoManager;
import com.vm.applockpro.utils.SpUtil;

public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
    /**
     * Held for the whole scan; the success callback reads its intent, shows a toast with it and
     * finishes it.
     */
    private Activity context;

    // An instance of the constructor to call the activity that is calling the
    // fingerprint scanner.
    public FingerprintHandler(Activity activity){
        context = activity;
    }

    //this start the fingerprint scanner.
    // The CryptoObject is an extra security feature which allows you to tie the authentication
    // event to a cryptographic operation.
    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject) {
        // A new signal per scan; it is not stored, so nothing in this class can cancel the scan
        // once started.
        CancellationSignal cancellationSignal = new CancellationSignal();
        // Flags must be 0; a null handler means callbacks arrive on the main thread's looper.
        manager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    //called if an unrecoverable error occurs
    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        Log.i("onAuthentication-->", "There was an Auth Error.");
    }

    //called if the user authentication attempt fails
    @Override
    public void onAuthenticationFailed() {
        Log.i("onAuthentication-->", "Auth Failed.");
    }

    //called if the fingerprint hardware requires user assistance
    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Log.i("onAuthentication-->", "Error");
    }

    //called if the fingerprint scan is successful.
    @Override
    public void onAuthenticationSucceeded(
            FingerprintManager.AuthenticationResult result) {

        //Get the package of the app that is waiting to be unlocked.
        Intent intent = context.getIntent();
        // Null when the launching intent lacks this extra; the null is then stored, broadcast and
        // passed to unlock as is.
        String pkgName = intent.getStringExtra("lock_package_name");

        CommLockInfoManager lockInfoManager = new CommLockInfoManager(context);

        Log.i("onAuthentication-->", "You can now access the app.");
        Toast.makeText(context, "You can now access the app.", Toast.LENGTH_SHORT).show();
        // The saved time and the broadcast time are read separately, so they can differ by a few
        // milliseconds.
        SpUtil.getInstance().putLong("lock_curr_milliseconds", System.currentTimeMillis());
        SpUtil.getInstance().putString("last_load_package_name", pkgName);

        Intent unlockIntent = new Intent("UNLOCK_ACTION");
        unlockIntent.putExtra("LOCK_SERVICE_LASTTIME", System.currentTimeMillis());
        unlockIntent.putExtra("LOCK_SERVICE_LASTAPP", pkgName);
        context.sendBroadcast(unlockIntent);

        lockInfoManager.unlockCommApplication(pkgName);
        // Runs last so the unlock is recorded and broadcast before the activity closes.
        context.finish();
    }

    // To be used when we need to update the TextView to communicate status messages to the user.
    //For example, if the Auth was successful.
    private void update(String message, boolean success){
        // Both views must exist in the current layout, or a null reference throws.
        TextView paraLabel = context.findViewById(R.id.paraLabel);
        ImageView imageView = context.findViewById(R.id.fingerprintImage);
        paraLabel.setText(message);

        // On false only the text colour changes and the image is left as it was.
        if(!success){
            paraLabel.setTextColor(ContextCompat.getColor(context,R.color.colorAccent));
        } else {
            paraLabel.setTextColor(ContextCompat.getColor(context,R.color.colorPrimary));
            imageView.setImageResource(R.mipmap.ic_logo);
        }
    }
}
