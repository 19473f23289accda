/*
 * Application subclass that acts as a process-wide holder. It exposes its single instance
 * statically, reads key/value settings lazily from a bundled properties asset, and creates the
 * tips and station managers on first request so later callers share them. Every typed getter loads
 * the properties before reading, so any of them can be called first. Each getter turns a missing
 * key or an unparsable value into a default instead of an exception.
 */
package com.garvinor;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Properties;

public class MetroApplication extends Application {

    private static MetroApplication instance;
	private Properties properties;
	private TipsManager tipsManager;
	private StationManager stationManager;
	
	/**
	 * Android constructs the Application before other components, so setting the static here lets
	 * providers and managers reach it through getInstance.
	 */
	public MetroApplication() {
		instance = this;
	}
	
	@Override
	public void onCreate() {
	    super.onCreate();
    }
	
	/**
	 * Derives the code from the application id, e.g. "com.garvinor.sg" becomes "SG"; an id
	 * without that prefix is returned whole, only upper-cased.
	 */
	public String getTwoLetterCode() {
		String code = BuildConfig.APPLICATION_ID;
		code = code.replace("com.garvinor.", "");
		code = code.toUpperCase(Locale.US);

		return code;
	}
	
	public boolean isVIP() {
		// True when a package with this id is installed, as resolved by the package manager.
		return isAppInstalled("com.garvinor.vip");
	}

	private boolean isAppInstalled(String packageName) {
	    PackageManager pm = getPackageManager();
	    boolean app_installed = false;
	    try {
	        PackageInfo info = pm.getPackageInfo(packageName, 0);
	        if (info != null) {
	            app_installed = true;
	        }
	    }
	    catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    return app_installed;
	}
	
	private void loadProperties() {
		// Loading runs once; if the asset failed to open, properties stays null and the next
		// getter tries again.
		if (properties != null) {
			return;
		}
		
		AssetManager assetManager = this.getResources().getAssets();
		
		try (InputStream inputStream = assetManager.open("city.properties")) {
			Properties props = new Properties();
			props.load(inputStream);
			setProperties(props);
			
		} catch (IOException e) {
			System.err.println("Failed to open microlog property file");
			e.printStackTrace();
		}
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}
	
	public Properties getProperties() {
		return properties;
	}
	
	public String getStringForKey(String key) {
		loadProperties();
		
		// When the properties never loaded, the null dereference is caught and the key reads as
		// missing.
		try {
			return this.properties.getProperty(key);
		} catch (NullPointerException e) {
			return null;
		}
	}

	public boolean booleanForKey(String key) {
		loadProperties();
		
		String value = this.getStringForKey(key);
		
		// Only a case-insensitive "true" counts; "yes", "1" or a missing key give false.
		return "true".equalsIgnoreCase(value);
	}

	public int intForKey(String key) {
		loadProperties();
		
		String value = this.getStringForKey(key);
		
		if (value == null)
			return 0;
		
		// Missing or non-integer text gives 0, so "12.5" reads as 0 here but as 12.5 through
		// floatForKey.
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public float floatForKey(String key) {
		loadProperties();
		
		String value = this.getStringForKey(key);
		
		if (value == null)
			return 0;
		
		try {
			return Float.parseFloat(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
	
	public TipsManager getTipsManager() {
		if (this.tipsManager == null) {
			this.tipsManager = new TipsManager(this);
		}
		
		return this.tipsManager;
	}

	public synchronized StationManager getStationManager() {
		if (this.stationManager == null) {
			this.stationManager = new StationManager(this);
		}
		
		return this.stationManager;
	}

	/**
	 * Get the application's instance of MetroApplication
	 */
	public static MetroApplication getInstance() {
		return instance;
	}
	
}
