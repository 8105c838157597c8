/*
 * Static hooks for logging a named event, with or without string key-value arguments.
 */
package com.vm.applockpro.CleanerOtherModule.booster;

import java.util.Map;

public class FirebaseEventManage {


    public static void logEvent(String eventName) {
    }

    public static void logEventWithMap(String eventName, Map<String, String> headArgs) {
    }

}
