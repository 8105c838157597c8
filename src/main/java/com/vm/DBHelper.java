package com.vm;

import android.content.Context;

import com.vm.applockpro.db.CommLockInfoManager;
import com.vm.applockpro.model.CommLockInfo;

import java.util.List;

/**
 * The vault's view of the lock table; hands on to CommLockInfoManager (one database).
 */
public class DBHelper {
    private final CommLockInfoManager mManager;

    public DBHelper(Context context) {
        mManager = new CommLockInfoManager(context);
    }

    /** The apps whose lock state is on. */
    public List<CommLockInfo> getApsHasStateTrue() {
        return mManager.getLockedCommLockInfos();
    }
}
