/*
 * Resolves the app's storage folders under external storage and creates each one on demand: a base
 * folder SmartCampusHK/app, plus named subfolders below it that are reached through getFileSubDir.
 */
package com.lorbera.framework.config;

import android.os.Environment;

import java.io.File;

public class BaseAppConstants {
	private static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	private static final String APP_PATH = "SmartCampusHK" + File.separator +"app";

	public static String getFileDir() {
		File file = new File(SDCARD_PATH, APP_PATH);
		if (!file.exists()) file.mkdirs();
		return file.getAbsolutePath();
	}
	
	public static String getImageLoaderCachePath() {
		return getFileSubDir("Images");
	}

	public static String getCameraImagePath() {
		return getFileSubDir("Camara");
	}
	
	public static String getTempCachePath() {
		return getFileSubDir("Temp");
	}

	public static String getAudioRecordPath() {
		return getFileSubDir("AudioRecord");
	}

	private static String getFileSubDir(String name) {
		// Unlike getFileDir, these paths end with a separator, so a caller can append a file name
		// directly, for example .../app/Temp/ followed by the name.
		String filePath = getFileDir()+ File.separator +name+ File.separator;
		File file = new File(filePath);
		if (!file.exists())
			file.mkdirs();
		return filePath;
	}
}
