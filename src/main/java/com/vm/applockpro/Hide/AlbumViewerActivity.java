/*
 * Shows the files of one hidden folder, given as the "path" intent extra, in a grid and lets the
 * user add, open, select, delete, restore or move them. onCreate lists the folder on a background
 * task and only then builds the adapter. Camera and camcorder results come back through
 * onActivityResult, which moves each new file into the folder and records a source folder for it
 * in DbFileData. The items list is shared by the grid adapter, the async tasks and
 * ImageViewerActivity's static list, and checkListSize keeps the empty hint in step with it.
 * Selection mode is entered by a long press or the edit item and swaps the two menu groups; it
 * ends in onBackPressed or after a delete. onPause schedules a one-second check that closes this
 * screen and MainActivity when the phone rings, another process is in front or the screen is off.
 */
package com.vm.applockpro.Hide;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.MediaStore.Images;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.vm.applockpro.Hide.adapter.ImageModel;
import com.vm.applockpro.Hide.adapter.ImagesAdapter;
import com.vm.applockpro.Hide.mysqlite.db.DbFileData;
import com.vm.applockpro.LockMainactivities.main.MainActivity;
import com.vm.applockpro.R;
import com.vm.applockpro.adsworld.AllAdCommonClass;

import hide.bg.processes.ImportVideo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

/**
 * The activity is its own listener for clicks, grid item clicks and long clicks, adapter selection
 * counts and ImportVideo progress, so all of those callbacks arrive at the methods below.
 */
public class AlbumViewerActivity extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener, ImagesAdapter.ItemsSelectListener, ImportVideo.VideoImportListener, AdapterView.OnItemLongClickListener {
	GridView gv;
	ImagesAdapter adapter;
	/**
	 * One ImageModel per file shown in the grid, passed to ImagesAdapter; after it changes,
	 * notifyDataSetChanged and checkListSize keep the grid and the empty hint current.
	 */
	ArrayList<ImageModel> items = new ArrayList<>();
	/**
	 * Folder being shown, taken from the "path" extra; it must be non-null, since onCreate calls
	 * contains on it straight away.
	 */
	public String currentPath;
	public FloatingActionMenu fabMenu;
	
	View vNightMode;
	ImageButton btnAdd;
	/**
	 * Request codes for startActivityForResult; MoveActivity uses the literal 280 instead.
	 */
	int REQ_PHOTO = 333, REQ_TAKE_PIC=111,REQ_TAKE_VIDEO=222,REQ_VIDEO=444;
	SharedPreferences prefs;
	SharedPreferences.Editor edit;
	/**
	 * Static handle to the most recently created instance, set in onCreate.
	 */
	public static AlbumViewerActivity act;
	/**
	 * True while a camera or camcorder intent is out, so the onPause timer does not close the
	 * screen for that reason; onActivityResult clears it.
	 */
	boolean keepOpen;
	/** When openCamra started the camera; only gallery images written since then are the camera's copy. */
	long cameraOpenedAt;
	PowerManager manager;
	TelephonyManager tmanager;
	/**
	 * While true, onBackPressed only shows a toast and does not leave the screen.
	 */
	boolean isImporting;
	File file;
	TextView tvLoading;
	ActionBar actionBar;
	DbFileData db;
	/**
	 * Chooses video icons, the video player, video MIME types for scanning, and hides the
	 * slideshow menu item.
	 */
	boolean isVideos;
	Window window;
	/**
	 * isSelecting marks selection mode; toReal is the restore destination picked in
	 * chooseDestDialog and read by RestoreFilesAsync.
	 */
	boolean isSelecting, toReal;
	/**
	 * Saved in onCreateOptionsMenu and used later to swap the defaultMenu and editedMenu groups;
	 * it is null until the options menu has been created.
	 */
	Menu menu;
	String dirName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the screen on while the album is open; onDestroy clears the flag again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_view_albums);
		AllAdCommonClass.showFB_Interstial_Ads(this);

		// act has to be set before the next lines, which use it as the Context for the
		// preferences.
		act = this;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		}
		
		prefs = PreferenceManager.getDefaultSharedPreferences(act);
		edit = prefs.edit();
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		vNightMode = findViewById(R.id.viewNightMode);
		fabMenu = (FloatingActionMenu)findViewById(R.id.fab);
		fabMenu.setClosedOnTouchOutside(true);
		fabMenu.setOnMenuButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fabMenu.toggle(true);
			}
		});

		com.Utils.setViewNightMode(vNightMode);
	
		manager = (PowerManager)getSystemService(POWER_SERVICE);
		tmanager = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		btnAdd = (ImageButton) findViewById(R.id.btnAddFolder1);
		btnAdd.setOnClickListener(this);
		currentPath = getIntent().getStringExtra("path");
		// A folder counts as a video album only when its path contains the text Videos1769.
		isVideos = currentPath.contains("Videos1769");
		db = new DbFileData(getApplicationContext());
		// Root folder that RestoreFilesAsync uses when the user picks the in-memory destination.
		Utils.appDirPath = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
		final File f = new File(currentPath);

			// The folder is listed off the UI thread, and gv and adapter are created only in
			// onPostExecute, so both stay null until then; onResume checks adapter for this
			// reason.
			@SuppressLint("StaticFieldLeak")
			AsyncTask<Void,Void,Void> task = new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {

					for ( File file : f.listFiles())
						items.add(new ImageModel(file.getAbsolutePath()));
					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {

					gv = (GridView) findViewById(R.id.gridView1);
					adapter = new ImagesAdapter(AlbumViewerActivity.this, items,isVideos);
					adapter.setOnItemsSelectListener(AlbumViewerActivity.this);
					gv.setAdapter(adapter);
					gv.setOnItemClickListener(AlbumViewerActivity.this);
					gv.setOnItemLongClickListener(AlbumViewerActivity.this);
					checkListSize();
					super.onPostExecute(aVoid);
				}
			};
			task.execute();


		// The action bar title is the last path component of the folder; onBackPressed restores it
		// after selection mode.
		dirName = f.getName();
		actionBar.setTitle(dirName);
		if(isVideos){
			findViewById(R.id.fabGallery).setBackgroundResource(R.drawable.add_video_icon);
			findViewById(R.id.fabCamera).setBackgroundResource(R.drawable.video_recorder_icon);
		}

		tvLoading = (TextView)findViewById(R.id.tvLoading);
		tvLoading.setVisibility(View.GONE);

		FloatingActionButton fabCamera = (FloatingActionButton) findViewById(R.id.fabCamera);
		FloatingActionButton fabGallery = (FloatingActionButton) findViewById(R.id.fabGallery);
		if (isVideos)
			fabGallery.setImageResource(R.drawable.add_video_icon);
		// The same button captures a photo or records a video, depending on the album type.
		fabCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isVideos) {
					openCamra();
				}else{
					openCamcoder();
				}
			}
		});

		// The gallery pickers are reached by custom action strings, with currentPath as an extra,
		// so the receiving activities must declare those actions.
		fabGallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fabMenu.toggle(false);
				if (isVideos) {
					Intent videoIntent = new Intent("ACTION_SECRET_CUSTOM_GALLERY_VIDEOS");
					videoIntent.putExtra("currentPath", currentPath);
					startActivityForResult(videoIntent, REQ_VIDEO);
				} else {
					Intent photoIntent = new Intent();
					photoIntent.setAction("ACTION_SECRET_CUSTOM_GALLERY_IMAGES");
					photoIntent.putExtra("currentPath", currentPath);
					startActivityForResult(photoIntent, REQ_PHOTO);
				}
			}
		});
		fabMenu.showMenuButton(true);

	}
	
	@Override
	public void onClick(View v) {
		// Only the empty-state add button is handled here; it opens the FAB menu in the same way
		// as the menu button.
		switch (v.getId()) {
		case R.id.btnAddFolder1:
			fabMenu.toggle(true);
			break;

		default:
			break;
		}		
	}

	/**
	 * Asks where the selected files should go, then restores them. Option 0 sets toReal, so each
	 * file returns to the folder stored in the database; option 1 sends files under
	 * Utils.appDirPath. With nothing selected it only shows a toast.
	 */
	private void chooseDestDialog() {
		final ArrayList<ImageModel> selected = adapter.getSelectedItems();
        if(selected.size() < 1){
            Utils.showToast(getApplicationContext(),"No items selected");
            return;
        }
        CharSequence[] options = { "Real path from where taken", "Calculator folder in memory"};
		AlertDialog.Builder dialog = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			dialog = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog_Alert);
		}else{
			dialog = new AlertDialog.Builder(this);
		}
		
		
		dialog.setTitle("Choose Destination Folder");
		dialog.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (which) {
				case 0:
					toReal = true;
					break;
				case 1:
					toReal = false;
					break;
				// Any other index leaves toReal at its previous value.
				default:
					break;
				}
				restoreFilesDialog(selected);
				
			}
		});
		dialog.show();
	}
	
	@SuppressLint("NewApi")
	public void restoreFilesDialog(final ArrayList<ImageModel> listItems) {
        
                if(toReal){
                	File appDir = new File(Utils.appDirPath);
    				if(!appDir.exists())
    					appDir.mkdirs();
                }
                
				new RestoreFilesAsync(listItems).execute();

	}
	
	/**
	 * Confirmation dialog; the files are deleted only from rlDelete, and rlCancel just closes it.
	 */
	private void deleteFilesDialog(final ArrayList<ImageModel> selected) {
		
		final Dialog d = new Dialog(this,R.style.CustomDialogTheme);
		LayoutInflater li = getLayoutInflater();
		View v = li.inflate(R.layout.delete_dialog, null);
		TextView tvHead = (TextView)v.findViewById(R.id.textView1);
		TextView tv = (TextView)v.findViewById(R.id.tv_dialogText);
		tvHead.setTypeface(Utils.tf);
		tv.setTypeface(Utils.tf);
						
		d.setContentView(v);	
		v.findViewById(R.id.rlDelete).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new deleteFilesAsync(selected).execute();
				d.dismiss();
				
			}
		});
		v.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				d.dismiss();
			}
		});
		d.show();

	}
	
	/**
	 * Sets keepOpen and cameraOpenedAt before the camera starts, then hands the camera a
	 * FileProvider URI for tmp_image.jpg in the app's external data folder. The folder and an
	 * empty file are created first so the camera has a target to write into.
	 */
	public void openCamra() {
		keepOpen = true;
		cameraOpenedAt = System.currentTimeMillis();
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        file = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+getPackageName()+"/tmp_image.jpg");
        File tmpDir = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+getPackageName());
        if(!tmpDir.exists())
        	tmpDir.mkdirs();
        try{
        if(!file.exists())
            file.createNewFile();
        }catch(IOException e){
            e.printStackTrace();
        }

        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "msmart.calculator.gallerylock.provider",file));
        startActivityForResult(intent, REQ_TAKE_PIC);
    }

	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		keepOpen = false;
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQ_TAKE_PIC && resultCode == Activity.RESULT_OK){

                File tmpImage = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+getPackageName()+"/tmp_image.jpg");
                // The stored name is "Image-" followed by the current millisecond time and ".jpg",
                // so two captures in the same millisecond would share a name.
                String newFileName = "Image-" + System.currentTimeMillis() + ".jpg";
                File dest = new File(currentPath,newFileName);
                // The tile is added and the grid refreshed before the move runs.
                items.add(new ImageModel(dest.getAbsolutePath()));
                adapter.notifyDataSetChanged();
                if (currentPath != null) {
                    try {
                        FileUtils.moveFile(tmpImage,dest);
                        // The database records DCIM as this file's real folder, so a restore to
                        // the real path later puts the photo under DCIM.
                        db.insertPath(newFileName, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath());
                        // Scans the now-empty temp path, with a video type for video albums even
                        // though a still photo was taken.
                        if(isVideos)
                            Utils.scanDeletedMedia(getApplicationContext(),tmpImage,"video/*");
                        else
                            Utils.scanDeletedMedia(getApplicationContext(),tmpImage,"image/*");
                    } catch (IOException e) {
                        Log.d("main","Error Moving file: "+e);
                    }
                }
                else{
                    Toast.makeText(getApplicationContext(), "Error, Try again ", Toast.LENGTH_LONG).show();
                }
                setResult(Activity.RESULT_OK);
                // MediaStore images are read newest DATE_TAKEN first, so the first row is the
                // gallery's latest image.
                String[] projection = { Images.Media._ID, Images.Media.DATA,
                        Images.Media.BUCKET_DISPLAY_NAME,
                        Images.Media.DATE_TAKEN, Images.Media.MIME_TYPE };
                Cursor c = getContentResolver().query(
                        Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                        null, Images.Media.DATE_TAKEN + " DESC");
                // An empty gallery has no newest image to look at; onResume then updates the hint.
                if (c != null && c.moveToFirst()) {
                    String taken = c.getString(c
                            .getColumnIndexOrThrow(Images.Media.DATA));
                    File newest = new File(taken);
                    // Only a file changed under 3 minutes ago, and not before the camera was
                    // opened, is deleted. toMinutes truncates, so 179999 ms counts as 2 and is
                    // deleted, while 180000 ms counts as 3 and is kept.
                    long diff = System.currentTimeMillis() - newest.lastModified();
                    long minutes = TimeUnit.MILLISECONDS.toMinutes(diff);
                    if ((int) minutes < 3 && newest.lastModified() >= cameraOpenedAt) {
                        new File(taken).delete();
                        Utils.scanDeletedMedia(getApplicationContext(), new File(taken),"image/*");
                    }
                    checkListSize();
                }
            }
            else if(requestCode == REQ_TAKE_VIDEO){
                try {

                    // The recorded video arrives as a content URI in data; it is copied in
                    // 1024-byte chunks into tmp_video.mp4 in the app's external data folder.
                    AssetFileDescriptor videoAsset = getContentResolver().openAssetFileDescriptor(data.getData(), "r");
                    FileInputStream fis = videoAsset.createInputStream();
                    File tmpDir = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+getPackageName());
                    if(!tmpDir.exists())
                        tmpDir.mkdirs();
                    File fileSrc = new File(tmpDir,"tmp_video.mp4");
                    FileOutputStream fos = new FileOutputStream(fileSrc);
                    byte[] buf = new byte[1024];
                    int len;
                    // The loop stops on the first read that returns 0 or -1.
                    while ((len = fis.read(buf)) > 0) {
                        fos.write(buf, 0, len);
                    }
                    fis.close();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                File tmpVideo = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+getPackageName()+"/tmp_video.mp4");
                // ImportVideo then moves the temp file to currentPath as "Video-" plus the current
                // milliseconds; it reports back through onImportStart, onItemMoved and
                // onImportCompleted.
                String newFileName = "Video-" + System.currentTimeMillis() + ".mp4";
                File to = new File(currentPath,newFileName);
                ImportVideo task = new ImportVideo(this, tmpVideo,to, newFileName,true,this);
                task.execute();
            }
            else if(requestCode == 280){
            	finish();
            }

        }

        super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,long id) {
		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_item);
		anim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {	
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {

				if(isVideos){
					Intent intent = new Intent(AlbumViewerActivity.this,VideoViewNEWActivity.class);
					intent.putExtra("videoPath", items.get(position).path);
					startActivity(intent);
				}
				else{
					ImageViewerActivity.items = new ArrayList<>();
					ImageViewerActivity.items.addAll(items);
					Intent imageIntent = new Intent(getApplicationContext(), ImageViewerActivity.class);
					imageIntent.putExtra("position", position);
					imageIntent.putExtra("currentPath", currentPath);
					startActivity(imageIntent);
				}
			}
		});
		view.startAnimation(anim);
	}

	/**
	 * Removes the first element equal to path, using List.remove(Object), and refreshes the grid;
	 * the empty hint is not updated here.
	 */
	public void updateAdapter(ImageModel path){
		items.remove(path);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onItemSelect(int count) {
		actionBar.setTitle(count + " items selected");
	}

	@Override
	public void onImportStart() {
		isImporting = true;
	}

	@Override
	public void onImportCompleted() {
		isImporting = false;
		adapter.notifyDataSetChanged();
		checkListSize();
	}
	
	@Override
	public void onItemMoved(String path) {
		items.add(new ImageModel(path));		
		
	}
	
	/**
	 * Deletes the chosen files one by one with a horizontal progress bar whose maximum is the
	 * number of files.
	 */
	class deleteFilesAsync extends AsyncTask<Void, Integer, Void> {
		ArrayList<ImageModel> listItems;
		// Filled on the worker thread; the grid's list is changed only on the UI thread.
		ArrayList<ImageModel> deleted = new ArrayList<>();
		ProgressDialog pd;
		public deleteFilesAsync(ArrayList<ImageModel> list) {
			this.listItems = list;
		}
		@Override
		public void onPreExecute() {
			pd = new ProgressDialog(AlbumViewerActivity.this);
			pd.setTitle("Deleting");
			pd.setMessage("Deleting files...");
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.show();
			pd.setMax(listItems.size());
			super.onPreExecute();
		}

		@Override
		public Void doInBackground(Void... params) {
			int i = 0;
			for (ImageModel path : listItems) {
				File file = new File(path.path);
				// Only files whose delete succeeds lose their database row and leave the grid; the
				// others stay in place.
				if (file.delete()) {					
					deleted.add(path);
					db.removePath(file.getName());
				}
				// The count covers every attempt, so the bar reaches its maximum even when some
				// deletes fail; for example, 5 files give 5/5.
				i++;
				publishProgress(i);

			}
			return null;
		}

		@Override
		public void onProgressUpdate(Integer... values) {
			
			pd.setProgress(values[0]);
			super.onProgressUpdate(values);
		}
		
		@Override
		public void onPostExecute(Void result) {
			// Done before the try, so the grid list shrinks even if the UI reset below throws,
			// which the empty catch swallows.
			items.removeAll(deleted);
			try {
			if(pd!=null && pd.isShowing())
				pd.dismiss();
			isSelecting = false;
			checkListSize();
			adapter.resetAdapter();
			menu.setGroupVisible(R.id.defaultMenu, true);
			menu.setGroupVisible(R.id.editedMenu, false);
			} catch (Exception e) {
			}
			super.onPostExecute(result);
		}
	}
	
	//RESTORE FILES TO APPLICATION DIRECTORY OR ORIGINAL PATH
	class RestoreFilesAsync extends AsyncTask<Void, Integer, Boolean> {
		ArrayList<ImageModel> listItems;
		ProgressDialog pd;
		TextView tvProgress;
		ProgressBar pb;
		int lastProg = -1;
		long sizeInMb;
		TextView tvCount;
		/**
		 * fileNumber is 1-based and advances after each file, so the third of five files shows
		 * "3/5".
		 */
		int fileNumber = 1, total;		

		public RestoreFilesAsync(ArrayList<ImageModel> list) {
			this.listItems = list;
		}

		@Override
		public void onPreExecute() {
			pd = new ProgressDialog(AlbumViewerActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
			LayoutInflater inflater = getLayoutInflater();
			View v = inflater.inflate(R.layout.progress_dialog, null);

			pd.show();
			pd.setContentView(v);
			pd.setCancelable(false);
			pb = (ProgressBar) v.findViewById(R.id.progressBar1);
			TextView tv1 = (TextView) v.findViewById(R.id.textView2);
			TextView tvTitle = ((TextView) v.findViewById(R.id.tvTitle));
			tvProgress = (TextView) v.findViewById(R.id.tvProgress);
			tvTitle.setTypeface(Utils.tf);
			tvTitle.setText("Please wait..Unhiding file(s)");
			tvCount = (TextView) v.findViewById(R.id.tvCount);
			total = listItems.size();
			tvCount.setText(fileNumber + "/" + total);
			tvCount.setTypeface(Utils.tf);
			tv1.setTypeface(Utils.tf);
			tv1.startAnimation(AnimationUtils.loadAnimation(AlbumViewerActivity.this,R.anim.textslidedown));

			super.onPreExecute();
		}

		@Override
		public Boolean doInBackground(Void... params) {

			// Each file is removed from the grid list whether or not its restore succeeded, on the
			// UI thread in onPostExecute.
			for (final ImageModel path : listItems) {
				final File f = new File(path.path);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						sizeInMb = (f.length() / (1024 * 1024));
						tvCount.setText(fileNumber + "/" + total);
					}
				});
				restore(f);
				// Resetting lastProg to -1 lets the 0 sent next pass the lastProg check in
				// onProgressUpdate, so the bar restarts for the next file.
				lastProg = -1;
				publishProgress(0);
				fileNumber++;
			}
			return true;

		}
		
		/**
		 * Works out the destination: with toReal, the database folder plus the file name;
		 * otherwise the path with Utils.TMP_DIRECTORY replaced by Utils.appDirPath.
		 */
		private void restore(File file) {
			String path = file.getAbsolutePath();
			if (toReal)
				path = db.getRealPathFromFileName(file.getName())
						+ "/" + file.getName();
			else
				path = path.replace(Utils.TMP_DIRECTORY, Utils.appDirPath);

			// Any path containing the text null, such as one built from a missing database entry,
			// falls back to the root of external storage.
			if(path.contains("null"))
				path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ file.getName();
			File dest = new File(path);
			if (!dest.getParentFile().exists())
				dest.getParentFile().mkdirs();
			// A plain rename is tried first. If it fails, the bytes are copied with progress
			// reports, the source is deleted, and the database row and media scan are handled as
			// on success.
			boolean renameOk = file.renameTo(dest);
			if (renameOk == false) {
				try {
					InputStream in = new FileInputStream(file);
					OutputStream out = new FileOutputStream(dest);

					// Transfer bytes from in to out
					byte[] buf = new byte[1024];
					int len;
					long copied = 0;
					int size = in.available();
					while ((len = in.read(buf)) != -1) {
						copied = copied + len;
						// The percentage uses in.available() as the size; for a 2048-byte file the
						// first 1024 bytes give 50 and the second give 100. 100L keeps the product
						// a long.
						long percent = 100L * copied / size;
						publishProgress((int) percent);
						out.write(buf, 0, len);
					}
					out.flush();
					out.close();
					in.close();
					// If File.delete fails, FileUtils.deleteQuietly tries again and ignores any
					// error.
					if (!file.delete())
						FileUtils.deleteQuietly(file);
					db.removePath(file.getName());
					if (isVideos) {
						Utils.scanMedia(getApplicationContext(), dest, "video/*");
					} else {
						Utils.scanMedia(getApplicationContext(), dest, "image/*");
					}
				} catch (Exception e) {
					// Any exception during the copy, even after some bytes were written, falls
					// back to FileUtils.moveFile. If that fails too, a toast is posted on the UI
					// thread and the database row stays.
					try {
						FileUtils.moveFile(file, dest);
						db.removePath(file.getName());
						if (isVideos) {
							Utils.scanMedia(getApplicationContext(), dest, "video/*");
						} else {
							Utils.scanMedia(getApplicationContext(), dest, "image/*");
						}

					} catch (IOException e1) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(
										getApplicationContext(),
										"error,File Unhide Failed..",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			} else {
				// A rename moved the file out of the vault: the same bookkeeping as a copy.
				db.removePath(file.getName());
				Utils.scanMedia(getApplicationContext(), dest, isVideos ? "video/*" : "image/*");
			}
			
		}
			
		@Override
		public void onProgressUpdate(Integer... values) {
			int prog = values[0];
			if (prog - lastProg > 0) {
				pb.setProgress(prog);
				tvProgress.setText(prog + "%");
				lastProg = prog;
			}			
			super.onProgressUpdate(values);
		}

		@Override
		public void onPostExecute(Boolean result) {
			items.removeAll(listItems);
			try {
				if (result) {
					if(pd!=null && pd.isShowing())
						pd.dismiss();
					checkListSize();
					adapter.resetAdapter();
					onBackPressed();
					if (!toReal)
						Toast.makeText(
								AlbumViewerActivity.this,
								"Files are restored at memory/"+ getResources().getString(R.string.app_name),
								Toast.LENGTH_LONG).show();
					else
						Toast.makeText(
								AlbumViewerActivity.this,
								"Files are restored at location from where it was taken",
								Toast.LENGTH_LONG).show();
				}else{
					Utils.showToast(getApplicationContext(), "Exception restoring");
				}
			} catch (Exception e) {
			}
			
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Appends paths to items without refreshing the grid; callers must call notifyDataSetChanged
	 * and checkListSize afterwards.
	 */
	public void addImagesToGrid(ArrayList<String> listPaths) {
		for(String path : listPaths)
			items.add(new ImageModel(path));		
	}

	/**
	 * The hint text and add button appear only when items is empty; the text differs for video and
	 * picture albums.
	 */
	public void checkListSize() {
		if(items.size() > 0){
			tvLoading.setVisibility(View.GONE);
			btnAdd.setVisibility(View.GONE);
		}
		else{
			tvLoading.setVisibility(View.VISIBLE);
			if(isVideos)
				tvLoading.setText(getResources().getString(R.string.add_videos_string));
			else
				tvLoading.setText(getResources().getString(R.string.add_pictures_string));
			btnAdd.setVisibility(View.VISIBLE);
			btnAdd.setOnClickListener(this);
		}
	}
	
	//HIDING PHOTOS OR VIDEOS FOR MORE THAN ONE
	class ImportImages extends AsyncTask<Void, Integer, Void> {
		ArrayList<String> data;
		ProgressDialog pd;
		int i = 0;

		public ImportImages(ArrayList<String> data) {
			this.data = data;
		}

		@Override
		public void onPreExecute() {
			pd = new ProgressDialog(AlbumViewerActivity.this);
			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setTitle("Hiding..");
			pd.setMessage("please wait...");
			pd.setMax(data.size());
			pd.show();
			pd.setCancelable(false);
			isImporting = true;
			super.onPreExecute();
		}

		@Override
		public Void doInBackground(Void... params) {
			for (String path : data) {
				File from = new File(path);
				String name = from.getName();
				// A file is placed under its own name. FileUtils.moveFile throws when the target
				// already exists, so a same-named file is skipped and only logged.
				File to = new File(currentPath + "/" + name);
				try {
					// The counter goes up before the move, so the bar counts attempts rather than
					// successes.
					i++;
					publishProgress(i);
					FileUtils.moveFile(from, to);
					db.insertPath(name, from.getParent());
					items.add(new ImageModel(to.getAbsolutePath()));

					if (isVideos)
						Utils.scanMedia(getApplicationContext(),from, "video/*");
					else
						Utils.scanMedia(getApplicationContext(),from, "image/*");

				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return null;
		}

		@Override
		public void onProgressUpdate(Integer... values) {

			pd.setProgress(values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		public void onPostExecute(Void result) {
			try {
				if (pd != null && pd.isShowing())
					pd.dismiss();
			} catch (Exception e) {
			}
			checkListSize();
			isImporting = false;
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Sets keepOpen and makes sure the temp folder exists. No EXTRA_OUTPUT is passed, so the video
	 * comes back as a URI in the result intent.
	 */
	public void openCamcoder(){
		keepOpen = true;
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		File tmpDir = new File(Environment.getExternalStorageDirectory()+"/Android/data/"+getPackageName());
        if(!tmpDir.exists())
        	tmpDir.mkdirs();
		startActivityForResult(intent, REQ_TAKE_VIDEO);
	}

	/**
	 * Removes by index, so currentItem must be a valid position in items; the grid and hint are
	 * then refreshed.
	 */
	public void removeSingleImageFromViewer(int currentItem){
		items.remove(currentItem);
		adapter.notifyDataSetChanged();
		checkListSize();
	}
	
	 /**
	  * The slideshow item is hidden for video albums; the menu is kept for the later group swaps.
	  */
	 @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        // Inflate the menu; this adds items to the action bar if it is present.
	        getMenuInflater().inflate(R.menu.view_album, menu);
	        if(isVideos){
	        	MenuItem item = menu.findItem(R.id.item_play);
	        	item.setVisible(false);
	        }
	        this.menu = menu;
	        return super.onCreateOptionsMenu(menu);
	    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			case R.id.item_restore:
				chooseDestDialog();
				break;
			case R.id.item_delete:
				final ArrayList<ImageModel> listItems = adapter.getSelectedItems();
				if (listItems.size() >= 1)
					deleteFilesDialog(listItems);
				else {
					Toast.makeText(getApplicationContext(), "No items selected to delete", Toast.LENGTH_LONG).show();
					return true;
				}
				break;
			case R.id.item_selectall:
                adapter.setAllSelected();
				break;
			case R.id.item_edit:
				if(items.size()>=1){
					//START ANIMATION TO CHANGE ACTION BAR COLOR
					int colorFrom = getResources().getColor(R.color.colorPrimary);
					int colorTo = getResources().getColor(R.color.colorPrimary);
					ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
					colorAnimation.setDuration(300); // milliseconds

					colorAnimation.addUpdateListener(new AnimatorUpdateListener() {
						@SuppressLint("NewApi")
						@Override
						public void onAnimationUpdate(ValueAnimator animator) {
							actionBar.setBackgroundDrawable(new ColorDrawable((int) animator.getAnimatedValue()));
						}

					});
					colorAnimation.start();

					// window is non-null only on Lollipop and later, where setStatusBarColor
					// exists.
					if(window!=null){
						int colorFrom1 = getResources().getColor(R.color.colorPrimary);
						int colorTo1 = getResources().getColor(R.color.colorPrimary);
						ValueAnimator colorAnimation1 = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom1, colorTo1);
						colorAnimation1.setDuration(300); // milliseconds
						
						colorAnimation1.addUpdateListener(new AnimatorUpdateListener() {
							@SuppressLint("NewApi")
							@Override
							public void onAnimationUpdate(ValueAnimator animator) {
								window.setStatusBarColor((int) animator.getAnimatedValue());
							}
							
						});
						colorAnimation1.start();
					}
					//END OF ANIMATION
					menu.setGroupVisible(R.id.defaultMenu, false);
					menu.setGroupVisible(R.id.editedMenu, true);
					fabMenu.hideMenuButton(true);
					isSelecting = true;
					adapter.setVisibility(View.VISIBLE);
				}
				else{
					Utils.showToast(getApplicationContext(), "There is no items to edit");
					return true;
				}
				break;
			case R.id.item_play:
				if(items.size() >= 1){
					// The viewer gets its own copy of items together with the play flag.
					ImageViewerActivity.items = new ArrayList<>(items);	
					Intent intent = new Intent(getApplicationContext(), ImageViewerActivity.class);
					intent.putExtra("play", true);	
					intent.putExtra("currentPath", currentPath);
					startActivity(intent);
				}else{
					Utils.showToast(getApplicationContext(), "There is no items to play");
					return true;
				}
				break;
			case R.id.item_move:
				ArrayList<String> paths = adapter.getSelectedItemsPathOnly();
				if(paths.size()>=1){
					// The selected paths and source folder go to MoveActivity under request 280,
					// and a successful move closes this screen.
					Intent in = new Intent(getApplicationContext(),MoveActivity.class);
					in.putExtra("listItems", paths);
					in.putExtra("srcFolder", currentPath);
					startActivityForResult(in, 280);
				}else{
					Toast.makeText(getApplicationContext(), "please select items to move",Toast.LENGTH_LONG).show();
					return true;
				}
				
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	//ON LONG CLICK FOR ENTERING INTO MULTIPLE SELECTION OPTION
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
		//START ANIMATION TO CHANGE ACTION BAR COLOR
		int colorFrom = getResources().getColor(R.color.colorPrimary);
		int colorTo = getResources().getColor(R.color.colorPrimary);
		ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
		colorAnimation.setDuration(300); // milliseconds

		colorAnimation.addUpdateListener(new AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animator) {
				actionBar.setBackgroundDrawable(new ColorDrawable((int) animator.getAnimatedValue()));
			}
			
		});
		colorAnimation.start();
		
		if(window!=null){
			int colorFrom1 = getResources().getColor(R.color.colorPrimary);
			int colorTo1 = getResources().getColor(R.color.colorPrimary);
			ValueAnimator colorAnimation1 = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom1, colorTo1);
			colorAnimation1.setDuration(300); // milliseconds
			
			colorAnimation1.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					window.setStatusBarColor((int) animator.getAnimatedValue());
				}
				
			});
			colorAnimation1.start();
		}
		//END OF ANIMATION
		isSelecting = true;
		adapter.setTouchedItemSelected(position);
		menu.setGroupVisible(R.id.defaultMenu, false);
		menu.setGroupVisible(R.id.editedMenu, true);
		fabMenu.hideMenuButton(true);
		// Returning true consumes the event, so the item click does not follow the long press.
		return true;
	}
	
	@Override
	public View onCreateView(View parent, String name, Context context,	AttributeSet attrs) {
		return super.onCreateView(parent, name, context, attrs);
	}
	 
	 @Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}
	 
	 @Override
		public void onResume() {
			 if(adapter != null){
                 adapter.notifyDataSetChanged();
                 checkListSize();
             }

			super.onResume();
		}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Undoes the keep-screen-on flag set in onCreate.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

	@SuppressLint("Wakelock")
	@Override
	public void onPause() {
		// One second after pausing, a timer thread checks the phone state; this only happens when
		// tmanager was obtained.
		if(tmanager!=null){
			final Timer timer = new Timer();
			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					// The timer runs this one task; cancelling it lets its thread end afterwards.
					timer.cancel();
					try {
						// A ringing phone or another process in front closes this screen and
						// MainActivity, unless a capture is in progress.
						if ((com.Utils
								.isRinging(tmanager))
								|| !com.Utils
										.getInActivityProcess(getApplicationContext())
										.equals(getPackageName())) {
							if (!keepOpen) {
								 MainActivity.act.finish();
								AlbumViewerActivity.this.finish();
							}
						}
						// A screen that is off closes both whatever keepOpen is, then starts
						// MainActivity with CLEAR_TOP.
						if (!com.Utils.isScreenOn(
								manager)) {
							MainActivity.act.finish();
							
							AlbumViewerActivity.this.finish();

							Intent i = new Intent(
									getApplicationContext(),
									MainActivity.class);
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(i);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			timer.schedule(task, 1000);
		}
		// The exit animation is applied on every pause.
		overridePendingTransition(0,R.anim.exit);
		super.onPause();
	}

	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {
		// Checks run in order: an open FAB menu is closed; a running import only shows a toast;
		// selection mode is ended by restoring the title, FAB, menu groups and adapter; otherwise
		// the screen closes normally.
		if(fabMenu.isOpened()){
			fabMenu.close(true);
		}
		else if(isImporting)
			Utils.showToast(getApplicationContext(), "Hiding process is running..\nPlease wait this may take a time depending on file size");
		else if(isSelecting){
			//START ANIMATION TO CHANGE ACTION BAR COLOR
			int colorFrom = getResources().getColor(R.color.colorPrimary);
			int colorTo = getResources().getColor(R.color.colorPrimary);
			ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, colorFrom);
			colorAnimation.setDuration(300); // milliseconds

			colorAnimation.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animator) {
					actionBar.setBackgroundDrawable(new ColorDrawable((int) animator.getAnimatedValue()));
				}
				
			});
			colorAnimation.start();
			
			if(window!=null){
				int colorFrom1 = getResources().getColor(R.color.colorPrimary);
				int colorTo1 = getResources().getColor(R.color.colorPrimary);
				ValueAnimator colorAnimation1 = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo1, colorFrom1);
				colorAnimation1.setDuration(300); // milliseconds
				
				colorAnimation1.addUpdateListener(new AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animator) {
						window.setStatusBarColor((int) animator.getAnimatedValue());
					}
					
				});
				colorAnimation1.start();
			}
			//END OF ANIMATION
			isSelecting = false;
			actionBar.setTitle(dirName);		
			fabMenu.showMenuButton(true);
			menu.setGroupVisible(R.id.defaultMenu, true);
			menu.setGroupVisible(R.id.editedMenu, false);
			// The menu groups are shown again, so the slideshow item has to be hidden again for
			// video albums.
			if(isVideos){
	        	MenuItem item = menu.findItem(R.id.item_play);
	        	item.setVisible(false);
	        }
			adapter.resetAdapter();
		}
		else
			super.onBackPressed();
	}
	
}
