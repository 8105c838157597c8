/*
 * Static getters and setters for two settings, read and written through SharedPreferencesUitl's
 * user-default helpers under fixed keys.
 */
package com.vm.applockpro.utils;

import com.vm.applockpro.CleanerOtherModule.booster.utils.SharedPreferencesUitl;

/** Lock settings kept in the "sysconfig" preferences. */
public class SharedPreferenceUtil {
    private static final String QUESTION_ID = "questionId";
    private static final String NEW_APP_TIPS = "newAppTips";

    /** Index into SecretConfig.SECRETQUESTIONIDS, -1 when no question was chosen. */
    public static int readQuestionId() {
        return SharedPreferencesUitl.getUserDefaultInteger(QUESTION_ID, -1);
    }

    public static void editQuestionId(int id) {
        SharedPreferencesUitl.setUserDefaultInteger(QUESTION_ID, id);
    }

    public static boolean readNewAppTips() {
        // Defaults to true when the key was never written.
        return SharedPreferencesUitl.getUserDefaultBool(NEW_APP_TIPS, true);
    }

    public static void editNewAppTips(boolean tips) {
        SharedPreferencesUitl.setUserDefaultBool(NEW_APP_TIPS, tips);
    }
}
