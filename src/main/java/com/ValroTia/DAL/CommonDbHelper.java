package com.ValroTia.DAL;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ValroTia.Utilities.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Ships a prebuilt database in assets and copies it into the app's database folder on first use.
 * The onCreate and onUpgrade hooks are left empty because the copy replaces schema creation.
 */
public class CommonDbHelper extends SQLiteOpenHelper {
	 private static final String 	 	DATABASE_NAME 			= "ValroTiaUpdated_8_5_2014.db";
	 private static final int 		 	DATABASE_VERSION 		= 1;
	 private final String				TAG						= "DB";
	 private final String				DB_COPY_ERROR_MESSAGE	= "Error copying database";
	 private final String				DB_EXIST_ERROR_MESSAGE	= "Database doesn't exist";
	 private SQLiteDatabase 			dataBase;
	 private String 					DATABASE_PATH; 
	 private Context					dbContext;

	 public CommonDbHelper(Context context) {
		 super(context, DATABASE_NAME, null, DATABASE_VERSION);
		 this.dbContext = context;
		 // Takes the folder the platform uses for getReadableDatabase. The copy target and the
		 // existence check both rely on it.
		 DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
		 boolean dbExist = this.checkDatabase();
		 if (dbExist){
			 try {
				 openDatabase();
			 }catch(SQLException exception){
				 Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, exception);
			 }
		 }
		 else{
			 // Expected on first launch. It triggers the copy from assets.
			 Log.w(TAG, DB_EXIST_ERROR_MESSAGE);
			 try {
				 createDatabase();
			 }catch(IOException exception){
				 Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, exception);
			 }
		 }
	 }

	 @Override
	 public void onCreate(SQLiteDatabase sqLiteDatabase) {
		 /***
		  * Don't add any code here.
		  */
	 }

	 @Override
	 public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		 // Ignored
	 }

	 /**
	  * Creates a empty database on the system and rewrites it with your own database.
	  * */
	 private void createDatabase() throws IOException{
		 boolean dbExist = checkDatabase();
		 if(!dbExist){
			 // Makes the platform create the databases folder and an empty file, which the copy
			 // then overwrites.
			 this.getReadableDatabase();
			 try {
				 copyDatabase();
			 } 
			 catch (IOException exception) { 
				 Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, exception);
				 // Leaves no empty or half-copied file behind, so the next start copies again.
				 this.dbContext.deleteDatabase(DATABASE_NAME);
			 }
		 }
	 }

	 /**
	  * Check if the database already exist.
	  * */
	 private boolean checkDatabase() {
		 
		 boolean checkDB = false;
		 try{
			 String myPath = DATABASE_PATH + DATABASE_NAME;
			 File dbFile = new File(myPath); 
			 checkDB = dbFile.exists();
		 }
		 catch(SQLiteException e){
			 Log.e(TAG, Constants.GENERAL_ERROR_MESSAGE, e);
		 }
		 return checkDB;
	 }

	 /**
	  * Copies the private database from your assets folder to system created database.
	  * */
	 private void copyDatabase() throws IOException { 
		 // Open your local db as the input stream
		 InputStream myInput = this.dbContext.getAssets().open(DATABASE_NAME);
		 // Path to the just created empty db
		 String outFileName = DATABASE_PATH + DATABASE_NAME;
		 // Open the empty db as the output stream
		 OutputStream myOutput = new FileOutputStream(outFileName);
		 // Transfer bytes from the inputfile to the outputfile
		 byte[] buffer = new byte[1024];
		 int length;
		 try {
			 // read returns -1 at end of stream. A return of 0 would also end the loop.
			 while ((length = myInput.read(buffer))>0){
				 myOutput.write(buffer, 0, length);
			 }
			 myOutput.flush();
		 } finally {
			 // Close the streams, also when the copy throws.
			 myOutput.close();
			 myInput.close();
		 }
	 }

	 /**
	  * Opens the database 
	  * @throws SQLException
	  */
	 private void openDatabase() throws SQLException { 
		 //Open the database
		 String myPath = DATABASE_PATH + DATABASE_NAME;
		 // This handle is separate from the one returned by getReadableDatabase. The close method
		 // releases both.
		 dataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
	 }

	 @Override
	 public synchronized void close() { 
		 if(dataBase != null) 
			 dataBase.close(); 
		 super.close();
	 }

}
