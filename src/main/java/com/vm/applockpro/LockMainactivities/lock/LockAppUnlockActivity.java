package com.vm.applockpro.LockMainactivities.lock;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;

import com.vm.applockpro.LockApplication;
import com.vm.applockpro.fingerprint.FingerprintHandler;

/**
 * Unlock screen put over a locked app by LockService (lock_from = "lock_from_finish"). The right
 * pattern lets that app through; Back leaves to the home screen instead of into the app.
 */
public class LockAppUnlockActivity extends LockAppProUnlockActivity {

    @Override
    protected void initAction() {
        super.initAction();
        // With fingerprint unlock on, a known finger lets the app through too (FingerprintHandler
        // reads lock_package_name from this screen's intent).
        FingerprintManager manager = getSystemService(FingerprintManager.class);
        if (LockApplication.getInstance().getFingerPrint() && manager != null && manager.hasEnrolledFingerprints()) {
            new FingerprintHandler(this).startAuth(manager, null);
        }
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
