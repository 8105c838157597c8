/*
 * Lists the device's image albums in a grid and opens NewImagePhotoActivity for the one chosen.
 * onCreate keeps the screen on and exposes the instance through the static act field. It then runs
 * an AsyncTask whose background step fills arrayListAlbums from the media store, before the UI
 * step hands the list to MyGridAlbumAdapter. A successful result from the photo screen is passed
 * straight back to this activity's caller, and this activity closes. When telephony is available,
 * pausing schedules a check that closes this and related screens on ringing, on a foreground
 * process other than this package, or when the screen is off.
 */
package hide.custompicturesgallery;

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

import com.vm.applockpro.Hide.AlbumViewerActivity;
import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NewImageAlbumActivity extends AppCompatActivity implements AdapterView.OnItemClickListener{
	
	MyGridAlbumAdapter adapter;
	
	public ArrayList<ImagesImageModel> arrayListAlbums;
	

	/**
	 * Request code that onActivityResult matches to recognise the photo screen's result.
	 */
	int REQ_PHOTOS = 900;
	
	public GridView mGridView =null;
	
	@Override
	public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}
	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}

	
	
	String currentPath;
	PowerManager manager;
	@Override
	public void onPause() {
		// A null telephony manager skips the whole check; otherwise the timer's own thread runs it
		// once after 500 ms.
		if (tmanager != null) {
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// The timer runs this one task; cancelling it lets its thread end afterwards.
					timer.cancel();
					try {
						if (com.Utils.isRinging(tmanager)
								|| !com.Utils.getInActivityProcess(
										getApplicationContext()).equals(
										getPackageName())) {
							MainActivity.act.finish();
							AlbumViewerActivity.act.finish();
							finish();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					// The screen-off case is checked outside the try block. Besides closing the
					// screens, it brings MainActivity back on top with FLAG_ACTIVITY_CLEAR_TOP.
					if (!com.Utils.isScreenOn(manager)) {
						MainActivity.act.finish();
						AlbumViewerActivity.act.finish();
						Intent intent = new Intent(getApplicationContext(),
								MainActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				}
			}, 500);
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}
	
	TelephonyManager tmanager;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		currentPath = getIntent().getStringExtra("currentPath");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_albums);
		// The static reference is assigned here, so it points to the most recently created
		// instance.
		act = this;
		getSupportActionBar()
				.setDisplayHomeAsUpEnabled(true);

		com.Utils.setViewNightMode(findViewById(R.id.viewNightMode));
		manager = (PowerManager) getSystemService(POWER_SERVICE);

		 tmanager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		mGridView = (GridView) findViewById(R.id.gridView1);
		
		mGridView.setOnItemClickListener(this);
		
		
		tvLoading = (TextView) findViewById(R.id.textView2);
		tvLoading.setTypeface(com.vm.applockpro.Hide.Utils.tf);
		
		arrayListAlbums = new ArrayList<>();
		
		new AsyncTask<Void, Void, Void>() {
			
			@Override
			public void onPreExecute() {
				
				tvLoading.setVisibility(View.VISIBLE);
				tvLoading.setText("Loading gallery...");
				
				// If albums have been found after 5 seconds and the label is still shown, it fades
				// in a second message.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(arrayListAlbums.size()>0){
							if(tvLoading.getVisibility()==View.VISIBLE){
								tvLoading.startAnimation(AnimationUtils.loadAnimation(act, R.anim.fade_in));
							}
							tvLoading.setText("just few moments more..");
						}
						
					}
				}, 5000);
				
				super.onPreExecute();
			}
			
			@Override
			public Void doInBackground(Void... params) {
				try {
					
					getPhotoList();
										
				} catch (Exception e) {
					// Toasts need the main thread, so a failed query reports from the background
					// through runOnUiThread.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), "Error getting Albumbs List,try again", Toast.LENGTH_LONG).show();
						}
					});
				}
				return null;
			}

			@Override
			public void onPostExecute(Void result) {

				// An empty result leaves the label reading "No Images" with no adapter set, so
				// onResume has nothing to refresh.
				if (arrayListAlbums.size() < 1) {
					tvLoading.setText("No Images");
					return;
				}
				tvLoading.setVisibility(View.GONE);
				adapter = new MyGridAlbumAdapter(NewImageAlbumActivity.this, arrayListAlbums,true);
				mGridView.setAdapter(adapter);
			}
		}.execute();
	}
	
	
	
	public void getPhotoList() throws Exception {


		final String[] columns = {
				MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.ImageColumns.DATE_TAKEN,
				MediaStore.Images.Media.DATA};
		
		// The provider wraps the selection in parentheses, so the query reads WHERE (1) GROUP BY
		// 1,(2). That gives one row per bucket id and display name, ordered by each album's newest
		// date taken.
		final Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// the selection closes the WHERE clause to group the rows by album
	    Cursor cursor = getContentResolver().query(contentUri, columns, "1) GROUP BY 1,(2", null, "MAX(datetaken) DESC");
	    
		
		// A null cursor, or one with no rows, leaves arrayListAlbums empty, which onPostExecute
		// reports as no images.
		if (cursor == null || !cursor.moveToFirst()) {
			if (cursor != null) {
				cursor.close();
			}
			return;
	    }
		
		int albumColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
		int imagePathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
	 	String albumName;
	 	String imagePath;
	 	
	    do {
	        albumName = cursor.getString(albumColumn);
	        imagePath = cursor.getString(imagePathColumn);

	        // Rows without an album name are skipped. For the rest, the model's path is the
	        // image's folder and its name is that folder's name, which MyGridAlbumAdapter later
	        // matches against the bucket display name.
	        if(albumName != null && albumName.length()>0){
	        
		        // add first instance of album to albums list
		        File file =new File(imagePath);
		        arrayListAlbums.add(new ImagesImageModel(file.getParent(),false,file.getParentFile().getName(),false));
	        
	        
	        }	
	        
	    } while (cursor.moveToNext());
	    
	    cursor.close();
		
		
	}
	
	int selectedPosition;
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_item);
		animation.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) { }
			
			@Override
			public void onAnimationRepeat(Animation animation) { }
			
			@Override
			public void onAnimationEnd(Animation animation) {
				
				// The position is saved only when the animation ends, and deleteEmptyAlbum later
				// removes the album at this saved index.
				selectedPosition = position;
				
				Intent intent = new Intent(getApplicationContext(), NewImagePhotoActivity.class);
				intent.putExtra("albumName", arrayListAlbums.get(position).fileName);
				intent.putExtra("currentPath", currentPath);
				startActivityForResult(intent, REQ_PHOTOS);
			}
		});
		
		 view.startAnimation(animation);
	}
	
	@Override	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result carrying data is forwarded; any other result leaves this
		// activity open.
		if(requestCode == REQ_PHOTOS && resultCode == RESULT_OK){
			if (data != null) {
				setResult(RESULT_OK, data);
				finish();
			}
		
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
    @Override
	public void onResume() {
		// getView re-queries each album's count and thumbnail, so redrawing on return shows
		// changes made in the photo screen.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	TextView tvLoading;
	
	 
	
	/**
	 * Removes the album opened last from the list; the grid is not redrawn here but at the next
	 * onResume.
	 */
	public void deleteEmptyAlbum(){

		arrayListAlbums.remove(selectedPosition);
	}
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	if(item.getItemId() == android.R.id.home){
       	 onBackPressed();
        }
    	return super.onOptionsItemSelected(item);
    }
    public static NewImageAlbumActivity act;

}
