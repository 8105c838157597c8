package com.vm.applockpro.utils;

/** Second name of ToastUtils, used by OTPActivity. */
public class ToastUtil extends ToastUtils {
}
