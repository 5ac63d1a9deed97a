/*
 * Server addresses: an account service endpoint, and on one firmware host the camera and gateway
 * version-info files and the camera firmware image.
 */
package net.velratec.yzj.www.ljq.protocol;

public class URLProtocol {

	public static final String HTTP_XLW_SERVICE = "http://accounts.example/service";

	public static final String HTTP_FIRMWARE_VERSION="http://203.0.113.10:8899/nhouse/version.json";// 查询摄像机固件---版本信息
	public static final String HTTP_FIRMWARE_VERSION_GW="http://203.0.113.10:8899/nhouse/gw_version.json";// 查询网关固件---版本信息
	public static final String HTTP_FIRMWARE_SYSTEM_APPLICATION="http://203.0.113.10:8899/nhouse/zjb2.bin";//摄像机固件

}
