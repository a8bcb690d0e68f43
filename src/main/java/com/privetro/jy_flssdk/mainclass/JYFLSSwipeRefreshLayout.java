/*
 * Adds nothing to SwipeRefreshLayout except the two constructors: one for code, one for layout
 * inflation with XML attributes.
 */
package com.privetro.jy_flssdk.mainclass;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** Pull-to-refresh around the welfare page's web view. */
public class JYFLSSwipeRefreshLayout extends SwipeRefreshLayout {
    public JYFLSSwipeRefreshLayout(Context context) {
        super(context);
    }

    public JYFLSSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
