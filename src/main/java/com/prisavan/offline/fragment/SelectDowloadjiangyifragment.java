package com.prisavan.offline.fragment;

/**
 * The handout tab of the download screen: the same list and clicks as the video tab; the screen's
 * tab type sends its taps to the handout request.
 */
public class SelectDowloadjiangyifragment extends SelectDowloadshipingfragment {
}
