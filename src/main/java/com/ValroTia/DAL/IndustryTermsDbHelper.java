/*
 * Loads every industry term, with its id, name and description, into IndustryTerms beans sorted by
 * name without regard to case. The flow matches the other table helpers: CommonDbHelper prepares
 * the file, the query runs, cursorToIndustryTerm converts each row, and the cursor is closed in
 * finally. A query error is logged, and whatever was read before it is returned; the list is never
 * null.
 */
package com.ValroTia.DAL;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ValroTia.Beans.IndustryTerms;
import com.ValroTia.Utilities.Constants;

import java.util.ArrayList;
import java.util.List;

public class IndustryTermsDbHelper{

	private final static String TAG = "DB";

	public static List<IndustryTerms> List(Context context){
		CommonDbHelper dbHelper = new CommonDbHelper(context);
		// The helper constructor copies or opens the database file first, so this call finds it in
		// place.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Define a projection that specifies which columns from the database
		// you will actually use after this query.
		String[] projectedColumns = {
				DbHelperContract.IndustryTermsTable.COLUMN_ID,
				DbHelperContract.IndustryTermsTable.COLUMN_NAME,
				DbHelperContract.IndustryTermsTable.COLUMN_DESCRIPTION
		};
		// How you want the results sorted in the resulting Cursor
		String sortOrder ="UPPER(" + DbHelperContract.IndustryTermsTable.COLUMN_NAME + ")";
		Cursor cursor = null;
		List<IndustryTerms> industryTermsList = new ArrayList<IndustryTerms>();
		try{
			// Sorting by UPPER(Name) orders "apple" before "Banana". A plain byte order would put
			// "Banana" first, because capitals sort before small letters.
			cursor = db.query(DbHelperContract.IndustryTermsTable.TABLE_NAME, 
					projectedColumns, null, null, null, null, sortOrder);
			// An empty table leaves the cursor after the last row, so no terms are added.
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				IndustryTerms industryTerm = cursorToIndustryTerm(cursor);
				industryTermsList.add(industryTerm);
				cursor.moveToNext();
			}
		}catch(Exception ex){
			Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, ex);
		}finally{
			if (cursor != null)
				cursor.close();
		}		
		// Returns partial results after an error, not null, so callers never need a null check.
		return industryTermsList;
	}

	private static IndustryTerms cursorToIndustryTerm(Cursor cursor) {
		IndustryTerms industryTerm = new IndustryTerms();
		industryTerm.setId(cursor.getInt(cursor.getColumnIndex(DbHelperContract.IndustryTermsTable.COLUMN_ID)));
		industryTerm.setName(cursor.getString(cursor.getColumnIndex(DbHelperContract.IndustryTermsTable.COLUMN_NAME)));
		industryTerm.setDescription(cursor.getString(cursor.getColumnIndex(DbHelperContract.IndustryTermsTable.COLUMN_DESCRIPTION)));
		return industryTerm;
	}

}
