/*
 * Stand-in for the camera vendor's SDK: reading and writing a camera's alarm and voice prompt
 * settings.
 */
package com.macrovideo.sdk.setting;

import com.macrovideo.sdk.Cameras;
import com.macrovideo.sdk.custom.DeviceInfo;

public class DeviceAlarmAndPromptSetting {

    public static AlarmAndPromptInfo getAlarmAndPropmt(DeviceInfo info) {
        return new AlarmAndPromptInfo(Cameras.login(info), Cameras.find(info.getnDevID()));
    }

    /**
     * Writes the alarm part when hasAlarmConfig is given, the voice prompt part when
     * hasVoicePromptsConfig is given and the IO part when hasExIOConfig is given, each only if the
     * camera has that part.
     */
    public static AlarmAndPromptInfo setAlarmAndPropmt(DeviceInfo info, boolean hasAlarmConfig, boolean bMainAlarmSwitch,
                                                       boolean hasVoicePromptsConfig, boolean bAlarmVoiceSwitch,
                                                       boolean bVoicePromptsMainSwitch, int nLanguage,
                                                       boolean hasExIOConfig, int nIOMode, boolean bMotionAlarmSwitch) {
        int result = Cameras.login(info);
        Cameras.Camera c = Cameras.find(info.getnDevID());
        if (result == Cameras.RESULT_OK) {
            synchronized (Cameras.class) {
                if (hasAlarmConfig && c.hasAlarmConfig) {
                    c.mainAlarm = bMainAlarmSwitch;
                    c.motion = bMotionAlarmSwitch;
                    c.alarmVoice = bAlarmVoiceSwitch;
                }
                if (hasVoicePromptsConfig && c.hasVoicePromptsConfig) {
                    c.voicePromptsMain = bVoicePromptsMainSwitch;
                    c.language = nLanguage;
                }
                if (hasExIOConfig && c.hasExIOConfig) {
                    c.ioMode = nIOMode;
                }
            }
        }
        return new AlarmAndPromptInfo(result, c);
    }
}
