package com.vm.applockpro.LockMainactivities.lock;

import android.content.Intent;

/**
 * Unlock screen put over a locked app by LockService (lock_from = "lock_from_finish"). The right
 * pattern lets that app through; Back leaves to the home screen instead of into the app.
 */
public class LockAppUnlockActivity extends LockAppProUnlockActivity {

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
