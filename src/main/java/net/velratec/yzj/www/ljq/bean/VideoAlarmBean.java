/*
 * Holder for one camera alarm, set and read only through its accessors, which check nothing.
 */
package net.velratec.yzj.www.ljq.bean;

/**
 * One row of T_VideoAlarm, plus whether it is checked in the alarm list.
 */
public class VideoAlarmBean {
	private int devid;
	/**
	 * Text form of saveTime; XGPushService writes it as yyyy-MM-dd HH:mm:ss.
	 */
	private String time;
	/**
	 * Alarm type as the camera reports it.
	 */
	private int type;
	/** Picture paths joined by "LJQ". */
	private String imguri;
	/**
	 * The camera's save time in ms; XGPushService takes the largest recorded one as the point
	 * after which to ask for new alarms.
	 */
	private long saveTime;
	private boolean isChecked;

	public int getDevid() {
		return devid;
	}

	public void setDevid(int devid) {
		this.devid = devid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getImguri() {
		return imguri;
	}

	public void setImguri(String imguri) {
		this.imguri = imguri;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
}
