package com.vm.applockpro.Hide.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.vm.applockpro.Hide.Utils;
import com.vm.applockpro.R;

import java.io.File;
import java.util.List;

/**
 * Grid adapter for album folders: each cell shows a thumbnail, the folder name and the number of
 * entries in it.
 */
public class AlbumAdapter extends BaseAdapter {
    FrameLayout.LayoutParams params;
    FrameLayout.LayoutParams textParams;
    int h = Utils.h;
    String firstImagePath;
    LayoutInflater inflater;
    List<DirModel> items;
    boolean isVideo;
    int w = Utils.w;
    Context c;


    public AlbumAdapter(Context context, List<DirModel> dirItems, boolean z) {
        this.c = context;
        this.isVideo = z;
        this.items = dirItems;
        this.inflater = (LayoutInflater) this.c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A value below 1 falls back to 720 by 1280 so that the cell size below never comes out
        // zero or negative.
        if (this.w < 1) {
            this.w = 720;
        }
        if (this.h < 1) {
            this.h = 1280;
        }
        int w = hide.custompicturesgallery.Utils.dpToPx(context, 29);
        // Square thumbnail, half of w minus a 29dp inset. For example, with w 720 and a 58px
        // inset, each side is 302px.
        this.params = new FrameLayout.LayoutParams(this.w / 2 - w, this.w / 2 - w);
        this.params.gravity = 17;
        this.textParams = new FrameLayout.LayoutParams(this.w / 2 - w, hide.custompicturesgallery.Utils.dpToPx(context, 40));
        this.params.gravity = 17;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        View inflate;
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            inflate = this.inflater.inflate(R.layout.raw_item_folders, null);
            viewHolder.ivThumb = (ImageView) inflate.findViewById(R.id.ivAlbumThumb);
            viewHolder.ivPlayIcon = (ImageView) inflate.findViewById(R.id.ivPlaybtn);
            viewHolder.ivThumb.setLayoutParams(this.params);
            viewHolder.tvName = (TextView) inflate.findViewById(R.id.tvAlbumName);
            viewHolder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.tvName.setLayoutParams(this.textParams);
            inflate.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            inflate = view;
        }
        DirModel dirModel = (DirModel) this.items.get(i);
        String str = dirModel.fileName;
        // Names longer than 12 characters keep their first 13 characters and get ".." added.
        String substring = str.length() > 12 ? new StringBuilder(String.valueOf(str.substring(0, 13))).append("..").toString() : str;
        this.firstImagePath = "";
        // Must run before the Glide call: photoCountByAlbum sets firstImagePath as a side effect.
        int photoCountByAlbum = photoCountByAlbum(dirModel.path);
        viewHolder.tvName.setText(new StringBuilder(String.valueOf(substring)).append(" (").append(photoCountByAlbum).append(")").toString());
        int i2 = R.drawable.error_video;
        if (photoCountByAlbum > 0) {
            if (this.isVideo) {
                viewHolder.ivPlayIcon.setVisibility(View.VISIBLE);
            }

            // The signature is the file's last-modified time, so Glide's cached thumbnail is
            // refreshed once the file changes.
            Glide.with(this.c).load(this.firstImagePath).error(this.isVideo ? i2 : R.drawable.error_image).signature(new StringSignature(String.valueOf(new File(this.firstImagePath).lastModified()))).crossFade().into(viewHolder.ivThumb);
        } else {
            if (this.isVideo) {
                viewHolder.ivPlayIcon.setVisibility(View.GONE);
            }
            // Empty or unreadable folder: clear the image and show the video error drawable only
            // in video mode.
            viewHolder.ivThumb.setImageResource(0);
            ImageView imageView = viewHolder.ivThumb;
            if (!this.isVideo) {
                i2 = 0;
            }
            imageView.setBackgroundResource(i2);
            // A new request into the same view replaces any earlier request still pending for this
            // recycled row.
            Glide.with(this.c).load("").into(viewHolder.ivThumb);
        }
        return inflate;
    }

    /**
     * listFiles() returns null for a missing or unreadable folder, and an empty folder has no
     * index 0. Both throw, and the catch turns them into 0 entries and an empty path.
     */
    private int photoCountByAlbum(String str) {
        try {
            File file = new File(str);
            this.firstImagePath = file.listFiles()[0].getAbsolutePath();
            return file.list().length;
        } catch (Exception e) {
            this.firstImagePath = "";
            return 0;
        }
    }

    private class ViewHolder {
        ImageView ivPlayIcon;
        ImageView ivThumb;
        TextView tvName;

        private ViewHolder() {
        }

    }
}
