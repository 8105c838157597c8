/*
 * Declares a chainable number animation: set duration and target, start it, and get notified when
 * it ends.
 */
package com.vm.applockpro.CleanerOtherModule.booster.process;

public interface RiseNumberBase {

    RiseNumberTextView setDuration(long duration);

    RiseNumberTextView withNumber(float number);

    RiseNumberTextView withNumber(int number);

    void start();

    void setOnEnd(RiseNumberTextView.EndListener callback);

}
