package com.vm.applockpro.widget;

/**
 * An icon drawn by ActionView: line segments as x1,y1,x2,y2 groups in a 0..1 square.
 */
public abstract class Action {
    protected float[] lineData;

    public float[] getLineData() {
        return lineData;
    }
}
