/*
 * Holds one shared Properties object, filled from the assets file config.properties by init and
 * read through the getters.
 */
package im.doit.api.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import im.doit.util.Logger;

import java.io.InputStream;
import java.util.Properties;

/**
 * Server settings read from the assets file config.properties.
 */
public class Config {

	private static final Config config = new Config();

	private final Properties properties = new Properties();

	public static Config getConfig() {
		return config;
	}

	/**
	 * Call this before the getters; until then every lookup finds nothing. A failure to open or
	 * parse the file is only logged, and the properties stay as they were.
	 */
	public void init(Context context) {
		try {
			InputStream in = context.getAssets().open("config.properties");
			properties.load(in);
			in.close();
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public int getScopePort() {
		// Gives -1 when the key is missing. A value that is not an integer throws
		// NumberFormatException.
		return Integer.parseInt(properties.getProperty("scope.port", "-1"));
	}

	public boolean isDebug(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
