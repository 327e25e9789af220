/*
 * Sets up process-wide state at startup: the database master and session, default preferences and
 * the meter manager are stored in static fields of S. When the installed version code is higher
 * than the one stored in preferences, table and file-structure upgrades run and the new code is
 * saved. Temporary trial images are then cleaned, and sample data is inserted while the
 * first-install flag reads true. Static accessors expose the application instance and an activity
 * recorded by callers, and meters are closed on termination or through exitApplication.
 */
package cc.calraria.asensetek.SpectrumGeniusEssence;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.nio.ByteOrder;

public class SpectrumGeniusApplication extends Application
{
	public static final boolean IS_SPECTRUM_GENIUS = false;
	public static final boolean IS_SPECTRUM_GENIUS_ESSENCE = true;
	public static final String APP_NAME = "SGE";
	public static final String DEVICE_NAME_FILITER = "LPE";
	public static final String DEVICE_NAME_FILTER_PRO = "PPE";
	public static final String DEVICE_NAME_FILTER_ALN = "ALN";
	
	/**
	 * Set in onCreate; getAppContext returns null before that.
	 */
	private static SpectrumGeniusApplication appContext;
	private static Activity mActivity;

	@Override
	public void onCreate()
	{
		super.onCreate();
		// Logs the device's native byte order at error level under tag "yc".
		Log.e("yc", ""+ByteOrder.nativeOrder());
		appContext = this;
		
		/****************************
		 * Initialize shared fields *
		 ****************************/
		S.daoMaster = new DaoMaster(
				(S.db = 
						new DaoMaster.DevOpenHelper(
								this, "main", null).getWritableDatabase())
				);
		// The session comes from the master built on the writable "main" database, so it must be
		// created after it.
		S.daoSession = 
				S.daoMaster.newSession();
		S.pref = 
				PreferenceManager.getDefaultSharedPreferences(this);
		S.meterManager = 
				new SpectrumMeterManager(this);

		SharedPreferences.Editor editor = 
				S.pref.edit();

		try 
		{
        	PackageInfo packageInfo = 
        			getPackageManager().getPackageInfo(getPackageName(), 0);
            int newVersionCode = packageInfo.versionCode;
        	// A fresh install has no stored code, so it reads 0 and any real version takes the
        	// upgrade path with an old code of 0.
        	int oldVersionCode = S.pref.getInt(
        			"PREF_VERSION_CODE", 
        			0);
        	if (newVersionCode > oldVersionCode)
        	{
        		S.upgradeTable(oldVersionCode, newVersionCode);
        		
        		S.upgradeFileStructure(oldVersionCode, newVersionCode);

        		String pathToExternalStorage = 
        		          Environment.getExternalStorageDirectory().toString();
        		File paramsDirectory = 
        				new File(pathToExternalStorage+"/SpectrumGeniusEssence/params/");
        		// Example: upgrading from 10050 deletes the params folder; from 0 (fresh install)
        		// or from 10055 onward it is kept.
        		if (paramsDirectory.exists()&& 
        				paramsDirectory.isDirectory() &&
        				oldVersionCode > 0 && 
        				oldVersionCode < 10055)
        		{
        			ForceDeleteDir(paramsDirectory);
        		}
        		
        		// use new version code replace version code in preference
        		editor.putInt("PREF_VERSION_CODE", newVersionCode);
        	}
        	// The guide flag is set on every launch whatever the version; commit writes
        	// synchronously, and a NameNotFoundException skips both the flag and the commit.
        	editor.putBoolean("PREF_SHOW_GUIDE", true);
        	// save preferences
        	editor.commit();
        } 
        catch (PackageManager.NameNotFoundException e1) 
        {
        }

		// Every stored trial is passed to the cleanup, which decides which temp images to remove.
		UtilImageProcess.cleanTempImage(S.daoSession.getTrialDao().queryBuilder().list());
		
		boolean bFirstTimeInstalled = 
				S.pref.getBoolean(
						"PREF_FIRST_TIME_INSTALL", true);
		// The flag defaults to true, so sample data is inserted on each launch until the flag is
		// stored as false.
		if( bFirstTimeInstalled )
		{
			SampleData.insertSampleData( appContext );
		}

	}

	@Override
	public void onTerminate()
	{
		super.onTerminate();
		S.meterManager.closeMeters();
	}

	public void exitApplication() 
	{  
	    S.meterManager.closeMeters();
	} 

	public static SpectrumGeniusApplication getAppContext()
	{
		return appContext;
	}
	
	public static void setCurrentActivity(Activity act)
	{
		mActivity = act;
	}
	
	public static Activity getCurrentActivity()
	{
		return mActivity;
	}
	
	/**
	 * Deletes only plain files directly inside the folder, then the folder itself; File.delete
	 * fails on a non-empty folder, so one with subfolders stays, yet true is still returned.
	 */
	private static boolean ForceDeleteDir(File dir_target)
	{		 
		if (dir_target.isDirectory() && dir_target.exists())
	    {
	        String[] children =  dir_target.list();
	        // delete the files directly inside the folder
	        for (int i=0; i<children.length; i++)
	        {
	        	String sFile = dir_target.getPath() + File.separator + children[i];
	        	File tmp = new File(sFile);
	        	if (tmp.isFile())
	        	{
	        		tmp.delete();
	        	}
	        }
	        dir_target.delete();// purely empty target
	        return true;
		}
		return false;
	}

}
