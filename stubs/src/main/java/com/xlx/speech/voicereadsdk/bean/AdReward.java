// Stand-in for the Xlx speech-voice ad SDK (com.xlx.speech.voicereadsdk), not the real SDK.
package com.xlx.speech.voicereadsdk.bean;

/** A reward the app may adjust; the stand-in passes null. */
public class AdReward {
}
