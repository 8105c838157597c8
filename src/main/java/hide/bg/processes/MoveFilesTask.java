package hide.bg.processes;

import android.app.Activity;
import android.os.AsyncTask;

import com.vm.applockpro.Hide.Utils;

import hide.interfaces.MoveListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Moves each listed path into dstPath, keeping its file name unless dstPath holds one of that name,
 * and reports onMoved with dstPath when every file was moved; otherwise it shows an error toast.
 */
public class MoveFilesTask {

    Activity mContext;
    String srcPath, dstPath;
    public ArrayList<String> listItems = new ArrayList<>();

    public MoveFilesTask(Activity mContext, String srcPath, String dstPath, ArrayList<String> listItems) {
        this.mContext = mContext;
        this.srcPath = srcPath;
        this.dstPath = dstPath;
        this.listItems = listItems;
    }

    public void moveFiles(final MoveListener mListener) {
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {

                boolean moved = true;
                for (String path : listItems) {
                    File f = new File(path);
                    // A file of that name already in dstPath is kept: this one takes a free name.
                    String name = f.getName();
                    for (int i = 1; new File(dstPath + "/" + name).exists(); i++) {
                        name = i + "_" + f.getName();
                    }
                    // renameTo does not copy data. On Linux it fails across mount points, or when
                    // dstPath is missing; the file then stays where it is.
                    if (!f.renameTo(new File(dstPath + "/" + name))) {
                        moved = false;
                    }
                }
                return moved;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Runs on the UI thread after every rename has been attempted.
                if (result) {
                    mListener.onMoved(dstPath);
                } else {
                    Utils.showToast(mContext, "Error Moving File.. ");
                }

                super.onPostExecute(result);
            }
        }.execute();
    }

}
