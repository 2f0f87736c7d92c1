package com.galvivo.module;

import com.galvivo.module.shortvideo.FragmentPagePlayer;

/**
 * The short video tab (f5): the vertical short drama feed.
 */
public class FragmentListPlayer extends FragmentPagePlayer {
}
