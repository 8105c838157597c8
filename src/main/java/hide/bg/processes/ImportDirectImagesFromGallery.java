/*
 * Moves each picked gallery image into the album folder currentPath on a worker thread, while a
 * dialog that cannot be cancelled shows the file count and the copy percentage of the current
 * file. Each file is copied byte by byte, its source is deleted and a media scan runs for the old
 * path. Its name and former folder are then recorded in DbFileData, and the item and its new path
 * are added to two parallel lists. The first failed copy ends the run with false, so onPostExecute
 * calls onErrorMoving; otherwise it calls onMoved with both lists.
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

public class ImportDirectImagesFromGallery extends AsyncTask<Void, Integer, Boolean> {
    Activity act;
    ArrayList<ImagesImageModel> data;
    DbFileData db;
    String currentPath;
    GalleryFilesMoveListener mListener;
    ProgressDialog pd;
    TextView tvProgress, tvCount;
    ProgressBar pb;
    String exception;
    /**
     * lastProg is the last percentage drawn; moveFile resets it to -1 so that the 0 it publishes
     * for a new file is drawn.
     */
    int total, lastProg = -1;
    /**
     * listMovedItems and listNewPaths stay in step: entry i of one is the picked item whose new
     * path is entry i of the other.
     */
    ArrayList<ImagesImageModel> listMovedItems = new ArrayList<>();
    ArrayList<String> listNewPaths = new ArrayList<>();
    /**
     * n is the number shown on the left of the count text; it starts at 1 and rises after each
     * moved file.
     */
    int n = 1;

    public ImportDirectImagesFromGallery(Activity act, ArrayList<ImagesImageModel> data, String currentPath, DbFileData db, GalleryFilesMoveListener mListener) {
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
                // Example: with photo.jpg and 1_photo.jpg already in currentPath, i reaches 2 and
                // the file is stored as 2_photo.jpg.
                name = i + "_" + f.getName();
            }
            boolean moved;
            try {
                moveFile(f, new File(currentPath + "/" + name));
                n++;
                // tvCount is a view, so its text is set on the UI thread; the runnable reads n
                // when it runs, not when it is posted.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvCount.setText(n + "/" + total);
                    }
                });
                moved = true;
            } catch (IOException e) {
                moved = false;
                try {
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showToast(act, "Error Moving File.. ");
                        }
                    });
                    if (pd != null && pd.isShowing()) {
                        pd.dismiss();
                    }
                } catch (Exception e1) {

                }

                e.printStackTrace();
            }
            if (moved) {
                db.insertPath(name, f.getParent());
                listMovedItems.add(m);
                listNewPaths.add(currentPath + "/" + name);
            } else {
                // Files moved before the failure stay in currentPath and in the lists, but
                // onPostExecute reports only the error.
                return false;
            }
        }
        return true;
    }

    private void moveFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);
        byte[] buf = new byte[1024];
        lastProg = -1;
        int len;
        // The bytes readable at the start serve as the file size. Example: 512 bytes copied of
        // 2048 gives 512*100/2048 = 25, in whole-number division.
        int fSize = in.available();
        long copied = 0;
        double percent = 0;
        publishProgress(0);
        while ((len = in.read(buf)) != -1) {
            copied = copied + len;
            // With a size of 0 no percentage is published, which also keeps the division away from
            // zero.
            if (fSize > 0) {
                percent = (copied * 100 / fSize);
                publishProgress((int) percent);
            }
            out.write(buf, 0, len);
        }
        out.flush();
        out.close();
        in.close();

        // If File.delete fails, FileUtils.deleteQuietly tries again without throwing; the copy in
        // dst is kept either way.
        if (!src.delete()) {
            FileUtils.deleteQuietly(src);
        }
        db.insertPath(dst.getName(), src.getParent());

        Utils.scanDeletedMedia(act, src, "image/*");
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
        } catch (Exception e) {

        }
        if (result) {
            mListener.onMoved(listMovedItems, listNewPaths);
        } else {
            mListener.onErrorMoving(exception);
        }
        super.onPostExecute(result);
    }

}
