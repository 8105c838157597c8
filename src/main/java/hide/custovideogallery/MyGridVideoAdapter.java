/*
 * Binds a three-column grid of video thumbnails, each with a checkbox overlay, for picking videos
 * from a list of ImagesImageModel. Selection lives on the models' isChecked flags, with
 * selectedCount and isAllSelected kept beside them. Checkbox clicks, setAllSelected and
 * clearSelection each update the flags and the counters together, and getSelectedModel reads the
 * flags back. totalItemsCount is refreshed only in getCount, so the comparisons that use it rely
 * on the grid having asked for the count first.
 */
package hide.custovideogallery;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.vm.applockpro.Hide.Utils;
import com.vm.applockpro.R;

import hide.custompicturesgallery.ImagesImageModel;

import java.util.ArrayList;
import java.util.List;

public class MyGridVideoAdapter extends BaseAdapter {
  List<ImagesImageModel> items;
  LayoutInflater inflater;
  int w;
  int h;
  Context c;
  FrameLayout.LayoutParams params;
  boolean isAllSelected;
  /**
   * Number of models currently checked. Each checkbox click moves it by one, and clearSelection or
   * setAllSelected resets it.
   */
  int selectedCount;
  /**
   * A copy of items.size(), taken on each getCount call.
   */
  int totalItemsCount;
  
  ToggleButton tb;
  ImageView imageView;
  int visibility = View.GONE;
  LinearLayout rl;
  ImageView iv_mask;
  public MyGridVideoAdapter(Context c, List<ImagesImageModel> items) {
    this.items = items;
    this.inflater = (LayoutInflater) c
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.c = c;

    w = Utils.w;
    h = Utils.h;
    w = w < 1 ? 720 : w;
    h = h < 1 ? 1280 : h;
    // Cells are square, a third of the width less 30 px, for example 210 px at w = 720. The
    // checkbox gets the same params, so it covers the whole thumbnail.
    params = new FrameLayout.LayoutParams(w / 3 - 30, w / 3 - 30);
    params.setMargins(2, 2, 2, 2);
    params.gravity = Gravity.CENTER;

  }

  @Override
  public int getCount() {
    totalItemsCount = items.size();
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
      holder = new ViewHolder();
      view = inflater.inflate(R.layout.raw_item_images, null);
      holder.ivPlayBtn = (ImageView) view.findViewById(R.id.ivPlaybtn);
      holder.ivPlayBtn.setVisibility(View.VISIBLE);
      holder.imageView = (ImageView) view.findViewById(R.id.ivAlbumThumb);
      holder.imageView.setLayoutParams(params);
      holder.imageView.setScaleType(ScaleType.CENTER_CROP);

      holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);
      holder.checkBox.setLayoutParams(params);
      // The listener is attached once per inflated view and finds its row through the checkbox
      // tag. getView resets that tag on every bind, so a recycled view acts on its current
      // position.
      holder.checkBox.setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
          ((FrameLayout) v.getParent()).startAnimation(AnimationUtils.loadAnimation(c, R.anim.scale_item2));
          int pos = (Integer) v.getTag();

          // The model's flag, not the checkbox state, is the source of truth; a click toggles it.
          // With 3 items and 2 checked, checking the third gives 3 == 3 and sets isAllSelected.
          boolean isChecked = !items.get(pos).isChecked;
          items.get(pos).setChecked(isChecked);

          if (isChecked) {
            selectedCount = selectedCount + 1;
          } else {
            selectedCount = selectedCount - 1;
          }
          isAllSelected = selectedCount == totalItemsCount;

        }
      });
      view.setTag(holder);

    } else {
      holder = (ViewHolder) view.getTag();
    }

    ImagesImageModel model = items.get(position);

    Glide.with(c).load(model.path).centerCrop()
        .error(R.drawable.error_video)
        .into(holder.imageView);

    
		holder.checkBox.setVisibility(View.VISIBLE);
		holder.checkBox.setTag(position);
		// Restores the box from the model, so a recycled view does not carry the previous row's
		// check.
		holder.checkBox.setChecked(model.isChecked);

    return view;
  }

  public void setVisible(int visible) {
    visibility = visible;

  }

  private class ViewHolder {
    ImageView imageView, ivPlayBtn;
    CheckBox checkBox;
  }

  /**
   * Unchecks every model, resets both counters and redraws, so the boxes follow the models.
   */
  public void clearSelection() {
    for (ImagesImageModel model : items) {
      model.isChecked = false;

    }
    isAllSelected = false;
    selectedCount = 0;
    notifyDataSetChanged();

  }

  /**
   * Works as a toggle. If everything was selected, it unchecks all and sets the count to 0;
   * otherwise it checks every model and sets the count to totalItemsCount. Either way it then
   * redraws the grid.
   */
  public void setAllSelected() {
    isAllSelected = !isAllSelected;
    for (ImagesImageModel model : items) {
      model.isChecked = isAllSelected;
    }
    selectedCount = isAllSelected ? totalItemsCount : 0;
    notifyDataSetChanged();

  }
  /**
   * Returns a new list of the checked models in grid order, or an empty one when nothing is
   * checked. Changing the returned list does not alter items.
   */
  public ArrayList<ImagesImageModel> getSelectedModel() {
    ArrayList<ImagesImageModel> selected = new ArrayList<ImagesImageModel>();
    for (ImagesImageModel model : items) {
      if (model.getchecked()) {

        selected.add(model);
      }
    }

    return selected;

  }

}
