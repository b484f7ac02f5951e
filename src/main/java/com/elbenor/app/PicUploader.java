/*
 * Lets a fragment pick images and upload each one in turn to requestUrl under fieldName.
 * startPicker opens ImageChooserActivity, and the fragment must forward the result to
 * onActivityResult, which keeps the chosen paths and hands them to uploadAll. uploadAll queues one
 * UploadTask per existing file on a single-thread executor. Each task rotates the image by its
 * EXIF tag, compresses it when it exceeds StoragePaths.compressThreshold, uploads with retries and
 * deletes its temp copies. onItemResult counts results and fires onComplete once the count reaches
 * the number of selected paths. The volatile running flag, cleared by cancel or by a final IO
 * failure, stops further work.
 */
package com.elbenor.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.briravo.image.ImageUtils;
import com.briravo.imagechooser.ImageChooserActivity;
import com.elbenor.share.AppInfo;
import com.elbenor.share.ImageUploadHelper;
import com.elbenor.share.ImageUploader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;

public class PicUploader extends ImageUploader {
	
	private ExecutorService executor = null;
	private Fragment fragment;
	private Activity activity;

	String requestUrl;
	String fieldName;
	
	/**
	 * Cleared by cancel and by notifyFailure and read from the worker thread, so it is volatile to
	 * make the change visible there.
	 */
	volatile boolean running;
	
	private String uploadTag = "UpLoadMutPic";

	private int connectTimeout = 8000;
	
	private int readTimeout = 8000;

	private final static String uploadSessionId = UUID.randomUUID().toString();
	
	/**
	 * Both counters change only inside the synchronized onItemResult; failCount counts results
	 * with code 3.
	 */
	private int completedCount = 0;
	
	private int failCount = 0;
	
	/**
	 * Set from the chooser result; its size is the total that onItemResult and getTotalCount
	 * compare against.
	 */
	private ArrayList selectedPaths = null;
	
	private UploadCallback listener;
	
	public void setListener(UploadCallback listener) {
		this.listener = listener;
	}

	/**
	 * In this class, code 3 marks a failed item; onError is raised only by notifyFailure, with
	 * 0x10004 after an IO failure on the last attempt.
	 */
	public interface UploadCallback {
		void onTotal(int count);
		void onError(int code);
		void onItemResult(int code, String message);
		void onComplete(int completedCount, int failCount);
	}
	
	/**
	 * The activity is read from the fragment at construction, so the fragment must already be
	 * attached; running starts true.
	 */
	public PicUploader(Fragment fragment, String requestUrl, String fieldName) {
		this.fragment = fragment;
		this.activity = fragment.getActivity();
		this.requestUrl = requestUrl;
		this.fieldName = fieldName;
		running = true;
	}
	
	public void startPicker(int count) {
		Intent intent = new Intent(activity, ImageChooserActivity.class);
		intent.putExtra(ImageChooserActivity.numberOfImageKey, count);
		// onActivityResult does not check the 49 request code and returns true for every
		// result.
		fragment.startActivityForResult(intent, 49);
	}
	
	/**
	 * Any non-OK result, such as a cancelled chooser, leaves selectedPaths unchanged and starts
	 * nothing.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			selectedPaths = data.getStringArrayListExtra(ImageChooserActivity.pathListKey);
			uploadAll(selectedPaths);
		}
		return true;
	}
	
	private void uploadAll(ArrayList list) {
		if (listener != null)
			listener.onTotal(list.size());
		// A new single-thread executor per batch runs the items strictly in order, so temp files
		// named after each source are never in use by two items at once.
		executor = Executors.newSingleThreadExecutor();
		for (Object obj : list) {
			File sourceFile = new File((String)obj);
			// Paths whose file no longer exists are reported at once as failed items.
			if (sourceFile != null && sourceFile.exists()) {
				UploadTask task = new UploadTask(sourceFile);
				executor.execute(task);
			} else {
				onItemResult(3, "\u4e0a\u4f20\u5931\u8d25");
			}
		}
		// shutdown only blocks new submissions; queued tasks still run to the end unless cancel
		// calls shutdownNow.
		executor.shutdown();
	}
	
	class UploadTask implements Runnable {

		private final File sourceFile;
		
		UploadTask(File sourceFile) {
			this.sourceFile = sourceFile;
		}
		
		@Override
		public void run() {
			File orientedFile = rotateImage(sourceFile);
			if (orientedFile != null && orientedFile.exists() && running) {
				// Example: with a threshold of 1,048,576 bytes, a 1,500,000-byte image is
				// recompressed at quality 90 before sending, while a 900,000-byte one is sent as
				// is.
				if (orientedFile.length() > StoragePaths.compressThreshold) {
					File compactFile = compressImage(orientedFile, 90);
					if (compactFile != null && compactFile.exists()) {
						uploadFile(compactFile, fieldName, requestUrl);
						compactFile.delete();
					} else {
						onItemResult(3, "\u4e0a\u4f20\u5931\u8d25");
					}
				} else {
					uploadFile(orientedFile, fieldName, requestUrl);
				}
				// orientedFile is the original when no rotation was needed, and the user's photo
				// must not be deleted; only a rotated temp copy is removed.
				if (!orientedFile.equals(sourceFile))
					orientedFile.delete();
				
			} else if (running) {
				// Nothing to send (the file vanished, is no image, or could not be rotated): the item
				// still counts, as failed.
				onItemResult(3, "\u4e0a\u4f20\u5931\u8d25");
			}
		}
	}
	
	/**
	 * Returns the source file when EXIF needs no rotation, and a rotated JPEG in the temp folder
	 * otherwise. Returns null when external storage is unavailable or the rotated copy fails. For
	 * a path that is no image file the returned file does not exist, so callers check exists().
	 */
	private File rotateImage(File sourceFile) {
		File tempFile = null;
		if (AppInfo.isExternalStorageAvailable()) {
			File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + StoragePaths.tempDir);
			if (!tempDir.exists() || !tempDir.isDirectory())
				tempDir.mkdirs();
			if (tempDir != null && sourceFile.getName() != null && sourceFile.getName().lastIndexOf(".") < sourceFile.getName().length()) {
				tempFile = new File(tempDir, "oriented_temp_" + sourceFile.getName());
			}
			
			boolean isImageFile = ImageUtils.isImageFile(sourceFile.getAbsolutePath());
			try {
				if (isImageFile) {
					ExifInterface exif = new ExifInterface(sourceFile.getAbsolutePath());
					int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
					Matrix mtx = new Matrix();
					// Only the three rotation tags are handled; any other value, including the
					// NORMAL default for a missing tag, returns the source file without writing a
					// copy.
					if (orientation == ExifInterface.ORIENTATION_ROTATE_90)
						mtx.postRotate(90);
					else if (orientation == ExifInterface.ORIENTATION_ROTATE_180)
						mtx.postRotate(180);
					else if (orientation == ExifInterface.ORIENTATION_ROTATE_270)
						mtx.postRotate(270);
					else 
						return sourceFile;
					// The first pass reads only the bounds; the sample size computed from them
					// with 900 then drives the second, real decode, so the bitmap is subsampled
					// rather than full size.
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;  
					BitmapFactory.decodeFile(sourceFile.getAbsolutePath() , options); 
					int inSampleSize = ImageUtils.calculateSampleSize(options, 900);
					options.inSampleSize = inSampleSize;
					options.inJustDecodeBounds = false;  
					options.inPurgeable = true;
					Bitmap scaledBitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);
					Log.d("EXIF", "Exif: " + orientation);
					// Applies the rotation matrix with filtering; the result is written as a
					// quality-80 JPEG into tempFile.
					scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), mtx, true);
					FileOutputStream out = new FileOutputStream(tempFile);
					scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				    out.flush();
				    out.close();
					scaledBitmap.recycle();
				}
			} catch (Exception e) {
				// Any failure here, including a null bitmap from an undecodable file reaching
				// getWidth(), makes the task report the item as failed.
				return null;
			}
		} 
		return tempFile;
	}

	/**
	 * Downsamples and re-encodes as JPEG at the given quality. Returns null when the file does not
	 * decode. The temp path is returned even if writing failed, so callers check exists().
	 */
	private File compressImage(File sourceFile, int quality) {
		File tempFile = null;
		if (AppInfo.isExternalStorageAvailable()) {
			File tempDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + StoragePaths.tempDir);
			if (!tempDir.exists() || !tempDir.isDirectory())
				tempDir.mkdirs();
			if (tempDir != null && sourceFile.getName() != null && sourceFile.getName().lastIndexOf(".") < sourceFile.getName().length()) {
				// Example: a rotated file oriented_temp_a.jpg becomes
				// compact_temp_oriented_temp_a.jpg in the same temp folder.
				tempFile = new File(tempDir, "compact_temp_" + sourceFile.getName());
			}
			if (tempFile != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;  
				BitmapFactory.decodeFile(sourceFile.getAbsolutePath() , options); 
				int inSampleSize = ImageUtils.calculateSampleSize(options, 900);
				options.inSampleSize = inSampleSize;
				options.inJustDecodeBounds = false;  
				options.inPurgeable = true;
				// Both decode passes mirror rotateImage; only the JPEG quality differs, taken from
				// the caller.
				Bitmap scaledBitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);
				if (scaledBitmap == null)
					return null;
				try {
					FileOutputStream out = new FileOutputStream(tempFile.getAbsolutePath());
					if (out != null) {
						scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
						try {
							out.flush();
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		}
		return tempFile;
	}
	
	/**
	 * At most two attempts are made. A failure drops retryTimes from 2 to 1 and sleeps one second.
	 * A second failure drops it to 0, reports the item as failed and leaves the loop. A successful
	 * upload breaks at once without reporting here.
	 */
	private void uploadFile(final File sourceFile, String fieldName, String url) {
		int retryTimes = 2;
		while(running) {
			try {
				if (ImageUploadHelper.upload(this, sourceFile, fieldName, url)) {
					break;
				} else {
					retryTimes--;
					if (retryTimes > 0) {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} else {
						onItemResult(3, "\u4e0a\u4f20\u5931\u8d25");
					}
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				retryTimes--;
				if (retryTimes > 0) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ex) {
						ex.printStackTrace();
					}
				} else {
					onItemResult(3, "\u4e0a\u4f20\u5931\u8d25");
				}
			} catch (IOException e) {
				e.printStackTrace();
				retryTimes--;
				if (retryTimes > 0) {

					try {
						Thread.sleep(1000);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}

				} else {
					// Only an IO failure on the last attempt also stops the whole batch:
					// notifyFailure clears running, so later tasks skip their work without
					// reporting.
					onItemResult(3, " \u4e0a\u4f20\u5931\u8d25");
					notifyFailure(0x10004);
					break;
				}
			}
			// This ends the loop after the failure branches that do not break themselves. If
			// running turns false between attempts, the loop exits with no report for this item.
			if (retryTimes <= 0)
				break;
		}
	}
	
	private void notifyFailure(int errorCode) {
		running = false;
		if (listener != null)
			listener.onError(errorCode);
	}

	@Override
	public synchronized void onItemResult(int code, String message) {
		if (listener != null) {
			completedCount++;
			listener.onItemResult(code, message);
			if (code == 3)
				failCount++;
			// Example: with three selected paths and one missing, uploadAll reports that one as
			// failed (count 1); once two more results arrive, the third call fires onComplete(3,
			// failCount).
			if (completedCount == selectedPaths.size()) {
				listener.onComplete(completedCount, failCount);
			}
		}
	}
	
	/**
	 * Tasks still in the queue are dropped, and the running one sees running false at its next
	 * check; those items are never reported, so onComplete may never fire for a cancelled batch.
	 */
	public void cancel() {
		running = false;
		executor.shutdownNow();
	}
	
	public int getCompletedCount() {
		return completedCount;
	}
	
	public int getTotalCount() {
		return selectedPaths.size();
	}
}
