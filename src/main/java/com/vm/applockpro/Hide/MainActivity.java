/*
 * Sets up the vault's main screen. onCreate keeps the screen on, places ads, fixes the private
 * storage root and its picture and video folders, stores the screen size in Utils, and binds a
 * ViewPager to a TabLayout. onPause works out from the database and preferences whether the lock
 * should run, and signals that by broadcast. Half a second later it closes the screen if a call
 * rings, another process is in front or the screen went off. The static act field exposes the live
 * instance.
 */
package com.vm.applockpro.Hide;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.vm.DBHelper;
import com.vm.applockpro.Hide.adapter.MyDrawerItemAdapter;
import com.vm.applockpro.Hide.adapter.ViewPagerAdapter;
import com.vm.applockpro.R;
import com.vm.applockpro.adsworld.AllAdCommonClass;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
    /**
     * Set to the instance in onCreate, so static callers reach the most recently created activity.
     */
    public static MainActivity act;

    int[] ICONS = {R.drawable.calculator_icon, R.drawable.rate, R.drawable.like, R.drawable.follow, R.drawable.share_drawer_ico, R.drawable.mail};
    MyDrawerItemAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    DrawerLayout Drawer;
    ActionBarDrawerToggle mDrawerToggle;
    View vNightMode;
    TextView toolbar;
    ViewPagerAdapter adapter;
    ViewPager pager;
    /**
     * Its length, 1, is passed to ViewPagerAdapter together with the titles and ICONS.
     */
    CharSequence Titles[] = {"Pictures"};
    ActivityManager amanager;

    PowerManager manager;
    TelephonyManager tmanager;
    boolean doubleBackToExitPressedOnce;


    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    DBHelper db;
    SharedPreferences prefs;
    SharedPreferences.Editor edit;

    private TabLayout tabLayout;

    private int[] tabIcons = {
            R.drawable.picture_icon,
            R.drawable.video_icon,
            R.drawable.ic_password
    };

    /**
     * Gives the first three tabs a custom view each: a TextView inflated from custom_tab with a
     * label and a left-hand icon. getTabAt returns null past the last tab, so the TabLayout must
     * already hold at least three tabs.
     */
    private void setupTabIcons() {
        TextView tabOne = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabOne.setText("Pictures");
        tabOne.setCompoundDrawablesWithIntrinsicBounds(R.drawable.picture_icon, 0, 0, 0);
        tabLayout.getTabAt(0).setCustomView(tabOne);

        TextView tabTwo = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabTwo.setText("Videos");
        tabTwo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.video_icon, 0, 0, 0);
        tabLayout.getTabAt(1).setCustomView(tabTwo);

        TextView tabThree = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
        tabThree.setText("Applock");
        tabThree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_password1, 0, 0, 0);
        tabLayout.getTabAt(2).setCustomView(tabThree);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag stays set while the activity lives and is cleared again in onDestroy.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        AllAdCommonClass.showFB_Interstial_Ads(this);
        AllAdCommonClass.showLoadedSmallNative(this, (LinearLayout) findViewById(R.id.adcontainer));
        act = this;

        amanager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        manager = (PowerManager) getSystemService(POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        db = new DBHelper(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        edit = prefs.edit();

        // A path already placed in Utils is kept, so only the first run sets it; the vault lies in
        // app-private internal storage from getFilesDir.
        if (Utils.TMP_DIRECTORY == null) {
            Utils.TMP_DIRECTORY = getFilesDir() + "/lockerVault";
        }
        com.Utils.getStaticNightMode(getApplicationContext());

        vNightMode = findViewById(R.id.viewNightMode);
        com.Utils.setViewNightMode(vNightMode);

        Utils.appDirPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);

        // The subfolders are made only when the root itself was missing; an existing root is left
        // as is, even if a subfolder is absent, and mkdirs results go unchecked.
        File f = new File(Utils.TMP_DIRECTORY);
        if (!f.exists()) {
            f.mkdirs();
            new File(Utils.TMP_DIRECTORY + "/Images1769/Pictures").mkdirs();
            new File(Utils.TMP_DIRECTORY + "/Videos1769/Videos").mkdirs();
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Screen size in pixels is shared through static Utils fields, for example 1080 wide by
        // 2340 high.
        Utils.h = metrics.heightPixels;
        Utils.w = metrics.widthPixels;
        toolbar = findViewById(R.id.tv_bar_title);
        toolbar.setText("Pictures");

        // setupWithViewPager below builds its tabs from this adapter's pages, so the tab count
        // follows the adapter.
        adapter = new ViewPagerAdapter(getSupportFragmentManager(), Titles, Titles.length, ICONS);
        pager = findViewById(R.id.viewpager);
        // Assigning ViewPager View and setting the adapter
        pager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(pager);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        boolean startStatus = false;
        // The lock should run when the database reports at least one app with state true; a null
        // db counts as none.
        if (db != null && db.getApsHasStateTrue().size() > 0) {
            startStatus = true;
        }

        // When isFrozen is true, neither the flag nor a broadcast is sent. commit writes
        // synchronously, so the new startApplock value is stored before the broadcast goes out.
        if (!prefs.getBoolean("isFrozen", false)) {
            if (startStatus) {
                edit.putBoolean("startApplock", true).commit();
                sendBroadcast(new Intent(com.Utils.ACTION_UPDATE));
            } else {
                edit.putBoolean("startApplock", false).commit();
                sendBroadcast(new Intent(com.Utils.ACTION_STOP_SELF));
            }
        }
        // The check runs 500 ms after the pause, on the Timer's own thread rather than the main
        // thread.
        if (tmanager != null) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer runs this one task; cancelling it lets its thread end afterwards.
                    timer.cancel();
                    try {
                        // Closes this screen when a call rings or the foreground process name
                        // differs from this package; an exception here is printed, and the screen
                        // check below still runs.
                        if (com.Utils.isRinging(tmanager) || !com.Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // With the screen off, this activity closes and the MainActivity of the
                    // LockMainactivities.main package starts in its place.
                    if (!(com.Utils.isScreenOn(manager))) {
                        finish();
                        startActivity(new Intent(getApplicationContext(), com.vm.applockpro.LockMainactivities.main.MainActivity.class));
                    }
                }
            }, 500);

        }
        super.onPause();
    }

    /**
     * Visibility changes at once, then alpha animates to 1 for VISIBLE and to 0 for any other
     * value, so a GONE or INVISIBLE view is already hidden while it fades.
     */
    public void setNightMode(int visibility) {
        vNightMode.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            vNightMode.animate().alpha(1.0f);
        } else {
            vNightMode.animate().alpha(0.0f);
        }
    }

    @Override
    public void onDestroy() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        final BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;

        mLayoutManager = new LinearLayoutManager(this);
    }

    public void sendEmail() {
        String[] TO = {getResources().getString(R.string.developer_mail)};

        // SENDTO with a mailto: address reaches mail apps only; a type would clear the address.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));


        try {
            // An ActivityNotFoundException from starting the chooser is caught and reported with a
            // short toast.
            startActivity(Intent.createChooser(emailIntent, "Send mail"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getApplicationContext(),
                    "There is no email client installed in your phone.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returns, without starting it, a view intent for the fbPageId page: the fb scheme when the
     * Facebook package is found, the web address otherwise. Any exception from the lookup,
     * including a missing package, picks the web form.
     */
    public Intent getOpenFacebookIntent(Context context) {
        try {
            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0); //Checks if FB is even installed.

            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse("fb://page/" + getResources().getString(R.string.fbPageId))); //Trys to make intent with FB's URI
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/" + getResources().getString(R.string.fbPageId))); //catches and opens a url to the desired page
        }
    }
}
