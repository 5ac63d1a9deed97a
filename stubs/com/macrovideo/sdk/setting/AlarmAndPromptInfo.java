/*
 * Stand-in for the camera vendor's SDK: a camera's alarm and voice prompt settings.
 */
package com.macrovideo.sdk.setting;

import com.macrovideo.sdk.Cameras;

public class AlarmAndPromptInfo {
    private int nResult;
    private boolean hasAlarmConfig;
    private boolean bMainAlarmSwitch;
    private boolean bMotionAlarmSwitch;
    private boolean bPIRAlarmSwitch;
    private boolean bSmokeAlarmSwitch;
    private boolean bAlarmVoiceSwitch;
    private boolean hasVoicePromptsConfig;
    private boolean bVoicePromptsMainSwitch;
    private int nLanguage;
    private boolean hasExIOConfig;
    private int nIOMode;

    AlarmAndPromptInfo(int nResult, Cameras.Camera c) {
        this.nResult = nResult;
        if (nResult == Cameras.RESULT_OK) {
            synchronized (Cameras.class) {
                hasAlarmConfig = c.hasAlarmConfig;
                bMainAlarmSwitch = c.mainAlarm;
                bMotionAlarmSwitch = c.motion;
                bPIRAlarmSwitch = c.pir;
                bSmokeAlarmSwitch = c.smoke;
                bAlarmVoiceSwitch = c.alarmVoice;
                hasVoicePromptsConfig = c.hasVoicePromptsConfig;
                bVoicePromptsMainSwitch = c.voicePromptsMain;
                nLanguage = c.language;
                hasExIOConfig = c.hasExIOConfig;
                nIOMode = c.ioMode;
            }
        }
    }

    public int getnResult() {
        return nResult;
    }

    public boolean isHasAlarmConfig() {
        return hasAlarmConfig;
    }

    /** Armed. */
    public boolean isbMainAlarmSwitch() {
        return bMainAlarmSwitch;
    }

    public boolean isbMotionAlarmSwitch() {
        return bMotionAlarmSwitch;
    }

    public boolean isbPIRAlarmSwitch() {
        return bPIRAlarmSwitch;
    }

    public boolean isbSmokeAlarmSwitch() {
        return bSmokeAlarmSwitch;
    }

    public boolean isbAlarmVoiceSwitch() {
        return bAlarmVoiceSwitch;
    }

    public boolean isHasVoicePromptsConfig() {
        return hasVoicePromptsConfig;
    }

    public boolean isbVoicePromptsMainSwitch() {
        return bVoicePromptsMainSwitch;
    }

    /** 1000 Chinese, 1100 English. */
    public int getnLanguage() {
        return nLanguage;
    }

    public boolean isHasExIOConfig() {
        return hasExIOConfig;
    }

    public int getnIOMode() {
        return nIOMode;
    }
}
