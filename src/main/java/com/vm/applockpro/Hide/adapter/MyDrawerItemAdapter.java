package com.vm.applockpro.Hide.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vm.applockpro.R;

/**
 * Navigation drawer list. Position 0 is a header row, and positions 1..n map to titles[0..n-1].
 */
public class MyDrawerItemAdapter extends RecyclerView.Adapter<MyDrawerItemAdapter.ViewHolder>{
    public MyListItemClickListener mClickListener;
    private String[] mNavTitles; // String Array to store the passed titles
    private int[] mIcons;

    // Callback for clicks on drawer rows
    public interface MyListItemClickListener {
        void onItemClick(int position);
    }

    public void setItemClicklistener(MyListItemClickListener listener){
        mClickListener = listener;
    }

    // Creating a ViewHolder which extends the RecyclerView View Holder
    // ViewHolder are used to to store the inflated views in order to recycle them
    public static class ViewHolder extends RecyclerView.ViewHolder  {

        TextView textView;
        ImageView imageView;

        int Holderid;


        /**
         * Only item rows (type 1) look up text and icon views. For a header row both stay null and
         * Holderid stays 0.
         */
        public ViewHolder(View itemView,int viewType) {
            // Creating ViewHolder Constructor with View and viewType As a parameter
            super(itemView);
            if(viewType == 1) {
                    textView = (TextView) itemView.findViewById(R.id.rowText);
                    imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
                Holderid = 1;

            }
        }

    }

    /**
     * Icons are read at the same index as titles, so the icons array needs at least as many
     * entries as the titles array.
     */
    public MyDrawerItemAdapter(String[] titles, int[] icons){ // Constructor with titles and icons parameter
        mNavTitles = titles;
        mIcons = icons;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public MyDrawerItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                               int viewType) {
        // inflate your layout and pass it to view holder
        if (viewType == 1) {
            //setting the view for the navigation drawer item
            View v = LayoutInflater.from(parent.getContext()). inflate(R.layout.frag_list_item, parent, false);
            MyDrawerItemAdapter.ViewHolder vhItem = new MyDrawerItemAdapter.ViewHolder(v,viewType);

            return vhItem; // Returning the created object
        }
        else if (viewType == 0) {
            //inflating and setting the view for header of the navigation drawer
            View v = LayoutInflater.from(parent.getContext()). inflate(R.layout.header_layout, parent, false);
            MyDrawerItemAdapter.ViewHolder vhHeader = new ViewHolder(v,viewType);
            return vhHeader;

        }
        // Never reached, since getItemViewType only returns 0 or 1.
        return null;

    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(MyDrawerItemAdapter.ViewHolder holder, final int position) {
        if (holder.Holderid == 1) {
            //setting the text and icon in the navigation drawer item.
            holder.textView.setText(mNavTitles[position - 1]); // Setting the Text with the array of our Titles
            holder.imageView.setImageResource(mIcons[position - 1]);// Setting the image with array of our icons
        }
        //for setting onclick on item
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position passed on counts the header, so the first title arrives as 1.
                // mClickListener must be set before any row is tapped.
                mClickListener.onItemClick(position);
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    //One more thing, we only need to add 1 to the length of our initial dataset passed as a parameter. This will account for the header row.
    @Override
    public int getItemCount() {
        return mNavTitles.length+1;
    }

    // To determine which layout to use for the row
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return 0;

        return 1;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }
}
