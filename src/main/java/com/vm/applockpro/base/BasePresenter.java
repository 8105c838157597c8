package com.vm.applockpro.base;

/** Marker type of the MVP presenters. */
public interface BasePresenter {
}
