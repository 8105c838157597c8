/*
 * Fills lineData with three four-value groups, all at x 0.5, near heights 0.2, 0.5 and 0.8.
 */
package com.vm.applockpro.widget;

/** Three stacked dots ("more"). */
public class MoreAction extends Action {
    public MoreAction() {
        lineData = new float[]{
                0.5f, 0.2f, 0.5f, 0.22f,
                0.5f, 0.49f, 0.5f, 0.51f,
                0.5f, 0.78f, 0.5f, 0.8f};
    }
}
