/*
 * Reads every row of the Contact table into Contact beans ordered by name. CommonDbHelper opens or
 * copies the database file, the query projects three columns, cursorToContact converts each row,
 * and the list is returned. A failing query is logged, and the rows read so far are returned, so
 * the result is never null. The cursor is closed in every case.
 */
package com.ValroTia.DAL;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ValroTia.Beans.Contact;
import com.ValroTia.Utilities.Constants;

import java.util.ArrayList;
import java.util.List;

public class ContactDbHelper{

	private final static String TAG = "DB";

	public static List<Contact> List(Context context){
		// Constructing the helper makes sure the database file exists before getReadableDatabase
		// opens it.
		CommonDbHelper dbHelper = new CommonDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Define a projection that specifies which columns from the database
		// you will actually use after this query.
		String[] projectedColumns = {
				DbHelperContract.ContactTable.COLUMN_ID,
				DbHelperContract.ContactTable.COLUMN_NUMBER,
				DbHelperContract.ContactTable.COLUMN_NAME
		};
		// How you want the results sorted in the resulting Cursor
		String sortOrder ="Name";
		Cursor cursor = null;
		List<Contact> contacts = new ArrayList<Contact>();
		try{
			cursor = db.query(DbHelperContract.ContactTable.TABLE_NAME, 
					projectedColumns, null, null, null, null, sortOrder);
			// On an empty table isAfterLast is true at once, so the loop is skipped and an empty
			// list comes back.
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				Contact contact = cursorToContact(cursor);
				contacts.add(contact);
				cursor.moveToNext();
			}
		}catch(Exception ex){
			Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, ex);
		}finally{
			if (cursor != null)
				cursor.close();
		}		
		return contacts;
	}

	private static Contact cursorToContact(Cursor cursor) {
		Contact contact = new Contact();
		// Columns are found by name. A missing column gives index -1, and the resulting exception
		// ends the loop through the catch.
		contact.setId(cursor.getInt(cursor.getColumnIndex(DbHelperContract.ContactTable.COLUMN_ID)));
		contact.setNumber(cursor.getString(cursor.getColumnIndex(DbHelperContract.ContactTable.COLUMN_NUMBER)));
		contact.setName(cursor.getString(cursor.getColumnIndex(DbHelperContract.ContactTable.COLUMN_NAME)));
		return contact;
	}

}
