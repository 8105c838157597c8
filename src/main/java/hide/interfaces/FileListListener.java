package hide.interfaces;

import com.vm.applockpro.Hide.adapter.DirModel;

import java.util.ArrayList;

/**
 * Receives the folder listing of FileListFetcher: startListing before it runs, gotListFiles on the
 * UI thread with the result.
 */
public interface FileListListener {
    void startListing();

    void gotListFiles(ArrayList<DirModel> list);
}
