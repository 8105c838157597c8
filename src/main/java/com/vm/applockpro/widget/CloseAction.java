/*
 * Two diagonals from 0.25 to 0.75 of each side, crossing in the middle.
 */
package com.vm.applockpro.widget;

/** A cross ("close"). */
public class CloseAction extends Action {
    public CloseAction() {
        lineData = new float[]{
                0.25f, 0.25f, 0.75f, 0.75f,
                0.75f, 0.25f, 0.25f, 0.75f};
    }
}
