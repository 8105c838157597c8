/*
 * Shows the static items list of hidden pictures full screen in a pager, loading GIFs through Ion
 * into a plain ImageView and other files through Glide into a zoomable PhotoView. The caller fills
 * items and passes the start "position" (and optionally "play") before launch. The index field
 * tracks the shown page and is shared by the next/previous buttons, the slideshow timer and the
 * delete and restore tasks. Delete removes the file, and restore moves it to a chosen folder and
 * updates the database and media scanner. Both then tell AlbumViewerActivity to drop the picture
 * and finish this screen.
 */
package com.vm.applockpro.Hide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.AnimateGifMode;
import com.vm.applockpro.Hide.adapter.ImageModel;
import com.vm.applockpro.Hide.mysqlite.db.DbFileData;
import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.R;
import com.vm.applockpro.adsworld.AllAdCommonClass;

import hide.customphotoview.PhotoView;
import hide.customphotoview.TrickyViewPager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;

public class ImageViewerActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Key under which onCreate reads the pager's locked flag back from the saved instance state.
     */
    private static final String ISLOCKED_ARG = "isLocked";
    /**
     * Pictures to page through. It is static and must be filled before onCreate, which reads its
     * size at once; the delete and restore tasks remove entries from it.
     */
    public static ArrayList<ImageModel> items;
    /**
     * Latest created instance; Glide loads and toggleFullView use it as their context.
     */
    public static ImageViewerActivity act;
    MyPagerAdapter adapter;
    ImageView btnShuffle, btnSlide, btnPause;
    TrickyViewPager viewPager;
    String currentPath;
    TextView tvName;
    Random random;
    /**
     * Slideshow period in milliseconds, derived from the "interval" preference times 500, so the
     * default of 2 gives 1000 ms.
     */
    int interval;
    /**
     * totalSlides is taken once from items in onCreate, and index is the page the buttons and
     * slideshow move from; w and h hold the screen size in pixels.
     */
    int totalSlides, index, h, w;
    TimerTask mTask;
    /**
     * A fresh Timer is made on each slideshow start, because a cancelled Timer cannot take new
     * tasks.
     */
    Timer mTimer = new Timer();

    RelativeLayout rlTop, rlBottom;
    /**
     * When true, next, previous and each slideshow tick jump to a random page, which may be the
     * current one.
     */
    boolean isShuufle;
    /**
     * manager and tmanager feed the screen-on and ringing checks that onPause runs.
     */
    PowerManager manager;
    TelephonyManager tmanager;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // tmanager is set only in onCreate, so the check runs only once that has happened. One
        // second after pausing, on the timer's thread, it closes the main, album and viewer
        // screens if the phone is ringing or the in-front process reported by com.Utils is not
        // this package. If the screen is off, it also closes them and reopens MainActivity with
        // CLEAR_TOP. Any exception, such as one of the static act fields being null, is caught and
        // printed.
        if (tmanager != null) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // The timer runs this one task; cancelling it lets its thread end afterwards.
                    timer.cancel();
                    try {
                        if (com.Utils.isRinging(tmanager) || !com.Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
                            MainActivity.act.finish();
                            AlbumViewerActivity.act.finish();
                            ImageViewerActivity.this.finish();
                        }
                        if (!com.Utils.isScreenOn(manager)) {
                            MainActivity.act.finish();
                            AlbumViewerActivity.act.finish();
                            ImageViewerActivity.this.finish();

                            Intent i = new Intent(ImageViewerActivity.this, MainActivity.class);
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);
        }
        // Applies the exit animation to this screen's transition.
        overridePendingTransition(0, R.anim.exit);
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while pictures are shown; onDestroy clears the flag again.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        currentPath = getIntent().getStringExtra("currentPath");
        setContentView(R.layout.activity_image_viewer);
        AllAdCommonClass.showFB_Interstial_Ads(this);
        act = this;
        random = new Random();
        // For example, a stored value of 3 gives a 1500 ms slideshow step.
        interval = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("interval", 2) * 500;
        com.Utils.setViewNightMode(findViewById(R.id.viewNightMode));
        btnShuffle = (ImageView) findViewById(R.id.btnShuffle);
        // Shuffle only flips a flag; the next button press or timer tick reads it.
        btnShuffle.setOnClickListener(v -> isShuufle = !isShuufle);
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        w = displaymetrics.widthPixels;
        h = displaymetrics.heightPixels;

        manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnNext).setOnClickListener(this);
        findViewById(R.id.btnPrevious).setOnClickListener(this);
        findViewById(R.id.btnExport).setOnClickListener(this);
        findViewById(R.id.btnDelete).setOnClickListener(this);

        btnSlide = (ImageView) findViewById(R.id.btnPlay);
        btnSlide.setOnClickListener(this);

        btnPause = (ImageView) findViewById(R.id.btnPause);
        btnPause.setOnClickListener(this);

        // Taken once. After a delete or restore, the activity finishes, so this count never has to
        // follow the shrinking list.
        totalSlides = items.size();
        viewPager = (TrickyViewPager) findViewById(R.id.viewPager);

        viewPager.setOnPageChangeListener(this);
        // The fade transformer below dims pages as they slide away from the centre.
        viewPager.setPageTransformer(true, transformerAlpha);
        adapter = new MyPagerAdapter(this);
        viewPager.setAdapter(adapter);

        // Reapplies the pager's swipe lock after recreation, defaulting to unlocked.
        if (savedInstanceState != null) {
            viewPager.setLocked(savedInstanceState.getBoolean(ISLOCKED_ARG, false));
        }

        // Opens at the page passed by the caller, or the first one if none is given.
        index = getIntent().getIntExtra("position", 0);
        viewPager.setCurrentItem(index);

        tvName = (TextView) findViewById(R.id.tv_imagename);
        rlTop = (RelativeLayout) findViewById(R.id.rlTop);
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
        // Shows at most 15 characters of the file name plus "..": a 20-character name shows its
        // first 15. Any exception, such as an index past the list, leaves the title empty.
        try {
            File f = new File(items.get(index).path);
            String name = f.getName();
            if (name.length() > 15) {
                name = name.substring(0, 15) + "..";
            }
            tvName.setText(name);
        } catch (Exception e) {
            tvName.setText("");
        }

        // With the "play" extra, the slideshow starts at once through the same path as tapping the
        // play button.
        if (getIntent().getBooleanExtra("play", false)) {
            onClick(btnSlide);
        }
    }

    /**
     * Alpha falls linearly from 1 at the centre to MinAlpha at one page away: position 0 gives 1,
     * and 0.5 gives 0.3 + 0.7 × 0.5 = 0.65. Pages further than one page away are fully
     * transparent.
     */
    ViewPager.PageTransformer transformerAlpha = new ViewPager.PageTransformer() {
        private float MinAlpha = .3f;
        public void transformPage(View view, float position) {
            if (position < -1 || position > 1)
                view.setAlpha(0);
            else
                view.setAlpha(MinAlpha + (1 - MinAlpha) * (1 - Math.abs(position)));
        }
    };

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the leftmost page currently shown, so while dragging from page 3 to 4, index
        // stays 3 until page 4 fully settles. The title is then refreshed on every scroll callback
        // the same way as in onCreate.
        index = position;
        try {
            File f = new File(items.get(index).path);
            String name = f.getName();
            if (name.length() > 15) {
                name = name.substring(0, 15) + "..";
            }
            tvName.setText(name);
        } catch (Exception e) {
            tvName.setText("");
        }

    }

    /**
     * Returns a power-of-two decode divisor and leaves it at 1 when the image already fits.
     * Example: 3000 high by 4000 wide, requesting 800 by 1000, gives halves of 1500 and 2000. A
     * divisor of 1 passes both tests and becomes 2, but 750 is not above 800, so the result is 2.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int heightRatio = height / 2;
            final int widthRatio = width / 2;

            // Double the sample size while both halved dimensions stay
            // larger than the requested height and width.
            while (heightRatio / inSampleSize > reqHeight && widthRatio / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    /**
     * Serves one page per entry of items, reading the list's live size on each getCount.
     */
    private class MyPagerAdapter extends PagerAdapter {

        public MyPagerAdapter(Context context) {

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page view is also its own key object, because instantiateItem returns the view
            // it added.
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            // Returning null saves no adapter state with the pager.
            return null;
        }

        /**
         * Paths ending in "gif" (case-sensitive) get a plain ImageView animated by Ion and centred
         * inside. All other paths get a PhotoView filled by Glide. In both cases the view is added
         * to the pager and returned as the page key.
         */
        @Override
        public Object instantiateItem(View collection, final int position) {
            PhotoView photoView;
            ImageView imageView;
            String path = items.get(position).path;
            if (path.endsWith("gif")) {
                imageView = new ImageView(getApplicationContext());
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                Ion.with(imageView)
                        .centerInside()
                        .animateGif(AnimateGifMode.ANIMATE)
                        .load(path);
                ((ViewPager) collection).addView(imageView);
                return imageView;
            } else {
                photoView = new PhotoView(ImageViewerActivity.this);
                Glide.with(act).load(path).into(photoView);
                ((ViewPager) collection).addView(photoView);
                return photoView;
            }
        }

        /**
         * Removes the view that instantiateItem added for this page.
         */
        @Override
        public void destroyItem(View collection, int position, Object object) {
            ((ViewPager) collection).removeView((ImageView) object);

        }

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnBack: {
                onBackPressed();
            }
            break;

            // Asks for confirmation; confirming deletes the picture at the current index in the
            // background, and cancelling only closes the dialog.
            case R.id.btnDelete: {
                final Dialog d = new Dialog(ImageViewerActivity.this, R.style.CustomDialogTheme);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.delete_dialog, null);
                ((TextView) dialogView.findViewById(R.id.textView1)).setTypeface(Utils.tf);
                ((TextView) dialogView.findViewById(R.id.tv_dialogText)).setTypeface(Utils.tf);
                d.setContentView(dialogView);
                dialogView.findViewById(R.id.rlDelete).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new deleteSingleFilesAsync(items.get(index)).execute();
                        d.dismiss();
                    }
                });
                dialogView.findViewById(R.id.rlCancel).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                d.show();

            }
            break;

            // Reuses the delete dialog layout, retitled for unlocking. Confirming opens the
            // destination chooser, which starts the restore.
            case R.id.btnExport: {
                final Dialog d = new Dialog(ImageViewerActivity.this, R.style.CustomDialogTheme);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.delete_dialog, null);
                d.setContentView(dialogView);
                TextView tvTitle = ((TextView) dialogView.findViewById(R.id.textView1));
                tvTitle.setText("Unlock");
                tvTitle.setTypeface(Utils.tf);
                TextView tvSubTitle = ((TextView) dialogView.findViewById(R.id.tv_dialogText));
                tvSubTitle.setText("Unlock this picture back to gallery?");
                tvSubTitle.setTypeface(Utils.tf);
                dialogView.findViewById(R.id.rlDelete).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseDestDialog();
                        d.dismiss();
                    }
                });
                dialogView.findViewById(R.id.rlCancel).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                    }
                });
                d.show();
            }
            break;

            // Steps forward and wraps from the last page to the first: with 5 slides, index 4
            // becomes 0. In shuffle mode it picks any page at random.
            case R.id.btnNext: {
                if (isShuufle)
                    index = random.nextInt(totalSlides);
                else {
                    if (index < totalSlides - 1)
                        index += 1;
                    else
                        index = 0;
                }
                viewPager.setCurrentItem(index, true);
            }
            break;

            // Stops the slideshow by cancelling both the task and its timer, then swaps the pause
            // button back to play.
            case R.id.btnPause: {
                mTask.cancel();
                mTimer.cancel();
                btnSlide.setVisibility(View.VISIBLE);
                btnPause.setVisibility(View.GONE);
            }
            break;

            // Hides the top and bottom bars if they are shown, fades the pager in, and schedules a
            // tick every interval ms, with the first tick one interval after the tap. Each tick
            // posts its work to the UI thread, because it changes views.
            case R.id.btnPlay: {
                if (rlTop.getVisibility() == View.VISIBLE) {
                    toggleFullView();
                }

                viewPager.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in));
                mTimer = new Timer();
                mTask = new TimerTask() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // With 5 slides, a tick at index 4 sets index to 5, and the pager
                                // stays on its last page. The next tick sees 5 ≥ 5, stops the
                                // timer and restores the bars. In shuffle mode index never reaches
                                // totalSlides, so only pause ends the show.
                                if (index >= totalSlides) {
                                    index -= 1;
                                    mTask.cancel();
                                    mTimer.cancel();
                                    if (rlTop.getVisibility() != View.VISIBLE) {
                                        toggleFullView();
                                    }
                                    btnPause.setVisibility(View.GONE);
                                    btnSlide.setVisibility(View.VISIBLE);
                                } else if (!isShuufle) {
                                    // This is a pre-increment: index moves to the next page, which
                                    // is then selected. Once it reaches totalSlides, the branch
                                    // above ends the slideshow, steps index back to the last page
                                    // and shows the bars again.
                                    viewPager.setCurrentItem(++index, true);
                                } else {
                                    index = random.nextInt(totalSlides);
                                    viewPager.setCurrentItem(index, true);
                                }
                            }
                        });
                    }
                };
                mTimer.scheduleAtFixedRate(mTask, interval, interval);

                btnSlide.setVisibility(View.GONE);
                btnPause.setVisibility(View.VISIBLE);
            }
            break;

            // Steps back and wraps from the first page to the last: with 5 slides, index 0 becomes
            // 4. In shuffle mode it picks at random.
            case R.id.btnPrevious: {
                if (isShuufle)
                    index = random.nextInt(totalSlides);
                else {
                    if (index > 0)
                        index -= 1;
                    else
                        index = totalSlides - 1;
                }
                viewPager.setCurrentItem(index);
            }
            break;

        }
    }

    /**
     * Moves one hidden picture out of the vault off the main thread while a horizontal progress
     * dialog shows the copy percentage.
     */
    class RestoreSingleFileAsync extends AsyncTask<Void, String, Void> {
        ImageModel model;
        ProgressDialog pd;

        public RestoreSingleFileAsync(ImageModel model) {
            super();
            this.model = model;
        }

        @SuppressLint("NewApi")
        @Override
        public void onPreExecute() {
            pd = new ProgressDialog(ImageViewerActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
            pd.setCancelable(false);
            pd.setTitle("Unhiding");
            pd.setMessage("Unhiding picture..");
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.show();
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {
            restore(new File(model.path));
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Removes the picture from the album screen by index and from items, then closes the
            // viewer.
            AlbumViewerActivity.act.removeSingleImageFromViewer(index);
            items.remove(model);
            // The pager must hear of the change before its next layout, or it throws.
            adapter.notifyDataSetChanged();
            finish();
            super.onPostExecute(result);
        }

        // restore the hidden file to its destination
        @SuppressLint("NewApi")
        private void restore(File from) {
            // Builds the destination. With toReal, it uses the folder recorded in the database for
            // this file name plus the name. Otherwise it swaps currentPath in the path for the app
            // folder, so "<currentPath>/x.jpg" becomes "<appDirPath>/x.jpg".
            DbFileData db = new DbFileData(getApplicationContext());
            String destStr = from.getAbsolutePath();
            if (toReal) {
                String originalPath = db.getRealPathFromFileName(from.getName());
                destStr = originalPath + "/" + from.getName();
            } else {
                destStr = destStr.replace(currentPath, Utils.appDirPath);
            }

            // A missing database record concatenates as "null/x.jpg", and any path containing
            // "null" falls back to the root of external storage.
            if (destStr.contains("null")) {
                destStr = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + from.getName();
            }
            File to = new File(destStr);
            File parent = to.getParentFile();
            // Creates the destination folder first, since neither rename nor copy makes missing
            // parents.
            if (!parent.exists()) {
                parent.mkdirs();
            }
            // A rename is tried first. If it fails, the stream copy below reports progress.
            boolean isMoved = from.renameTo(to);
            if (!isMoved) {
                try {
                    InputStream in = new FileInputStream(from);
                    OutputStream out = new FileOutputStream(to);

                    byte[] buf = new byte[1024];
                    long total = 0;

                    int len;
                    // Progress is a percentage of the stream's available() byte count: after 1024
                    // of 10240 bytes, it reports 10. If available() returns 0, the division
                    // throws, and the catch below falls back to moveFile.
                    int size = in.available();

                    while ((len = in.read(buf)) != -1) {
                        total += len;
                        int progress = (int) ((total * 100) / size);
                        publishProgress(String.valueOf(progress));
                        out.write(buf, 0, len);
                    }
                    out.flush();
                    out.close();
                    in.close();

                    // Removes the source only after the copy is closed, retrying with
                    // deleteQuietly if the plain delete fails.
                    if (!from.delete())
                        FileUtils.deleteQuietly(from);
                    // Drops the database record for the file name and has the media scanner index
                    // the restored file.
                    db.removePath(from.getName());
                    Utils.scanMedia(getApplicationContext(), to, "image/*");
                } catch (Exception e) {
                    // Any copy failure falls back to commons-io moveFile, followed by the same
                    // database and scan steps.
                    try {
                        FileUtils.moveFile(from, to);
                        db.removePath(from.getName());
                        Utils.scanMedia(getApplicationContext(), to, "image/*");
                    } catch (IOException e1) {
                        // The toast is posted to the UI thread, because this code runs in
                        // doInBackground.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getApplicationContext(), "Error ,File Unhide Failed..", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            } else {
                // A rename moved the file out of the vault: the same bookkeeping as a copy.
                db.removePath(from.getName());
                Utils.scanMedia(getApplicationContext(), to, "image/*");
            }
        }

        @Override
        public void onProgressUpdate(String... values) {
            // Progress travels as a string from publishProgress and is parsed back to a percentage
            // here.
            pd.setProgress(Integer.parseInt(values[0]));
            super.onProgressUpdate(values);
        }
    }

    // show dialog asking where the restored file should go
    public void chooseDestDialog() {
        // Option 0 restores to the original folder. Option 1 restores to the app folder, which
        // defaults to the app name under external storage and is created if missing. Either choice
        // then starts a restore of the picture at the current index; exceptions from starting it
        // are swallowed.
        final CharSequence[] choice = {"Real Path from where taken", "Calculator Folder in memory"};

        AlertDialog.Builder builder = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(ImageViewerActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(ImageViewerActivity.this);
        }
        builder.setTitle("Choose Destination Folder");
        builder.setItems(choice, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        toReal = true;
                        break;
                    case 1:
                        toReal = false;
                        if (Utils.appDirPath == null) {
                            Utils.appDirPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
                        }
                        File dest = new File(Utils.appDirPath);
                        if (!dest.exists())
                            dest.mkdirs();
                        break;
                }
                try {
                    new RestoreSingleFileAsync(items.get(index)).execute();
                } catch (Exception e) {

                }
            }
        });

        builder.show();
    }

    /**
     * Chosen in chooseDestDialog before the restore task starts, and read by restore on the
     * background thread.
     */
    boolean toReal;

    /**
     * Deletes one picture's file in the background, then does the same list and album bookkeeping
     * as a restore.
     */
    public class deleteSingleFilesAsync extends AsyncTask<Void, Void, Void> {

        ImageModel model;
        ProgressDialog pd;

        @Override
        public void onPreExecute() {
            pd = new ProgressDialog(ImageViewerActivity.this);
            pd.setTitle("Deleting");
            pd.setMessage("Deleting picture...");
            pd.setCancelable(false);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.show();
            super.onPreExecute();
        }

        public deleteSingleFilesAsync(ImageModel model) {
            this.model = model;
        }

        @Override
        public Void doInBackground(Void... params) {
            // The delete result is not checked, and no database record is touched here.
            File f = new File(model.path);
            f.delete();
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Dismisses the progress dialog first, swallowing any error, before removing the item
            // and finishing.
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {

            }
            AlbumViewerActivity.act.removeSingleImageFromViewer(index);
            items.remove(model);
            // The pager must hear of the change before its next layout, or it throws.
            adapter.notifyDataSetChanged();
            finish();

            super.onPostExecute(result);
        }
    }

    /**
     * Chooses by rlTop's visibility. Visible bars fade out and the status bar turns black. Hidden
     * bars fade in and the status bar takes the primary color. Visibility changes only when the
     * animation ends, so a second call during a fade still sees the old state. fillAfter keeps the
     * final alpha in place once the animation stops.
     */
    public void toggleFullView() {
        Animation fadeOut = AnimationUtils.loadAnimation(act, android.R.anim.fade_out);
        Animation fadeIn = AnimationUtils.loadAnimation(act, android.R.anim.fade_in);

        fadeOut.setFillAfter(true);
        fadeIn.setFillAfter(true);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rlTop.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                rlTop.setVisibility(View.VISIBLE);
                rlBottom.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        if (rlTop.getVisibility() == View.VISIBLE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.BLACK);
            }

            rlTop.startAnimation(fadeOut);
            rlBottom.startAnimation(fadeOut);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
            }
            rlTop.startAnimation(fadeIn);
            rlBottom.startAnimation(fadeIn);

        }
    }

    @Override
    public void onDestroy() {
        // Clears the keep-screen-on flag set in onCreate.
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

}
