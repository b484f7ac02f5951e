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
	
	/**
	 * 1024*1024 = 1048576 bytes. PicUploader recompresses any file larger than this before upload.
	 */
	public static long compressThreshold = (long)(1024*1024);
	
	static {
		// externalRoot ends with a separator, and the folders below are relative to it.
		externalRoot = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append(File.separator).toString();
		photoDir = new StringBuilder("zhaiweidian").append(File.separator).append("photo").toString();
		tempDir = new StringBuilder("zhaiweidian").append(File.separator).append("temp").toString();
		cameraDir = new StringBuilder("zhaiweidian").append(File.separator).append("camera").toString();
		cropDir = new StringBuilder("zhaiweidian").append(File.separator).append("crop").toString();
		
		shareDownloadDir = new StringBuilder("zhaiweidian").append(File.separator).append("shareDownload").toString();
		
		//资源缓存目录
		resCacheDir = new StringBuilder("zhaiweidian").append(File.separator).append("resCache").toString();
	}
}
