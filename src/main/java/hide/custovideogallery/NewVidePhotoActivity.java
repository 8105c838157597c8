/*
 * Shows the videos of one MediaStore bucket in a grid and hands the ones the user selects to
 * ImportDirectVideosFromGallery. onCreate reads the album name and target path from the launching
 * intent. It runs photoListByAlbum off the main thread and gives the result to MyGridVideoAdapter,
 * keeping the same list object in listItems. When the import finishes, its callback removes the
 * moved items from listItems and adds the new paths to AlbumViewerActivity's grid. When nothing is
 * left, it asks NewVideoAlbumActivity to drop the album and closes this screen. onPause schedules
 * a delayed check that can close the whole screen stack.
 */
package hide.custovideogallery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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

import com.Utils;
import com.vm.applockpro.Hide.AlbumViewerActivity;
import com.vm.applockpro.Hide.mysqlite.db.DbFileData;
import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.R;

import hide.bg.processes.ImportDirectVideosFromGallery;
import hide.custompicturesgallery.ImagesImageModel;
import hide.interfaces.GalleryFilesMoveListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NewVidePhotoActivity extends AppCompatActivity {
	public GridView mGridView = null;
	String currentPath;
	MyGridVideoAdapter adapter;
	DbFileData db;
	/**
	 * Set to the same list object that was passed to the adapter, so onMoved shrinks the data
	 * behind the grid; it stays null until the background query finishes.
	 */
	ArrayList<ImagesImageModel> listItems;
	boolean isFiles;
	PowerManager manager;
	TelephonyManager tmanager;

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
		try {
			if (tmanager != null) {
				// The check runs on a timer thread 500 ms after the pause rather than inline, so
				// it sees the phone and screen state after the pause has completed.
				final Timer timer = new Timer();
				timer.schedule(new TimerTask() {

					@Override
					public void run() {
						// The timer runs this one task; cancelling it lets its thread end afterwards.
						timer.cancel();
						try {

							// The stack closes if a call is ringing or another package is in
							// front. An exception here, such as a static act field being null, is
							// only logged, and the screen-off check below still runs.
							if (Utils.isRinging(tmanager) || !Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
								MainActivity.act.finish();
								AlbumViewerActivity.act.finish();
								NewVideoAlbumActivity.act.finish();
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

						// This check is outside the try. When the screen is off, it closes the
						// stack and restarts MainActivity with CLEAR_TOP so the app comes back at
						// its entry screen.
						if (!Utils.isScreenOn(manager)) {
							MainActivity.act.finish();
							AlbumViewerActivity.act.finish();
							NewVideoAlbumActivity.act.finish();
							NewVidePhotoActivity.this.finish();
							Intent main = new Intent(getApplicationContext(), MainActivity.class);
							main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(main);
						}
					}
				}, 500);
			}
		} catch (Exception e) {

		}
		overridePendingTransition(0, R.anim.exit);
		super.onPause();

	}

	@Override
	public void onResume() {
		overridePendingTransition(R.anim.activitychange, android.R.anim.fade_out);
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while this screen exists; onDestroy clears the flag again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// This is the destination folder passed on to ImportDirectVideosFromGallery; it is null if
		// the launcher did not supply it.
		currentPath = getIntent().getStringExtra("currentPath");

		setContentView(R.layout.activity_video_images);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		db = new DbFileData(getApplicationContext());
		Utils.setViewNightMode(findViewById(R.id.viewNightMode));
		manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mGridView = (GridView) findViewById(R.id.gridview);

		final String albumName = getIntent().getStringExtra("albumName");
		getSupportActionBar().setTitle(albumName);
		// The MediaStore query runs on a background thread, and onPostExecute installs the adapter
		// on the main thread.
		new AsyncTask<Void, Void, ArrayList<ImagesImageModel>>() {

			@Override
			public ArrayList<ImagesImageModel> doInBackground(Void... params) {

				return photoListByAlbum(albumName);

			}

			@Override
			public void onPostExecute(final ArrayList<ImagesImageModel> result) {
				listItems = result;
				// An empty result installs no adapter, so adapter stays null and the select-all
				// and lock menu items do nothing.
				if (result.size() > 0) {

					adapter = new MyGridVideoAdapter(NewVidePhotoActivity.this, result);
					adapter.setVisible(View.VISIBLE);
					mGridView.setAdapter(adapter);

				} else {
					Toast.makeText(getApplicationContext(), "you have no videos in gallery to hide.", Toast.LENGTH_LONG).show();
				}
			}
		}.execute();

	}

	@Override
	public void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		} else if (item.getItemId() == R.id.item_selectall) {
			if (adapter != null) {
				adapter.setAllSelected();
			}
		} else if (item.getItemId() == R.id.item_lock && adapter != null) {

			final ArrayList<ImagesImageModel> images = adapter.getSelectedModel();
			// An empty selection only shows a toast, and no import is started.
			if (!images.isEmpty()) {

				ImportDirectVideosFromGallery moveHid = new ImportDirectVideosFromGallery(NewVidePhotoActivity.this, images, currentPath, db,
						new GalleryFilesMoveListener() {

							@Override
							public void onMoved(ArrayList<ImagesImageModel> moved, ArrayList<String> newPaths) {
								// removeAll matches items using the model's equals, dropping from
								// the grid's list every item the import reports as moved.
								listItems.removeAll(moved);
								adapter.clearSelection();

								AlbumViewerActivity.act.addImagesToGrid(newPaths);

								com.vm.applockpro.Hide.Utils.showToast(getApplicationContext(), "Success");

								// Once the album is empty, NewVideoAlbumActivity removes the entry
								// at the position recorded by the click that opened this screen,
								// and this screen closes.
								if (listItems.size() < 1) {
									NewVideoAlbumActivity.act.removeEmptyAlbum();
									NewVidePhotoActivity.this.finish();
								}
							}

							@Override
							public void onErrorMoving(String error) {
								Toast.makeText(getApplicationContext(), "Error hiding videos,try again", Toast.LENGTH_LONG).show();

							}
						});
				moveHid.execute();

			} else
				Toast.makeText(this, "must select atleast One Video", Toast.LENGTH_LONG).show();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_video_photo, menu);

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Queries every video whose bucket display name equals albumName, newest DATE_TAKEN first.
	 * Each row becomes one model, using column index 1 of the full row as the file path and the
	 * file's name. Any exception, including a null cursor, is logged and the rows gathered so far
	 * are returned, so the caller gets a list, possibly empty, never null.
	 */
	public ArrayList<ImagesImageModel> photoListByAlbum(String albumName) {
		Cursor cursor = null;
		ArrayList<ImagesImageModel> videos = new ArrayList<ImagesImageModel>();
		try {

			Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			String orderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC";
			String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
			// A null projection returns every column, so the path below is read by position rather
			// than by column name.
			cursor = getContentResolver().query(uri, null, selection, new String[] { albumName }, orderBy);
			if (cursor.getCount() > 0) {

				cursor.moveToFirst();

				do {
					String path = cursor.getString(1);

					videos.add(new ImagesImageModel(path, true, new File(path).getName(), true));
				} while (cursor.moveToNext());
				cursor.close();
			} else {

				cursor.close();
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return videos;
	}
}
