package com.fn.sdk.library;

/**
 * Fixed metadata of the GDT channel (F4): the GDT SDK's package, which the GDT loaders build their
 * class names from, its version, the log tag and the channel id.
 */
public class GdtConfig {

    public static String getPackageName() {
        return "com.qq.e";
    }

    /** Used when the SDK reports no version of its own. */
    public static String getVersion() {
        return "4.575.1445";
    }

    public static String getSdkName() {
        return "gdt";
    }

    public static String getChannel() {
        return "4";
    }
}
