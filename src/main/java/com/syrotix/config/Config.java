/*
 * Holds static settings read elsewhere: two fixed double constants, boolean flags and an int that
 * callers may reassign at runtime, and a fixed page size of 10.
 */
package com.syrotix.config;

public class Config {

	public static final double DEFAULT_LA_FOSHAN = 23.027683;
	public static final double DEFAULT_LO_FOSHAN = 113.128432;

	public static boolean IS_LOGOUT = true;
	public static boolean IS_SAVE_LOG = false;
	public static boolean IS_SAVE_REQUEST = false;
	public static boolean IS_LOG_EXCEPTION_INFO = false;
	public static boolean IS_SAVE_EXCEPTION_INFO = false;
	public static int PHOTO_MAX_WH = 1280;
	public static final int PAGE_SIZE = 10;
}
