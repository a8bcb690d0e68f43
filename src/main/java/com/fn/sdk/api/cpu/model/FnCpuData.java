package com.fn.sdk.api.cpu.model;

import android.view.View;

/** A loaded content (CPU) page: its view and type code. */
public class FnCpuData {
    private final int type;
    private View views;

    public FnCpuData(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public View getViews() {
        return views;
    }

    public void setViews(View views) {
        this.views = views;
    }
}
