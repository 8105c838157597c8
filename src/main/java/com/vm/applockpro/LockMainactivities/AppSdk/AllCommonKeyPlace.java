/*
 * Holds mutable static fields shared process-wide: a position, a guide text number, flag and name
 * strings, a boolean counter and a list of descriptions.
 */
package com.vm.applockpro.LockMainactivities.AppSdk;

import java.util.ArrayList;

public class AllCommonKeyPlace {
    public static int pos = 0;
    public static int guidetextnumber = 0;
    public static String flag = "";
    public static String name = "";
    public static boolean counter = false;
    public static ArrayList<String> descs;
}
