/*
 * Installs a prebuilt SQLite database from the app's assets into its databases folder and keeps an
 * open handle in mydatabase. CreateDatabase copies only when DBExist finds no file carrying
 * version SCHEMA_VER. The copy comes either from one asset named app.db or from numbered chunks
 * joined in order, and the file's version is set afterwards. onCreate and onUpgrade are empty, so
 * the helper never builds or migrates tables itself. Callers set setIsFile and setChunkCount
 * first, then call CreateDatabase, then openDatabase.
 */
package en.mokan.kingsandqueens;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CommonDB extends SQLiteOpenHelper {
   
    private String DATABASE_PATH =   "/data/data/%s/databases/";
    private static String DATABASE_NAME = "app.db";
    public static int SCHEMA_VER=1;
    private boolean ISFILE=false;
    private int CHUNKCOUNT=0;

    public SQLiteDatabase mydatabase;
    private final Context mycontext;
    
    public CommonDB(Context _context) {
        super(_context, DATABASE_NAME, null, SCHEMA_VER);
        // Fills the package name into %s to form the absolute path of the app's databases
        // directory.
        DATABASE_PATH=String.format(DATABASE_PATH, _context.getPackageName());
        this.mycontext = _context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }
    
    /**
    * Number of chunk files in the assets folder, e.g.
    * 1app.db
    * 2app.db
    * 3app.db
    * ..
    * ..
    * */
    public void setChunkCount(int _count){
    	// Zero means a single asset named app.db; for 3, the assets 1app.db, 2app.db and 3app.db
    	// are appended in that order into one file.
    	CHUNKCOUNT=_count;
    }
    
    public void setIsFile(boolean _val){
    	ISFILE=_val;
    }	 

   
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void CreateDatabase() {
        createDB();
    }
    //create or copy the database if it is missing
    private void createDB() {
        try {
            boolean dbExist = DBExist();
            if (!dbExist) {
               // Without ISFILE nothing is copied, and SetVersion only creates an empty database
               // carrying the version.
               if (ISFILE) copyDBFromResource(); 
               // Setting the version right after the copy makes the next DBExist accept the file
               // and skip copying.
               SetVersion();
            }
            this.getReadableDatabase();

            
        } catch (SQLException ex) {
            Log.e("CommonDB", "database exists", ex);

        }
    }
    
    public void SetVersion(){
    	// mydatabase is used here as a temporary handle and is left closed, so openDatabase must
    	// still be called to get a usable one.
    	mydatabase = SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH + DATABASE_NAME, null);
	    if (mydatabase != null){
			mydatabase.setVersion(SCHEMA_VER);
			mydatabase.close();
		}
    }

    public boolean DBExist() {
    	boolean checkDB = false;
        try {
        	mydatabase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        	
        } catch (SQLException ex) {
        	 Log.e("CommonDB", "database not found", ex);
        }
        if (mydatabase != null) {
        	
        	// Only a file whose stored version matches SCHEMA_VER counts as present; any other
        	// version returns false, and createDB then copies the assets over the old file.
        	if (mydatabase.getVersion()!=SCHEMA_VER){
        		mydatabase.execSQL("DROP TABLE IF EXISTS " +DATABASE_NAME);
    			mydatabase.close();
        	}else{
        		mydatabase.close();
        		checkDB = true;
        	}
        }
       
        return checkDB;
    }

    private void copyDBFromResource() {
       
        InputStream mInput = null;
        String outFileName = DATABASE_PATH + DATABASE_NAME;
        OutputStream mOutput = null;
        int length;
        try {
            byte[] mBuffer = new byte[1024];
            
            // Creates the databases directory on first run, because FileOutputStream does not
            // create missing parent directories.
            File out = new File(DATABASE_PATH);
			if (!out.exists())
			{
			  out.mkdirs();
			}
              
            
            if (CHUNKCOUNT==0){
	            mInput = mycontext.getAssets().open(DATABASE_NAME);
	            mOutput = new FileOutputStream(outFileName);
	            while ((length = mInput.read(mBuffer)) > 0) {
	                mOutput.write(mBuffer, 0, length);
	            }
            }else{
            	mOutput = new FileOutputStream(outFileName);
	            for (int i=1;i<=CHUNKCOUNT;i++){
	            	mInput = mycontext.getAssets().open((i+DATABASE_NAME));
	                while ((length = mInput.read(mBuffer)) > 0) {
	                    mOutput.write(mBuffer, 0, length);
	                }	
	                mInput.close();
	            }
            }
            mOutput.flush();
            mOutput.close();
            mInput.close();
            
        } catch (IOException ex) {
            // An IOException while copying is rethrown as an unchecked Error, so the SQLException
            // handler in createDB does not catch it.
            throw new Error(ex.getMessage() + ex.getStackTrace());
        }
    }
    
    public void openDatabase() throws SQLException {
        // This read-write handle is the one Main and Detail query through Constants.DB.mydatabase;
        // the call throws SQLException if the file is absent.
        mydatabase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
       
    }
    @Override
    public synchronized void close() {
        // Closes the direct handle as well as any handle the helper opened itself.
        if (mydatabase != null)
            mydatabase.close();
        super.close();
       
    }
  
}
