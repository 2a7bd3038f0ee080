package com.ValroTia.DAL;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ValroTia.Beans.Satellite;
import com.ValroTia.Utilities.Constants;

import java.util.ArrayList;
import java.util.List;

public class SatelliteDbHelper{

	private final static String TAG = "DB";

	/**
	 * The activity loads this list off the main thread, because the first call may copy the whole
	 * database file.
	 */
	public static List<Satellite> List(Context context){
		CommonDbHelper dbHelper = new CommonDbHelper(context);
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Define a projection that specifies which columns from the database
		// you will actually use after this query.
		String[] projectedColumns = {
				DbHelperContract.SatelliteTable.COLUMN_ID,
				DbHelperContract.SatelliteTable.COLUMN_NAME,
				DbHelperContract.SatelliteTable.COLUMN_LONGITUDE
		};
		// How you want the results sorted in the resulting Cursor
		String sortOrder ="Name" + " DESC";
		Cursor cursor = null;
		List<Satellite> satellites = new ArrayList<Satellite>();
		try{
			cursor = db.query(DbHelperContract.SatelliteTable.TABLE_NAME, 
					projectedColumns, null, null, null, null, sortOrder);
			cursor.moveToFirst();
			while (cursor.isAfterLast() == false) {
				Satellite satellite = cursorToSatellite(cursor);
				satellites.add(satellite);
				cursor.moveToNext();
			}
		}catch(Exception ex){
			Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, ex);
		}finally{
			if (cursor != null)
				cursor.close();
		}		
		return satellites;
	}

	private static Satellite cursorToSatellite(Cursor cursor) {
		Satellite satellite = new Satellite();
		satellite.setId(cursor.getInt(cursor.getColumnIndex(DbHelperContract.SatelliteTable.COLUMN_ID)));
		satellite.setName(cursor.getString(cursor.getColumnIndex(DbHelperContract.SatelliteTable.COLUMN_NAME)));
		// Read with getDouble, so a longitude such as 45.5 stays 45.5. The activity then places each
		// satellite at that longitude.
		satellite.setLongitude(cursor.getDouble(cursor.getColumnIndex(DbHelperContract.SatelliteTable.COLUMN_LONGITUDE)));
		return satellite;
	}

}
