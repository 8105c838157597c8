package com.vm.applockpro.CleanerOtherModule.booster.model;

/**
 * Plain public-field holder. Nothing here validates the values or gives them defaults.
 */
public class MessageEventBus {
    //get the message from anywhere
    public float scanovercputemp;
    public int type;
    public int coolhowmuch;
    public String receiveName;
}
