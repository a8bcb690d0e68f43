// Stand-in for the Ym ad SDK (com.iBookStar.views): the view a video feed ad plays in (declared in layouts).
package com.iBookStar.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YmMediaAdView extends FrameLayout {

    public YmMediaAdView(Context context) {
        super(context);
    }

    public YmMediaAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
