/*
 * Reads the source album path and the file list from the intent, then asks FileListFetcher to list
 * the folders beside the source album, in its parent folder. The fetcher calls back through
 * FileListListener. startListing shows a loading text, and gotListFiles keeps existing directories
 * other than the source and fills the grid. A tap hands the chosen album's path to MoveFilesTask,
 * whose completion callback sets RESULT_OK and closes the screen.
 */
package com.vm.applockpro.Hide;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vm.applockpro.Hide.adapter.AlbumAdapter;
import com.vm.applockpro.Hide.adapter.DirModel;
import com.vm.applockpro.R;

import hide.bg.processes.FileListFetcher;
import hide.bg.processes.MoveFilesTask;
import hide.interfaces.FileListListener;

import java.io.File;
import java.util.ArrayList;

/**
 * Moves the files of "listItems" from the album "srcFolder" into another album of the same kind,
 * picked from a grid; answers RESULT_OK once they are moved.
 */
public class MoveActivity extends AppCompatActivity implements FileListListener, AdapterView.OnItemClickListener {
    GridView gv;
    TextView tvInfo;
    String srcFolder;
    ArrayList<String> listItems;
    ArrayList<DirModel> albums = new ArrayList<>();

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_albums);
        com.Utils.setViewNightMode(findViewById(R.id.viewNightMode));
        srcFolder = getIntent().getStringExtra("srcFolder");
        // The caller must put listItems as an ArrayList of path strings, which the unchecked cast
        // relies on. A missing srcFolder makes new File(srcFolder) throw below.
        listItems = (ArrayList<String>) getIntent().getSerializableExtra("listItems");
        gv = (GridView) findViewById(R.id.gridView1);
        tvInfo = (TextView) findViewById(R.id.textView2);
        gv.setOnItemClickListener(this);
        new FileListFetcher(this, new File(srcFolder).getParent()).getListFilesForCurrent(this);
    }

    @Override
    public void startListing() {
        tvInfo.setText(R.string.loading_albums);
    }

    @Override
    public void gotListFiles(ArrayList<DirModel> list) {
        // A fresh list on each callback, so onItemClick indexes the same list the current adapter
        // shows.
        albums = new ArrayList<>();
        for (DirModel dir : list) {
            // Skips plain files and the source album itself, as a move into it would change
            // nothing.
            if (new File(dir.path).isDirectory() && !new File(dir.path).equals(new File(srcFolder))) {
                albums.add(dir);
            }
        }
        tvInfo.setText(albums.isEmpty() ? R.string.no_other_album : R.string.move_to_album);
        // The Videos1769 segment of the source path tells the adapter whether this is the video
        // vault.
        gv.setAdapter(new AlbumAdapter(this, albums, srcFolder.contains("Videos1769")));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        new MoveFilesTask(this, srcFolder, albums.get(position).path, listItems).moveFiles(dstPath -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
