/*
 * Shows the photos of one album as a grid of square cells, with a checkbox over each image for
 * multi-selection. The checked state lives in each ImagesImageModel, while selectedCount and
 * isAllSelected track it for the whole list. getCount refreshes totalItemsCount, and the checkbox
 * handler compares the count against it to decide whether every item is selected. Callers show or
 * hide the checkboxes with setVisible, change the selection in bulk with clearSelection or
 * setAllSelected, and read the result through getSelectedModel.
 */
package hide.custompicturesgallery;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.vm.applockpro.R;

import java.util.ArrayList;
import java.util.List;

public class MyGridImageAdapter extends BaseAdapter{


	List<ImagesImageModel> items;
	
	LayoutInflater inflater;
	
	FrameLayout.LayoutParams params;
	
	int visibility = View.GONE;
	
	
	Context c;
	boolean isAlbumView;
	
	int totalItemsCount;
	
	boolean isAllSelected;
	int selectedCount;
	
	int h = com.vm.applockpro.Hide.Utils.h;
	int w =  com.vm.applockpro.Hide.Utils.w;

	
	public  MyGridImageAdapter(Context c, List<ImagesImageModel> items,boolean isAlbum) {
		
		this.items 			= items;	
		this.isAlbumView  	= isAlbum;
		
		this.inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.c = c;
		
		w = w < 1 ? 720 : w;
		h = h < 1 ? 1280 : h;

		// With the default width of 720, each cell is 210 by 210 pixels. The checkbox gets the
		// same params, so it covers the whole image.
		params = new FrameLayout.LayoutParams(w/3 - 30, w/3 - 30);
		params.setMargins(1, 1, 1, 1);
		params.gravity = Gravity.CENTER;
	
	}
	
	
	@Override
	public int getCount() {
		totalItemsCount = items.size();
		return totalItemsCount;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;

	}

	
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;

		if(view == null){
			view = inflater.inflate(R.layout.raw_item_images, null);

			// set view holder
			holder = new ViewHolder();

			// get image view
			holder.ivImage = (ImageView)view.findViewById(R.id.ivAlbumThumb);
			holder.ivImage.setLayoutParams(params);
			holder.ivImage.setScaleType(ScaleType.CENTER_CROP);

			// Check box
			holder.checkBox = (CheckBox)view.findViewById(R.id.checkBox1);
			holder.checkBox.setLayoutParams(params);
			
			// The listener is attached once per inflated view, so it reads the row position from
			// the checkbox tag set on every bind rather than capturing it.
			holder.checkBox.setOnClickListener(new OnClickListener() {
				

				@Override
				public void onClick(View v) {
					
					((FrameLayout) v.getParent()).startAnimation(AnimationUtils.loadAnimation(c, R.anim.scale_item2));
					
				    int pos = (Integer) v.getTag();
				    
			        boolean isChecked = items.get(pos).isChecked;
			        
			        isChecked = !isChecked;
			        items.get(pos).setChecked(isChecked);
			      
					if(isChecked){
						selectedCount++;
					}else{
						selectedCount--;
					}
					
					// With 10 photos, checking the tenth box brings selectedCount to 10 and sets
					// isAllSelected; unchecking any one of them turns it back to false.
					if(selectedCount  == totalItemsCount){
						isAllSelected = true;
					}else{
						isAllSelected = false;
					}
				}
			});
			
			view.setTag(holder);
			
		} else {
			holder = (ViewHolder) view.getTag();
		
		}
		
		// The value from setVisible is applied here, so a change shows only as rows are bound
		// again.
		holder.checkBox.setVisibility(visibility);
		
		String albumName = items.get(position).fileName;
		if(albumName.length() > 8){
			albumName = albumName.substring(0, 9) + "..";
		}
		
		ImagesImageModel singlePhoto = items.get(position);
		
		
		
        // Only entries flagged as files get an image load. Both branches load the path
        // centre-cropped with the same error drawable.
        if (singlePhoto.isFile) {
        	if (items.get(position).NeedBorder) {
        		if (w / 3 < 1) {
        			w = 300;
        		}
          		Glide.with(c).load(singlePhoto.path).centerCrop()
				.error(R.drawable.error_image).into(holder.ivImage);

			} else {
				if (holder.ll != null) {
					holder.ll.setBackgroundDrawable(new BitmapDrawable());
				}
				if (w / 3 < 1) {
					w = 300;
				}
				Glide.with(c).load(singlePhoto.path).error(R.drawable.error_image)
						.centerCrop().into(holder.ivImage);
			}

		}
        
        // Tagging the position and restoring the checked state on each bind keeps a recycled
        // checkbox from showing another row's state.
        holder.checkBox.setTag(position);        
        holder.checkBox.setChecked(items.get(position).isChecked);
		return view;

	}

	class ViewHolder
	{
	    ImageView ivImage;
		CheckBox checkBox;
		LinearLayout ll;	
	}
	
	public void setVisible(int visibility){
		this.visibility = visibility;
	}
	
	public void clearSelection(){
		for(ImagesImageModel item : items){
			item.isChecked = false;
		}
		isAllSelected = false;
		selectedCount = 0;
		notifyDataSetChanged();
	}

	/**
	 * Toggles rather than sets: a second call unchecks everything and resets the count to 0.
	 */
	public void setAllSelected() {
		isAllSelected = !isAllSelected;
		
		for(ImagesImageModel item : items){
			item.isChecked = isAllSelected;
		}
		
		selectedCount  = isAllSelected ? totalItemsCount : 0;
			
			notifyDataSetChanged();
		
	}


	/**
	 * Returns a new list of the checked entries in grid order; it is empty when nothing is
	 * checked.
	 */
	public ArrayList<ImagesImageModel> getSelectedModel() {
		ArrayList<ImagesImageModel> selectedModel = new ArrayList<ImagesImageModel>();
		for(ImagesImageModel item : items)
		{
			if(item.getchecked())
			{
				selectedModel.add(item);
			}
		}
		return selectedModel;
	}



}
