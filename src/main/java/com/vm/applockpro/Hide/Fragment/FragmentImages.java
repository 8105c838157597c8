/*
 * Shows the album folders of a private vault directory as a grid and lets the user open, create,
 * rename, delete or move out each album. onCreate builds the whole view once and fills the static
 * list_dirs from the album root on a background task; the AlbumAdapter is then built over that
 * list, and checkListSize switches the empty-state text and add button on its size. A long press
 * passes the tapped position to deleteDir, restoreDir or renameDir. Deleting and restoring run
 * AsyncTasks that walk the album, drop each file's DbFileData record by file name, and remove the
 * album's model from list_dirs on the UI thread. The restore destination dialog sets toReal before
 * RestoreSingleFileAsync starts, and every restored file reads it.
 */
package com.vm.applockpro.Hide.Fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vm.applockpro.Hide.AlbumViewerActivity;
import com.vm.applockpro.Hide.Utils;
import com.vm.applockpro.Hide.adapter.AlbumAdapter;
import com.vm.applockpro.Hide.adapter.DirModel;
import com.vm.applockpro.Hide.mysqlite.db.DbFileData;
import com.vm.applockpro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.apache.commons.io.FileUtils;

public class FragmentImages extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {
    /**
     * Static, so one list is shared by every instance of this class and its subclasses. Grid
     * positions index into it, getListFilesForCurrent replaces it whole, and the create, delete
     * and restore paths add or remove single models.
     */
    public static ArrayList<DirModel> list_dirs = new ArrayList<>();
    public Context mContext;
    /**
     * Root folder whose subdirectories are the albums. It is set once in onCreate and used as the
     * prefix that restore swaps for the app folder.
     */
    String currentDir;
    GridView gv;
    ImageButton btnAdd;
    View v;
    DbFileData db;
    TextView tvLoading;
    /**
     * Destination chosen in restoreDir: true means each file's recorded real folder, false means
     * the app folder on external storage. It is read by restore for every file and by
     * onPostExecute for the final message.
     */
    boolean toReal;
    SharedPreferences.Editor mEdit;
    Animation showFab;
    Animation hideFab;
    AlbumAdapter adapter;
    /**
     * First visible grid index from the previous onScroll call. Comparing the new index with it
     * gives the scroll direction.
     */
    public int mPreviousVisibleItem;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity().getApplicationContext();
        db = new DbFileData(mContext);
        // A null or very short vault path falls back to a folder in the app's internal files
        // directory.
        if (Utils.TMP_DIRECTORY == null || Utils.TMP_DIRECTORY.length() < 5) {
            Utils.TMP_DIRECTORY = mContext.getFilesDir() + "/lockerVault";
        }

        // Every album is a subdirectory of this folder (Videos1769 for FragmentVideos), and
        // getDirList lists them.
        currentDir = Utils.TMP_DIRECTORY + (this instanceof FragmentVideos ? "/Videos1769" : "/Images1769");
        File f = new File(currentDir);
        // Creates the album root now because getDirList lists it on the first load.
        if (!f.exists()) {
            f.mkdirs();
        }

        v = LayoutInflater.from(getActivity()).inflate(R.layout.layout, null);
        btnAdd = (ImageButton) v.findViewById(R.id.btnAddFolder1);
        tvLoading = (TextView) v.findViewById(R.id.tvLoading);

        gv = (GridView) v.findViewById(R.id.gridView1);
        gv.setOnItemClickListener(this);
        gv.setOnItemLongClickListener(this);
        FloatingActionButton fab = (FloatingActionButton) v.findViewById(R.id.fab);
        hideFab = AnimationUtils.loadAnimation(mContext, R.anim.hide_to_bottom);
        // The FAB is hidden only after its slide-out finishes. showFab has no listener, so
        // onScroll sets VISIBLE itself before starting it.
        hideFab.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                fab.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        showFab = AnimationUtils.loadAnimation(mContext, R.anim.show_from_bottom);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createFolderDialog();
            }
        });
        // Pops the FAB in half a second after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fab.setVisibility(View.VISIBLE);
                Animation popup = AnimationUtils.loadAnimation(mContext, R.anim.fab_popup);
                fab.startAnimation(popup);

            }
        }, 500);

        mEdit = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        // The adapter is created only when this background listing finishes, so adapter stays null
        // until then; onResume checks for that.
        getListFilesForCurrent();

        // hide the button while scrolling down, show it again when scrolling up
        gv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Moving the top row from 3 to 5 starts the hide animation, 5 to 2 shows the
                // button, and an unchanged index does nothing.
                if (firstVisibleItem > mPreviousVisibleItem) {
                    fab.startAnimation(hideFab);
                } else if (firstVisibleItem < mPreviousVisibleItem) {
                    fab.setVisibility(View.VISIBLE);
                    fab.startAnimation(showFab);
                }
                mPreviousVisibleItem = firstVisibleItem;
            }
        });
    }

    /**
     * Opens a chooser for a message to the developer_mail address with the app name as subject. If
     * no activity can take the intent, it shows a toast instead of crashing.
     */
    public void sendEmail() {

        String[] TO = {getResources().getString(R.string.developer_mail)};

        // SENDTO with a mailto: address reaches mail apps only; a type would clear the address.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getActivity().getResources().getString(R.string.app_name));

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail"));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "There is no email client installed in your phone.", Toast.LENGTH_SHORT).show();
        }
    }

    public Intent getOpenFacebookIntent(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + getActivity().getResources().getString(R.string.fbPageId)));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/" + getActivity().getResources().getString(R.string.fbPageId)));
        }
    }

    /**
     * Ignores inflater and container and returns the view built in onCreate.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return v;
    }

    /**
     * The album opens only when the cell's scale animation ends, so the tap feedback plays first.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position,
                            long id) {
        Animation anim = AnimationUtils.loadAnimation(
                getActivity().getApplicationContext(), R.anim.scale_item);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The position is looked up in list_dirs at animation end, not at the time of the
                // tap.
                DirModel model = list_dirs.get(position);
                Intent i = new Intent(mContext, AlbumViewerActivity.class);
                i.putExtra("path", model.path);
                startActivity(i);
            }
        });
        view.startAnimation(anim);

    }

    private void getListFilesForCurrent() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // Runs on the worker thread and assigns a fresh list; onPostExecute builds the
                // adapter over this new list on the UI thread.
                list_dirs = getDirList(currentDir);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // The third argument tells the adapter whether this instance is a FragmentVideos.
                adapter = new AlbumAdapter(mContext, list_dirs, FragmentImages.this instanceof FragmentVideos);
                gv.setVisibility(View.VISIBLE);
                gv.setAdapter(adapter);
                checkListSize();
                super.onPostExecute(result);
            }

        }.execute();
    }

    /**
     * Builds one DirModel, with absolute path and name, for each entry directly inside dirPath,
     * whether it is a folder or a file. Entries keep the order listFiles returns, which is not
     * sorted.
     */
    public ArrayList<DirModel> getDirList(String dirPath) {
        ArrayList<DirModel> dirs = new ArrayList<DirModel>();

        File f = new File(dirPath);
        for (File file : f.listFiles()) {
            dirs.add(new DirModel(file.getAbsolutePath(), file.getName()));
        }
        return dirs;
    }

    /**
     * Only the empty-state add button is routed here; checkListSize registers it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddFolder1:
                createFolderDialog();
                break;
        }

    }

    /**
     * Shows the name dialog for a new album. On success it creates the folder, appends its model
     * to the end of list_dirs and refreshes the grid without a new listing. On a taken name it
     * keeps the dialog open with a toast.
     */
    public void createFolderDialog() {
        final Dialog di = new Dialog(getActivity(), R.style.CustomDialogTheme);
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.custom_dialog, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.textView1);
        tvTitle.setTypeface(Utils.tf);
        final EditText name = (EditText) v.findViewById(R.id.editText1);
        di.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        name.setTypeface(Utils.tf);
        v.findViewById(R.id.rlCreate).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String typed = name.getText().toString();
                // Whitespace-only input is rejected, but the name keeps any leading or trailing
                // spaces.
                if (typed.trim().length() > 0) {
                // Upper-cases only the first character, so "trip" becomes "Trip" and " trip" stays
                // " trip".
                String folderName =Character.toString(typed.charAt(0)).toUpperCase() + typed.substring(1);
                    File f = new File(currentDir + "/" + folderName);
                    if (!f.exists()) {
                        f.mkdirs();
                        di.dismiss();

                        list_dirs.add(new DirModel(f.getAbsolutePath(), f.getName()));
                        // The list can no longer be empty here, so the empty-state views are
                        // hidden directly rather than through checkListSize.
                        tvLoading.setVisibility(View.GONE);
                        btnAdd.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showToast(mContext, "Error!! Folder already exists.");
                    }
                } else {
                    Utils.showToast(mContext, "Please Enter Some Name");
                }
            }
        });

        v.findViewById(R.id.rlCancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                di.dismiss();

            }
        });
        di.setContentView(v);
        di.show();
    }

    @Override
    public void onResume() {
        // Re-renders the grid and empty state on return. Before the first listing has built the
        // adapter there is nothing to refresh.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            checkListSize();
        }
        super.onResume();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // Menu indices 0, 1 and 2 map in order to deleteDir, restoreDir and renameDir in the
        // switch below.
        final CharSequence[] options = {"Delete", "Unhide and Restore", "Rename"};
        AlertDialog.Builder builder;
        // Uses the Material light alert theme on API 21 and newer, and the default dialog theme
        // otherwise.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle("Choose action");
        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        deleteDir(position);
                        break;
                    case 1:
                        restoreDir(position);
                        break;
                    case 2:
                        renameDir(position);
                        break;
                }

            }
        });
        builder.show();

        // Returning true consumes the long press, so onItemClick and its animation do not also run
        // for it.
        return true;
    }

    /**
     * Reuses the create dialog layout with rlRename shown instead of rlCreate. The field is
     * prefilled with the current name and the cursor placed at its end. Unlike create, the new
     * name is neither capitalized nor trimmed.
     */
    public void renameDir(final int position) {
        final Dialog di = new Dialog(getActivity(), R.style.CustomDialogTheme);
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.custom_dialog, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.textView1);
        tvTitle.setTypeface(Utils.tf);
        tvTitle.setText("Rename");
        v.findViewById(R.id.rlRename).setVisibility(View.VISIBLE);
        v.findViewById(R.id.rlCreate).setVisibility(View.GONE);
        RelativeLayout cancel = (RelativeLayout) v.findViewById(R.id.rlCancel);
        // The model and File are captured when the dialog opens, and the rename applies to them
        // even if list_dirs changes meanwhile.
        final DirModel model = list_dirs.get(position);
        final File f = new File(model.path);
        final String oldName = f.getName();
        final EditText name = (EditText) v.findViewById(R.id.editText1);
        name.setText(oldName);
        name.setTypeface(Utils.tf);
        name.setSelection(name.getText().length());
        di.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        v.findViewById(R.id.rlRename).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String newName = name.getText().toString();
                if (newName.length() > 0) {
                    // The target sits in the same parent, so a renamed album stays under the album
                    // root.
                    final File newFile = new File(f.getParentFile(), newName);
                    if (!newFile.exists()) {
                        // A name the rename cannot apply, e.g. one with a "/", keeps the album.
                        if (!f.renameTo(newFile)) {
                            Utils.showToast(getActivity(), "Error!! Could not rename.");
                            return;
                        }
                        f.delete();
                        // Updates the existing model in place, so the grid and later taps use the
                        // new path without a new listing.
                        model.fileName = newName;
                        model.path = newFile.getAbsolutePath();
                        di.dismiss();
                        adapter.notifyDataSetChanged();
                    } else {
                        Utils.showToast(getActivity(), "already exists. choose different name");
                    }

                } else {
                    Utils.showToast(mContext, "Please Enter Vaule");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                di.dismiss();
            }
        });
        di.setContentView(v);
        di.show();
    }

    /**
     * Asks where the album should go, then starts RestoreSingleFileAsync for the model at
     * position. toReal is assigned before execute, so the task reads the choice made here.
     */
    public void restoreDir(final int position) {
        final CharSequence[] opt = {"Real Path from where taken", "Calculator folder in memory"};
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(getActivity());
        }
        builder.setTitle("Choose destination folder");
        builder.setItems(opt, new DialogInterface.OnClickListener() {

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
                }

                // For the app-folder choice, appDirPath is computed once on external storage and
                // created if missing. restore maps vault/Trip/a.jpg to appDirPath/Trip/a.jpg by
                // swapping the currentDir prefix.
                if (!toReal) {
                    if (Utils.appDirPath == null) {
                        Utils.appDirPath = Environment.getExternalStorageDirectory() + "/" + getActivity().getResources().getString(R.string.app_name);
                    }
                    File f = new File(Utils.appDirPath);
                    if (!f.exists()) {
                        f.mkdirs();
                    }
                }
                new RestoreSingleFileAsync(list_dirs.get(position)).execute();
            }
        });

        builder.show();
    }

    /**
     * Confirmation dialog; the delete task starts before the dialog is dismissed.
     */
    public void deleteDir(final int pos) {
        final Dialog d = new Dialog(getActivity(), R.style.CustomDialogTheme);
        View v = getActivity().getLayoutInflater().inflate(R.layout.delete_dialog, null);
        d.setContentView(v);
        v.findViewById(R.id.rlDelete).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new deleteSingleFilesAsync(list_dirs.get(pos)).execute();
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
     * An empty list shows the add_folder_string text and the add button and makes this fragment
     * the button's click listener; a non-empty list hides both.
     */
    public void checkListSize() {
        if (list_dirs.size() > 0) {
            tvLoading.setVisibility(View.GONE);
            btnAdd.setVisibility(View.GONE);
        } else {
            tvLoading.setVisibility(View.VISIBLE);
            tvLoading.setText(getResources().getString(R.string.add_folder_string));
            btnAdd.setVisibility(View.VISIBLE);
            btnAdd.setOnClickListener(this);
        }
    }

    /**
     * Deletes one album, or a single file at the root, behind a non-cancelable progress dialog. It
     * removes the album's model from list_dirs afterwards.
     */
    public class deleteSingleFilesAsync extends AsyncTask<Void, Void, Void> {
        DirModel model;
        ProgressDialog pd;

        @Override
        protected void onPreExecute() {
            pd = new ProgressDialog(getActivity());
            pd.setTitle("Deleting");
            pd.setMessage("Deleting file...");
            pd.setCancelable(false);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.show();
            super.onPreExecute();
        }

        public deleteSingleFilesAsync(DirModel model) {
            this.model = model;
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A plain file is removed with its DB record. A folder is emptied first, because
            // File.delete removes only empty directories.
            File f = new File(model.path);
            if (!f.isDirectory()) {
                f.delete();
                db.removePath(f.getName());
            } else {
                deleteFilesIfExists(f);
                f.delete();
            }
            return null;
        }

        /**
         * Depth first: a subfolder's contents are deleted before the subfolder, and each file's DB
         * record is removed by file name, not by full path.
         */
        private void deleteFilesIfExists(File f) {
            for (File file : f.listFiles()) {
                if (file.isDirectory()) {
                    deleteFilesIfExists(file);
                    file.delete();

                } else {
                    file.delete();
                    db.removePath(file.getName());
                }
            }

        }

        @Override
        protected void onPostExecute(Void result) {
            // Any exception while dismissing is ignored, so the list update below still runs.
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            } catch (Exception e) {
            }
            // The grid's list is changed only here, on the UI thread.
            list_dirs.remove(model);
            checkListSize();
            adapter.notifyDataSetChanged();
            super.onPostExecute(result);
        }
    }

    /**
     * Moves every file of one album, or a single file at the root, out of the vault to the
     * destination chosen by toReal. A custom progress dialog shows a file counter and per-file
     * percentage. It returns the album File, or null when the album had no entries.
     */
    class RestoreSingleFileAsync extends AsyncTask<Void, Integer, File> {

        ProgressBar pb;
        int total;
        int restored;
        TextView tvCount;
        TextView tvProgress;
        ProgressDialog pd;
        DirModel model;

        public RestoreSingleFileAsync(DirModel model) {
            // lastProg starts below 0 so the first percentage published is always shown.
            restored = 0;
            lastProg = -1;
            this.model = model;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown before setContentView. ProgressDialog installs its own content
            // when it is first shown, and that would replace a view set earlier.
            pd = new ProgressDialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            View v = getActivity().getLayoutInflater().inflate(R.layout.progress_dialog, null);
            pd.show();
            pd.setContentView(v);
            pd.setCancelable(false);
            pb = (ProgressBar) v.findViewById(R.id.progressBar1);
            TextView tvMsg = (TextView) v.findViewById(R.id.textView2);
            TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
            tvTitle.setText("Please wait..Unhiding image(s)");
            tvTitle.setTypeface(Utils.tf);
            tvMsg.setTypeface(Utils.tf);
            tvCount = (TextView) v.findViewById(R.id.tvCount);
            tvProgress = (TextView) v.findViewById(R.id.tvProgress);
            tvMsg.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.textslidedown));
            super.onPreExecute();
        }

        @Override
        protected File doInBackground(Void... params) {
            File file = new File(model.path);
            if (!file.isDirectory()) {
                restore(file);
                db.removePath(file.getName());
            } else {
                // total counts only the album's direct children, while restored counts each
                // file, including files in nested folders.
                total = file.list().length;
                // An empty album returns null before anything is moved or deleted, so it stays in
                // the grid and onPostExecute reports an empty folder.
                if (total <= 0) {
                    return null;
                }
                // doInBackground runs on a worker thread, so counter text is posted to the UI
                // thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvCount.setText("1/" + total);
                    }
                });
                restoreFilesIfExists(file);
                // Deletes the album folder after its files are moved; File.delete succeeds only if
                // every entry has left it.
                file.delete();
            }
            return file;
        }

        /**
         * Recurses into subfolders first and deletes each subfolder after its files are restored.
         * A subfolder's files keep their relative path in app-folder mode.
         */
        private void restoreFilesIfExists(final File f) {
            for (final File file : f.listFiles()) {
                if (file.isDirectory()) {
                    restoreFilesIfExists(file);
                    file.delete();
                } else {
                    restore(file);
                }
            }
        }

        /**
         * Moves one file and drops its DB record by name. It tries a plain rename, then a byte
         * copy, then FileUtils.moveFile, and shows a toast only if all of them fail.
         */
        private void restore(final File file) {
            final String src = file.getAbsolutePath();
            // Counted before the move, so a file that fails still advances the counter.
            restored++;
            String dstPath = "";
            if (toReal) {
                // A null real path becomes the text "null" in the concatenation. For example,
                // "null/a.jpg" trips the check below and goes to the external storage root as
                // /a.jpg there.
                dstPath = db.getRealPathFromFileName(file.getName()) + "/" + file.getName();
            } else {
                dstPath = src.replace(currentDir, Utils.appDirPath);
            }
            if (dstPath.contains("null")) {
                dstPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + file.getName();
            }
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tvCount.setText(restored + "/" + total);
                }
            });
            final File dstFile = new File(dstPath);
            // Creates the destination folder, which rename, copy and moveFile all need.
            if (!dstFile.getParentFile().exists()) {
                dstFile.getParentFile().mkdirs();
            }
            // renameTo is a cheap move within one filesystem. It returns false across filesystems,
            // for example from internal storage to external storage, and the byte copy then takes
            // over.
            boolean moved = file.renameTo(dstFile);
            if (!moved) {
                try {
                    InputStream inputStream = new FileInputStream(file);
                    OutputStream outputStream = new FileOutputStream(dstFile);
                    byte[] buffer = new byte[1024];

                    int length;
                    long copied = 0;
                    lastProg = -1;
                    // available() is taken as the file size for the percentage. With 2500 bytes,
                    // the 1024-byte reads give (100*1024)/2500 = 40, then 81, then 100.
                    int inSize = inputStream.available();
					/*
					 * copy the file content in bytes
					 */
                    while ((length = inputStream.read(buffer)) != -1) {
                        copied += length;
                        // The product is formed in long before the cast, so large files do not
                        // overflow. An inSize of 0 throws ArithmeticException, which the catch
                        // below handles.
                        int prog = (int) (((100 * copied) / inSize));
                        publishProgress(prog);
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    // If File.delete fails, FileUtils.deleteQuietly retries without throwing.
                    if (!file.delete()) {
                        FileUtils.deleteQuietly(file);
                    }
                    db.removePath(file.getName());
                    Utils.scanMedia(mContext, dstFile, "image/*");
                } catch (Exception e) {
                    // Any failure in the copy, whether opening, reading, writing or the division,
                    // falls back to FileUtils.moveFile. If that throws IOException, the DB record
                    // is kept and a toast is posted to the UI thread.
                    try {

                        FileUtils.moveFile(file, dstFile);
                        db.removePath(file.getName());
                        Utils.scanMedia(mContext, dstFile, "image/*");
                    } catch (IOException ex) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity().getApplicationContext(), "Error ,File Unhide Failed..", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            } else {
                // A rename moved the file out of the vault: the same bookkeeping as a copy.
                db.removePath(file.getName());
                Utils.scanMedia(mContext, dstFile, "image/*");
            }
        }

        /**
         * Highest percentage shown so far for the current file; each copy resets it to -1 so the
         * next file starts over.
         */
        int lastProg;

        @Override
        protected void onProgressUpdate(Integer... values) {
            int prog = values[0];
            // Only increases are applied, so published values 40, 40, 81 update the bar twice.
            if (prog - lastProg > 0) {
                pb.setProgress(prog);
                tvProgress.setText(prog + "%");
                lastProg = prog;
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(File result) {
            try {
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                // A null result means the album was empty and nothing was moved. The grid's list is
                // changed only here, on the UI thread.
                if (result != null) {
                    list_dirs.remove(model);
                    checkListSize();
                    adapter.notifyDataSetChanged();
                    Log.d("sure", "file path: " + result.getName());
                    if (!toReal) {
                        Toast.makeText(getActivity(), "Files are restored at memory/" + getResources().getString(R.string.app_name), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(getActivity(), "Files are restored at location from where it was taken", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Empty Folder! nothing to restore", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
            }
            super.onPostExecute(result);
        }
    }
}
