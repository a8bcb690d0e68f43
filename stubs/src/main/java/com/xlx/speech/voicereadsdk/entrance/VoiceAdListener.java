// Stand-in for the Xlx speech-voice ad SDK (com.xlx.speech.voicereadsdk), not the real SDK.
package com.xlx.speech.voicereadsdk.entrance;

import com.xlx.speech.voicereadsdk.bean.AdReward;

public interface VoiceAdListener {
    void onAdShow();

    void onAdError(int error);

    void onAdClose();

    void onRewardVerify(String rewardName, float rewardAmount, int rewardType);

    AdReward getRewardInfo(float popScene, AdReward adReward, int rewardStage);
}
