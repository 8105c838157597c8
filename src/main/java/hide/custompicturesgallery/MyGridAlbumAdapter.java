/*
 * Shows one grid cell per album, each with a thumbnail and the album name followed by its photo
 * count. Cell sizes are computed once in the constructor from a stored screen width and shared by
 * every cell. For each bound row, getView calls photoCountByAlbum, which returns the count and
 * also stores the newest photo's path in firstImagePath. Glide then loads that path into the
 * thumbnail, so the count call must run first.
 */
package hide.custompicturesgallery;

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
import com.vm.applockpro.R;

import java.util.List;

public class MyGridAlbumAdapter extends BaseAdapter{

	
	List<ImagesImageModel> items;
	
	LayoutInflater inflater;
	
	FrameLayout.LayoutParams params,textParams;
	
	Context c;
	boolean isAlbumView;
	
	
	int h = com.vm.applockpro.Hide.Utils.h;
	int w = com.vm.applockpro.Hide.Utils.w;
	
	public  MyGridAlbumAdapter(Context c, List<ImagesImageModel> items,boolean isAlbum) {
		
		this.items 			= items;	
		this.isAlbumView  	= isAlbum;
		
		this.inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.c = c;

		// A width or height below 1 means no screen size was recorded, so 720 by 1280 is assumed.
		// With w=720 the thumbnail is 360 minus 25dp wide and 360 minus 30dp high.
		w = w < 1 ? 720 : w;
		h = h < 1 ? 1280 : h;
		
		
		 this.params = new FrameLayout.LayoutParams((w/2)-Utils.dpToPx(c, 25), (w/2)-Utils.dpToPx(c, 30));
		 
		 this.params.gravity = Gravity.CENTER;

	     // textParams just for album name text view at the bottom
	     this.textParams = new FrameLayout.LayoutParams((w/2)-Utils.dpToPx(c, 25), Utils.dpToPx(c, 35));
		
	}
	
	

	 

	@Override
	public int getCount() {
		return items.size();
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
	public View getView(int position, View view, ViewGroup parent) {
		final ViewHolder holder;

	    // Only a freshly inflated cell gets its views looked up and sized; a recycled cell reuses
	    // the ViewHolder kept in its tag.
	    if(view == null){
	    	view = inflater.inflate(R.layout.raw_item_folders, null);

	    	// set view holder
	    	holder = new ViewHolder();

	    	// get image view
	    	holder.ivThumb = (ImageView)view.findViewById(R.id.ivAlbumThumb);
	    	holder.ivThumb.setLayoutParams(params);
		    
	    	// get text view
    		holder.tvName = (TextView)view.findViewById(R.id.tvAlbumName);
    		holder.tvName.setTypeface(com.vm.applockpro.Hide.Utils.tf);
	    	
			// set scale type to center crop
			holder.ivThumb.setScaleType(ScaleType.CENTER_CROP);
			holder.tvName.setLayoutParams(textParams);
			
		   	view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
	    }
		
	
		// shorten long album names
		String albumName = items.get(position).fileName;
		// Names longer than 12 characters keep their first 12 and gain "..", so a 15-character
		// name shows as 14 characters.
		if(albumName.length() > 12){
			albumName = albumName.substring(0, 12) + "..";
		}
	
		 holder.tvName.setText(albumName+" (" + photoCountByAlbum(items.get(position).fileName) + ")");
     
		 Glide.with(c).load(firstImagePath).centerCrop().error(R.drawable.error_image).into(holder.ivThumb);
		

		return view;
	}

	
	
	/**
	 * Shared by all rows and overwritten on each count query, so it holds the path for the row
	 * bound most recently.
	 */
	String firstImagePath;
	/**
	 * Get the photo count of the album and remember the path of its newest photo.
	 * @param albumName
	 * @return the photo count, or 0 if none or on error
	 */
	private int photoCountByAlbum(String albumName){
		
		int photoCount = 0;
		
		try {
			
			final String orderBy = MediaStore.Images.Media.DATE_TAKEN+" DESC";
			
			String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME +" = ?";
		
			Cursor cursor = c.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,	null, selection,new String[]{albumName},orderBy);
			
			// Rows come sorted newest first by date taken, so column index 1 of the first row
			// becomes the thumbnail path and the row count becomes the photo count.
			if (cursor.getCount()>0) {
				
				cursor.moveToFirst();
			
				firstImagePath = cursor.getString(1);
			
				photoCount = cursor.getCount();
				
				cursor.close();
			}else{
				
				cursor.close();
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		
		return photoCount;
	}

	
	private class ViewHolder {
		ImageView ivThumb;
		TextView tvName;
	}

}
