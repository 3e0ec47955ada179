/*
 * Stand-in for the logging SDK's configuration (log.sdk.core.config.LogConfig), which is not served:
 * the hidden menu hands it whether log files are written and whether they go to external storage.
 */
package log.sdk.core.config;

public final class LogConfig {
	private static boolean fileLog;
	private static boolean externalStorage;

	private LogConfig() {
	}

	public static synchronized void apply(boolean fileLogEnabled, boolean externalStorageEnabled) {
		fileLog = fileLogEnabled;
		externalStorage = externalStorageEnabled;
	}
}
