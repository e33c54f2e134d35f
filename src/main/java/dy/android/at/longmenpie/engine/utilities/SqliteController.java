/*
 * Wraps an SQLiteOpenHelper so that a subclass only supplies the schema and the hooks. The first
 * time the database file is opened, the helper runs the create query and then onDatabaseCreated on
 * the same handle. When the stored version is lower than the one passed to the constructor,
 * onUpgrade forwards to onDatabaseUpgrade. A subclass must call open before it uses db and must
 * not use db after close.
 */
package dy.android.at.longmenpie.engine.utilities;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the SQLite stores: a subclass gives the create query of its table and the created and
 * upgrade hooks; open() makes the database writable in db, close() closes it.
 */
public abstract class SqliteController {
	/**
	 * Null until open runs and again after close.
	 */
	protected SQLiteDatabase db = null;
	private final DatabaseHelper dbHelper;
	
	public SqliteController(Context ctx, String databaseName, int databaseVersion) {
		// Nothing is opened here; the helper creates or upgrades the file on the first
		// getWritableDatabase.
		dbHelper = new DatabaseHelper(ctx, databaseName, databaseVersion);
	}
	
	protected abstract String getDatabaseCreateQuery();
	
	protected abstract void onDatabaseCreated(SQLiteDatabase db);
	
	protected abstract void onDatabaseUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
	
	//---opens the database---
	public SqliteController open() {
		db = dbHelper.getWritableDatabase();
		// Returns this so the open can be chained with the first query.
		return this;
	}
	
	//---closes the database---
	public void close() {
		dbHelper.close();
		db = null;
	}
	
	private class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context ctx, String databaseName, int databaseVersion) {
			super(ctx, databaseName, null, databaseVersion);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Only one create statement runs; a subclass that needs more tables creates them in
			// onDatabaseCreated, which runs next on the same handle.
			db.execSQL(getDatabaseCreateQuery());
			onDatabaseCreated(db);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every version change goes to the subclass.
			onDatabaseUpgrade(db, oldVersion, newVersion);
		}
	}
}
