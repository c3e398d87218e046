/*
 * Builds the app's file-save path under the root path; only the SD-card case ends with a slash.
 */
package com.gallano.weidaijia.util;

public class FileManager {
	public static String getSaveFilePath() {
		if (AppUtils.hasSDCard()) {
			return AppUtils.getRootFilePath() + "com.demouser/files/";
		} else {
			return AppUtils.getRootFilePath() + "com.demouser/files";
		}
	}
}
