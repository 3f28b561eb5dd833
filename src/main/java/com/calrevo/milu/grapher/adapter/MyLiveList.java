package com.calrevo.milu.grapher.adapter;

/** A clip file's title, one per file in the clip folder. */
public class MyLiveList {
    private String title;

    public void setTitle(String title) {
        this.title = title;
    }
}
