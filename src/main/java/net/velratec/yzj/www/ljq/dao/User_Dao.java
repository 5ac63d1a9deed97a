/*
 * Stores and reads device rows in table T_User of the database that DBHelper opens. Each method
 * opens its own DBHelper, does one job and closes the database and helper before returning, so no
 * connection is kept between calls. Every write except initBind then calls notifyChange on uri so
 * observers can re-read. Several writes also broadcast action XGPushService.RECEIVER_FILTER with a
 * "flag" extra that names the change. The two upsert methods, keyed by mac or by deviceid, copy
 * only non-empty bean fields, and the query methods turn each row into a UserBean column by
 * column.
 */
package net.velratec.yzj.www.ljq.dao;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;

import net.velratec.yzj.www.ljq.bean.UserBean;
import net.velratec.yzj.www.ljq.service.XGPushService;
import net.woshilinjiqian.www.utils.LogUtils;

public class User_Dao {

	/**
	 * Shared instance that getInstance creates on first use; the DAO keeps no state besides
	 * constants, so one object serves every caller.
	 */
	private static User_Dao instance;

	/**
	 * Used by the queries, the upserts and the alarm read; initBind, the deletes, the
	 * name/password and image updates and the alarm write spell T_User in their SQL instead, so a
	 * rename has to touch both.
	 */
	private final String TAB_NAME = "T_User";
	private User_Dao() {
	}

	/**
	 * Change key for observers: most writes call notifyChange on it after closing the database, so
	 * a listener that re-queries sees the new rows.
	 */
	public static final Uri uri=Uri.parse("content://ljq/t_user");

	
	public static User_Dao getInstance() {
		if (instance == null) {
			instance = new User_Dao();
		}
		return instance;
	}

	// 捆绑成功后添加设备
	public void insertForMac(Context context,UserBean bean) {
		// Updates the row whose mac matches the bean, or inserts one if none does. Only non-empty
		// strings and a non-zero symbol go into the values, so on update every other column keeps
		// its stored value, and these fields can't be cleared through this method. mac must be
		// non-null, since Android rejects a null selection argument.
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(bean.getName())) {
			values.put("name", bean.getName());
		}
		if (!TextUtils.isEmpty(bean.getIsipc())) {
			values.put("isipc", bean.getIsipc());
		}
		LogUtils.sf("insertForMac d.getIsipc()="+bean.getIsipc());
		if (!TextUtils.isEmpty(bean.getCapability())) {
			values.put("capability", bean.getCapability());
		}
		if (!TextUtils.isEmpty(bean.getVersion())) {
			values.put("version", bean.getVersion());
		}
		if (!TextUtils.isEmpty(bean.getBindtime())) {
			values.put("bindtime", bean.getBindtime());
		}
		if (!TextUtils.isEmpty(bean.getStatus())) {
			values.put("status", bean.getStatus());
		}
		if (!TextUtils.isEmpty(bean.getChecktime())) {
			values.put("checktime", bean.getChecktime());
		}
		if (!TextUtils.isEmpty(bean.getBind())) {
			values.put("bind", bean.getBind());
		}
		// symbol 0 counts as unset, so a bean with symbol 0 leaves the stored symbol as it was.
		if (bean.getSymbol() != 0) {
			values.put("symbol", bean.getSymbol());
		}
		if (!TextUtils.isEmpty(bean.getDeviceid())) {
			values.put("deviceid", bean.getDeviceid());
		}
		if (!TextUtils.isEmpty(bean.getIp())) {
			values.put("ip", bean.getIp());
		}
		
		if (!TextUtils.isEmpty(bean.getUser())) {
			values.put("user", bean.getUser());
		}
		if (!TextUtils.isEmpty(bean.getPwd())) {
			values.put("pwd", bean.getPwd());
		}
		if (!TextUtils.isEmpty(bean.getImguri())) {
			values.put("imguri", bean.getImguri());
		}
		
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Only whether a row exists decides between update and insert.
		Cursor c=db.rawQuery("select ID from " + TAB_NAME + " where mac = ?",
				new String[] { bean.getMac() });
		if (c.moveToNext()) {
			db.update(TAB_NAME, values, "mac = ?",
					new String[] { bean.getMac() });
			LogUtils.sf("insertForMac 更新数据 mac="+bean.getMac());
		} else {
			// mac is added only on insert; on update it is the match key and already equal.
			values.put("mac", bean.getMac());
			db.insert(TAB_NAME, null, values);
			LogUtils.sf("insertForMac 插入新数据 mac="+bean.getMac());
		}
		c.close();
		db.close();
		dbHelper.close();
		
		// Runs after db.close(), so observers that re-read the table see the saved row.
		context.getContentResolver().notifyChange(uri, null);
		
		// Other components hear of the save only when the bean has a deviceid; the whole bean
		// travels as "data" with FLAG_SAVE, and setPackage keeps the broadcast inside this app.
		if(!TextUtils.isEmpty(bean.getDeviceid())){
			Intent intent=new Intent();
			intent.setAction(XGPushService.RECEIVER_FILTER);
			intent.setPackage(context.getPackageName());
			intent.putExtra("flag", XGPushService.FLAG_SAVE);
			intent.putExtra("data", bean);
			if(context!=null)
				context.sendBroadcast(intent);
		}
		
	}
	
	// 插入摄像头id
	
	public void insertForIpcID(Context context,UserBean bean) {
		// Same upsert as insertForMac but matched on deviceid, so mac is copied like any other
		// non-empty field and an update may change it. Here the broadcast goes out before
		// notifyChange, the reverse of insertForMac.
		ContentValues values = new ContentValues();
		if (!TextUtils.isEmpty(bean.getMac())) {
			values.put("mac", bean.getMac());
		}
		if (!TextUtils.isEmpty(bean.getName())) {
			values.put("name", bean.getName());
		}
		if (!TextUtils.isEmpty(bean.getIsipc())) {
			values.put("isipc", bean.getIsipc());
		}
		if (!TextUtils.isEmpty(bean.getCapability())) {
			values.put("capability", bean.getCapability());
		}
		if (!TextUtils.isEmpty(bean.getVersion())) {
			values.put("version", bean.getVersion());
		}
		if (!TextUtils.isEmpty(bean.getBindtime())) {
			values.put("bindtime", bean.getBindtime());
		}
		if (!TextUtils.isEmpty(bean.getStatus())) {
			values.put("status",bean.getStatus());
		}
		if (!TextUtils.isEmpty(bean.getChecktime())) {
			values.put("checktime", bean.getChecktime());
		}
		if (!TextUtils.isEmpty(bean.getBind())) {
			values.put("bind", bean.getBind());
		}
		if (bean.getSymbol() != 0) {
			values.put("symbol", bean.getSymbol());
		}
		if (!TextUtils.isEmpty(bean.getIp())) {
			values.put("ip", bean.getIp());
		}
		
		if (!TextUtils.isEmpty(bean.getUser())) {
			values.put("user", bean.getUser());
		}
		if (!TextUtils.isEmpty(bean.getPwd())) {
			values.put("pwd", bean.getPwd());
		}
		if (!TextUtils.isEmpty(bean.getImguri())) {
			values.put("imguri", bean.getImguri());
		}
		
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c =db.rawQuery("select ID from " + TAB_NAME + " where deviceid = ?",
				new String[] {bean.getDeviceid()});
		if (c.moveToNext()) {
			db.update(TAB_NAME, values, "deviceid = ?",
					new String[] { bean.getDeviceid()});
			LogUtils.sf("insertForMac 更新数据 deviceid="+bean.getDeviceid());
		} else {
			// deviceid is added only when inserting, because it is the match key on update.
			values.put("deviceid", bean.getDeviceid());
			db.insert(TAB_NAME, null, values);
			LogUtils.sf("insertForMac 插入新数据 deviceid="+bean.getDeviceid());
		}
		c.close();
		db.close();
		dbHelper.close();
		
		if(!TextUtils.isEmpty(bean.getDeviceid())){
			Intent intent=new Intent();
			intent.setAction(XGPushService.RECEIVER_FILTER);
			intent.setPackage(context.getPackageName());
			intent.putExtra("flag", XGPushService.FLAG_SAVE);
			intent.putExtra("data", bean);
			if(context!=null)
				context.sendBroadcast(intent);
		}
		
		context.getContentResolver().notifyChange(uri, null);
	}
	
	/**
	 * Returns every row whose bind or deviceid is a non-empty string, in the order SQLite yields
	 * them, or an empty list when none does. Under SQL rules NULL != '' is not true, so a row with
	 * bind '' and deviceid NULL is left out, while a row with bind NULL and deviceid "a1" is kept.
	 */
	public ArrayList<UserBean> queryAll(Context context) {
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<UserBean> list=new ArrayList<>();
		//查询所有行
		Cursor c = db.query(TAB_NAME, new String[] {
				"ID", "name", "mac", "isipc","capability","version","bindtime","status","checktime","bind","symbol","deviceid","ip","user","pwd","imguri","alarmimguri","alarm" }, "bind != ? or deviceid != ?",
				new String[]{"",""},null, null, null);
		//存放数据结果
		while (c.moveToNext()) {
			UserBean mUserBean = new UserBean();
			mUserBean.setId(c.getInt(c.getColumnIndex("ID")));
			mUserBean.setName(c.getString(c.getColumnIndex("name")));
			mUserBean.setMac(c.getString(c.getColumnIndex("mac")));
			mUserBean.setIsipc(c.getString(c.getColumnIndex("isipc")));
			mUserBean.setCapability(c.getString(c.getColumnIndex("capability")));
			mUserBean.setVersion(c.getString(c.getColumnIndex("version")));
			mUserBean.setBindtime(c.getString(c.getColumnIndex("bindtime")));
			mUserBean.setStatus(c.getString(c.getColumnIndex("status")));
			mUserBean.setChecktime(c.getString(c.getColumnIndex("checktime")));
			mUserBean.setBind(c.getString(c.getColumnIndex("bind")));
			mUserBean.setSymbol(c.getInt(c.getColumnIndex("symbol")));
			mUserBean.setDeviceid(c.getString(c.getColumnIndex("deviceid")));
			mUserBean.setIp(c.getString(c.getColumnIndex("ip")));
			mUserBean.setUser(c.getString(c.getColumnIndex("user")));
			String pwd=c.getString(c.getColumnIndex("pwd"));
			// Only this query turns a NULL pwd into an empty string; the single-row queries can
			// return a null password.
			if(pwd==null) pwd="";
			mUserBean.setPwd(pwd);
			mUserBean.setImguri(c.getString(c.getColumnIndex("imguri")));
			mUserBean.setAlarmimguri(c.getString(c.getColumnIndex("alarmimguri")));
			// A NULL alarm reads as 0 through getInt.
			mUserBean.setAlarm(c.getInt(c.getColumnIndex("alarm")));
			list.add(mUserBean);
		}	
		c.close();
		db.close();
		dbHelper.close();
		return list;
	}
	
	
	
	/**
	 * Returns the first row that passes the same filter as queryAll, or null when none does. With
	 * no ORDER BY, SQLite decides which row comes first, and a row with a bind but an empty
	 * deviceid can be the one returned.
	 */
	public UserBean queryForDevidNotEmpty(Context context) {
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		UserBean mUserBean = null;
		Cursor c = db.query(TAB_NAME, new String[] {
				"ID", "name", "mac", "isipc","capability","version","bindtime","status","checktime","bind","symbol","deviceid","ip","user","pwd","imguri","alarmimguri","alarm" }, "bind != ? or deviceid != ?",
				new String[]{"",""},null, null, null);
		//存放数据结果
		while (c.moveToNext()) {							
			mUserBean = new UserBean();
			mUserBean.setId(c.getInt(c.getColumnIndex("ID")));
			mUserBean.setName(c.getString(c.getColumnIndex("name")));
			mUserBean.setMac(c.getString(c.getColumnIndex("mac")));
			mUserBean.setIsipc(c.getString(c.getColumnIndex("isipc")));
			mUserBean.setCapability(c.getString(c.getColumnIndex("capability")));
			mUserBean.setVersion(c.getString(c.getColumnIndex("version")));
			mUserBean.setBindtime(c.getString(c.getColumnIndex("bindtime")));
			mUserBean.setStatus(c.getString(c.getColumnIndex("status")));
			mUserBean.setChecktime(c.getString(c.getColumnIndex("checktime")));
			mUserBean.setBind(c.getString(c.getColumnIndex("bind")));
			mUserBean.setSymbol(c.getInt(c.getColumnIndex("symbol")));
			mUserBean.setDeviceid(c.getString(c.getColumnIndex("deviceid")));
			mUserBean.setIp(c.getString(c.getColumnIndex("ip")));
			mUserBean.setUser(c.getString(c.getColumnIndex("user")));
			mUserBean.setPwd(c.getString(c.getColumnIndex("pwd")));
			mUserBean.setImguri(c.getString(c.getColumnIndex("imguri")));
			mUserBean.setAlarmimguri(c.getString(c.getColumnIndex("alarmimguri")));
			mUserBean.setAlarm(c.getInt(c.getColumnIndex("alarm")));
			// Stops after the first row, so at most one bean is built.
			break;
		}
		c.close();
		db.close();
		dbHelper.close();
		return mUserBean;
	}
	
	
	/**
	 * Returns the first row whose deviceid equals devid, or null when none matches; devid must be
	 * non-null for the query.
	 */
	public UserBean queryForDevid(Context context,String devid) {
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		UserBean mUserBean = null;
		Cursor c = db.query(TAB_NAME, new String[] {
				"ID", "name", "mac", "isipc","capability","version","bindtime","status","checktime","bind","symbol","deviceid","ip","user","pwd","imguri","alarmimguri","alarm" }, "deviceid = ?",
				new String[]{devid},null, null, null);
		//存放数据结果
		while (c.moveToNext()) {				
			mUserBean = new UserBean();
			mUserBean.setId(c.getInt(c.getColumnIndex("ID")));
			mUserBean.setName(c.getString(c.getColumnIndex("name")));
			mUserBean.setMac(c.getString(c.getColumnIndex("mac")));
			mUserBean.setIsipc(c.getString(c.getColumnIndex("isipc")));
			mUserBean.setCapability(c.getString(c.getColumnIndex("capability")));
			mUserBean.setVersion(c.getString(c.getColumnIndex("version")));
			mUserBean.setBindtime(c.getString(c.getColumnIndex("bindtime")));
			mUserBean.setStatus(c.getString(c.getColumnIndex("status")));
			mUserBean.setChecktime(c.getString(c.getColumnIndex("checktime")));
			mUserBean.setBind(c.getString(c.getColumnIndex("bind")));
			mUserBean.setSymbol(c.getInt(c.getColumnIndex("symbol")));
			mUserBean.setDeviceid(c.getString(c.getColumnIndex("deviceid")));
			mUserBean.setIp(c.getString(c.getColumnIndex("ip")));
			mUserBean.setUser(c.getString(c.getColumnIndex("user")));
			mUserBean.setPwd(c.getString(c.getColumnIndex("pwd")));
			mUserBean.setImguri(c.getString(c.getColumnIndex("imguri")));
			mUserBean.setAlarmimguri(c.getString(c.getColumnIndex("alarmimguri")));
			mUserBean.setAlarm(c.getInt(c.getColumnIndex("alarm")));
			break;
		}
		c.close();
		db.close();
		dbHelper.close();
		return mUserBean;
	}
	
	
	
	
	/**
	 * Returns the first row whose mac equals mac, or null when none matches; the returned pwd may
	 * be null.
	 */
	public UserBean queryForMAC(Context context,String mac) {
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		UserBean mUserBean = null;
		Cursor c = db.query(TAB_NAME, new String[] {
				"ID", "name", "mac", "isipc","capability","version","bindtime","status","checktime","bind","symbol","deviceid","ip","user","pwd","imguri","alarmimguri","alarm" }, "mac = ?",
				new String[]{ mac },null, null, null);
		//存放数据结果
		while (c.moveToNext()) {				
			mUserBean = new UserBean();
			mUserBean.setId(c.getInt(c.getColumnIndex("ID")));
			mUserBean.setName(c.getString(c.getColumnIndex("name")));
			mUserBean.setMac(c.getString(c.getColumnIndex("mac")));
			mUserBean.setIsipc(c.getString(c.getColumnIndex("isipc")));
			mUserBean.setCapability(c.getString(c.getColumnIndex("capability")));
			mUserBean.setVersion(c.getString(c.getColumnIndex("version")));
			mUserBean.setBindtime(c.getString(c.getColumnIndex("bindtime")));
			mUserBean.setStatus(c.getString(c.getColumnIndex("status")));
			mUserBean.setChecktime(c.getString(c.getColumnIndex("checktime")));
			mUserBean.setBind(c.getString(c.getColumnIndex("bind")));
			mUserBean.setSymbol(c.getInt(c.getColumnIndex("symbol")));
			mUserBean.setDeviceid(c.getString(c.getColumnIndex("deviceid")));
			mUserBean.setIp(c.getString(c.getColumnIndex("ip")));
			mUserBean.setUser(c.getString(c.getColumnIndex("user")));
			mUserBean.setPwd(c.getString(c.getColumnIndex("pwd")));
			mUserBean.setImguri(c.getString(c.getColumnIndex("imguri")));
			mUserBean.setAlarmimguri(c.getString(c.getColumnIndex("alarmimguri")));
			mUserBean.setAlarm(c.getInt(c.getColumnIndex("alarm")));
			break;
		}
		c.close();
		db.close();
		dbHelper.close();
		return mUserBean;
	}
	
	
	// 捆绑时把所有绑定状态恢复到未绑定
	public void initBind(Context context) {
		// Sets bind to an empty string in every row, without notifying uri or broadcasting.
		// Afterwards queryAll keeps only rows with a non-empty deviceid.
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql;
		sql = "update T_User set bind = ''";
		db.execSQL(sql);
		db.close();
		dbHelper.close();
	}
	
	//删除添加的网络设备无或有deviceid
	public void deleteForMac(Context context,UserBean ub) {
		// A bean with a deviceid is removed through deleteForDevid, which also broadcasts and
		// cleans up related records; without one, rows matching its mac are deleted and observers
		// are only notified.
		if(!TextUtils.isEmpty(ub.getDeviceid())){
			deleteForDevid(context, ub.getDeviceid());
		}else{
			DBHelper dbHelper = new DBHelper(context);
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			String sql;
			sql = "delete from T_User where mac = ?";
			db.execSQL(sql, new Object[] { ub.getMac() });
			db.close();
			dbHelper.close();
			context.getContentResolver().notifyChange(uri, null);
		}
	}
	
	
	/**
	 * Deletes the row, broadcasts flag 5 with the deviceid, and then removes that device's records
	 * through VideoAlarmDao. Observers are told through uri; the broadcast sets no package.
	 */
	public void deleteForDevid(Context context,String deviceid) {
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql;
		sql = "delete from T_User where deviceid = ?";
		db.execSQL(sql, new Object[] { deviceid });
		
		// The intent carries only the deviceid string as "data", not a bean as the save broadcast
		// does.
		Intent intent=new Intent();
		intent.setAction(XGPushService.RECEIVER_FILTER);
		intent.putExtra("flag", XGPushService.FLAG_DELETE);
		intent.putExtra("data", deviceid);
		context.sendBroadcast(intent);
		
		db.close();
		dbHelper.close();
		context.getContentResolver().notifyChange(uri, null);
		
		// Runs last, after observers of uri have already been notified.
		VideoAlarmDao.getInstance().deleteForDevIDAll(context, deviceid);
	}
	
	//更新用户名和密码
	public void updateUserNameAndPwd(Context context,String deviceid,String userName,String pwd) {
		// Writes user and pwd on rows with this deviceid, then notifies observers and broadcasts
		// FLAG_USER_PWD with the deviceid, username and password as separate extras, limited to
		// this app. The broadcast goes out even when no row matched.
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql;
		sql = "update T_User set user = ? , pwd = ? where deviceid = ?";
		db.execSQL(sql, new Object[] { userName, pwd, deviceid });
		db.close();
		dbHelper.close();
		
		context.getContentResolver().notifyChange(uri, null);
		
		Intent intent=new Intent();
		intent.setAction(XGPushService.RECEIVER_FILTER);
		intent.setPackage(context.getPackageName());
		intent.putExtra("flag", XGPushService.FLAG_USER_PWD);
		intent.putExtra("deviceid", deviceid);
		intent.putExtra("username", userName);
		intent.putExtra("password", pwd);
		context.sendBroadcast(intent);
	}
	
	//更新imguri
	public void updateImgUri(Context context,String imguri,String devID) {
		// Sets imguri on rows with devID and notifies observers; the image uri comes before the
		// device id in this method's arguments.
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql;
		sql = "update T_User set imguri = ? where deviceid = ?";
		db.execSQL(sql, new Object[] { imguri, devID });
		db.close();
		dbHelper.close();
		context.getContentResolver().notifyChange(uri, null);
	}
	
	
	//更新alarm number
	public void updateAlarmCount(Context context,String devID,int number) {
		// Adjusts the alarm counter of rows with devID. A number of 1 or more is added to the
		// first matching row's stored count, while zero or less resets it to 0. Stored 3 with
		// number 2 writes 5, and number 0 writes 0. With no matching row the count starts at 0 and
		// the update changes nothing.
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor c= db.query(TAB_NAME, new String[] { "alarm" }, "deviceid = ?",
				new String[] { devID }, null, null, null);
		int count=0;
		while(c.moveToNext()){
			count=c.getInt(c.getColumnIndex("alarm"));
			break;
		}
		c.close();
		if(number>=1)
			count=count+number;
		else
			count=0;
		String sql;
		// count is an int, so only a number is spliced into the SQL text, while devID stays a
		// bound argument.
		sql = "update T_User set alarm ='"+count+"' where deviceid = ?";
		db.execSQL(sql, new Object[] { devID });
		db.close();
		dbHelper.close();
		context.getContentResolver().notifyChange(uri, null);
	}
	
	
	
	
}
