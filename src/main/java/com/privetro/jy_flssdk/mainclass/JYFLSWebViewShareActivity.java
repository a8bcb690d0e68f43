package com.privetro.jy_flssdk.mainclass;

/** A second welfare page (share and task centre), opened from the page's bridge with the same extras. */
public class JYFLSWebViewShareActivity extends JYFLSWebViewActivity {
}
