package com.vm.applockpro.Hide.Fragment;

/**
 * The album grid of the video vault: FragmentImages on the Videos1769 folder, with video cells.
 */
public class FragmentVideos extends FragmentImages {
}
