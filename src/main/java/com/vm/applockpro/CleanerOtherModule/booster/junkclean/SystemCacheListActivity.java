/*
 * Shows the app caches handed over in junkCleanCacheList as a checkbox list, lets the user toggle
 * rows, and on the clean button copies the checked entries into needcleansystemcache and closes.
 * onCreate binds the views, points systemCacheList at the shared static list, then attaches the
 * adapter, so the list must be set before the adapter asks for its count. Each row tap flips that
 * entry's checked flag, redraws the list and recomputes systemcachecleansize and the button label.
 * The button keeps its layout text and enabled state until the first tap, because updateButtonText
 * is not called in onCreate.
 */
package com.vm.applockpro.CleanerOtherModule.booster.junkclean;

import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vm.applockpro.CleanerOtherModule.booster.activity.FullscreenActivity;
import com.vm.applockpro.CleanerOtherModule.booster.model.SystemCacheInfo;
import com.vm.applockpro.R;

import java.util.ArrayList;
import java.util.List;

public class SystemCacheListActivity extends FullscreenActivity {

    public ListView lv_system_cache;
    private ImageView iv_system_cahce_list_back;
    private Button bt_system_cache_clean;
    /**
     * Stays null until getInfoFromJunkClean runs; the adapter and both loops over it need it set.
     */
    public List<SystemCacheInfo > systemCacheList=null;
    public SystemCacheListAdapter systemcacheadapter;
    //get need clean list
    public static List<SystemCacheInfo> needcleansystemcache=new ArrayList<>();
    /**
     * Total bytes of the checked entries as of the last updateButtonText call; the clean click
     * does not reset it.
     */
    public static long systemcachecleansize=0;
    /**
     * App caches found by the junk-clean scan, handed over by SystemCacheItem before it opens
     * this screen.
     */
    public static List<SystemCacheInfo> junkCleanCacheList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_cache_list);
        initView();
        getInfoFromJunkClean();
        systemcacheadapter=new SystemCacheListAdapter();
        lv_system_cache.setAdapter(systemcacheadapter);
    }
    private void initView(){
        lv_system_cache= (ListView) findViewById(R.id.lv_system_cache);
        iv_system_cahce_list_back= (ImageView) findViewById(R.id.iv_system_cahce_list_back);
        bt_system_cache_clean= (Button) findViewById(R.id.bt_system_cache_clean);
        //listview item click
        lv_system_cache.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Goes through the adapter's getItem, so this is the same SystemCacheInfo object
                // held in junkCleanCacheList, and the toggle below changes the shared entry.
                Object item=lv_system_cache.getItemAtPosition(position);
                if(item!=null){
                    SystemCacheInfo info=(SystemCacheInfo) item;
                    //checkbox click
                    if(info.checked){
                        info.checked=false;
                    }else{
                        info.checked=true;
                    }
                }
                //listview change data and this is update button text
                systemcacheadapter.notifyDataSetChanged();
                updateButtonText();
            }
        });
        //back bt_click
        iv_system_cahce_list_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bt_system_cache_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                systemCacheCleanClick();
            }
        });
    }
   //bt_clean_click
    public void systemCacheCleanClick(){

        // Cleared first so that entries from an earlier clean click are not added twice.
        needcleansystemcache.clear();
        for(SystemCacheInfo info:systemCacheList){
            if(info.checked){
                needcleansystemcache.add(info);
            }
        }
        // Closes without deleting anything itself; the selection is left in needcleansystemcache.
        finish();
    }
    //checkbox change update button
    public void updateButtonText(){
        // For example, two checked entries of 2,000 and 3,000 bytes give 5,000, which enables the
        // button and shows that size in its label.
        long selectedTotal=0;
        for(SystemCacheInfo info:systemCacheList){
            //the checkbox is checked
            if(info.checked){
                selectedTotal+=info.systemcachesize;
            }
        }
        systemcachecleansize=selectedTotal;
        // With nothing checked the total is 0, so the button is disabled and cannot be used with
        // an empty selection.
        if(selectedTotal>0){
            bt_system_cache_clean.setEnabled(true);
        }else{
            bt_system_cache_clean.setEnabled(false);
        }
        // The label is the dialog_clean string followed by the formatted total in parentheses.
        bt_system_cache_clean.setText(getResources().getString(R.string.dialog_clean)+"("+ Formatter.formatFileSize(getApplicationContext(), selectedTotal)+")");
    }

    //create adapter
    class SystemCacheListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            // Row count follows systemCacheList directly, so calling notifyDataSetChanged is
            // enough to refresh the rows after a toggle.
            return systemCacheList.size();
        }

        @Override
        public Object getItem(int position) {
            return systemCacheList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            //get every item of info
            SystemCacheInfo info = systemCacheList.get(position);
            SystemCacheListViewHolder holder= null;
            // A recycled row already carries its holder in the tag, so the child views are not
            // looked up again.
            if(convertView!=null){
                //reuse the holder stored in the tag
                holder= (SystemCacheListViewHolder) convertView.getTag();
            }else{
                //if null to new view of tag
                convertView=View.inflate(getApplicationContext(), R.layout.item_system_cache_list,null);
                holder=new SystemCacheListViewHolder();
                holder.iv_system_cache_icon = (ImageView) convertView.findViewById(R.id.iv_system_cache_icon);
                holder.tv_item_system_cache_name = (TextView) convertView.findViewById(R.id.tv_item_system_cache_name);
                holder.tv_item_system_cache_size = (TextView) convertView.findViewById(R.id.tv_item_system_cache_size);
                holder.cb_system_cache = (CheckBox) convertView.findViewById(R.id.cb_system_cache);


                //set the holder to convertView
                convertView.setTag(holder);
            }
            // Every field is rebound on each call because a recycled row still shows the previous
            // entry's data.
            holder.iv_system_cache_icon.setImageDrawable(info.icon);
            // applicationname must be non-null, since its length is read below; a name of exactly
            // 26 characters is shown in full.
            String name=info.applicationname;
            //names longer than 26 chars are cut to 25
            if (name.length() > 26) {
                name = info.applicationname.substring(0, 25);
            }
            holder.tv_item_system_cache_name.setText(name);
            holder.tv_item_system_cache_size.setText(""+Formatter.formatFileSize(getApplicationContext(),info.systemcachesize));
            // Both branches set the checkbox state so that a recycled row never keeps the previous
            // row's check mark.
            if (info.checked) {
                holder.cb_system_cache.setChecked(true);
            } else {
                //set the checkbox unchecked
                holder.cb_system_cache.setChecked(false);
            }
            //return the view
            return convertView;
        }
    }//finish adapter


    //create holder class for the ViewHolder
    class SystemCacheListViewHolder{
        /**
         * Holder fields are filled once when a row is inflated and reused for every entry later
         * shown in that row.
         */
        ImageView iv_system_cache_icon = null;
        TextView tv_item_system_cache_name=null;
        TextView tv_item_system_cache_size=null;
        CheckBox cb_system_cache = null;


    }
    private void getInfoFromJunkClean(){
        // Assigns the reference and does not copy, so check-state changes made here are visible to
        // any other code holding junkCleanCacheList.
        systemCacheList = junkCleanCacheList;
    }

    @Override
    public void onBackPressed() {
        // The fade-out transition is applied after the base back handling so that it replaces the
        // default exit animation.
        super.onBackPressed();
        //set the exit transition animation
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }
}
