/*
 * Shared constants: UI delays in milliseconds, device type and category codes, infrared study,
 * save and control command codes, the action name of a broadcast for saving IR devices, the host
 * suffix, port and zone key of a video server, and preference keys for language and alarm
 * warnings.
 */
package net.velratec.yzj.www.ljq.protocol;

public class Constant {


	/**
	 * Timing values for dialogs and delayed posts are in milliseconds.
	 */
	public static final int DURATION_DIALOG_TIME=200;
	public static final int POST_DELAYED_TIME=500;
	public static final int POST_DELAYED_ACTIVITYDESTROY_TIME=300;
	public static final String CONTROLP_KEY = "controlp_key";
	public static final int DeviceType_AdjustSwich=9;//遥控类
	public static final int DeviceType_CommSwich=7;//自描述
	public static final int DeviceType_IR=15;//红外设备
	public static final String [] D_ADDRESS=new String[]{"20f0","20f1","20f8","20f9"};
	public static final String RECEIVER_FILTER_SAVEIRDEVICE="receiver_filter_SaveIRDeviceReceiver";// 保存IR设备Reciver
	public static final int COMMAND_STUDY_IR=4000;//红外学习
	public static final int COMMAND_SAVE_IR=4001;//保存红外数据
	public static final int COMMAND_CONTROL_IR=4002;//红外控制命令

	public static final int DeviceCate_AirCond=120;// 空调
	public static final int DeviceCate_TV=110;//电视
	public static final int DeviceCate_IPTV=200;// 网络机顶盒
	public static final int DeviceCate_STB=190; // 数字机顶盒

	public static final String IPC_FLAG = "R2WiFi";

	public static final String VIDEO_HONGSHI_DEVICE_IP=".nvdvr.net";
	public static final int VIDEO_HONGSHI_PORT=8800;
	public static final String VIDEO_HONGSHI_ZONE_SERVER = "videozoneindex";
	//语言设置项目
	public static final String SP_LOGIN_LAN="up_language";
	public static final String SP_SETTING_ALARMWARN="setting_alarmwarn";
}
