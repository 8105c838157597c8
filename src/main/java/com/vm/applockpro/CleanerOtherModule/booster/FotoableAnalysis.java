package com.vm.applockpro.CleanerOtherModule.booster;

/**
 * Analytics entry point of some cleaner screens; events go the same way as FirebaseEventManage's.
 */
public class FotoableAnalysis {

    public static void logMsg(String msg) {
        FirebaseEventManage.logEvent(msg);
    }
}
