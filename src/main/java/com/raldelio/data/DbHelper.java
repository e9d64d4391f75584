/*
 * Creates and versions the raldelio.db SQLite database shared by ServiceDao and CartDao, holding
 * the goods table yfservice and the cart table yfcartlist.
 */
package com.raldelio.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	private final static String DB_NAME = "raldelio.db";

	private final static int DB_VERSION = 1;
	
	public DbHelper(Context context){
		super(context,DB_NAME,null,DB_VERSION);
	}

	/**
	 * Column order here is what the DAOs' positional INSERT ... VALUES statements rely on; IF NOT
	 * EXISTS keeps a repeat call from failing when a table is already present.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 商品表
		String yfservice = "CREATE TABLE IF NOT EXISTS yfservice("
								+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
								+ "yf_id INTEGER, "
								+ "yf_name varchar(200), "					
		                        + "yf_size varchar(20), "
		                        + "yf_color varchar(20), "
		                        + "yf_price FLOAT, "
		                        + "yf_leibie varchar(50), "
		                        + "yf_insured_rate FLOAT, "
		                        + "yf_ordernumber INTEGER, "
		                        + "yf_images varchar(200), "
		                        + "yf_jumpurl varchar(200))";
		db.execSQL(yfservice);
		
		// 购物车表
		String yfcartlist = "CREATE TABLE IF NOT EXISTS yfcartlist("
								+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
								+ "yf_key varchar(50), "				
		                        + "yf_value varchar(50))";
		db.execSQL(yfcartlist);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any rise in DB_VERSION drops both tables and rebuilds them empty, so all stored goods
		// and cart rows are lost.
		db.execSQL("DROP TABLE IF EXISTS yfservice");
		db.execSQL("DROP TABLE IF EXISTS yfcartlist");
		onCreate(db);		
	}

}
