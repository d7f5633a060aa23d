/*
 * Defines the SQLite schema for the joke database, named data.db at version 1. On first creation
 * onCreate walks the table-name list in order and creates each table by its position, where each
 * index maps to one fixed CREATE statement. The name-based tableCreate finds a name's index,
 * ignoring case, and passes it on to the index-based one. An upgrade only logs, so it leaves
 * existing tables as they are.
 */
package com.ixnovio.ijoke;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixnovio.relib.BasicDbHandler;

import java.util.Locale;

public class DbHandler extends BasicDbHandler {
	
	// All changes in DB are done here
	
	private static final String DB_NAME = "data.db";
	/**
	 * Passed to the base helper; raising it leads to onUpgrade, which currently only logs.
	 */
	private static final int DB_VERSION = 1;
	
	// when adding new table, please make sure to do next 2 things:
	// add table name to array 'ALL_TABLES'
	// add table creation to method 'tableCreate'
	
	protected static final String[] ALL_TABLES = {"jokes","categories","jokeToCategory ","favorites"};	// to hold string of all tables
	
	public DbHandler(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
        Log.d("DB", "onCreate");    
        // The loop index is the table id, so the order of ALL_TABLES must match the switch cases:
        // 0 jokes, 1 categories, 2 jokeToCategory, 3 favorites.
        for (int i=0; i<ALL_TABLES.length; i++) {
        	tableCreate(db,ALL_TABLES[i]);
        }        
    }
	
	@Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("DB", "onUpgrade");
    }
	
	public void tableCreate(SQLiteDatabase db, String tableName) {
		for (int i=0; i<ALL_TABLES.length; i++) {
			// The match is case-insensitive under the English locale and the first hit wins; a
			// name not in the list creates nothing.
			if (ALL_TABLES[i].toLowerCase(Locale.ENGLISH).equals(tableName.toLowerCase(Locale.ENGLISH)) ) {
				tableCreate(db, i);
				break;
			}
		}		
	}
	
	public void tableCreate(SQLiteDatabase db, int tableId) {
		String sqlQuery="";	// holds sql 
        // Ids outside 0..3 throw here on the array lookup, before the switch is reached.
        Log.d("DB", "Create table '"+ALL_TABLES[tableId]+"'");
        switch (tableId) {
	        
	        case 0:
				// read holds 0 or 1; markJokeRead sets it and the random-joke query filters on it.
				sqlQuery="CREATE TABLE jokes(`id` INTEGER PRIMARY KEY,`joke` TEXT,`read` INTEGER);";
				db.execSQL(sqlQuery);
				break;

	        case 1:
				sqlQuery="CREATE TABLE categories(`id` INTEGER PRIMARY KEY,`name` TEXT);";
				db.execSQL(sqlQuery);
				break;
				
	        case 2:
				sqlQuery="CREATE TABLE jokeToCategory(`id` INTEGER PRIMARY KEY,`joke_id` INTEGER,`category_id` INTEGER);";
				db.execSQL(sqlQuery);
				break;
				
	        case 3:
				sqlQuery="CREATE TABLE favorites(`id` INTEGER PRIMARY KEY,`joke_id` INTEGER);";
				db.execSQL(sqlQuery);
				break;
				
        }
	}
	
}
