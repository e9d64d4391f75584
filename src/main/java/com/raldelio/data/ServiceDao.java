/*
 * Reads and writes goods records in the yfservice table of the database that DbHelper creates. The
 * constructor opens a writable database that stays open until close, and insert writes one
 * GoodsItem. Each of the three find methods runs its matching query, walks the cursor and copies
 * each row into a new GoodsItem, returning a list ordered by yf_ordernumber from highest to
 * lowest. count and countByCategory give row totals, and clear empties the table.
 */
package com.raldelio.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldelio.model.GoodsItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ServiceDao {
	
	private DbHelper dbHelper;  //定义数据库帮助类    
	private SQLiteDatabase database; //定义SQLiteDatabase  
	
	public ServiceDao(Context context) {
		dbHelper = new DbHelper(context);
		database = dbHelper.getWritableDatabase();		
	}

	// 添加
	public void insert(GoodsItem goodsItem) {
		// The transaction commits the single insert only when execSQL returns normally; if it
		// throws, endTransaction in finally rolls it back.
		database.beginTransaction();    //开始事务  
		try {  
			// Values are positional: after the null that lets SQLite assign _id, the ten
			// placeholders must follow yfservice's column order, so getId lands in yf_id and
			// getCategory in yf_leibie.
			database.execSQL("INSERT INTO yfservice VALUES(null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", 
					new Object[] { 
							goodsItem.getId(),
							goodsItem.getName(),					
							goodsItem.getSize(),
							goodsItem.getColor(),
							goodsItem.getPrice(),
							goodsItem.getCategory(),					
							goodsItem.getInsuredRate(),
							goodsItem.getOrderNumber(),
							goodsItem.getImages(),
							goodsItem.getJumpUrl(), });  
			database.setTransactionSuccessful();    //设置事务标志为成功，当结束事务时就会提交事务  
		} finally {
			database.endTransaction(); //结束事务  
		}		
	}
		
	// 查询
	public List<GoodsItem>findAll() throws UnsupportedEncodingException{
		List<GoodsItem> goodsList = new ArrayList<GoodsItem>();
		Cursor cursor = queryAll();

		GoodsItem goodsItem;
		// Each row becomes a GoodsItem whose id is the stored yf_id, not the table's own _id.
		while(cursor.moveToNext()){
			goodsItem = new GoodsItem();
			goodsItem.setId(cursor.getInt(cursor.getColumnIndex("yf_id")));
			goodsItem.setName(cursor.getString(cursor.getColumnIndex("yf_name")));				
			goodsItem.setSize(cursor.getString(cursor.getColumnIndex("yf_size")));
			goodsItem.setColor(cursor.getString(cursor.getColumnIndex("yf_color")));				
			goodsItem.setPrice(cursor.getFloat(cursor.getColumnIndex("yf_price")));				
			goodsItem.setCategory(cursor.getString(cursor.getColumnIndex("yf_leibie")));				
			goodsItem.setInsuredRate(cursor.getFloat(cursor.getColumnIndex("yf_insured_rate")));
			
			goodsItem.setOrderNumber(cursor.getInt(cursor.getColumnIndex("yf_ordernumber")));
			
			// Quantity is not a column, so every item read back starts at zero.
			goodsItem.setQuantity(0);	
			
			goodsItem.setImages(cursor.getString(cursor.getColumnIndex("yf_images")));
			goodsItem.setJumpUrl(cursor.getString(cursor.getColumnIndex("yf_jumpurl")));
			
			goodsList.add(goodsItem);
		}
		cursor.close();
		
		return goodsList;
	}
	
	// 查询
	public List<GoodsItem>findByCategory(String category) throws UnsupportedEncodingException{
		List<GoodsItem> goodsList = new ArrayList<GoodsItem>();
		// The category is bound as a query argument and matched exactly against yf_leibie; an
		// unmatched category yields an empty list.
		Cursor cursor = queryByCategory(category);

		GoodsItem goodsItem;
		while(cursor.moveToNext()){
			goodsItem = new GoodsItem();
			goodsItem.setId(cursor.getInt(cursor.getColumnIndex("yf_id")));
			goodsItem.setName(cursor.getString(cursor.getColumnIndex("yf_name")));				
			goodsItem.setSize(cursor.getString(cursor.getColumnIndex("yf_size")));
			goodsItem.setColor(cursor.getString(cursor.getColumnIndex("yf_color")));				
			goodsItem.setPrice(cursor.getFloat(cursor.getColumnIndex("yf_price")));				
			goodsItem.setCategory(cursor.getString(cursor.getColumnIndex("yf_leibie")));				
			goodsItem.setInsuredRate(cursor.getFloat(cursor.getColumnIndex("yf_insured_rate")));
			
			goodsItem.setOrderNumber(cursor.getInt(cursor.getColumnIndex("yf_ordernumber")));
			
			goodsItem.setQuantity(0);	
			
			goodsItem.setImages(cursor.getString(cursor.getColumnIndex("yf_images")));
			goodsItem.setJumpUrl(cursor.getString(cursor.getColumnIndex("yf_jumpurl")));
			
			goodsList.add(goodsItem);
		}
		cursor.close();
		
		return goodsList;
	}	
	
	// 查询
	public List<GoodsItem>findById(int id) throws UnsupportedEncodingException{
		// Returns a list because yf_id has no unique constraint, so several rows may share an id;
		// no match gives an empty list.
		List<GoodsItem> goodsList = new ArrayList<GoodsItem>();
		Cursor cursor = queryById(id);

		GoodsItem goodsItem;
		while(cursor.moveToNext()){
			goodsItem = new GoodsItem();
			goodsItem.setId(cursor.getInt(cursor.getColumnIndex("yf_id")));
			goodsItem.setName(cursor.getString(cursor.getColumnIndex("yf_name")));				
			goodsItem.setSize(cursor.getString(cursor.getColumnIndex("yf_size")));
			goodsItem.setColor(cursor.getString(cursor.getColumnIndex("yf_color")));				
			goodsItem.setPrice(cursor.getFloat(cursor.getColumnIndex("yf_price")));				
			goodsItem.setCategory(cursor.getString(cursor.getColumnIndex("yf_leibie")));				
			goodsItem.setInsuredRate(cursor.getFloat(cursor.getColumnIndex("yf_insured_rate")));
			
			goodsItem.setOrderNumber(cursor.getInt(cursor.getColumnIndex("yf_ordernumber")));
			
			goodsItem.setQuantity(0);	
			
			goodsItem.setImages(cursor.getString(cursor.getColumnIndex("yf_images")));
			goodsItem.setJumpUrl(cursor.getString(cursor.getColumnIndex("yf_jumpurl")));
			
			goodsList.add(goodsItem);
		}
		cursor.close();
		
		return goodsList;
	}		
	
	// 读取全部数据  
    public Cursor queryAll() {  
        // The caller owns the returned cursor and must close it, as the find methods do; higher
        // yf_ordernumber values come first.
        return database.rawQuery("SELECT * FROM yfservice order by yf_ordernumber desc", null);
    }	

    // 读取匹配数据  
    public Cursor queryByCategory(String category) {  
        return database.rawQuery("SELECT * FROM yfservice where yf_leibie=? order by yf_ordernumber desc", new String[]{category});
    }	
    
    // 读取匹配数据  
    public Cursor queryById(int id) {  
        return database.rawQuery("SELECT * FROM yfservice where yf_id="+id+" order by yf_ordernumber desc", null);
    }
	

	public long count() {
		long result = 0;
		Cursor cursor = database.rawQuery("SELECT count(*) FROM yfservice", null);
        // count(*) always returns one row, read here as a long.
        cursor.moveToFirst();
        result = cursor.getLong(0);
        cursor.close();
		return result;
	}
	
	public long countByCategory(String category) {
		long result = 0;
		// Same total, limited to rows whose yf_leibie equals the given category; zero when none
		// match.
		Cursor cursor = database.rawQuery("SELECT count(*) FROM yfservice where yf_leibie=?", new String[]{category});
        cursor.moveToFirst();
        result = cursor.getLong(0);
        cursor.close();
		return result;
	}	
	
	public void close() {  
		// After close this instance holds a closed database, so it is not used again.
		database.close();
    }

	public void clear() {
		database.beginTransaction();    //开始事务  
		try {  
			database.execSQL("delete from yfservice");
	        // Resetting sqlite_sequence makes the next insert receive _id 1 again; both statements
	        // commit together or not at all.
	        database.execSQL("update sqlite_sequence SET seq = 0 where name ='yfservice'");  			
			database.setTransactionSuccessful();    //设置事务标志为成功，当结束事务时就会提交事务  
		} finally {
			database.endTransaction(); //结束事务  
		}
	}
}
