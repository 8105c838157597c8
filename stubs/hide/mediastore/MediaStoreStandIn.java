// Stand-in for the system MediaStore provider, which Robolectric lacks (see the class comment).
package hide.mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * STAND-IN, not part of the app: the system MediaStore provider (authority "media") that a phone
 * has and Robolectric lacks. It answers the queries of the vault's gallery pickers from the image
 * and video files found in the (shadowed) external storage, with the columns they read; "_data" is
 * column 1, as in the old MediaStore. Selections and orders run as SQL, as MediaStore runs them.
 * It is not in the manifest: a Robolectric start command or test registers it with
 * Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY).
 */
public class MediaStoreStandIn extends ContentProvider {
    private static final String[] IMAGE_EXT = {"jpg", "jpeg", "png", "gif", "webp", "bmp"};
    private static final String[] VIDEO_EXT = {"mp4", "3gp", "mkv", "webm", "avi", "mov"};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        boolean video = uri.getPathSegments().contains("video");
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT,"
                    + " bucket_id TEXT, datetaken INTEGER, mime_type TEXT, _display_name TEXT, title TEXT,"
                    + " date_added INTEGER, date_modified INTEGER, _size INTEGER)");
            File root = Environment.getExternalStorageDirectory();
            scan(db, root, new File(root, "Android"), video ? VIDEO_EXT : IMAGE_EXT, video ? "video/" : "image/");
            String where = selection == null ? null : "(" + selection + ")";
            String sql = SQLiteQueryBuilder.buildQueryString(false, "files", projection, where, null, null, sortOrder, null);
            Cursor c = db.rawQuery(sql, selectionArgs);
            MatrixCursor result = new MatrixCursor(c.getColumnNames());
            while (c.moveToNext()) {
                Object[] row = new Object[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    row[i] = c.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i) : c.getString(i);
                }
                result.addRow(row);
            }
            c.close();
            return result;
        } finally {
            db.close();
        }
    }

    /** Adds the media files under dir, leaving out the apps' private folder (Android/). */
    private void scan(SQLiteDatabase db, File dir, File skip, String[] exts, String mimePrefix) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (!f.equals(skip)) {
                    scan(db, f, skip, exts, mimePrefix);
                }
                continue;
            }
            String name = f.getName();
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
            for (String e : exts) {
                if (e.equals(ext)) {
                    ContentValues v = new ContentValues();
                    v.put("_data", f.getAbsolutePath());
                    v.put("bucket_display_name", dir.getName());
                    v.put("bucket_id", String.valueOf(dir.getAbsolutePath().toLowerCase(Locale.US).hashCode()));
                    v.put("datetaken", f.lastModified());
                    v.put("mime_type", mimePrefix + (ext.equals("jpg") ? "jpeg" : ext));
                    v.put("_display_name", name);
                    v.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
                    v.put("date_added", f.lastModified() / 1000);
                    v.put("date_modified", f.lastModified() / 1000);
                    v.put("_size", f.length());
                    db.insert("files", null, v);
                }
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
