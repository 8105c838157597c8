/*
 * Fills a grid with one cell per folder, showing a square thumbnail of the folder's first entry
 * and the folder name with its entry count. For each row, getView calls photoCountByAlbum, which
 * counts the folder and also stores the first entry's path in the shared firstImagePath field.
 * getView then hands that path to Glide, so these steps must stay in that order. Cells are sized
 * once in the constructor, two per screen width, and row views are reused through a ViewHolder
 * tag.
 */
package com.vm.applockpro.Hide.adapter;

import android.content.Context;
import android.view.Gravity;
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


    public AlbumAdapter(Context context, List<DirModel> dirItems, boolean isVideo) {
        this.c = context;
        this.isVideo = isVideo;
        this.items = dirItems;
        this.inflater = (LayoutInflater) this.c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Falls back to 720x1280 when the shared screen size is not yet known, meaning it is zero
        // or negative.
        if (this.w < 1) {
            this.w = 720;
        }
        if (this.h < 1) {
            this.h = 1280;
        }
        int inset = hide.custompicturesgallery.Utils.dpToPx(context, 29);
        // The thumbnail side is half the width minus a 29dp inset; with w=720 and an inset of 58px
        // this gives 302px.
        this.params = new FrameLayout.LayoutParams(this.w / 2 - inset, this.w / 2 - inset);
        this.params.gravity = Gravity.CENTER;
        this.textParams = new FrameLayout.LayoutParams(this.w / 2 - inset, hide.custompicturesgallery.Utils.dpToPx(context, 40));
        this.params.gravity = Gravity.CENTER;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        View row;
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            row = this.inflater.inflate(R.layout.raw_item_folders, null);
            viewHolder.ivThumb = (ImageView) row.findViewById(R.id.ivAlbumThumb);
            viewHolder.ivPlayIcon = (ImageView) row.findViewById(R.id.ivPlaybtn);
            viewHolder.ivThumb.setLayoutParams(this.params);
            viewHolder.tvName = (TextView) row.findViewById(R.id.tvAlbumName);
            viewHolder.ivThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.tvName.setLayoutParams(this.textParams);
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            row = view;
        }
        DirModel dirModel = this.items.get(position);
        String name = dirModel.fileName;
        // Names longer than 12 characters keep their first 13 and gain "..", so HolidayPictures
        // becomes HolidayPictur..; a 12-character name is shown whole.
        String shownName = name.length() > 12 ? name.substring(0, 13) + ".." : name;
        this.firstImagePath = "";
        int count = photoCountByAlbum(dirModel.path);
        viewHolder.tvName.setText(shownName + " (" + count + ")");
        if (count > 0) {
            if (this.isVideo) {
                viewHolder.ivPlayIcon.setVisibility(View.VISIBLE);
            }

            // The signature is the file's modification time, so Glide's cache key changes when the
            // file is rewritten and a stale thumbnail is not reused.
            Glide.with(this.c).load(this.firstImagePath).error(this.isVideo ? R.drawable.error_video : R.drawable.error_image).signature(new StringSignature(String.valueOf(new File(this.firstImagePath).lastModified()))).crossFade().into(viewHolder.ivThumb);
        } else {
            if (this.isVideo) {
                viewHolder.ivPlayIcon.setVisibility(View.GONE);
            }
            viewHolder.ivThumb.setImageResource(0);
            viewHolder.ivThumb.setBackgroundResource(this.isVideo ? R.drawable.error_video : 0);
            Glide.with(this.c).load("").into(viewHolder.ivThumb);
        }
        return row;
    }

    /**
     * Counts every entry, files and subfolders alike, and sets firstImagePath to the first listed
     * entry. An empty folder throws at index 0, and an unreadable path gives a null listing; both
     * cases land in the catch and yield 0 with an empty path.
     */
    private int photoCountByAlbum(String albumPath) {
        try {
            File file = new File(albumPath);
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
