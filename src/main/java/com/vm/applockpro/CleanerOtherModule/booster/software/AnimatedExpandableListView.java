/*
 * On expand, the group is opened first and the fade-in is posted, so the child rows are looked up
 * only after the expansion has taken effect. On collapse, the order is reversed: the visible child
 * rows fade out, and only when the first fade ends is collapseGroup posted, so the rows stay in
 * place while they fade. Both methods animate only the rows on screen, which are found by mapping
 * each visible flat position to a packed group and child position.
 */
package com.vm.applockpro.CleanerOtherModule.booster.software;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * ExpandableListView whose groups open with their rows fading in and close after their rows fade
 * out.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    /**
     * In milliseconds, used for both the fade-in and the fade-out.
     */
    private static final int ANIMATION_DURATION = 300;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean expandGroupWithAnimation(final int groupPos) {
        boolean expanded = expandGroup(groupPos);
        // Deferring with post means the rows are searched after expandGroup's change rather than
        // before it.
        post(new Runnable() {
            @Override
            public void run() {
                for (View child : visibleChildren(groupPos)) {
                    Animation fade = new AlphaAnimation(0f, 1f);
                    fade.setDuration(ANIMATION_DURATION);
                    child.startAnimation(fade);
                }
            }
        });
        // Returns expandGroup's own result; the fade is scheduled even when the group was already
        // open.
        return expanded;
    }

    public boolean collapseGroupWithAnimation(final int groupPos) {
        List<View> children = visibleChildren(groupPos);
        // When no child row is on screen (the group is closed or scrolled away), the group
        // collapses at once with no animation.
        if (children.isEmpty()) {
            return collapseGroup(groupPos);
        }
        for (int i = 0; i < children.size(); i++) {
            Animation fade = new AlphaAnimation(1f, 0f);
            fade.setDuration(ANIMATION_DURATION);
            // Only the first row gets a listener; since every fade has the same duration, one end
            // callback is enough to trigger the collapse.
            if (i == 0) {
                fade.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The collapse is posted rather than run inside the callback, so the list
                        // data changes after the pass that finished the fade.
                        post(new Runnable() {
                            @Override
                            public void run() {
                                collapseGroup(groupPos);
                            }
                        });
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            children.get(i).startAnimation(fade);
        }
        // Returns true at once, even though the group closes only after the fade.
        return true;
    }

    /** The row views on screen that show children of the given group. */
    private List<View> visibleChildren(int groupPos) {
        List<View> views = new ArrayList<>();
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            // For example, with first visible position 5, child index 2 maps flat position 7 to a
            // packed position, whose type and group are then tested.
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == groupPos) {
                views.add(getChildAt(i));
            }
        }
        return views;
    }
}
