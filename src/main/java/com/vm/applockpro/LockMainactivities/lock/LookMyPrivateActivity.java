/*
 * Shows every intruder record from LookMyPrivateService in a list, one row per record, with an
 * empty view when there are none. The records are read once in onCreate on the main thread and
 * handed to LookAdapter, which binds date, app and optional picture into recycled rows.
 */
package com.vm.applockpro.LockMainactivities.lock;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vm.applockpro.CleanerOtherModule.booster.utils.FileUtils;
import com.vm.applockpro.R;
import com.vm.applockpro.db.LookMyPrivate;
import com.vm.applockpro.services.LookMyPrivateService;

import java.util.List;

/**
 * Lists the intruder records: date, app, and the picture when one was taken.
 */
public class LookMyPrivateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_my_private);
        ListView listView = findViewById(R.id.look_list);
        // ListView shows this view instead of the rows whenever the adapter's count is 0.
        listView.setEmptyView(findViewById(R.id.look_empty));
        listView.setAdapter(new LookAdapter(new LookMyPrivateService(this).getAllLookMyPrivates()));
    }

    private class LookAdapter extends BaseAdapter {
        private final List<LookMyPrivate> items;

        LookAdapter(List<LookMyPrivate> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public LookMyPrivate getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are the records' own ids, not their positions.
            return items.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates only when ListView has no old row to recycle; a recycled row still carries
            // the previous record's texts and picture until they are overwritten below.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_look_my_private, parent, false);
            }
            // The date is written on a 24-hour clock (HH), with seconds.
            LookMyPrivate item = getItem(position);
            ((TextView) convertView.findViewById(R.id.look_date)).setText(
                    DateFormat.format("yyyy-MM-dd HH:mm:ss", item.getLookDate()));
            ((TextView) convertView.findViewById(R.id.look_app)).setText(item.getResolver());
            ImageView pic = convertView.findViewById(R.id.look_pic);
            if (item.getPicPath() != null) {
                // a down-sampled copy: the row shows a 64 dp thumbnail, not the full camera picture
                pic.setImageBitmap(FileUtils.getBitmapByFilePath(item.getPicPath()));
                pic.setVisibility(View.VISIBLE);
            } else {
                // Both the image and the visibility are reset here, otherwise a recycled row would
                // keep showing another record's picture; INVISIBLE keeps the image's space, so the
                // row keeps the same layout.
                pic.setImageDrawable(null);
                pic.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }
}
