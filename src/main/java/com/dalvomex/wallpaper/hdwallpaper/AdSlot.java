package com.dalvomex.wallpaper.hdwallpaper;

/**
 * Pairs a colorado counter with a time; nothing here sets either.
 */
public class AdSlot {

    public colorado tally;
    public long pradosh;
}
