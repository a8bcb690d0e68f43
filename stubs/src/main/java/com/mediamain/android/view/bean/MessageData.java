// Stand-in for the FoxADX ad SDK (com.mediamain.android): a message from an ad page (type only).
package com.mediamain.android.view.bean;

public class MessageData {
}
