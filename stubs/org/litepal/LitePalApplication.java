// Stand-in for LitePal's LitePalApplication: holds the app's Context and opens the SQLite database
// "pelrelor.db" that DataSupport reads and writes.
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class LitePalApplication {

	private static SQLiteOpenHelper helper;

	/**
	 * Called once when the app starts. A new call (a new app) opens the database afresh.
	 */
	public static synchronized void initialize(Context context) {
		helper = new SQLiteOpenHelper(context, "pelrelor.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Tables are made on first use, one per entity class.
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public static synchronized SQLiteDatabase getDatabase() {
		if (helper == null) {
			throw new IllegalStateException("LitePalApplication.initialize(Context) was not called");
		}
		return helper.getWritableDatabase();
	}
}
