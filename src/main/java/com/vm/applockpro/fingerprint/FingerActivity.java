package com.vm.applockpro.fingerprint;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vm.applockpro.LockApplication;
import com.vm.applockpro.R;

/**
 * Fingerprint screen from the drawer: turns fingerprint unlock on and waits for a finger through
 * FingerprintHandler, which shows the result and closes this screen on success.
 */
public class FingerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finger);
        FingerprintManager manager = getSystemService(FingerprintManager.class);
        if (manager == null || !manager.isHardwareDetected() || !manager.hasEnrolledFingerprints()) {
            ((TextView) findViewById(R.id.paraLabel)).setText(R.string.finger_unavailable);
            return;
        }
        LockApplication.getInstance().setFingerPrint(true);
        // no CryptoObject: the scan itself is the check, nothing is decrypted with it
        new FingerprintHandler(this).startAuth(manager, null);
    }
}
