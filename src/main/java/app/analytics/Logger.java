package app.analytics;

import app.device.SystemPropertyReader;

import timber.log.Timber;

public class Logger {

	/**
	 * Read once from the debug.iwa system property when the class loads.
	 */
	public static boolean debugEnabled = SystemPropertyReader.getSystemBoolean("debug.iwa", false);

	public static void log(String format, Object... args) {
		// When off, nothing is formatted or passed to Timber. debugEnabled is public and can be
		// changed at run time.
		if (debugEnabled) {
			Timber.i(format, args);
		}
	}
}
