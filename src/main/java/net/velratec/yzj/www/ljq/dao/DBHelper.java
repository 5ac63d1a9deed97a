/*
 * Creates the "smart_ipc" SQLite database at version 1 and builds its tables on first creation by
 * running the SQL statements stored in the asset db/zh.sql; upgrades change nothing.
 */
package net.velratec.yzj.www.ljq.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;

public class DBHelper extends SQLiteOpenHelper {

	
	private static final int VERSION = 1;
	private Context mContext;
	
	public DBHelper(Context context) {
		this(context, "smart_ipc", null, VERSION);
	}

	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		executeAssetsSQL(db, "zh.sql");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	
	/**
	 * 读取assets本静态文件生成sql并执行生成数据库表的sql
	 * @param db
	 */
	private void executeAssetsSQL(SQLiteDatabase db, String schemaName) {
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(mContext.getAssets().open("db/"+schemaName)));
			String line = "";
			String statement = "";
			// Lines are joined with no separator until one ends in a semicolon, so a statement may
			// span several lines; text after the last semicolon never runs.
			while ((line = br.readLine()) != null) {
				statement += line;
				if(line.trim().endsWith(";")) {
					// Each statement is URL-decoded first, so %XX escapes become their characters
					// and plus signs become spaces.
					statement = URLDecoder.decode(statement, "UTF-8");
					Log.d("DBHelper", "execSQL:"+statement);
					db.execSQL(statement.replace(";", ""));
					statement = "";
				}
			}
		} catch (IOException e) {
			// A read error is only printed, and statements already run stay in the database.
			e.printStackTrace();
		} finally {
			if(br != null) {
				try {
					br.close();
					br = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
