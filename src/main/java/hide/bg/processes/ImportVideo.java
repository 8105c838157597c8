/*
 * Moves one or more videos into a vault folder on a worker thread behind a progress dialog that
 * cannot be cancelled, and reports to a VideoImportListener. onPreExecute shows the dialog and
 * calls onImportStart, doInBackground moves the files, and onPostExecute dismisses the dialog and
 * calls onImportCompleted. Each move copies the bytes, deletes the source, records the new name
 * and former folder in DbFileData, calls onItemMoved with the new path and runs a media scan. A
 * failed file is reported by a toast, and the remaining files are still tried. For a camera
 * recording, onPostExecute also deletes the newest MediaStore video when it matches the imported
 * copy.
 */
package hide.bg.processes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vm.applockpro.Hide.Utils;
import com.vm.applockpro.Hide.mysqlite.db.DbFileData;
import com.vm.applockpro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

public class ImportVideo extends AsyncTask<Void, Integer, Void> {
    Activity act;
    ArrayList<String> multipleUrls;
    File from, to;
    DbFileData db;
    ProgressDialog pd;
    TextView tvProgress, tvCount;
    ProgressBar pb;
    VideoImportListener mListener;
    /**
     * n is the count shown on the left of the slash; the UI-thread runnables raise it, starting at
     * 1.
     */
    int n = 1;
    int lastProg = -1, total;
    /**
     * importSingle selects the from/to move in doInBackground; isFromCamera turns on the
     * camera-copy cleanup in onPostExecute.
     */
    boolean importSingle, isFromCamera;
    String currentDir;

    public ImportVideo(Activity act, String currentDir, ArrayList<String> data, VideoImportListener mListener) {

        this.multipleUrls = data;
        this.act = act;
        db = new DbFileData(act);
        this.mListener = mListener;
        this.currentDir = currentDir;
        // A list of one is handled like the File constructor: from is that path and to keeps its
        // name under currentDir. Any other size is walked in doInBackground, and an empty list
        // moves nothing.
        if (data.size() == 1) {
            importSingle = true;
            // single-item imports go through the from/to path
            String path = data.get(0);
            from = new File(path);
            to = new File(currentDir + "/" + path.substring(path.lastIndexOf('/') + 1));
        }
    }

    public ImportVideo(Activity act, File from, File to, String fileName, boolean isFromCamera, VideoImportListener mListener) {
        importSingle = true;
        this.from = from;
        this.to = to;
        this.isFromCamera = isFromCamera;
        this.act = act;
        this.mListener = mListener;
        db = new DbFileData(act);
    }

    @Override
    protected void onPreExecute() {
        pd = new ProgressDialog(act);
        View pv = act.getLayoutInflater().inflate(R.layout.progress_dialog, null);
        pd.show();
        pd.setContentView(pv);
        pd.setCancelable(false);
        pb = (ProgressBar) pv.findViewById(R.id.progressBar1);
        TextView txt = (TextView) pv.findViewById(R.id.textView2);
        tvProgress = (TextView) pv.findViewById(R.id.tvProgress);
        tvCount = (TextView) pv.findViewById(R.id.tvCount);
        if (!importSingle) {
            total = multipleUrls.size();
            tvCount.setText("1/" + total);
        } else
            tvCount.setText("1/1");
        txt.startAnimation(AnimationUtils.loadAnimation(act, R.anim.textslidedown));

        mListener.onImportStart();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Gives this worker thread a Looper, if it has none, before moveFile may call
        // Utils.showToast from it.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        if (!importSingle) {
            for (String path : multipleUrls) {
                // The name is the text after the last '/', or the whole path if there is none; an
                // existing file of that name in currentDir is replaced, since FileOutputStream
                // truncates it.
                String name = path.substring(path.lastIndexOf('/') + 1, path.length());
                File f = new File(path);
                File towards = new File(currentDir + "/" + name);
                // The count is posted before the move starts, so it names the file now being
                // copied.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvCount.setText(n + "/" + total);
                        n++;
                    }
                });

                moveFile(f, towards);
            }
        } else {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvCount.setText("1/1");
                }
            });
            moveFile(from, to);

        }
        return null;

    }

    private void moveFile(File src, File dst) {

        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            // The bytes readable at the start serve as the file size. Example: 3072 bytes copied
            // of 4096 gives 3072*100/4096 = 75, in whole-number division.
            int fSize = in.available();
            long totalLen = 0;
            double percent = 0;
            lastProg = -1;

            publishProgress(0);

            while ((len = in.read(buf)) != -1) {
                totalLen = totalLen + len;
                if (fSize > 0) {
                    percent = (totalLen * 100 / fSize);
                    publishProgress((int) percent);
                }

                out.write(buf, 0, len);
            }
            out.flush();
            out.close();
            in.close();
            // If File.delete fails, FileUtils.deleteQuietly tries again without throwing; the copy
            // in dst is kept either way.
            if (!src.delete()) {
                FileUtils.deleteQuietly(src);
            }
            db.insertPath(dst.getName(), src.getParent());

            // onItemMoved is called on the worker thread, not the UI thread.
            mListener.onItemMoved(dst.getAbsolutePath());
            Utils.scanDeletedMedia(act, src, "video/*");
        } catch (IOException e) {
            // A failure skips the delete, the database record and onItemMoved for this file only;
            // the loop goes on with the next file and the task still ends in onImportCompleted.
            Utils.showToast(act, "Error Moving File.. ");
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e1) {

            }
            e.printStackTrace();
        }

    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int progress = values[0];
        // Only a rise is drawn, so a repeated or lower value for the same file leaves the bar
        // unchanged.
        if (progress - lastProg > 0) {
            pb.setProgress(progress);
            tvProgress.setText(progress + "%");
            lastProg = progress;
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Void result) {

        try {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
        } catch (Exception e) {

        }

        mListener.onImportCompleted();

        if (isFromCamera) {
            // The newest video in MediaStore, by DATE_TAKEN descending, is taken as the camera's
            // copy of the recording.
            final String[] projection = {MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DATA,
                    MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATE_TAKEN,
                    MediaStore.Video.VideoColumns.MIME_TYPE};
            final String sortOrder = MediaStore.Video.VideoColumns.DATE_TAKEN + " DESC";
            Cursor cursor = act.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                    sortOrder);
            // An empty cursor (no videos in MediaStore) leaves nothing to delete.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                String videoPath = cursor.getString(columnIndex);
                // delete the camera's own copy if it was written in the last few minutes and has
                // the size of the imported copy; another recent video is not the recording
                int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(System.currentTimeMillis())
                        - TimeUnit.MILLISECONDS.toMinutes(new File(videoPath).lastModified()));
                // Minutes are counted since the epoch, so a file last changed in minute 1000 and
                // checked in minute 1004 gives 4 and passes; in minute 1005 it gives 5 and is
                // kept.
                if (minutes < 5 && new File(videoPath).length() == to.length()) {
                    new File(videoPath).delete();
                    Utils.scanDeletedMedia(act, new File(videoPath), "video/*");

                }

            }
            // The cursor is closed whether or not it had a row.
            if (cursor != null) {
                cursor.close();
            }
        }
        super.onPostExecute(result);
    }

    /**
     * onImportStart and onImportCompleted are called on the UI thread; onItemMoved is called from
     * the worker thread once per moved file.
     */
    public interface VideoImportListener {
        public void onImportStart();

        public void onImportCompleted();

        public void onItemMoved(String newPath);
    }
}
