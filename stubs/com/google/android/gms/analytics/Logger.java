// Stand-in for the Google Analytics service's logger (see GoogleAnalytics): only the members the
// app calls.
package com.google.android.gms.analytics;

public class Logger {

	public enum LogLevel {
		VERBOSE, INFO, WARNING, ERROR
	}

	private LogLevel logLevel = LogLevel.WARNING;

	public void setLogLevel(LogLevel logLevel) {
		this.logLevel = logLevel;
	}

}
