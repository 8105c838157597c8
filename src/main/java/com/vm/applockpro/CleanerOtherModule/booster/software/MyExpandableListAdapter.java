/*
 * The final getChildView and getChildrenCount forward to the abstract getReal methods, so
 * subclasses supply children only through those two. Ids are plain positions and are reported as
 * unstable, so a row's id does not follow its data when the data changes.
 */
package com.vm.applockpro.CleanerOtherModule.booster.software;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * Base adapter of the AnimatedExpandableListView lists: subclasses give the real children through
 * getRealChildView / getRealChildrenCount. Children are selectable so that child clicks reach the
 * list's OnChildClickListener.
 */
public abstract class MyExpandableListAdapter extends BaseExpandableListAdapter {

    public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
                                          View convertView, ViewGroup parent);

    public abstract int getRealChildrenCount(int groupPosition);

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                   View convertView, ViewGroup parent) {
        return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }

    @Override
    public final int getChildrenCount(int groupPosition) {
        return getRealChildrenCount(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id equals the position, so group 3 has id 3.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups: the first child of every group has id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
