// Stand-in for the WindMill ad SDK (com.windmill.sdk), not the real SDK. The project uses this type only.
package com.windmill.sdk.reward;

public class WMRewardInfo {
}
