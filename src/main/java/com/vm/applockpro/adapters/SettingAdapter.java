/*
 * Backs a settings list in which each SettingItem is bound into one shared row layout, and the
 * item's type decides whether the switch, detail text and section header show. Each clickable row
 * gets an ItemListener that acts on the item's key. Toggle keys read a flag from the
 * LockApplication singleton or SharedPreferenceUtil, flip it, write it back and mirror it on the
 * row's switch, while setCheck reads the same flags to draw the switch when a row is bound. Some
 * toggles also send a broadcast carrying the new value. Other keys open activities, a mail draft
 * or a share sheet through the adapter's context.
 */
package com.vm.applockpro.adapters;

import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.vm.applockpro.Hide.MainActivity;
import com.vm.applockpro.Hide.VideoMainActivity;
import com.vm.applockpro.LockApplication;
import com.vm.applockpro.LockMainactivities.ChangPassCheckActivity;
import com.vm.applockpro.LockMainactivities.SecretConfig;
import com.vm.applockpro.LockMainactivities.lock.LookMyPrivateActivity;
import com.vm.applockpro.R;
import com.vm.applockpro.fingerprint.FingerActivity;
import com.vm.applockpro.model.SettingItem;
import com.vm.applockpro.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class SettingAdapter extends BaseAdapter {
    private Context mContext;
    private List<SettingItem> settingList;
    private LayoutInflater inflater;
    private LockApplication appLockApplication = LockApplication.getInstance();
    ComponentName componentName = null;
    String downLoadFileUrl = "";
    DevicePolicyManager mgr = null;



    private LockApplication application;
    private List<String> leaveTimeStrings;
    public String[] language;
    ProgressDialog pd;

    /**
     * The context is kept as the Activity, so the startActivity calls below run from an activity
     * context and need no new-task flag.
     */
    public SettingAdapter(AppCompatActivity context,
                          List<SettingItem> settingList) {
        super();
        this.mContext = context;
        this.settingList = settingList;
        this.inflater = LayoutInflater.from(mContext);
        application = LockApplication.getInstance();
        // Five localized labels are added from shortest to longest: 10 seconds, 30 seconds, 1
        // minute, 2 minutes, 5 minutes.
        leaveTimeStrings = new ArrayList<String>();
        leaveTimeStrings.add(context.getString(R.string.pwdsetting_advance_allowleavetime_detail_10second));
        leaveTimeStrings.add(context.getString(R.string.pwdsetting_advance_allowleavetime_detail_30second));
        leaveTimeStrings.add(context.getString(R.string.pwdsetting_advance_allowleavetime_detail_1minute));
        leaveTimeStrings.add(context.getString(R.string.pwdsetting_advance_allowleavetime_detail_2minute));
        leaveTimeStrings.add(context.getString(R.string.pwdsetting_advance_allowleavetime_detail_5minute));
        // The dialog is created up front against the activity context with a fixed English
        // message.
        pd = new ProgressDialog(context);
        pd.setMessage("Detect Language Changed.App will restart");
    }

    @Override
    public int getCount() {
        return settingList.size();
    }

    @Override
    public SettingItem getItem(int position) {
        return settingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // There are two recycle pools: type 0 maps to 0 and types 1 through 4 map to 1. A row
        // recycled for a switch item therefore always comes from another switch item.
        return getItem(position).getType() == 0 ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated without a parent, and its child views are looked up once and
        // stored in a ViewHolder tag. Recycled rows skip this and reuse the tag. initView casts
        // the tag, so it must be set before initView runs.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_setting, null);
            ViewHolder viewHolder = new ViewHolder();

            viewHolder.layout_item = convertView.findViewById(R.id.layout_item);
            viewHolder.tv_set_name = convertView.findViewById(R.id.tv_set_name);
            viewHolder.tv_set_detail = convertView.findViewById(R.id.tv_set_detail);
            viewHolder.img = convertView.findViewById(R.id.imgset);
            viewHolder.iv_onoff = convertView.findViewById(R.id.iv_onoff);
            viewHolder.layout_title = convertView.findViewById(R.id.layout_title);
            viewHolder.tv_set_title = convertView.findViewById(R.id.tv_set_title);
            viewHolder.title_line = convertView.findViewById(R.id.title_line);

            convertView.setTag(viewHolder);
        }
        // Binding runs for new and recycled rows alike, so initView must set whatever state each
        // item type needs. Anything a case leaves untouched keeps the value the row's previous
        // item set.
        initView(convertView, position);

        return convertView;
    }

    private void initView(View convertView, int position) {
        ViewHolder vh = (ViewHolder) convertView.getTag();
        SettingItem item = settingList.get(position);
        // Title and icon are set for every type before the switch, including section titles, which
        // also put the same title id into tv_set_title.
        vh.tv_set_name.setText(item.getTitleId());
        vh.img.setImageResource(item.getPicId());

        // item types: 0 switch, 1 next, 2 detail text, 3 plain, 4 section title
        switch (item.getType()) {
            case 0:
                // For a switch row the listener is attached and then setCheck draws the stored
                // flag. The listener sits on layout_item, not the switch, and setChecked does not
                // fire click listeners, so binding never flips a setting.
                vh.iv_onoff.setVisibility(View.VISIBLE);
                vh.tv_set_detail.setVisibility(View.GONE);
                vh.layout_item.setOnClickListener(new ItemListener(item, vh));
                setCheck(vh.iv_onoff, item);
                vh.layout_title.setVisibility(View.GONE);
                break;
            case 1:
                vh.iv_onoff.setVisibility(View.GONE);
                vh.tv_set_detail.setVisibility(View.GONE);
                vh.layout_item.setOnClickListener(new ItemListener(item, vh));
                vh.layout_title.setVisibility(View.GONE);
                break;
            case 2:
                vh.iv_onoff.setVisibility(View.GONE);
                vh.tv_set_detail.setVisibility(View.VISIBLE);
                vh.layout_item.setOnClickListener(new ItemListener(item, vh));
                vh.layout_title.setVisibility(View.GONE);
                break;
            case 3:
                vh.iv_onoff.setVisibility(View.GONE);
                vh.img.setVisibility(View.VISIBLE);
                vh.tv_set_detail.setVisibility(View.GONE);
                // Clearing the listener keeps a recycled non-clickable row from carrying the
                // previous item's ItemListener.
                vh.layout_item.setOnClickListener(null);
                vh.layout_title.setVisibility(View.GONE);
                break;
            case 4:
                vh.layout_item.setOnClickListener(null);
                vh.layout_title.setVisibility(View.VISIBLE);
                vh.tv_set_title.setText(item.getTitleId());
                // The first header hides its divider with INVISIBLE rather than GONE, so the line
                // still takes its space and the first header has the same height as later ones.
                if (position != 0) {
                    vh.title_line.setVisibility(View.VISIBLE);
                } else {
                    vh.title_line.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                break;
        }
        // allowed leave time item shows the chosen time
        if (item.getKey() == 25) {
            vh.tv_set_detail.setText(application.getAllowedLeaveTime());
        }
    }

    public void contactUsBug() {
        // version stays null if the package lookup fails, and string concatenation then writes
        // "null" into the VERSION line of the mail body.
        String version = null;

        //获得包管理器
        PackageManager pManager = mContext.getPackageManager();
        //得到包的信息
        PackageInfo packageInfo = null;
        try {
            packageInfo = pManager.getPackageInfo(mContext.getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // ACTION_SENDTO with a mailto URI limits handlers to mail apps. The recipient comes from
        // the contact_gmail string resource, and the body carries model, SDK level, version and
        // package for the report.
        Intent myIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + mContext.getResources().getString(R.string.contact_gmail)));

        myIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.app_name));
        myIntent.putExtra(Intent.EXTRA_TEXT, "\n\n----------------"
                + "\nMODEL: " + Build.MODEL
                + "\nSDK: " + Build.VERSION.SDK_INT
                + "\nVERSION: " + version
                + "\nPKG:" + mContext.getPackageName()
                + "\n----------------"
                + "\nThere is following bug in your app");

        myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

        // The intent is started only if some app can handle it. On a device with no mail app the
        // click does nothing instead of throwing ActivityNotFoundException.
        if (myIntent.resolveActivity(mContext.getPackageManager()) != null) {
            mContext.startActivity(myIntent);
        }
    }

    /**
     * A new listener is made on every bind and holds that item and the holder of the row it was
     * bound to. A click therefore acts on that item's key and updates that row's switch.
     */
    public class ItemListener implements
            View.OnClickListener {
        public ViewHolder vh;
        private SettingItem sItem;


        public ItemListener(SettingItem sItem, ViewHolder vh) {

            this.sItem = sItem;
            this.vh = vh;

        }

        @Override
        public void onClick(View v) {
            switch (sItem.getKey()) {
                case 1:
                    // Example: a stored lock state of true means setCheck drew the switch off. A
                    // click computes false, turns the switch on, stores false and broadcasts
                    // false, so the switch always shows the inverse of the stored lock state,
                    // matching setCheck's case 1.
                    boolean newLockState = !application.getAppLockState();
                    vh.iv_onoff.setChecked(!newLockState);
                    application.setAppLockState(newLockState);
                    // 通知开关锁定界面服务已经修改
                    Intent applockIntent = new Intent("LOCK_SERVICE_LOCKSTATE");
                    applockIntent.putExtra("LOCK_SERVICE_LOCKSTATE",
                            newLockState);
                    mContext.sendBroadcast(applockIntent);
                    break;

                case 3:
                    changePassword();
                    break;


                case 4:
                    showSetSecret();
                    break;
                case 21:
                    // The boolean keys below follow the same pattern: read the stored flag, show
                    // its negation on the switch, then store the negation. Switch and storage then
                    // agree with what setCheck would draw on the next bind.
                    boolean autoRecordPic = application.getAutoRecordPic();
                    vh.iv_onoff.setChecked(!autoRecordPic);
                    application.setAutoRecordPic(!autoRecordPic);
                    break;
                case 32:
                    contactUsBug();
                    break;
                case 33:
                    shareFriends();
                    break;

                case 22:
                    boolean playSound = application.getPlayWarringSoundState();
                    vh.iv_onoff.setChecked(!playSound);
                    application.setPlayWarringSoundState(!playSound);
                    break;
                case 23:
                    boolean newAppTip = SharedPreferenceUtil.readNewAppTips();
                    vh.iv_onoff.setChecked(!newAppTip);
                    SharedPreferenceUtil.editNewAppTips(!newAppTip);
                    break;
                case 24:
                    boolean leaveState = application.getAllowedLeaveAment();
                    vh.iv_onoff.setChecked(!leaveState);
                    application.setAllowedLeaveAment(!leaveState);
                    // 通知开关锁定界面服务已经修改
                    Intent leaveIntent = new Intent("LOCK_SERVICE_LEAVEAMENT");
                    // !leaveState is the value just stored, so the broadcast carries the new
                    // setting, not the old one.
                    leaveIntent.putExtra("LOCK_SERVICE_LEAVEAMENT", !leaveState);
                    mContext.sendBroadcast(leaveIntent);
                    break;
                // The leave-time row does nothing on click. Its detail text is filled only by
                // initView.
                case 25:
                    break;
                case 6:
                    boolean invisibleMode = application.getInvisibleMode();
                    vh.iv_onoff.setChecked(!invisibleMode);
                    application.setInvisibleMode(!invisibleMode);
                    break;
                case 34:
                    mContext.startActivity(new Intent(mContext, VideoMainActivity.class));
                    break;
                case 35:
                    mContext.startActivity(new Intent(mContext, MainActivity.class));
                    break;
                case 31:
                    boolean invisiblePin = application.getInvisiblePin();//取反
                    vh.iv_onoff.setChecked(!invisiblePin);
                    application.setInvisiblePin(!invisiblePin);
                    break;
                case 38:
                    mContext.startActivity(new Intent(mContext, LookMyPrivateActivity.class));
                    break;
                //指纹
                case 26:
                    // Key 26 opens FingerActivity instead of toggling a flag in this adapter.
                    mContext.startActivity(new Intent(mContext,FingerActivity.class));
                    break;
                case 28:

                    boolean isVib = application.getVib();
                    vh.iv_onoff.setChecked(!isVib);
                    application.setVib(!isVib);
                    break;

            }
        }
    }

    public void shareFriends() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Download Applock");
        // The shared text is the share_app_message resource followed by the store page address for
        // this package. The text/plain type lets any text-sharing app handle it.
        intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.share_app_message)
                + Uri.parse("http://play.google.com/store/apps/details?id=com.vm.applockpro"));
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        mContext.startActivity(intent);
    }

    private void changePassword() {
        Intent intent = new Intent(mContext, ChangPassCheckActivity.class);
        // These extras name this app's own package and tag the request as coming from the lock
        // main activity before ChangPassCheckActivity opens.
        intent.putExtra("lock_package_name",
                "com.vm.applockpro");
        intent.putExtra("lock_from", "lock_from_lock_main_activity");
        mContext.startActivity(intent);
    }

    private void setCheck(SwitchCompat view, SettingItem item) {

        // The initial true is always overwritten: each listed key assigns its stored flag and
        // default assigns false. Rows with any other key draw an unchecked switch.
        boolean check = true;
        switch (item.getKey()) {
            case 1:
                // This is inverted to match ItemListener's case 1, so the switch is on when the
                // stored lock state is false.
                check = !application.getAppLockState();
                break;
            case 21:
                check = application.getAutoRecordPic();
                break;

            case 22:
                check = application.getPlayWarringSoundState();
                break;
            case 23:
                check = SharedPreferenceUtil.readNewAppTips();
                break;
            case 24:
                check = application.getAllowedLeaveAment();
                break;
            case 31:
                check = application.getInvisiblePin();
                break;
            case 6:
                check = application.getInvisibleMode();
                break;
            //设备管理器
            case 27:
                // Key 27 reads the admin flag only for display, since ItemListener has no case for
                // this key.
                check = application.getAdmin();
                break;
            case 28:
                check = application.getVib();
                break;
            default:
                check = false;
                break;
        }
        view.setChecked(check);
    }

    private void showSetSecret() {
        mContext.startActivity(new Intent(mContext,SecretConfig.class));
    }

    /**
     * Holds the cached child views for one row, stored as the row's tag, so findViewById runs only
     * when a row is first inflated.
     */
    class ViewHolder {
        SwitchCompat iv_onoff;
        TextView tv_set_detail;
        TextView tv_set_name;
        TextView tv_set_title;
        ImageView img;
        View layout_item;
        View title_line;
        View layout_title;
    }

}
