/*
 * Finds nodes in an accessibility node tree, either by view resource id or by the text of a string
 * resource from another package. getNodeInfoByText resolves that text through getTextByStringId
 * and then searches the tree for it. getNodeInfoById tries each id in turn. Both return null, not
 * an empty list, when nothing matches.
 */
package com.vm.applockpro.CleanerOtherModule.booster.process;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.view.accessibility.AccessibilityNodeInfo;

import java.util.List;

public class AccessibilityServiceUtils {

    private static String TAG = "AccessibilityServiceUtils";

    /**
     * 根据string 对应的ID获取文本
     */
    public static String getTextByStringId(Context context, String id, String packageName) {

        // Resolves the string resource named id inside package packageName. Returns null if that
        // package is not installed or has no such string, because getIdentifier then yields 0 and
        // getString throws.
        Context otherContext = null;
        try {
            otherContext = context.createPackageContext(packageName, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (otherContext != null) {
            try {
                Resources resources = otherContext.getResources();
                return resources.getString(resources.getIdentifier(id, "string",packageName));
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    /**
     * 以资源ID方式获取节点信息
     */
    public static List<AccessibilityNodeInfo> getNodeInfoById(Context context, AccessibilityNodeInfo nodeInfo, String[] ids) {
        // findAccessibilityNodeInfosByViewId exists only from API 18, so older devices always get
        // null. Ids are tried in array order, and the first non-empty result wins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && nodeInfo != null) {
            for (String id : ids) {
                List<AccessibilityNodeInfo> list = nodeInfo.findAccessibilityNodeInfosByViewId(id);
                if (list != null && list.size() > 0) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * 以文本方式获取节点信息
     */
    public static List<AccessibilityNodeInfo> getNodeInfoByText(Context context, AccessibilityNodeInfo nodeInfo, String[] ids, String packageName) {
        // Only the first entry of ids is resolved and searched for; the rest of the array is
        // ignored.
        if (ids.length > 0) {
            String text = getTextByStringId(context, ids[0],packageName);
            if (text != null) {
                List<AccessibilityNodeInfo> list = nodeInfo.findAccessibilityNodeInfosByText(text);
                if (list != null && list.size() > 0) {
                    return list;
                }
            }
        }
        return null;
    }
}
