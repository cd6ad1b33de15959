/*
 * Plain data holder filled by Gson from the JSON string stored under "surrounds"; the activities
 * read animated31, animated32, animated41, teresa, whilst and devarpana from it.
 */
package com.dalvomex.wallpaper.hdwallpaper;

public class RemoteConfig {
    public long varindra;
    public String animated11;
    public String animated21;
    public String animated31;
    public String animated41;
    public String animated12;
    public String animated22;
    public String animated32;
    public String animated42;
    public long diagnose;
    public String devarpana;
    public long teresa;
    public String whilst;
    public String sticky;
    public String coding;
    public long footer;
    public long thursdays;


}
