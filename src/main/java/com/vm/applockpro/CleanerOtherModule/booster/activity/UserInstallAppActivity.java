/*
 * Shows a dialog-style screen that asks whether to delete an installation package once its app is
 * installed, driven entirely by Intent extras. onCreate first calls initData, which reads "pkg"
 * and "type" from the extras, and also "path" when type is 1. Only type 1 sets a layout and wires
 * the views, so any other type leaves the activity with no content view. initViewType1 builds the
 * prompt with the app name colored, loads the app icon, and logs a Firebase event when the prompt
 * is shown, cancelled or confirmed. Confirming deletes the file at apkPath, shows a toast and
 * finishes; cancelling only finishes.
 */
package com.vm.applockpro.CleanerOtherModule.booster.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vm.applockpro.CleanerOtherModule.booster.FirebaseEventManage;
import com.vm.applockpro.CleanerOtherModule.booster.utils.FileUtils;
import com.vm.applockpro.CleanerOtherModule.booster.utils.TCommonUtils;
import com.vm.applockpro.R;

import java.util.HashMap;

public class UserInstallAppActivity extends FullscreenActivity
{
    /**
     * Set from the "path" extra only when type is 1; the OK button deletes this path.
     */
    public String apkPath;
    private TextView tvTitle;
    private TextView tvCancle;
    private TextView tvOK;
    private ImageView imgApp;
    private String packageName;
    private int type;
    public Context context;
    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run before the type check, since it sets type, packageName and context, which
        // initViewType1 relies on.
        initData();

        if (type == 1)
        {
            setContentView(R.layout.activity_userinstallapp_delete_apk);
            initViewType1();
        }
    }

    private void initViewType1()
    {
        try
        {//新应用安装详情弹框，进行删除安装包时埋点：
            final HashMap<String, String> map = new HashMap<>();
            map.put("value", "show");
            FirebaseEventManage.logEventWithMap("NewAppInstall_新应用安装_提示删除安装包", map);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        tvTitle = (TextView) findViewById(R.id.txt_title);
        tvCancle = (TextView) findViewById(R.id.txt_cacel);
        tvOK = (TextView) findViewById(R.id.txt_ok);
        imgApp = (ImageView) findViewById(R.id.img_app);

        // context is this activity, assigned in initData.
        String appname = TCommonUtils.getApplicationName( context, packageName);
        // If the package is not installed, the exception is only printed and the image keeps
        // whatever the layout gives it.
        try
        {
            imgApp.setImageDrawable(context.getPackageManager().getApplicationIcon(packageName));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        String template = getResources().getString(R.string.delete_apk_when_installed);
        String message = String.format(template, appname);
        // Finds the formatted name so that only that span is colored; for example "Delete the APK
        // of Foo?" with appname "Foo" gives start 18 and end 21.
        int start = message.indexOf(appname);
        int end = start + appname.length();
        SpannableStringBuilder ssb = new SpannableStringBuilder(message);
        ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_blue)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(ssb);

        tvCancle.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                try
                {//新应用安装详情弹框，进行删除安装包时埋点：
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("value", "cancel");
                    FirebaseEventManage.logEventWithMap("NewAppInstall_新应用安装_提示删除安装包", map);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                finish();
            }
        });

        tvOK.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View view)
            {
                try
                {//新应用安装详情弹框，进行删除安装包时埋点：
                    final HashMap<String, String> map = new HashMap<>();
                    map.put("value", "delete");
                    FirebaseEventManage.logEventWithMap("NewAppInstall_新应用安装_提示删除安装包", map);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Removes whatever the "path" extra named, then the toast reports the deletion.
                FileUtils.deleteFileAndDir(apkPath);

                Toast.makeText(context, R.string.has_delete_apk, Toast.LENGTH_SHORT).show();
                finish();
                // Called after finish so the animation applies to this screen closing.
                overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
            }
        });
    }

    /**
     * Requires the launching Intent to carry extras, because getExtras is dereferenced directly; a
     * missing "type" reads as 0, which shows no layout.
     */
    private void initData()
    {
        context = this;

        Bundle bundle = getIntent().getExtras();
        packageName = bundle.getString("pkg");
        type = bundle.getInt("type", 0);
        if (type == 1)
        {
            apkPath = bundle.getString("path");
            Log.i("aaa", "apk path:" + apkPath);
        }
    }
}
