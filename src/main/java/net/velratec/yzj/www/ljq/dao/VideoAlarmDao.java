/*
 * Stores and reads camera alarm records in the SQLite table T_VideoAlarm through one shared
 * instance. Each method creates its own DBHelper, opens the database, does its work and closes
 * both before returning, so calls share no connection. Single updates and deletes find a row by
 * the pair devid and savetime, and trimming deletes by the integer id column. Deleting a device's
 * rows or trimming old ones also deletes the image files whose paths are stored in the imguri
 * column, joined by "LJQ".
 */
package net.velratec.yzj.www.ljq.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayList;
import java.util.TimeZone;

import net.velratec.yzj.www.ljq.bean.VideoAlarmBean;
import net.woshilinjiqian.www.utils.LogUtils;

public class VideoAlarmDao {

	public static VideoAlarmDao instance;

	private VideoAlarmDao(){
	}

	/**
	 * Returns the existing instance directly. Only while it is still null does the call go through
	 * Inner, which takes a lock on the class and checks again inside it, so two callers racing at
	 * startup still get the same object.
	 */
	public static VideoAlarmDao getInstance(){
		return instance==null?Inner.getInstance():instance;
	}
	public static class Inner {

		public static VideoAlarmDao getInstance() {
			if (instance == null) {
				synchronized (VideoAlarmDao.class) {
					if (instance == null) {
						instance = new VideoAlarmDao();
					}
				}

			}
			return instance;
		}
	}


	private final String TABLE_NAME="T_VideoAlarm";

	//插入数据
	public void insertAlarm(Context mContext,VideoAlarmBean mVideoAlarmBean){
		DBHelper mDBHelper=new DBHelper(mContext);
		SQLiteDatabase mSqLiteDatabase=mDBHelper.getWritableDatabase();
		String sql=
				"insert into T_VideoAlarm(devid,time,type,imguri,savetime) values(?,?,?,?,?)";
		LogUtils.sf("insertAlarm sql="+sql);
		// Values bind by position to devid, time, type, imguri and savetime, so this array must
		// keep the same order as the column list above.
		mSqLiteDatabase.execSQL(sql, new Object[]{
				mVideoAlarmBean.getDevid(),
				String.valueOf(mVideoAlarmBean.getTime()),
				mVideoAlarmBean.getType(),
				String.valueOf(mVideoAlarmBean.getImguri()),
				mVideoAlarmBean.getSaveTime()});
		mSqLiteDatabase.close();
		mDBHelper.close();
	}
	//改变图片路径
	public void updateImageUri(Context context,String devid,long saveTime,String uri){
		DBHelper mDBHelper=new DBHelper(context);
		SQLiteDatabase db=mDBHelper.getWritableDatabase();
		db.beginTransaction();
		ContentValues values=new ContentValues();
		values.put("imguri", uri);
		// Only rows matching both devid and this exact savetime get the new path. If no row
		// matches, nothing changes and no error is raised.
		db.update(TABLE_NAME, values, "devid = ? AND savetime = ?", new String[]{devid,String.valueOf(saveTime)});//更新报警视频 ---添加报警视频图片路径
		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
		mDBHelper.close();
	}
	//获取某摄像机的所有报警信息
	public ArrayList<VideoAlarmBean> queryAllForDevID(Context mContext,String devid){
		ArrayList<VideoAlarmBean> mArrayList=new ArrayList<VideoAlarmBean>();
		DBHelper mDBHelper=new DBHelper(mContext);
		SQLiteDatabase mSqLiteDatabase=mDBHelper.getReadableDatabase();
		mSqLiteDatabase.beginTransaction();
		// devid is bound as a string but read back with getInt. Each row becomes a new bean, and
		// the list is empty when the device has no alarms.
		Cursor	cursor=mSqLiteDatabase.rawQuery("select * from "+TABLE_NAME+" where devid = ?", new String[]{devid});
		while (cursor.moveToNext()) {
			VideoAlarmBean mVideoAlarmBean=new VideoAlarmBean();
			mVideoAlarmBean.setDevid(cursor.getInt(cursor.getColumnIndex("devid")));
			mVideoAlarmBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
			mVideoAlarmBean.setType(cursor.getInt(cursor.getColumnIndex("type")));
			mVideoAlarmBean.setImguri(cursor.getString(cursor.getColumnIndex("imguri")));
			mVideoAlarmBean.setSaveTime(cursor.getLong(cursor.getColumnIndex("savetime")));
			mArrayList.add(mVideoAlarmBean);
		}
		mSqLiteDatabase.setTransactionSuccessful();
		mSqLiteDatabase.endTransaction();
		cursor.close();
		mSqLiteDatabase.close();
		mDBHelper.close();
		return mArrayList;
	}


	//按日期分时查询所有报警视频
	public ArrayList<VideoAlarmBean> queryAllForDevIDDay(Context mContext,String devid,int day,int type){
		ArrayList<VideoAlarmBean> mArrayList=new ArrayList<>();
		DBHelper mDBHelper=new DBHelper(mContext);
		SQLiteDatabase mSqLiteDatabase=mDBHelper.getReadableDatabase();
		mSqLiteDatabase.beginTransaction();
		Cursor	cursor = null;
		long oneDay= 24*60*60*1000;
		long currentTime=System.currentTimeMillis();
		// Adding the default time zone's offset turns UTC millis into local time, and the
		// remainder by one day gives the millis since local midnight. Subtracting that from now
		// gives local midnight. Example: at offset +8 hours and 20:00 UTC, local time is 04:00, so
		// sinceMidnight is 4 hours and todayStart is 16:00 UTC, which is local midnight.
		long sinceMidnight=(currentTime+TimeZone.getDefault().getOffset(currentTime))%oneDay;
		long todayStart=currentTime-sinceMidnight;
		// day picks the window. 1 means after today's midnight, 2 means strictly between
		// yesterday's and today's midnight, and 3 means before yesterday's midnight. All
		// comparisons are strict, so a savetime exactly on a boundary falls in no window. A type
		// of 0 drops the type filter.
		if(day==1){//今天
			if(type!=0){
				cursor=mSqLiteDatabase.rawQuery("select * from "+TABLE_NAME+" where devid = ? and savetime > ? and type = ?", new String[]{devid,todayStart+"",type+""});
			}else{
				cursor=mSqLiteDatabase.rawQuery("select * from "+TABLE_NAME+" where devid = ? and savetime > ?", new String[]{devid,todayStart+""});
			}
		}else if(day==2){//昨天
			if(type!=0){
				cursor=mSqLiteDatabase.rawQuery("select * from "+TABLE_NAME+" where devid = ? and savetime > ? and savetime < ? and type = ?", new String[]{devid,(todayStart-oneDay)+"",todayStart+"",type+""});
			}else{
				cursor=mSqLiteDatabase.rawQuery("select * from "+TABLE_NAME+" where devid = ? and savetime > ? and savetime < ?", new String[]{devid,(todayStart-oneDay)+"",todayStart+""});
			}
		}else if(day==3){//更早
			if(type!=0){
				cursor=mSqLiteDatabase.rawQuery("select * from "+TABLE_NAME+" where devid = ? and savetime < ? and type = ?", new String[]{devid,(todayStart-oneDay)+"",type+""});
			}else{
				cursor=mSqLiteDatabase.rawQuery("select * from "+TABLE_NAME+" where devid = ? and savetime < ?", new String[]{devid,(todayStart-oneDay)+""});
			}
		}
		while (cursor.moveToNext()) {
			VideoAlarmBean mVideoAlarmBean=new VideoAlarmBean();
			mVideoAlarmBean.setDevid(cursor.getInt(cursor.getColumnIndex("devid")));
			mVideoAlarmBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
			mVideoAlarmBean.setType(cursor.getInt(cursor.getColumnIndex("type")));
			mVideoAlarmBean.setImguri(cursor.getString(cursor.getColumnIndex("imguri")));
			mVideoAlarmBean.setSaveTime(cursor.getLong(cursor.getColumnIndex("savetime")));
			mArrayList.add(mVideoAlarmBean);
		}
		mSqLiteDatabase.setTransactionSuccessful();
		mSqLiteDatabase.endTransaction();
		cursor.close();
		mSqLiteDatabase.close();
		mDBHelper.close();
		return mArrayList;
	}

	public void deleteForSaveTime(Context context,String devid,long saveTime) {
		DBHelper mDBHelper=new DBHelper(context);
		SQLiteDatabase mSqLiteDatabase=mDBHelper.getWritableDatabase();
		mSqLiteDatabase.beginTransaction();
		LogUtils.sf("deleteForSaveTime devid="+devid+",saveTime="+saveTime);
		// Removes every row of this device whose savetime matches exactly. The same devid and
		// savetime pair is the key used when inserting and when setting the image path.
		mSqLiteDatabase.delete(TABLE_NAME, "devid = ? and savetime = ?", new String[]{devid,String.valueOf(saveTime)});
		mSqLiteDatabase.setTransactionSuccessful();
		mSqLiteDatabase.endTransaction();
		mSqLiteDatabase.close();
		mDBHelper.close();
	}
	public void deleteForChecked(Context c, ArrayList<VideoAlarmBean> datas) {
		DBHelper mDBHelper=new DBHelper(c);
		SQLiteDatabase mSqLiteDatabase=mDBHelper.getWritableDatabase();
		mSqLiteDatabase.beginTransaction();
		// Only beans marked as checked are deleted, each by its devid and savetime. The whole loop
		// runs in one transaction, so all the deletes are committed together at the end.
		for(int i=0;i<datas.size();i++){
			VideoAlarmBean b=datas.get(i);
			if(b.isChecked()){
				mSqLiteDatabase.delete(TABLE_NAME, "devid = ? and savetime = ?", new String[]{String.valueOf(b.getDevid()),String.valueOf(b.getSaveTime())});
			}
		}
		mSqLiteDatabase.setTransactionSuccessful();
		mSqLiteDatabase.endTransaction();
		mSqLiteDatabase.close();
		mDBHelper.close();
	}
	public void deleteForDevIDAll(Context c,String devid) {
		DBHelper mDBHelper=new DBHelper(c);
		SQLiteDatabase mSqLiteDatabase=mDBHelper.getWritableDatabase();
		mSqLiteDatabase.beginTransaction();
		Cursor cursor=mSqLiteDatabase.query(TABLE_NAME, new String[]{"imguri"}, "devid=?", new String[]{devid}, null, null, null);
		ArrayList<String> imgList=new ArrayList<String>();
		while (cursor.moveToNext()) {
			String uri= cursor.getString(0);
			// One imguri value can hold several paths joined by "LJQ". Values shorter than two
			// characters are skipped, and every piece from the split is queued for file deletion.
			if(uri!=null&&uri.length()>1){
				String[] uris=uri.split("LJQ");
				LogUtils.sf("uris.length="+uris.length+",0="+uris[0]);
				for(int a=0;a<uris.length;a++){
					if(uris[a]!=null){
						imgList.add(uris[a]);
					}
				}
			}
		}
		// Image files are removed from storage before the rows are deleted. A path that no longer
		// exists is only logged.
		for(int k=0;k<imgList.size();k++){
			File file=new File(imgList.get(k));
			LogUtils.sf("clearExcess file=" + file.getAbsolutePath() + ",exists=" + file.exists());
			if(file.exists()){
				file.delete();
			}
		}

		cursor.close();
		mSqLiteDatabase.delete(TABLE_NAME, "devid = ?", new String[]{devid});
		mSqLiteDatabase.setTransactionSuccessful();
		mSqLiteDatabase.endTransaction();
		mSqLiteDatabase.close();
		mDBHelper.close();
	}
	//    按摄像机总数获取清理的数据
	public void clearExcess(Context mContext,String devid) {
		DBHelper mDBHelper=new DBHelper(mContext);
		SQLiteDatabase mSqLiteDatabase=mDBHelper.getReadableDatabase();
		mSqLiteDatabase.beginTransaction();
		// Reads id and imguri for each row of the device. The column order matters because the
		// loop below reads them by index 0 and 1.
		Cursor cursor=mSqLiteDatabase.query(TABLE_NAME, new String[]{"id","imguri"}, "devid=?", new String[]{devid}, null, null, null);
		int count=cursor.getCount();
		// Keeps at most 100 rows per device. With 130 rows, size is 30, so the first 30 rows the
		// cursor returns are removed with their image files and 100 remain. With 100 rows or
		// fewer, nothing is changed.
		if(count>100){
			ArrayList<Integer> idList=new ArrayList<Integer>();
			ArrayList<String> imgList=new ArrayList<String>();
			int size=count-100;
			for(int i=0;i<size;i++){
				cursor.moveToNext();
				int id=cursor.getInt(0);
				String uri=cursor.getString(1);
				idList.add(id);

			if(uri!=null&&uri.length()>1){
					String[] uris=uri.split("LJQ");
					LogUtils.sf("uris.length="+uris.length+",0="+uris[0]);
					for(int a=0;a<uris.length;a++){
						if(uris[a]!=null){
							imgList.add(uris[a]);
						}
					}
				}
			}
			for(int i=0;i<idList.size();i++){
				// Each collected id is deleted one at a time inside the same transaction, which is
				// committed after the files are removed.
				mSqLiteDatabase.execSQL("delete from T_VideoAlarm where id = "+String.valueOf(idList.get(i)));
			}
			for(int k=0;k<imgList.size();k++){
				File file=new File(imgList.get(k));
				LogUtils.sf("clearExcess file=" + file.getAbsolutePath() + ",exists=" + file.exists());
				if(file.exists()){
					file.delete();
				}
			}
		}
		mSqLiteDatabase.setTransactionSuccessful();
		mSqLiteDatabase.endTransaction();
		cursor.close();
		mSqLiteDatabase.close();
		mDBHelper.close();
	}
}
