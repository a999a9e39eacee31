package ru.selvivio.sial_catalog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Serves a prebuilt read-only database copied from assets. onCreate and onUpgrade are empty
 * because the schema comes from that file.
 */
public class DatabaseHelper extends SQLiteOpenHelper { 
	 
	  //The Android's default system path of your application database.
	private static String DB_PATH = "/data/data/ru.selvivio.sial_catalog/databases/";
	private static String DB_NAME = "text.db";
  
	  private SQLiteDatabase database; 
	 
	  private final Context context;
	 
	  public DatabaseHelper(Context context) {
		  super(context, DB_NAME, null, 1);
	    this.context = context;
	    DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
	  }	 
	  
	  //проверить актуальности база по version
	  private boolean isVersionMatch(double cur_version){
		  boolean result=false;
		  	String[] vers={"version"};
	    	try {
	    		openDatabase();
	    	       } catch(SQLException sqle){		    
	    	     return result;
	    	    			    	    
	    	      }			    	   
			    Cursor c = database.query("charc", null,"artikl = ? ",vers, null, null, null, null); 					    	  	    			    	 	    	
			    if(c!=null){
			    	c.moveToFirst();
			    try{ 
			    if( Double.parseDouble( c.getString(c.getColumnIndex("sqr")) )==cur_version) result=true;
			    }catch(Exception e){
			    	
			    }
			    c.close();
			    }
			    close();
			    			  
		  return result;		  		  
	  }
	 
	  /**
	   * Returns true if database exists, or false otherwise;
	   */
	  private boolean databaseExists() {
		  SQLiteDatabase checkDB = null;
	     
	    try {
	      String myPath = DB_PATH + DB_NAME;
	      checkDB = SQLiteDatabase.openDatabase(myPath, null,
	        SQLiteDatabase.OPEN_READONLY);
	    } catch (SQLiteException sqle) {
	      // Database doesn't exists;
	    }
	 
	    if (checkDB != null){
	      checkDB.close();
	    }
	    
	    return checkDB != null;
	  }
	 
	  /**
	   * Copies your database from your assets-folder into 
	   * the database, which just has been created by the
	   * getReadableDatabase method.
	   */
	  private void copyDatabaseFromAssets() throws IOException {
		  InputStream myInput = context.getAssets().open("databases/" + DB_NAME);
		  // Path to the just created empty database
	    String outFileName = DB_PATH + DB_NAME;	 
	    //Open the empty database as the output stream
		  OutputStream myOutput = new FileOutputStream(outFileName);	 
	    //Transfer bytes from the input file to the output file
		  byte[] buffer = new byte[1024];
	    int length;
	    while ( (length = myInput.read(buffer)) > 0) {
	      myOutput.write(buffer, 0, length);
	    }	 
	    //Close the streams
	    myOutput.flush();
	    myOutput.close();
	    myInput.close();	 
	  }
  
	  //получить запись по арткулу
	  public Cursor getCharByArticle(String articl){
	    String[] arg = new String[]{articl};
	   Cursor c = database.query("charc", null,"artikl = ? ",arg, null, null, null, null); 

	   if(c!=null){
		    c.moveToFirst();
	   }
		   
	   return c; 
  }
	  
	  /**
	   * A version mismatch or an error during the check triggers a recopy. A missing file is first
	   * created by getReadableDatabase and then overwritten; a copy failure there is fatal.
	   */
	  public void prepareDatabase() {
		    
		    if (databaseExists()) {		    	
		    	try {
		    		//если база не соответсвует версии пересоздать её
		    		if(!isVersionMatch(1.11)) copyDatabaseFromAssets();
		    		
		       } catch(Exception e){
		    	   Log.d("sial","rewrtie base_1");
		    	   try {
						copyDatabaseFromAssets();
					} catch (IOException e1) {
						Log.d("sial", "Error copying database");
					}
		    	  		    	  		    	   
		    	}
		    } else {
		      //By calling this method an empty database will be created into
		      //the default system path of your application so we are going to
		      //be able to overwrite that database with our database.
		      this.getReadableDatabase();		 
		      try {
		        copyDatabaseFromAssets();
		      } catch (IOException e) {
		        throw new Error("Error copying database");
		      }
		    }
		  }
	  
	  /**
	   * Columns are returned in the order id, artikl, pic, because loadArticles reads them by
	   * indexes 1 and 2.
	   */
	  public Cursor getAllChars(){
		  String[] arg = new String[]{"id","artikl","pic"};
		 Cursor c = database.query("charc", arg,null,null, null, null, null, null); 

		 if(c!=null){
		   c.moveToFirst();
		 }
		   
		 return c; 
	  }
	 
	  public void openDatabase() throws SQLException {
		    String myPath = DB_PATH + DB_NAME;
		    // Read-only; prepareDatabase must run first so that the file exists.
		    database = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
		  }
	 
	  @Override
	  public synchronized void close() {
		    if (database != null){
		      database.close();
		    }
		 
		    super.close();
		  }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

}
