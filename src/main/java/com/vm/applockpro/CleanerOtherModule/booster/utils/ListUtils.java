/*
 * A null list is treated the same as a list of size 0.
 */
package com.vm.applockpro.CleanerOtherModule.booster.utils;

import java.util.List;

public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }
}
