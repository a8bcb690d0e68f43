/*
 * Starts the JPush push SDK with debug logging turned off. It uses the application context of the
 * Context passed to the constructor, and initJPush returns this for chaining.
 */
package com.fn.sdk.library;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.ups.TokenResult;

/**
 * @describe 初始化极光推送SDK
 */
public class JPushInitializer extends BaseBuilder<JPushInitializer> {
    Context context;
    TokenResult token;

    public JPushInitializer(Context context, TokenResult token) {
        this.context = context;
        this.token = token;

    }

    public JPushInitializer initJPush() {

        //关闭调试日志
        JPushInterface.setDebugMode(false);
        // 初始化 JPush
        JPushInterface.init(this.context.getApplicationContext());

        return this;

    }
}
