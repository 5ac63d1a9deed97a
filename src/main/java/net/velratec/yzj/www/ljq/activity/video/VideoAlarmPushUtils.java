package net.velratec.yzj.www.ljq.activity.video;

import com.macrovideo.sdk.objects.AlarmMessage;
import com.macrovideo.sdk.objects.AlarmMessageResult;
import com.macrovideo.sdk.tools.AlarmMessageHelper;

//摄像头报警消息
public class VideoAlarmPushUtils {

	/**
	 * Alarm messages the camera raised at or after time (ms): VideoAlarmDetailsActivity asks with the
	 * tapped alarm's own save time. getList() is never null; it is empty when getnReuslt() is not 256.
	 */
	public static AlarmMessageResult GetNewAlarmMessage(int devId, String user, String pwd, long time) {
		return AlarmMessageHelper.getAlarmMessages(devId, user, pwd, time - 1);
	}

	/**
	 * The message with its snapshot from the camera; getImage() is null when there is none.
	 */
	public static AlarmMessage GetAlarmMessageImage(AlarmMessage m, String user, String pwd) {
		return AlarmMessageHelper.getAlarmMessageImage(m, user, pwd);
	}
}
