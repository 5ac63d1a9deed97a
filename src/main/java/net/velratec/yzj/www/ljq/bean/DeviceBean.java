package net.velratec.yzj.www.ljq.bean;

/**
 * A device behind the gateway: an IR remote (address only) or an RF device (type, status, id,
 * name and picture name).
 */
public class DeviceBean {
	private String d_address;
	private String d_name;
	/** "switch", "socket", "adjust", "curtain" or "lock"; "1"/"2" appended gives the picture. */
	private String imgName = "";
	private int type;
	/** Hex text such as "00" or "01". */
	private String status;
	private int id;

	public String getD_address() {
		return d_address;
	}

	public void setD_address(String d_address) {
		this.d_address = d_address;
	}

	public String getD_name() {
		return d_name;
	}

	public void setD_name(String d_name) {
		this.d_name = d_name;
	}

	public String getImgName() {
		return imgName;
	}

	public void setImgName(String imgName) {
		this.imgName = imgName;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "DeviceBean [d_address=" + d_address + ", d_name=" + d_name + ", imgName=" + imgName
				+ ", type=" + type + ", status=" + status + ", id=" + id + "]";
	}
}
