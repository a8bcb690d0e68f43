// Stand-in for the Baidu Mobads SDK (com.baidu.mobads.sdk.api): font size of the content landing page.
package com.baidu.mobads.sdk.api;

public enum CpuLpFontSize {
    SMALL(14), REGULAR(16), LARGE(18), EXTRA_LARGE(20);

    final int sp;

    CpuLpFontSize(int sp) {
        this.sp = sp;
    }
}
