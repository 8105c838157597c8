package hide.bg.processes;

import android.app.Activity;
import android.os.AsyncTask;

import hide.interfaces.MoveListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Moves each listed path into dstPath, keeping its file name, and always reports onMoved with
 * dstPath.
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

                for (String s : listItems) {
                    File f = new File(s);
                    // renameTo does not copy data. On Linux it fails across mount points, and its
                    // result is not checked here.
                    f.renameTo(new File(dstPath + "/" + f.getName()));
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Runs on the UI thread after every rename has been attempted.
                mListener.onMoved(dstPath);

                super.onPostExecute(result);
            }
        }.execute();
    }

}
