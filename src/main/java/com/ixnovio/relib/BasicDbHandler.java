/*
 * Wraps an SQLite database with helpers that run raw SQL updates, single-row inserts and raw
 * selects, and logs each query and its run time. onCreate and onUpgrade do nothing, so callers
 * must create tables through doUpdateQuery. The update helpers reach the database through getDbRef
 * and close it after every call, whether it succeeds or fails. doSelectQuery reads through
 * getReadableDatabase and leaves the database open. Failures are caught and shown through the
 * return value instead of being thrown.
 */
package com.ixnovio.relib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class BasicDbHandler extends SQLiteOpenHelper {

	public boolean _writeToLog = true;
	public boolean _writeToLogWriteErrors = true;

	public BasicDbHandler(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
		super(context, name, cursorFactory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
	}

	// prefers a writable database, falls back to a readable one
	public SQLiteDatabase getDbRef() {
		SQLiteDatabase returnDb;
		try {
			returnDb = this.getWritableDatabase();
		} catch (Exception e) {
			returnDb = this.getReadableDatabase();
		}
		return returnDb;
	}

	////////////////////////////////////////////////////
	// COMMON UPDATE/INSERT/DELETE GENERAL ACTION TO RUN ANY SQL

	public Boolean doUpdateQuery(String queryToRun) {
		// Logs at most the first 50 characters: a 120-character query logs characters 0 to 49,
		// while a 30-character query logs all 30.
		logNote("DB", "doUpdateQuery: " + queryToRun.substring(0, 50 <= queryToRun.length() ? 50 : queryToRun.length()));
		boolean success = true;
		Long queryStarted = System.currentTimeMillis();

		try {
			// Each getDbRef call goes through getWritableDatabase, which opens the database again
			// if an earlier call closed it.
			if (!getDbRef().isOpen())
				getWritableDatabase();

			getDbRef().execSQL(queryToRun);

			// done
			getDbRef().close();

			Long queryEnded = System.currentTimeMillis();
			logNote("DB", "Query run time: " + (queryEnded - queryStarted) + "ms");
		} catch (Exception e) {
			getDbRef().close();
			success = false;
			logNote("DB", "INSERT/UPDATE Query failed.\n" + queryToRun, true);
		}

		// Returns true when execSQL returned without throwing, and false when any exception was
		// caught.
		return success;
	}

	/**
	 * Inserts one row and returns its row id. Returns -1 if insert reports an error or an
	 * exception is caught.
	 */
	public long doUpdateQuery(String tableName, ContentValues contentValues) {
		logNote("DB", "doUpdateQuery: Table:'" + tableName + "' Values:" + contentValues.toString());
		long resultOfQueryWithAutoIncrementValue = -1; // invalid unless other was specified
		Long queryStarted = System.currentTimeMillis();

		try {
			if (!getDbRef().isOpen())
				getWritableDatabase();

			resultOfQueryWithAutoIncrementValue = getDbRef().insert(tableName, null, contentValues);

			// done
			getDbRef().close();

			Long queryEnded = System.currentTimeMillis();
			logNote("DB", "Query run time: " + (queryEnded - queryStarted) + "ms");
		} catch (Exception e) {
			getDbRef().close();
			logNote("DB", "INSERT/UPDATE Query failed.\n" + "Table:'" + tableName + "' Values:" + contentValues.toString(), true);
		}

		return resultOfQueryWithAutoIncrementValue;
	}

	////////////////////////////////////////////////////
	// COMMON SELECT GENERAL ACTION TO RUN ANY SQL
	public ArrayList<Map<String, String>> doSelectQuery(String queryToRun) {
		logNote("DB", "doSelectQuery: " + queryToRun);

		ArrayList<Map<String, String>> results = new ArrayList<Map<String, String>>();

		Cursor cursor;
		Long queryStarted = System.currentTimeMillis();
		try {
			// A failing query returns the empty list, so callers cannot tell an error from a
			// select with no rows.
			cursor = getReadableDatabase().rawQuery(queryToRun, null);
		} catch (Exception e) {
			logNote("DB", "SELECT Query failed.\n" + queryToRun, true);
			// ended in error
			return results;
		}
		Long queryEnded = System.currentTimeMillis();
		logNote("DB", "Query run time: " + (queryEnded - queryStarted) + "ms");

		try {
			cursor.moveToFirst();
		} catch (Exception e) {
			cursor.close();
			logNote("DB", "SELECT Query failed.\n" + queryToRun, true);
			// ended in error
			return results;
		}
		// each row becomes a map of column name to value; the cursor is closed even if a read throws
		try {
			while (!cursor.isAfterLast()) {

				Map<String, String> currentResultRow = new HashMap<String, String>();

				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Reads every value with getString, so numbers come back as text and SQL NULL
					// as null. When two result columns share a name, the later one overwrites the
					// earlier in the map.
					currentResultRow.put(cursor.getColumnName(i), cursor.getString(i));
				}
				results.add(currentResultRow);
				cursor.moveToNext();
			}
		} finally {
			cursor.close();
		}

		return results;
	}

	private void logNote(String tag, String msg) {
		logNote(tag, msg, false);
	}

	private void logNote(String tag, String msg, boolean isErrorNote) {
		// Normal notes print only when _writeToLog is true. Error notes also print when only
		// _writeToLogWriteErrors is true. Both go through Log.d.
		if (_writeToLog || (_writeToLogWriteErrors && isErrorNote))
			Log.d(tag, msg);
	}

}
