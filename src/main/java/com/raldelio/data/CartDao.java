/*
 * Stores the shopping cart as key/value rows in the yfcartlist table that DbHelper creates. Each
 * instance opens a writable database in its constructor and keeps it until close. save is the
 * upsert path: it calls updateValue when the key already has a row and insert otherwise, and
 * updateValue turns the value "0-0" into a delete. The find methods turn rows into CartItem
 * objects, while the query methods hand back open cursors that the caller must close.
 */
package com.raldelio.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raldelio.model.CartItem;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class CartDao {
	
	private DbHelper dbHelper;  //定义数据库帮助类    
	private SQLiteDatabase database; //定义SQLiteDatabase  
	
	public CartDao(Context context) {
		dbHelper = new DbHelper(context);
		database = dbHelper.getWritableDatabase();
	}

	// 添加
	public void insert(CartItem cartItem) {
		database.beginTransaction();    //开始事务  
		try {  
			// The null first value lets SQLite assign _id; the two placeholders follow the column
			// order yf_key, yf_value, so any change to that table's columns must be mirrored here.
			database.execSQL("INSERT INTO yfcartlist VALUES(null, ?, ?)", new Object[] {cartItem.getKey(), cartItem.getValue()});  
			database.setTransactionSuccessful();    //设置事务标志为成功，当结束事务时就会提交事务  
		} finally {  
			database.endTransaction(); //结束事务  
		}		
	}
		
	// 查询
	public List<CartItem>findAll() throws UnsupportedEncodingException{
		List<CartItem> cartList = new ArrayList<CartItem>();
		Cursor cursor = queryAll();

		CartItem cartItem;
		while(cursor.moveToNext()){
			cartItem = new CartItem();
			cartItem.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			cartItem.setKey(cursor.getString(cursor.getColumnIndex("yf_key")));				
			cartItem.setValue(cursor.getString(cursor.getColumnIndex("yf_value")));			
			cartList.add(cartItem);
		}
		cursor.close();
		
		return cartList;
	}
	
	// 查询
	public List<CartItem>findByKey(String key) throws UnsupportedEncodingException{
		List<CartItem> cartList = new ArrayList<CartItem>();
		Cursor cursor = queryByKey(key);

		CartItem cartItem;
		while(cursor.moveToNext()){
			cartItem = new CartItem();
			cartItem.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			cartItem.setKey(cursor.getString(cursor.getColumnIndex("yf_key")));				
			cartItem.setValue(cursor.getString(cursor.getColumnIndex("yf_value")));				
			cartList.add(cartItem);
		}
		cursor.close();
		
		return cartList;
	}
	
	// 读取全部数据  
    public Cursor queryAll() {  
        // Rows come back sorted by yf_key as text, so a key "10" sorts before "9".
        return database.rawQuery("SELECT * FROM yfcartlist order by yf_key", null);  
    }	
    
    // 读取匹配数据  
    public Cursor queryByKey(String key) {  
        return database.rawQuery("SELECT * FROM yfcartlist where yf_key=? order by yf_key", new String[]{key});  
    }	

	public int count() {
		int result = 0;
		Cursor cursor = database.rawQuery("SELECT count(*) FROM yfcartlist", null);
        // count(*) always yields exactly one row, so moveToFirst needs no check.
        cursor.moveToFirst();
        result = cursor.getInt(0);		
        cursor.close();
		return result;
	}
	
	public int countByKey(String key) {
		int result = 0;
		Cursor cursor = database.rawQuery("SELECT count(*) FROM yfcartlist where yf_key=?", new String[]{key});
        cursor.moveToFirst();
        result = cursor.getInt(0);		
        cursor.close();
		return result;
	}	
	
	public void save(CartItem cartItem){
		String yf_key = cartItem.getKey();
		String yf_value = cartItem.getValue();
		
		// Example: saving key "7" with value "2-1" updates the row for "7" if one exists and
		// otherwise adds a row; saving "0-0" removes an existing row but inserts a new one when
		// the key is absent.
		if(countByKey(yf_key) > 0){			
			updateValue(yf_key, yf_value);
		}else{
			insert(cartItem);
		}
	}
	
	public void close() {  
		database.close();
    }

	public void clear() {
		database.beginTransaction();    //开始事务  
		try {  
			database.execSQL("delete from yfcartlist");
	        // Resetting the sqlite_sequence entry makes the next insert start _id again at 1.
	        database.execSQL("update sqlite_sequence SET seq = 0 where name ='yfcartlist'");	        
			database.setTransactionSuccessful();    //设置事务标志为成功，当结束事务时就会提交事务  
		} finally {  
			database.endTransaction(); //结束事务  
		}
	}

	public void updateValue(String key, String value) 
    {      
        String where = "yf_key = ?";
        String[] whereValue ={ String.valueOf(key) };
        database.beginTransaction();    //开始事务  
		try {
	        ContentValues values = new ContentValues();
	        values.put("yf_key", key);
	        values.put("yf_value", value);
	        // Both the update and the delete match every row with this key, not only the first.
	        if (value.equals("0-0")){
	        	//删除数据库中的一条记录
	        	database.delete("yfcartlist", where, whereValue);
	        }else{
	        	//更新数据库中的一条记录   
	        	database.update("yfcartlist", values, where, whereValue); 
	        }
	        database.setTransactionSuccessful();    //设置事务标志为成功，当结束事务时就会提交事务   	        
		} finally {  
			database.endTransaction(); //结束事务  
		}  
    }		
}
