/*
 * Moves each picked video into currentPath on a worker thread, showing the file count and the copy
 * percentage of the current file in a dialog that cannot be cancelled. For each file a free name
 * is chosen, and moveFile copies the bytes, deletes the source, records the name and former folder
 * in DbFileData and runs a media scan. The item and its new path are then added to two parallel
 * lists. onPostExecute dismisses the dialog and then calls the listener.
 */
package hide.bg.processes;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vm.applockpro.Hide.Utils;
import com.vm.applockpro.Hide.mysqlite.db.DbFileData;
import com.vm.applockpro.R;

import hide.custompicturesgallery.ImagesImageModel;
import hide.interfaces.GalleryFilesMoveListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

/**
 * Video counterpart of the image import. moveFile catches its own IOException and returns false,
 * and the loop then stops with a false result, so the listener hears onErrorMoving.
 */
public class ImportDirectVideosFromGallery extends AsyncTask<Void, Integer, Boolean> {
    Activity act;
    ArrayList<ImagesImageModel> data;
    DbFileData db;
    String currentPath;
    GalleryFilesMoveListener mListener;
    ProgressDialog pd;
    TextView tvProgress, tvCount;
    ProgressBar pb;
    /**
     * listMovedItems and listNewPaths stay in step: entry i of one is the picked item whose new
     * path is entry i of the other.
     */
    ArrayList<ImagesImageModel> listMovedItems = new ArrayList<>();
    ArrayList<String> listNewPaths = new ArrayList<>();
    String exception;
    /**
     * n is the count shown left of the slash; it starts at 1 and rises after each moved file.
     * total is set from data.size() in onPreExecute.
     */
    int n = 1, total;
    /**
     * moveFile resets lastProg to -1 so that the 0 it publishes for each new file passes the rise
     * test in onProgressUpdate.
     */
    int lastProg = -1;

    public ImportDirectVideosFromGallery(Activity act, ArrayList<ImagesImageModel> data, String currentPath, DbFileData db, GalleryFilesMoveListener mListener) {
        this.data = data;
        this.act = act;
        this.db = db;
        this.currentPath = currentPath;
        this.mListener = mListener;
    }

    @Override
    protected void onPreExecute() {
        pd = new ProgressDialog(act, android.R.style.Theme_Translucent_NoTitleBar);
        View pv = act.getLayoutInflater().inflate(R.layout.progress_dialog, null);
        pd.show();
        pd.setContentView(pv);
        pd.setCancelable(false);
        pb = (ProgressBar) pv.findViewById(R.id.progressBar1);
        TextView txt = (TextView) pv.findViewById(R.id.textView2);
        tvCount = (TextView) pv.findViewById(R.id.tvCount);
        tvProgress = (TextView) pv.findViewById(R.id.tvProgress);
        total = data.size();
        tvCount.setText("1/" + total);
        txt.startAnimation(AnimationUtils.loadAnimation(act, R.anim.textslidedown));
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        for (ImagesImageModel m : data) {
            File f = new File(m.path);
            String name = f.getName();
            // A file of that name already in the album is kept: this one takes a free name.
            for (int i = 1; new File(currentPath + "/" + name).exists(); i++) {
                // Example: with clip.mp4 already in currentPath, i = 1 gives 1_clip.mp4, and the
                // loop ends once that name is free.
                name = i + "_" + f.getName();
            }
            // An IOException is handled inside moveFile, which then returns false. Files moved
            // before this one stay in currentPath.
            if (!moveFile(f, new File(currentPath + "/" + name))) {
                return false;
            }
            n++;
            // tvCount is a view, so its text is set on the UI thread; the runnable reads n when it
            // runs.
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvCount.setText(n + "/" + total);
                }
            });
            db.insertPath(name, f.getParent());
            listMovedItems.add(m);
            listNewPaths.add(currentPath + "/" + name);

        }
        return true;
    }

    private boolean moveFile(File src, File dst) {

        try {
            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dst);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            double percent = 0;
            // The bytes readable at the start serve as the file size. Example: 512 bytes copied of
            // 2048 gives 512*100/2048 = 25; a size of 0 publishes nothing after the first 0.
            int fSize = in.available();
            long totalLen = 0;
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

            Utils.scanDeletedMedia(act, src, "video/*");
            return true;
        } catch (IOException e) {
            // This catch runs on the worker thread, so the toast and the dialog dismissal are made
            // from it; an exception from the dismissal is swallowed.
            Utils.showToast(act, "Error Moving File.. ");
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e1) {

            }
            e.printStackTrace();
        }
        return false;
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
    protected void onPostExecute(Boolean result) {
        try {
            if (pd != null && pd.isShowing()) {
                pd.dismiss();
            }
            // An exception from the listener is swallowed by the surrounding catch, so
            // super.onPostExecute still runs.
            if (result)
                mListener.onMoved(listMovedItems, listNewPaths);
            else
                mListener.onErrorMoving(exception);
        } catch (Exception e) {

        }

        super.onPostExecute(result);
    }

}
