/*
 * Builds request bodies for the account service as JSON strings. Each builder writes the action
 * name first and then its arguments as string fields. Every argument goes through escape, so
 * quotes or backslashes in user input cannot break the JSON.
 */
package net.velratec.yzj.www.ljq.protocol;

import org.json.JSONObject;

public class HttpPostProtocol {
	
	private HttpPostProtocol(){}

	// escapes a value for use inside a JSON string literal
	private static String escape(String value){
		// A null argument turns into the quoted text "null", not a JSON null, because the caller
		// always wraps the result in quotes.
		if(value==null){
			return "null";
		}
		// JSONObject.quote escapes the value and adds surrounding quotes, and substring removes
		// those quotes. For example, a"b becomes "a\"b" and then a\"b.
		String quoted=JSONObject.quote(value);
		return quoted.substring(1,quoted.length()-1);
	}
	
	public static String loginJson(String username,String password){
		return
				"{\"action\":\"userlogin\"" +
				",\"username\":\""+escape(username)+"\""+
				",\"pass\":\""+escape(password)+"\"}";
	}
	public static String regiestJson(String username,String email,String password){
		return
				"{\"action\":\"useradd\"" +
				",\"username\":\""+escape(username)+"\""+
				",\"email\":\""+escape(email)+"\"" +
				",\"pass\":\""+escape(password)+"\"}";
	}
	public static String userChangePasswordJson(String token,String oldpass,String newpass){
		return
				"{\"action\":\"userchangepass\"" +
				",\"token\":\""+escape(token)+"\""+
				",\"oldpass\":\""+escape(oldpass)+"\""+
				",\"newpass\":\""+escape(newpass)+"\"}";
	}
	public static String retrievePasswordJson(String token,String email){
		return
				"{\"action\":\"sendmail\"" +
				",\"token\":\""+escape(token)+"\""+
				",\"email\":\""+escape(email)+"\"}";
	}
	public static String bindingDevicesJson(String token,String devid,String divname){
		return
				"{\"action\":\"devbind\"" +
				",\"token\":\""+escape(token)+"\""+
				",\"devid\":\""+escape(devid)+"\""+
				",\"divname\":\""+escape(divname)+"\"}";
	}
	public static String unbindingDevicesJson(String token,String devid){
		return
				"{\"action\":\"devunbind\"" +
				",\"token\":\""+escape(token)+"\""+
				",\"devid\":\""+escape(devid)+"\"}";
	}
	public static String getDevicesListJson(String token){
		return
				"{\"action\":\"devlist\"" +
				",\"token\":\""+escape(token)+"\"}";
	}
	public static String refreshDevicesState(String token,String devid,String devstatus){
		return
				"{\"action\":\"devcheck\"" +
				",\"token\":\""+escape(token)+"\""+
				",\"devid\":\""+escape(devid)+"\""+
				",\"devstatus\":\""+escape(devstatus)+"\"}";
	}
}
