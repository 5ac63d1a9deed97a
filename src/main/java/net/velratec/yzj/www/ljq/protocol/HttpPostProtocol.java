package net.velratec.yzj.www.ljq.protocol;

import org.json.JSONObject;

public class HttpPostProtocol {
	
	private HttpPostProtocol(){}

	// escapes a value for use inside a JSON string literal
	private static String escape(String value){
		if(value==null){
			return "null";
		}
		String quoted=JSONObject.quote(value);
		return quoted.substring(1,quoted.length()-1);
	}
	
	public static String loginJson(String username,String password){
		String json=
				"{\"action\":\"userlogin\"" +
				",\"username\":\""+escape(username)+"\""+
				",\"pass\":\""+escape(password)+"\"}";
		return json;
	}
	public static String regiestJson(String username,String email,String password){
		String json=
				"{\"action\":\"useradd\"" +
				",\"username\":\""+escape(username)+"\""+
				",\"email\":\""+escape(email)+"\"" +
				",\"pass\":\""+escape(password)+"\"}";
		return json;
	}
	public static String userChangePasswordJson(String token,String oldpass,String newpass){
		String json=
				"{\"action\":\"userchangepass\"" +
				",\"token\":\""+escape(token)+"\""+
				",\"oldpass\":\""+escape(oldpass)+"\""+
				",\"newpass\":\""+escape(newpass)+"\"}";
		return json;
	}
	public static String retrievePasswordJson(String token,String email){
		String json=
				"{\"action\":\"sendmail\"" +
				",\"token\":\""+escape(token)+"\""+
				",\"email\":\""+escape(email)+"\"}";
		return json;
	}
	public static String bindingDevicesJson(String token,String devid,String divname){
		String json=
				"{\"action\":\"devbind\"" +
				",\"token\":\""+escape(token)+"\""+
				",\"devid\":\""+escape(devid)+"\""+
				",\"divname\":\""+escape(divname)+"\"}";
		return json;
	}
	public static String unbindingDevicesJson(String token,String devid){
		String json=
				"{\"action\":\"devunbind\"" +
				",\"token\":\""+escape(token)+"\""+
				",\"devid\":\""+escape(devid)+"\"}";
		return json;
	}
	public static String getDevicesListJson(String token){
		String json=
				"{\"action\":\"devlist\"" +
				",\"token\":\""+escape(token)+"\"}";
		return json;
	}
	public static String refreshDevicesState(String token,String devid,String devstatus){
		String json=
				"{\"action\":\"devcheck\"" +
				",\"token\":\""+escape(token)+"\""+
				",\"devid\":\""+escape(devid)+"\""+
				",\"devstatus\":\""+escape(devstatus)+"\"}";
		return json;
	}
}
