package com.vm.applockpro.base;

/** Marker type of the MVP views, typed by their presenter. */
public interface BaseView<T> {
}
