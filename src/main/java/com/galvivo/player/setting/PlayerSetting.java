package com.galvivo.player.setting;

/**
 * Player settings of one video. -1 in the "FromUser" fields and in playCore means not set.
 */
public class PlayerSetting {
    public int aspectRatio;
    public int aspectRatioFromUser = -1;
    public int mirrorMode;
    public int mirrorModeFromUser = -1;
    public int playCore = -1;
    public float playSpeed = 1.0f;
    public int skipHead;
    public int skipTail;
    public String sourceCn;

    public static PlayerSetting newInstance() {
        return new PlayerSetting();
    }
}
