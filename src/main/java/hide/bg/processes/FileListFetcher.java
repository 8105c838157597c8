package hide.bg.processes;

import android.content.Context;
import android.os.AsyncTask;

import com.vm.applockpro.Hide.Utils;
import com.vm.applockpro.Hide.adapter.DirModel;

import hide.interfaces.FileListListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the given folder (the vault root when none is given) on a worker thread and hands the
 * result to the listener on the UI thread.
 */
public class FileListFetcher {

    Context mContext;
    String srcPath;
    /**
     * Shared by all instances; each listing replaces the list rather than appending to it.
     */
    public static ArrayList<DirModel> list_dirs = new ArrayList<>();

    public FileListFetcher(Context mContext, String srcPath) {
        this.mContext = mContext;
        this.srcPath = srcPath;
    }

    public void getListFilesForCurrent(final FileListListener mListener) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mListener.startListing();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // A null path, or one shorter than five characters, falls back to "lockerVault"
                // under the app's private files dir. The fallback is written back to
                // Utils.TMP_DIRECTORY, so later calls reuse it.
                if (Utils.TMP_DIRECTORY == null || Utils.TMP_DIRECTORY.length() < 5) {
                    Utils.TMP_DIRECTORY = mContext.getFilesDir() + "/lockerVault";
                }
                list_dirs = getDirList(srcPath != null ? srcPath : Utils.TMP_DIRECTORY);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                mListener.gotListFiles(list_dirs);
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Direct children only, files and folders alike, as (absolute path, name) pairs, with no
     * recursion or sorting.
     */
    public ArrayList<DirModel> getDirList(String path) {
        ArrayList<DirModel> list = new ArrayList<>();
        File src = new File(path);
        File[] files = src.listFiles();
        // null when the folder does not exist (yet) or is not a folder: an empty list then.
        if (files == null) {
            return list;
        }
        for (File f : files) {
            list.add(new DirModel(f.getAbsolutePath(), f.getName()));
        }
        return list;
    }
}
