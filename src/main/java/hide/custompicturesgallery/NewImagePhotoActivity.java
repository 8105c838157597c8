/*
 * Shows the device images of one album, chosen by the albumName extra, in a selectable grid and
 * passes the chosen ones, with the currentPath extra and the database, to
 * ImportDirectImagesFromGallery. onCreate loads the album rows from MediaStore on a background
 * task, and onPostExecute then shows either the empty message or a grid adapter; listFiles and
 * adapter stay null until that point. The lock menu item hands the adapter's selection to the
 * importer. The importer's callback removes the moved items from listFiles, sends the new paths to
 * the album viewer, and closes this screen once nothing is left. onPause runs a delayed check that
 * can close this screen and the others through their static act references.
 */
package hide.custompicturesgallery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.vm.applockpro.Hide.AlbumViewerActivity;
import com.vm.applockpro.Hide.mysqlite.db.DbFileData;
import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.R;

import hide.bg.processes.ImportDirectImagesFromGallery;
import hide.interfaces.GalleryFilesMoveListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NewImagePhotoActivity extends AppCompatActivity {
    MyGridImageAdapter adapter;
    PowerManager manager;
    DbFileData db;
    TelephonyManager tmanager;
    public GridView mGridView = null;
    ArrayList<ImagesImageModel> listFiles;
    String currentPath;
    boolean isFiles;

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    @Override
    public void onPause() {
        // The check is only scheduled once onCreate has set tmanager, and it runs 500 ms later on
        // the Timer's own thread rather than the main thread.
        if (tmanager != null) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    // The timer runs this one task; cancelling it lets its thread end afterwards.
                    timer.cancel();


                    try {
                        // Closes the main, album viewer and album screens plus this one when
                        // com.Utils.isRinging returns true for tmanager, or when the package from
                        // com.Utils.getInActivityProcess differs from this app's. Any exception
                        // here is printed, and the screen check below still runs.
                        if (com.Utils.isRinging(tmanager) ||

                                !com.Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {

                            MainActivity.act.finish();
                            AlbumViewerActivity.act.finish();
                            NewImageAlbumActivity.act.finish();
                            finish();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // This check sits outside the try, so it runs even when the first test threw.
                    // With the screen off it closes the same screens, but it also restarts
                    // MainActivity with FLAG_ACTIVITY_CLEAR_TOP before finishing this one.
                    if (!com.Utils.isScreenOn(manager)) {

                        MainActivity.act.finish();
                        AlbumViewerActivity.act.finish();
                        NewImageAlbumActivity.act.finish();
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();

                    }

                }
            }, 500);


        }

        super.onPause();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // currentPath is read only later, as the destination handed to
        // ImportDirectImagesFromGallery; albumName below selects the MediaStore bucket.
        currentPath = getIntent().getStringExtra("currentPath");
        // The flag stays on until onDestroy clears it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_images);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        db = new DbFileData(getApplicationContext());
        com.Utils.setViewNightMode(findViewById(R.id.viewNightMode));
        manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        tmanager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mGridView = (GridView) findViewById(R.id.gridview);
        final String dirName = getIntent().getStringExtra("albumName");
        getSupportActionBar().setTitle(dirName);

        // The MediaStore query runs off the main thread, and onPostExecute then works on views on
        // the main thread, so listFiles is null until it finishes.
        new AsyncTask<Void, Void, ArrayList<ImagesImageModel>>() {

            @Override
            public ArrayList<ImagesImageModel> doInBackground(Void... params) {

                return photoListByAlbum(dirName);
            }

            @Override
            public void onPostExecute(ArrayList<ImagesImageModel> result) {


                listFiles = result;
                // An album with no rows, including one whose query failed, shows tvNoImage instead
                // of the grid. adapter stays null, so the select-all and lock items do nothing.
                if(listFiles.size()<1){
                    findViewById(R.id.tvNoImage).setVisibility(View.VISIBLE);
                    mGridView.setVisibility(View.GONE);
                }else{
                    adapter = new MyGridImageAdapter(NewImagePhotoActivity.this, listFiles, false);
                    adapter.setVisible(View.VISIBLE);
                    mGridView.setAdapter(adapter);
                }

            }
        }.execute();
    }

    /**
     * Returns the album's images newest first by DATE_TAKEN, matching BUCKET_DISPLAY_NAME exactly
     * through a bound argument. Each row's second column is read as the file path, and its last
     * path segment as the display name. Any exception is printed and whatever was collected so far
     * is returned, so the result is never null.
     */
    public ArrayList<ImagesImageModel> photoListByAlbum(
            String album) {
        ArrayList<ImagesImageModel> images = new ArrayList<>();

        try {
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?",
                    new String[]{album},
                    MediaStore.Images.Media.DATE_TAKEN + " DESC");

            // The count check guarantees that moveToFirst lands on a row before the do/while reads
            // it.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String path = cursor.getString(1);
                    images.add(new ImagesImageModel(path, true, new File(path)
                            .getName(), true));
                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return images;
    }

    @Override
    public void onDestroy() {
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the superclass call at the end, so the return value always
        // comes from it.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.item_selectall) {
            if (adapter != null) {
                adapter.setAllSelected();
            }
        } else if (item.getItemId() == R.id.item_lock && adapter != null) {
            final ArrayList<ImagesImageModel> selectedModel = adapter
                    .getSelectedModel();
            if(!selectedModel.isEmpty()) {
                new ImportDirectImagesFromGallery(this, selectedModel, currentPath, db,

                new GalleryFilesMoveListener() {
                    @Override
                    public void onErrorMoving(String errorMsg) {
                        Toast.makeText(getApplicationContext(),
                                "Error hiding files", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onMoved(
                            final ArrayList<ImagesImageModel> imagesModels,
                            final ArrayList<String> newPaths) {

                        // Removes the moved models from the activity's list using equals, so the
                        // empty check below sees only what is left.
                        listFiles.removeAll(imagesModels);


                        adapter.clearSelection();

                        // The album viewer grid receives the paths of the newly hidden files.
                        AlbumViewerActivity.act.addImagesToGrid(newPaths);



                        Toast.makeText(getApplicationContext(),
                                "Success", Toast.LENGTH_LONG).show();

                        // When the last image has been moved, the album screen removes this album
                        // and this screen closes.
                        if (listFiles.size() < 1) {
                            NewImageAlbumActivity.act.deleteEmptyAlbum();
                            finish();
                        }

                    }


                }).execute();
            } else {
                Toast.makeText(NewImagePhotoActivity.this, "must select atleast One Image", Toast.LENGTH_LONG).show();
            }


        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.activity_video_photo, menu);
        return super.onCreateOptionsMenu(menu);
    }



}
