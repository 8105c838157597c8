/*
 * Lists the device's video folders from MediaStore as a grid and opens NewVidePhotoActivity for
 * the folder the user taps. onCreate starts a background task that fills arrayListAlbums through
 * getPhotoList, one entry per bucket. When the task ends, it either shows "No Videos" or installs
 * MyGridAdapter. The static act field exposes the running instance, so NewVidePhotoActivity can
 * call removeEmptyAlbum after emptying the folder opened from selectedPosition; onResume then
 * redraws the grid. A RESULT_OK result with data is passed up and closes this screen, and onPause
 * runs the same delayed close-the-stack check as the video list screen.
 */
package hide.custovideogallery;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.Utils;
import com.vm.applockpro.Hide.AlbumViewerActivity;
import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.R;

import hide.custompicturesgallery.ImagesImageModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NewVideoAlbumActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

	/**
	 * Set in onCreate; NewVidePhotoActivity and the delayed loading message reach this instance
	 * through it.
	 */
	public static NewVideoAlbumActivity act;
	MyGridAdapter adapter;
	/**
	 * Holds one model per bucket. Its indexes match grid positions, which onItemClick and
	 * removeEmptyAlbum rely on.
	 */
	public ArrayList<ImagesImageModel> arrayListAlbums;
	public GridView mGridView = null;
	String currentPath;
	/**
	 * Position of the album last opened, set only when the click animation ends; removeEmptyAlbum
	 * deletes this index.
	 */
	int selectedPosition;
	PowerManager manager;
	TelephonyManager tmanager;
	/**
	 * Request code used when starting NewVidePhotoActivity for a result.
	 */
	int REQ_VIDEOS = 800;
	TextView tvLoading;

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

		if (tmanager != null) {
			// After 500 ms, a ringing call or another package in front closes this, the main and
			// the album-viewer screens. A screen that is off does the same and also restarts
			// MainActivity with CLEAR_TOP.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					// The timer runs this one task; cancelling it lets its thread end afterwards.
					timer.cancel();
					try {

						if (Utils.isRinging(tmanager) || !Utils.getInActivityProcess(getApplicationContext()).equals(getPackageName())) {
							MainActivity.act.finish();
							AlbumViewerActivity.act.finish();
							NewVideoAlbumActivity.this.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (!Utils.isScreenOn(manager)) {
						MainActivity.act.finish();
						AlbumViewerActivity.act.finish();
						NewVideoAlbumActivity.this.finish();
						Intent main = new Intent(getApplicationContext(), MainActivity.class);
						main.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(main);
					}
				}
			}, 500);
		}
		super.onPause();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		currentPath = getIntent().getStringExtra("currentPath");

		setContentView(R.layout.activity_video_albums);
		Utils.setViewNightMode(findViewById(R.id.viewNightMode));

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		act = this;
		tvLoading = (TextView) findViewById(R.id.textView2);

		manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		mGridView = (GridView) findViewById(R.id.gridView1);
		mGridView.setOnItemClickListener(this);
		arrayListAlbums = new ArrayList<ImagesImageModel>();
		new AsyncTask<Void, Void, Void>() {

			@Override
			public void onPreExecute() {
				tvLoading.setVisibility(View.VISIBLE);
				tvLoading.setText("Loading gallery...");
				// After 5 seconds the text changes only if some albums have arrived and the
				// loading text is still showing. If loading already finished, the text is hidden;
				// if nothing was found yet, the list is empty. Either way the message is left
				// alone.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						if (arrayListAlbums.size() > 0 && tvLoading.getVisibility() == View.VISIBLE) {
							tvLoading.startAnimation(AnimationUtils.loadAnimation(act, R.anim.fade_in));
							tvLoading.setText("just few moments more..");
						}

					}
				}, 5000);
				super.onPreExecute();
			}

			@Override
			public Void doInBackground(Void... voids) {
				// A failed query is reported by a toast posted to the main thread, because a toast
				// cannot be shown from this background thread. onPostExecute still runs with
				// whatever albums were added before the failure.
				try {
					getPhotoList();
				} catch (Exception e) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Error getting video albums,try again later", Toast.LENGTH_LONG).show();
						}
					});
				}
				return null;
			}

			@Override
			public void onPostExecute(Void result) {

				if (arrayListAlbums.size() < 1) {
					tvLoading.setText("No Videos");
				} else {
					adapter = new MyGridAdapter(NewVideoAlbumActivity.this, arrayListAlbums);
					mGridView.setAdapter(adapter);
					tvLoading.setVisibility(View.GONE);
				}

			}

		}.execute();

	}

	/**
	 * Fills arrayListAlbums with one model per MediaStore video bucket, taking the folder path and
	 * folder name from the parent of the row's DATA path. Rows whose bucket display name is null
	 * or empty are skipped. A failed query, including a null cursor, throws to the caller, which
	 * turns it into a toast.
	 */
	public void getPhotoList() throws Exception {
		// which video properties are we querying
		String[] projection = new String[] { MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA };

		// content:// style URI for the "primary" external storage volume
		Uri images = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

		// Make the query.
		Cursor cur = getContentResolver().query(images, projection, // Which columns to return
				"1) GROUP BY 1,(2", // Which rows to return (all rows, grouped by bucket)
				null, // Selection arguments (none)
				"MAX(datetaken) DESC" // Ordering
		);

		// The selection string closes and reopens the parentheses the provider wraps around it, so
		// the WHERE clause reads (1) GROUP BY 1,(2). Every row matches, and rows are grouped by
		// the first two projected columns, bucket id and bucket name. This yields one row per
		// folder, ordered by each folder's newest DATE_TAKEN.
		if (cur.moveToFirst()) {
			String bucketName;
			String path;
			String dateTaken;
			int bucketNameColumn = cur.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);

			int dateTakenColumn = cur.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);

			int imagePathColumn = cur.getColumnIndex(MediaStore.Video.Media.DATA);

			int bucketIdColumn = cur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);

			int bucketId = 0;
			do {

				bucketName = cur.getString(bucketNameColumn);
				dateTaken = cur.getString(dateTakenColumn);
				path = cur.getString(imagePathColumn);
				bucketId = cur.getInt(bucketIdColumn);
				if (null != bucketName && bucketName.length() > 0) {
					File f = new File(path);
					// The model is named after the folder on disk rather than bucketName; that
					// name later serves as the bucket filter on the next screen.
					arrayListAlbums.add(new ImagesImageModel(f.getParent(), false, f.getParentFile().getName(), false));
				}

			} while (cur.moveToNext());

		}
		// With no rows the loop is skipped, the list stays empty and onPostExecute shows "No
		// Videos".
		cur.close();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// The next screen opens only when the scale animation ends, so the tap effect plays in
		// full; position is final so that later callback can read it.
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_item);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				selectedPosition = position;
				Intent intent = new Intent(getApplicationContext(), NewVidePhotoActivity.class);
				// The album's fileName becomes the bucket-name filter for NewVidePhotoActivity's
				// video query.
				intent.putExtra("albumName", arrayListAlbums.get(position).fileName);
				intent.putExtra("currentPath", currentPath);
				startActivityForResult(intent, REQ_VIDEOS);
			}
		});
		view.startAnimation(animation);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result that carries data is forwarded to this screen's caller, after
		// which this screen closes; any other result keeps the album list open.
		if (resultCode == RESULT_OK && null != data) {
			setResult(RESULT_OK, data);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Redraws the grid on return so an album deleted through removeEmptyAlbum disappears.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Removes the album at selectedPosition from the adapter's list without notifying it; the grid
	 * catches up in onResume.
	 */
	public void removeEmptyAlbum() {
		arrayListAlbums.remove(selectedPosition);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// Up navigation in the action bar behaves like the Back button.
		case android.R.id.home:
			onBackPressed();
			break;

		}
		return super.onOptionsItemSelected(item);
	}
}
