/*
 * Resolves named subfolders of the app's own storage, creating them when needed, and returns their
 * paths as strings. Each no-argument getter calls its boolean overload with a trailing separator.
 * That overload calls getExternalFolder, which reaches getFolder, where the base directory is
 * chosen. All paths depend on SystemUtil.app being set before the first call.
 */
package com.syrotix.config;

import com.syrotix.utils.SystemUtil;

import java.io.File;

public class ConfigPath {
	public static final String IMAGE_LOADER_CACHE = "ImageLoaderCache";

	public static final String UPGRADE_FOLDER = "upgrade";
	public static final String LOG_SAVE_FOLDER = "logcat";
	public static final String CRASH_SAVE_FOLDER = "crash";
	public static final String PHOTO_SAVE_FOLDER = "photos";
	public static final String PHOTO_UPLOAD_FOLDER = "photos_upload";
	public static final String PHOTO_DOWNLOAD_FOLDER = "photos_download";
	public static final String REQ_SAVE_FOLDER = "requests";

	/**
	 * The photos parent already exists because getPhotosFolder creates it, so this only has to
	 * create compress, and only on the first call.
	 */
	public static final File getPicCompressFolder() {
		String photoFolder = ConfigPath.getPhotosFolder();
		File compressFolder = new File(new File(photoFolder), "compress");
		if (!compressFolder.exists()) {
			compressFolder.mkdirs();
		}
		return compressFolder;
	}

	public static String getLogcatFolder() {
		return getLogcatFolder(true);
	}

	public static String getPhotosFolder() {
		return getPhotosFolder(true);
	}

	public static String getPhotosUploadFolder() {
		return getPhotosUploadFolder(true);
	}

	public static String getPhotosDownloadFolder() {
		return getPhotosDownloadFolder(true);
	}

	public static String getRequestFolder() {
		return getRequestFolder(true);
	}

	public static String getCrashFolder() {
		return getCrashFolder(true);
	}

	public static String getUpgradeFolder() {
		return getUpgradeFolder(true);
	}

	public static String getImageLoaderCacheFolder() {
		return getImageLoaderCacheFolder(true);
	}

	public static String getLogcatFolder(boolean endWithFileSeprator) {
		return getExternalFolder(LOG_SAVE_FOLDER, endWithFileSeprator);
	}

	public static String getPhotosFolder(boolean endWithFileSeprator) {
		return getExternalFolder(PHOTO_SAVE_FOLDER, endWithFileSeprator);
	}

	public static String getPhotosUploadFolder(boolean endWithFileSeprator) {
		return getExternalFolder(PHOTO_UPLOAD_FOLDER, endWithFileSeprator);
	}

	public static String getPhotosDownloadFolder(boolean endWithFileSeprator) {
		return getExternalFolder(PHOTO_DOWNLOAD_FOLDER, endWithFileSeprator);
	}

	public static String getRequestFolder(boolean endWithFileSeprator) {
		return getExternalFolder(REQ_SAVE_FOLDER, endWithFileSeprator);
	}

	public static String getCrashFolder(boolean endWithFileSeprator) {
		return getExternalFolder(CRASH_SAVE_FOLDER, endWithFileSeprator);
	}

	public static String getUpgradeFolder(boolean endWithFileSeprator) {
		return getExternalFolder(UPGRADE_FOLDER, endWithFileSeprator);
	}

	public static String getImageLoaderCacheFolder(boolean endWithFileSeprator) {
		return getExternalFolder(IMAGE_LOADER_CACHE, endWithFileSeprator);
	}

	public static String getExternalFolder(String folderName, boolean endWithFileSeprator) {
		return getFolder(folderName, endWithFileSeprator, true);
	}

	public static String getFolder(String folderName, boolean endWithFileSeprator) {
		return getFolder(folderName, endWithFileSeprator, false);
	}

	public static String getFolder(String folderName, boolean endWithFileSeprator, boolean isExternal) {
		// getExternalFilesDir(null) can return null when shared storage is unavailable; new
		// File(null, name) then treats name as a path relative to the working directory.
		File externalCacheFolder = SystemUtil.app.getExternalFilesDir(null);
		File cacheFolder = SystemUtil.app.getFilesDir();
		File desc = new File(isExternal ? externalCacheFolder : cacheFolder, folderName);
		// The boolean that mkdirs returns is not checked, so the path is returned whether or not
		// the folder could be created.
		if (!desc.exists()) {
			try {
				desc.mkdirs();
			} catch (Exception e) {
			}
		}
		String path = desc.toString();
		// With the flag set, for example, .../files/logcat becomes .../files/logcat/, so a file
		// name can be appended directly.
		if (endWithFileSeprator) {
			path += File.separator;
		}
		return path;
	}
}
