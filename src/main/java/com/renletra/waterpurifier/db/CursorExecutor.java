/*
 * Callback given a wrapped database cursor, allowed to fail with DBException.
 */
package com.renletra.waterpurifier.db;

import android.database.CursorWrapper;

public interface CursorExecutor {
	public void execute(CursorWrapper cursor) throws DBException;
}
