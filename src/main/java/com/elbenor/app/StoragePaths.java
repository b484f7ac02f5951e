/*
 * Holds the external-storage locations the app uses: externalRoot ends with a separator, and every
 * other path is a subfolder relative to it. compressThreshold, 1024*1024 = 1,048,576 bytes, is the
 * size above which PicUploader recompresses an image, and it can be changed at run time.
 */
package com.elbenor.app;

import android.os.Environment;

import java.io.File;

public class StoragePaths {

	public final static String externalRoot;
	
	public static final String photoDir;
	public static final String tempDir;
	public static final String cameraDir;
	public static final String cropDir;
	
	public static final String shareDownloadDir;
	
	public static final String resCacheDir;
	
	public static long compressThreshold = 1024*1024;
	
	static {
		externalRoot = Environment.getExternalStorageDirectory().getPath() + File.separator;
		photoDir = "zhaiweidian" + File.separator + "photo";
		tempDir = "zhaiweidian" + File.separator + "temp";
		cameraDir = "zhaiweidian" + File.separator + "camera";
		cropDir = "zhaiweidian" + File.separator + "crop";
		
		shareDownloadDir = "zhaiweidian" + File.separator + "shareDownload";
		
		//资源缓存目录
		resCacheDir = "zhaiweidian" + File.separator + "resCache";
	}
}
