/*
 * A plain WebView subclass that has only the constructors for code and for layout inflation.
 */
package com.privetro.jy_flssdk.mainclass;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The welfare page's web view. */
public class JYFLSWebView extends WebView {
    public JYFLSWebView(Context context) {
        super(context);
    }

    public JYFLSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
