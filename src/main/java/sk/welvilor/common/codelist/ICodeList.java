/*
 * Create and upgrade hooks that take a context and a database; upgrade also gets the old and new
 * version numbers.
 */
package sk.welvilor.common.codelist;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public interface ICodeList {
	public void create(Context context, SQLiteDatabase database);
	public void upgrade(Context context, SQLiteDatabase database, int oldVersion, int newVersion);
}
