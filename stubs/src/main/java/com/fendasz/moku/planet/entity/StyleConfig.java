// Stand-in for the Moku task SDK (com.fendasz.moku), not the real SDK.
package com.fendasz.moku.planet.entity;

/** Colours and title of the task pages. */
public class StyleConfig {
    private String titleText;
    private int titleColor;
    private int statusBarColor;
    private int titleBackColor;
    private int titleTextColor;
    private int tabBackgroundColor;
    private int tabIndicatorColor;
    private int tabTextColor;
    private int tabSelectedTextColor;

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public void setStatusBarColor(int statusBarColor) {
        this.statusBarColor = statusBarColor;
    }

    public void setTitleBackColor(int titleBackColor) {
        this.titleBackColor = titleBackColor;
    }

    public void setTitleTextColor(int titleTextColor) {
        this.titleTextColor = titleTextColor;
    }

    public void setTabBackgroundColor(int tabBackgroundColor) {
        this.tabBackgroundColor = tabBackgroundColor;
    }

    public void setTabIndicatorColor(int tabIndicatorColor) {
        this.tabIndicatorColor = tabIndicatorColor;
    }

    public void setTabTextColor(int tabTextColor) {
        this.tabTextColor = tabTextColor;
    }

    public void setTabSelectedTextColor(int tabSelectedTextColor) {
        this.tabSelectedTextColor = tabSelectedTextColor;
    }
}
