/*
 * Records uploaded file names in one SQLite table and answers whether a name is in it. getInstance
 * shares one helper per application object, and builds a new one when the running application
 * changes. insert adds a row with the operation ids, and exists looks rows up by file name alone.
 * destroy closes the database and drops the shared helper.
 */
package com.valdanix.mmc.app.operations;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valdanix.j2me.framework.app.MMCApplication;

/**
 * Remembers which files were uploaded, so the media lists can mark them. Files are keyed by their
 * bare name (e.g. OPIMG_20130101_120000.jpg).
 */
public class OperationDatabaseHelper extends SQLiteOpenHelper {
	private static final String TABLE = "uploads";
	private static OperationDatabaseHelper instance;
	private final Context context;

	private OperationDatabaseHelper(Context context) {
		// Opens the version 1 database file, so onCreate runs only when the file is first made.
		super(context, "operations.db", null, 1);
		this.context = context;
	}

	/**
	 * The helper of the running application.
	 */
	public static synchronized OperationDatabaseHelper getInstance() {
		Context app = MMCApplication.getInstance();
		if (instance == null || instance.context != app) {
			instance = new OperationDatabaseHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// There is no key or unique column, so the same file name inserted twice gives two rows.
		db.execSQL("CREATE TABLE " + TABLE
				+ " (operationId INTEGER, operationInstanceId INTEGER, fileName TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insert(int operationId, int operationInstanceId, String fileName) {
		ContentValues values = new ContentValues();
		values.put("operationId", operationId);
		values.put("operationInstanceId", operationInstanceId);
		values.put("fileName", fileName);
		getWritableDatabase().insert(TABLE, null, values);
	}

	public boolean exists(String fileName) {
		Cursor c = getReadableDatabase().query(TABLE, null, "fileName = ?", new String[] { fileName }, null,
				null, null);
		// Any matching row counts, whatever its operation ids.
		boolean found = c.getCount() > 0;
		c.close();
		return found;
	}

	/**
	 * Closes the database; the next getInstance opens it again.
	 */
	public synchronized void destroy() {
		close();
		instance = null;
	}
}
