/*
 * Binds a grid of video albums, where each item's fileName holds an album name. Cell sizes come
 * from the screen width in com.vm.applockpro.Hide.Utils and are computed once, in the constructor.
 * For every bound row, getView calls photoCountByAlbum, which queries MediaStore for that album's
 * videos and returns the count. As a side effect it stores the newest video's path in
 * firstVideoPath, which getView then loads as the thumbnail.
 */
package hide.custovideogallery;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.vm.applockpro.Hide.Utils;
import com.vm.applockpro.R;

import hide.custompicturesgallery.ImagesImageModel;

import java.util.List;

public class MyGridAdapter extends BaseAdapter {
  List<ImagesImageModel> items;
  LayoutInflater inflater;
  int w;
  int h;
  Context c;
  /**
   * Shared between photoCountByAlbum and getView. It is written only when the album query returns
   * rows and is read right after the count call, so those two calls must stay in that order.
   */
  String firstVideoPath;
  FrameLayout.LayoutParams params;
  FrameLayout.LayoutParams textParams;
  public MyGridAdapter(Context context, List<ImagesImageModel> items) {
    this.items = items;
    this.inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    this.c = context;

    this.w = Utils.w;
    this.h = Utils.h;
    // A width or height below 1 falls back to 720 by 1280.
    w = w < 1 ? 720 : w;
    h = h < 1 ? 1280 : h;
    // Lays out two columns: a thumbnail is half the width less 25 dp wide and less 30 dp tall, and
    // the name label has the same width with a fixed 35 dp height. With w = 720, each thumbnail
    // starts from 360 px before those margins.
    params = new FrameLayout.LayoutParams(w / 2 - hide.custompicturesgallery.Utils.dpToPx(c,25), w / 2 - hide.custompicturesgallery.Utils.dpToPx(c,30));
    params.gravity = Gravity.CENTER;
   textParams = new FrameLayout.LayoutParams(w / 2 - hide.custompicturesgallery.Utils.dpToPx(c,25),hide.custompicturesgallery.Utils.dpToPx(c,35));
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public View getView(int position, View view, ViewGroup parent) {
    ViewHolder holder;
    if (view == null) {
      view = inflater.inflate(R.layout.raw_item_folders, null);
      holder = new ViewHolder();
      holder.ivThumb = (ImageView) view.findViewById(R.id.ivAlbumThumb);
      holder.ivThumb.setLayoutParams(params);
      holder.tvName = (TextView) view.findViewById(R.id.tvAlbumName);
      holder.ivPlayIcon = (ImageView) view.findViewById(R.id.ivPlaybtn);
      holder.ivPlayIcon.setVisibility(View.VISIBLE);
      holder.tvName.setTypeface(Utils.tf);
      holder.ivThumb.setScaleType(ScaleType.CENTER_CROP);
      holder.tvName.setLayoutParams(textParams);
      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }
    String name = items.get(position).fileName;
    // Names longer than 12 characters are cut to 12 plus two dots, so "Holiday Trips Clips"
    // becomes "Holiday Trip..", and the label reads "Holiday Trip.. (5)" for five videos.
    if (name.length() > 12) {
      name = name.substring(0, 12) + "..";
    }
    // The count uses the full name, not the shortened one, and a content query runs each time a
    // row is bound.
    int count = photoCountByAlbum(items.get(position).fileName);
    holder.tvName.setText(name + " (" + count + ")");

    if (count < 1)
      holder.ivPlayIcon.setVisibility(View.GONE);

    // thumbnail is the first video found by photoCountByAlbum
    Glide.with(c).load(firstVideoPath).centerCrop()
        .error(R.drawable.error_video)
        .into(holder.ivThumb);

    return view;
  }
  private class ViewHolder {
    ImageView ivThumb, ivPlayIcon;
    TextView tvName;
  }

  /**
   * Matches the album by exact BUCKET_DISPLAY_NAME with newest DATE_TAKEN first, so the row under
   * moveToFirst is the newest video, and its second column is taken as the path. A failed query is
   * printed and yields 0.
   */
  private int photoCountByAlbum(String album) {
    int count = 0;
    try {
      Cursor cursor = c.getContentResolver().query(
          MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
          null,
          MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?",
          new String[]{album}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        String path = cursor.getString(1);
        count = cursor.getCount();
        firstVideoPath = path;
        cursor.close();
      } else { 
        cursor.close();
      }

    } catch (Exception e) {
      e.printStackTrace();
    }
    return count;
  }

}
