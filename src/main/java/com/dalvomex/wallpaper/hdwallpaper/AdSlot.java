package com.dalvomex.wallpaper.hdwallpaper;

/**
 * Pairs a RemoteConfig (tally) with its version (pradosh), as the Realtime Database stores them.
 */
public class AdSlot {

    public RemoteConfig tally;
    public long pradosh;
}
