/*
 * Backs a three-column grid of media items that supports multi-selection. Each ImageModel's
 * isChecked flag is the selection state, and selectedCount mirrors how many items are checked. The
 * checkbox handler, setAllSelected, setTouchedItemSelected, setVisibility and resetAdapter all
 * change that count. Most of them report it through ItemsSelectListener, so the listener must be
 * set before a checkbox can be tapped. The visibility field switches the whole grid between
 * browsing, with checkboxes gone, and selection mode.
 */
package com.vm.applockpro.Hide.adapter;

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

import com.bumptech.glide.Glide;
import com.vm.applockpro.Hide.Utils;
import com.vm.applockpro.R;

import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends BaseAdapter {
    FrameLayout.LayoutParams params;
    int h = Utils.h;
    boolean isAlbumView;
    /**
     * True only while selectedCount equals totalItemsCount; setAllSelected reads it to decide
     * whether to select or clear.
     */
    boolean isAllSelected;
    boolean isVideo;
    LayoutInflater inflater;
    List<ImageModel> items;
    ItemsSelectListener mItemListener;
    int selectedCount;
    int totalItemsCount;
    int w = Utils.w;
    Context c;
    /**
     * Checkboxes stay hidden until selection mode starts.
     */
    int visibility = View.GONE;

    public ImagesAdapter(Context context, List<ImageModel> imageItems, boolean isVideo) {
        this.c = context;
        this.items = imageItems;
        this.totalItemsCount = this.items.size();
        this.inflater = (LayoutInflater) this.c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (this.w < 1) {
            this.w = 720;
        }
        if (this.h < 1) {
            this.h = 1280;
        }
        int inset = hide.custompicturesgallery.Utils.dpToPx(context, 15);
        // The tile side is a third of the screen width minus a 15dp inset.
        this.params = new FrameLayout.LayoutParams(this.w / 3 - inset, this.w / 3 - inset);
        this.params.gravity = Gravity.CENTER;
        this.isVideo = isVideo;
    }

    public int getCount() {
        // Refreshed on every count, so select-all uses the list's current size after items are
        // added or removed.
        this.totalItemsCount = this.items.size();
        return this.totalItemsCount;
    }

    public Object getItem(int pos) {
        return this.items.get(pos);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup viewGroup) {
        View row;
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            row = this.inflater.inflate(R.layout.raw_item_images, null);
            viewHolder.imageView = (ImageView) row.findViewById(R.id.ivAlbumThumb);
            viewHolder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            viewHolder.ivPlayBtn = (ImageView) row.findViewById(R.id.ivPlaybtn);
            viewHolder.imageView.setLayoutParams(this.params);
            viewHolder.checkBox = (CheckBox) row.findViewById(R.id.checkBox1);
            // The checkbox gets the same size as the thumbnail, so it covers the whole tile and
            // takes the tap.
            viewHolder.checkBox.setLayoutParams(this.params);
            viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    ((FrameLayout) view.getParent()).startAnimation(AnimationUtils.loadAnimation(c, R.anim.scale_item2));
                    // The position comes from the tag set in getView, because this listener is
                    // created once per row view and that view is reused for other positions.
                    int pos = (Integer) view.getTag();
                    boolean isChecked = items.get(pos).isChecked;
                    items.get(pos).setChecked(!isChecked);
                    // isChecked holds the state before the toggle, so false means the item has
                    // just been selected.
                    if (!isChecked) {
                        selectedCount++;
                    } else {
                        selectedCount--;
                    }
                    // For example, with 4 items, checking the fourth makes the count 4 and
                    // isAllSelected true.
                    isAllSelected = selectedCount == totalItemsCount;
                    mItemListener.onItemSelect(selectedCount);
                }
            });
            row.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
            row = view;
        }
        ImageModel imageModel = (ImageModel) getItem(position);
        if (this.isVideo) {
            viewHolder.ivPlayBtn.setVisibility(View.VISIBLE);
        }
        Glide.with(this.c).load(imageModel.path).error(this.isVideo ? R.drawable.error_video : R.drawable.error_image).into(viewHolder.imageView);
        viewHolder.checkBox.setVisibility(this.visibility);
        viewHolder.checkBox.setTag(position);
        viewHolder.checkBox.setChecked(imageModel.isChecked);
        return row;
    }

    /**
     * Changes checkbox visibility for every tile and restarts the counter at 0; the items'
     * isChecked flags are left as they are.
     */
    public void setVisibility(int visibility) {
        this.visibility = visibility;
        this.selectedCount = 0;
        this.mItemListener.onItemSelect(this.selectedCount);
        notifyDataSetChanged();
    }

    public ArrayList<ImageModel> getSelectedItems() {
        ArrayList<ImageModel> arrayList = new ArrayList<>();
        // With a count below 1 the scan is skipped and an empty list is returned; otherwise items
        // keep their grid order.
        if (this.selectedCount >= 1) {
            for (ImageModel imgModel : this.items) {
                if (imgModel.isChecked) {
                    arrayList.add(imgModel);
                }
            }
        }
        return arrayList;
    }

    public ArrayList<String> getSelectedItemsPathOnly() {
        ArrayList<String> arrayList = new ArrayList<>();
        if (this.selectedCount >= 1) {
            for (ImageModel imgModel : this.items) {
                if (imgModel.isChecked) {
                    arrayList.add(imgModel.path);
                }
            }
        }
        return arrayList;
    }

    public void setOnItemsSelectListener(ItemsSelectListener listener) {
        this.mItemListener = listener;
    }

    public void setAllSelected() {
        // Toggles the selection: with 5 items and 2 selected, all 5 become checked and the count
        // becomes 5; calling again clears all and the count becomes 0.
        boolean selectAll = !this.isAllSelected;
        this.isAllSelected = selectAll;
        for (ImageModel imageModel : this.items) {
            imageModel.isChecked = selectAll;
        }
        this.selectedCount = selectAll ? this.totalItemsCount : 0;
        this.mItemListener.onItemSelect(this.selectedCount);
        notifyDataSetChanged();
    }

    /**
     * Leaves selection mode without notifying the listener, so the caller must update its own
     * selection display.
     */
    public void resetAdapter() {
        for (ImageModel imageModel : this.items) {
            imageModel.isChecked = false;
        }
        this.isAllSelected = false;
        this.visibility = View.GONE;
        this.selectedCount = 0;
        notifyDataSetChanged();
    }

    /**
     * Starts selection mode (checkboxes visible) with this item checked. This is the only path that
     * tolerates a missing listener.
     */
    public void setTouchedItemSelected(int position) {
        this.items.get(position).setChecked(true);
        this.selectedCount++;
        this.visibility = View.VISIBLE;
        if (!(this.mItemListener == null)) {
            this.mItemListener.onItemSelect(this.selectedCount);
        }
        notifyDataSetChanged();
    }

    private class ViewHolder {
        ImageView imageView;
        ImageView ivPlayBtn;
        CheckBox checkBox;

        private ViewHolder() {
        }

    }

    public interface ItemsSelectListener {
        void onItemSelect(int count);
    }
}
