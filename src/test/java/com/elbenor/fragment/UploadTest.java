/*
 * Drives the picture uploads of WebViewFragment inside a DetailActivity under Robolectric. The
 * fragment's JavaScript bridge or its WebChromeClient starts a picker. The test then answers as
 * the chooser, gallery, crop screen or camera would, by feeding results back through the activity
 * shadow. It checks the multipart requests TestServer records, the progress dialog, toasts, and
 * the javascript: URL loaded with each server answer. The nested Media provider answers every
 * picture query from its own path list, so chooser folders and camera output files come from what
 * the tests insert or scan there.
 */
package com.elbenor.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravo.image.ImageLoader;
import com.briravo.imagechooser.ImageChooserActivity;
import com.elbenor.TestServer;
import com.elbenor.activity.DetailActivity;
import com.elbenor.webkit.CustomWebChromeClient;
import com.qxkj.zwd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Many pictures through the image chooser, one picture, and the page's file input. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest {
	/**
	 * Every upload here targets this URL, except the refused-connection test and the slow-socket
	 * case, which build their own.
	 */
	static final String UPLOAD = "http://demoshop.example/upload";
	/**
	 * One back key-down event, reused for each onKeyDown call sent to the chooser.
	 */
	static final KeyEvent BACK = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	/** The picture index: DATA rows; a camera intent's file:// output is scanned in (target below R). */
	public static class Media extends ContentProvider {
		/**
		 * The whole index: each entry is one row's DATA value, and a row's id is its position in
		 * this list. So inserting at index 0, as onePicture and fileInput do, shifts the ids of
		 * all later rows.
		 */
		final List<String> paths = new ArrayList<>();
		/**
		 * Holds the cursor most recently returned by query, so a test can check that the caller
		 * closed it.
		 */
		Cursor last;
		public boolean onCreate() { return true; }
		/**
		 * Appends arg as a new row and returns a content uri whose id is that row's index. For
		 * example, with two paths already listed, the uri ends in /2; cameraOutput() parses that
		 * id back into the file path.
		 */
		public Bundle call(String method, String arg, Bundle extras) {
			paths.add(arg);
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, paths.size() - 1));
			return out;
		}
		/**
		 * Projection, selection and sort order are ignored: every query returns all paths in
		 * insertion order in one DATA column, null entries included.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			for (String path : paths) cursor.addRow(new Object[] {path});
			return last = cursor;
		}
		/**
		 * The inserted row goes to the end of the list and the given uri comes back unchanged, so
		 * rows inserted by a test appear in later queries in the same order.
		 */
		public Uri insert(Uri uri, ContentValues values) { paths.add(values.getAsString(MediaStore.Images.Media.DATA)); return uri; }
		public String getType(Uri uri) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	TestServer server;
	Media media;
	DetailActivity detail;
	WebViewFragment fragment;
	/**
	 * The object the fragment registered on its WebView under the name "android"; calling its
	 * methods directly does what the page's script would.
	 */
	WebViewFragment.JavascriptBridge page;

	@Before
	public void setUp() throws Exception {
		server = new TestServer();
		// External storage must report as mounted before picture() and dir() write under it and
		// the fragment reads from it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// ImageLoader is a singleton that outlives a single test, so it is released before each
		// one.
		ImageLoader.getInstance().release();
		// Registers Media under the "media" authority, which MediaStore uris use, so resolver
		// calls on those uris reach this provider.
		media = Robolectric.setupContentProvider(Media.class, "media");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
				.putExtra("url", "http://demoshop.example/goods.html").putExtra("title", "商品").putExtra("type", 0);
		detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
		// The fragment lives in the detail_content container, and its webView field is what the
		// shadows inspect.
		fragment = (WebViewFragment) detail.getSupportFragmentManager().findFragmentById(R.id.detail_content);
		page = (WebViewFragment.JavascriptBridge) shadowOf(fragment.webView).getJavascriptInterface("android");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void manyPicturesThroughTheChooser() throws Exception {
		// a is a plain 400x400 JPEG. big is a 700x700 noise PNG, which picture() makes large
		// enough to pass 1 MiB. turned is 480x320 and gets an EXIF rotation next. small is
		// 200x200.
		File a = picture("DCIM/Camera/a.jpg", 400, 400), big = picture("DCIM/Camera/b.png", 700, 700);
		File turned = picture("DCIM/Camera/c.jpg", 480, 320), small = picture("DCIM/Camera/s.png", 200, 200);
		ExifInterface exif = new ExifInterface(turned.getPath());
		// With a 90 degree rotation tag, an upright upload of this 480x320 file must come out
		// 320x480.
		exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
		exif.saveAttributes();
		// Six rows: four in DCIM/Camera, one in Pictures/Shop, and y.jpg in Gone, which is never
		// written. The folder grid therefore shows Camera(4) and Shop(1) and no Gone folder.
		for (File f : new File[] {a, big, turned, small, picture("Pictures/Shop/x.jpg", 400, 400), new File(dir("Gone"), "y.jpg")}) {
			ContentValues row = new ContentValues();
			row.put(MediaStore.Images.Media.DATA, f.getPath());
			detail.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
		}

		// No crop size (0, 0), upload key "k" (sent as form field "picturek"), and at most 2
		// pictures, which reaches the chooser as numberOfImageKey.
		page.selectpic(0, 0, UPLOAD, "k", 2, 1);
		IntentForResult pick = pick();
		assertEquals(ImageChooserActivity.class.getName(), pick.intent.getComponent().getClassName());
		assertEquals(2, pick.intent.getIntExtra(ImageChooserActivity.numberOfImageKey, 0));
		// Builds the chooser from the very intent the fragment started, as the system would.
		ImageChooserActivity chooser = Robolectric.buildActivity(ImageChooserActivity.class, pick.intent).setup().get();
		GridView folders = (GridView) chooser.findViewById(R.id.folder_grid);
		GridView pictures = (GridView) chooser.findViewById(R.id.image_grid);
		// The grids fill asynchronously, so the test waits until both folder cells exist and the
		// first cover has decoded into a BitmapDrawable.
		TestServer.await(() -> folders.getChildCount() == 2
				&& ((ImageView) folders.getChildAt(0).findViewById(R.id.group_image)).getDrawable() instanceof BitmapDrawable);
		assertEquals("Camera(4)", text(folders.getChildAt(0), R.id.folder_name));
		assertEquals("Shop(1)", text(folders.getChildAt(1), R.id.folder_name));
		// The Camera cover is a.jpg, the first Camera row inserted.
		assertEquals(a.getPath(), folders.getChildAt(0).findViewById(R.id.group_image).getTag());
		// The chooser must have closed the cursor from its folder scan.
		assertTrue(media.last.isClosed());

		folders.performItemClick(folders.getChildAt(0), 0, 0);
		TestServer.await(() -> pictures.getChildCount() == 4);
		// s.png, c.jpg, b.png, a.jpg: too small, two taken, one over the limit
		pictures.getChildAt(0).findViewById(R.id.image_view).performClick();
		assertEquals("图片尺寸太小", toast());
		// This clicks c.jpg, b.png and a.jpg. The first two are taken; the third exceeds the limit
		// of 2 and only raises the toast checked below.
		for (int i = 1; i < 4; i++) pictures.getChildAt(i).findViewById(R.id.image_view).performClick();
		assertEquals("够数了哦", toast());
		TextView confirm = (TextView) chooser.findViewById(R.id.actionbar_menu_right);
		// The confirm button's label tracks selected / maximum.
		assertEquals("确定(2/2)", confirm.getText().toString());
		confirm.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		Intent chosen = shadowOf(chooser).getResultIntent();
		// Paths come back in click order: turned, then big.
		assertEquals(Arrays.asList(turned.getPath(), big.getPath()), chosen.getStringArrayListExtra(ImageChooserActivity.pathListKey));
		// back goes from the pictures to the folders, then cancels
		ImageChooserActivity again = Robolectric.buildActivity(ImageChooserActivity.class, pick.intent).setup().get();
		// A second chooser from the same intent, because the first one has already finished with a
		// result.
		GridView folders2 = (GridView) again.findViewById(R.id.folder_grid);
		TestServer.await(() -> folders2.getChildCount() == 2);
		folders2.performItemClick(folders2.getChildAt(1), 1, 1);
		again.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		// The first back only leaves the Shop picture grid for the folder grid.
		assertFalse(again.findViewById(R.id.image_grid).isShown() || again.isFinishing());
		again.onKeyDown(KeyEvent.KEYCODE_BACK, BACK);
		assertTrue(again.isFinishing() && shadowOf(again).getResultCode() == Activity.RESULT_CANCELED);
		// a folder removed since the scan shows no pictures
		File shop = dir("Pictures/Shop");
		assertTrue(new File(shop, "x.jpg").delete() && shop.delete());
		// The first chooser still shows the old scan, but opening Shop now lists nothing, because
		// its folder was deleted.
		folders.performItemClick(folders.getChildAt(1), 1, 1);
		TestServer.await(() -> pictures.getChildCount() == 0);

		// upright, recompressed when over 1 MiB, a failed try tried once more, each answer run on the page
		server.answer(UPLOAD, 500, new byte[0]);
		// Hands the chooser's result to the fragment under the request code of the original pick.
		ok(pick, chosen);
		TestServer.await(() -> server.requests.size() == 1);
		Thread.sleep(300);
		// After the failed attempt, the answer is switched so the retry and the second picture
		// both get shown().
		server.answer(UPLOAD, "shown()");
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		TestServer.await(() -> !dialog.isShowing());
		assertEquals("请稍等，已经完成 2 / 2", shadowOf(dialog).getMessage().toString());
		assertEquals("javascript:shown()", lastUrl());
		// Three requests: the failed first attempt at c.jpg, its retry, and b.png.
		assertEquals(3, server.requests.size());
		// The rotated picture is sent as a rewritten file, not under its own name.
		assertTrue(server.requests.get(0).text().contains("name=\"picturek\"; filename=\"oriented_temp_c.jpg\""));
		BitmapFactory.Options upright = bounds(upload(1));
		assertEquals("320x480", upright.outWidth + "x" + upright.outHeight);
		byte[] compact = upload(2);
		assertEquals("image/jpeg", bounds(compact).outMimeType);
		// The 700x700 PNG is over 1 MiB and arrives as a smaller JPEG.
		assertTrue(big.length() > 1024 * 1024 && compact.length < big.length());

		// a large file that does not decode, a cut turned picture and a file gone since the pick: each fails, the batch ends
		File bad = new File(dir("DCIM"), "bad.jpg"), cut = new File(dir("DCIM"), "cut.jpg");
		// Two MiB of zero bytes (1 << 21 = 2,097,152), which cannot decode as a picture.
		Files.write(bad.toPath(), new byte[1 << 21]);
		// Only the first 200 bytes of the rotated JPEG, so its EXIF header may be present while
		// the image data is cut.
		Files.write(cut.toPath(), Arrays.copyOf(Files.readAllBytes(turned.toPath()), 200));
		page.selectpic(0, 0, UPLOAD, "k", 2, 1);
		ok(pick(), new Intent().putStringArrayListExtra(ImageChooserActivity.pathListKey,
				new ArrayList<>(Arrays.asList(bad.getPath(), cut.getPath(), new File(dir("DCIM"), "gone.jpg").getPath()))));
		// Lets the main looper run what the fragment posted for this batch.
		idle();
		ProgressDialog failed = (ProgressDialog) ShadowDialog.getLatestDialog();
		TestServer.await(() -> !failed.isShowing());
		assertEquals("javascript:previewNewPicture('',1,0,'','')", lastUrl());
		// Still 3 requests: none of the three failing files reached the server.
		assertEquals(3, server.requests.size());
	}

	@Test
	public void anIoFailureStopsTheRest() throws Exception {
		// A loopback port that TestServer does not serve, so the first upload fails with an I/O
		// error.
		page.selectpic(0, 0, "http://127.0.0.1:1/upload", "k", 2, 1);
		ok(pick(), new Intent().putStringArrayListExtra(ImageChooserActivity.pathListKey,
				new ArrayList<>(Arrays.asList(picture("DCIM/a.jpg", 400, 400).getPath(), picture("DCIM/b.jpg", 400, 400).getPath()))));
		idle();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		TestServer.await(() -> "网络异常".equals(toast()));
		assertFalse(dialog.isShowing());
		assertEquals("javascript:previewNewPicture('',1,0,'','')", lastUrl());
		// Even after 1.5 s more, the completed count stays at 1, so the second picture never
		// finishes an upload.
		Thread.sleep(1500);
		idle();
		assertEquals(1, fragment.uploadTask.getCompletedCount());
	}

	@Test
	public void onePicture() throws Exception {
		File pic = picture("DCIM/p.jpg", 400, 400);
		server.answer(UPLOAD, "shown(1)");
		// from the gallery with a crop size: cropped first, then uploaded
		page.selectpic(200, 150, UPLOAD, "k");
		IntentForResult pick = pick();
		// The picker is a chooser whose wrapped EXTRA_INTENT is the gallery's ACTION_PICK.
		assertEquals(Intent.ACTION_PICK, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		ok(pick, file(pic));
		IntentForResult crop = pick();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// Requests started from a support fragment carry the fragment's index in the upper 16
		// bits, so only the low 16 bits are compared.
		assertEquals(29, crop.requestCode & 0xffff);
		assertEquals(Uri.fromFile(pic), crop.intent.getData());
		// Writes the crop output the fragment asked for, as the crop screen would, at the
		// requested 200x150.
		picture(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 200, 150);
		// The crop result carries no data, so the fragment has to read its own EXTRA_OUTPUT file.
		ok(crop, null);
		idle();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("请稍等，正在上传...", shadowOf(dialog).getMessage().toString());
		TestServer.await(() -> "javascript:shown(1)".equals(lastUrl()));
		assertFalse(dialog.isShowing());
		assertTrue(server.requests.get(0).text().contains("name=\"picturek\""));
		// The uploaded picture has the crop's 150 px height.
		assertEquals(150, bounds(upload(0)).outHeight);

		// the product picture from the camera, not cropped
		server.answer(UPLOAD, "shown(2)");
		page.uploadproductpic(UPLOAD, "m");
		pick = pick();
		// The camera's output file is the path the fragment registered through Media.call; a
		// 300x400 picture is written there.
		picture(cameraOutput(pick).getPath(), 300, 400);
		ok(pick, null);
		TestServer.await(() -> "javascript:shown(2)".equals(lastUrl()));
		// Full 400 px height: product pictures are not cropped.
		assertEquals(400, bounds(upload(1)).outHeight);

		// a missing file and a file that is no picture
		page.uploadproductpic(UPLOAD, "m");
		ok(pick(), file(new File(dir("DCIM"), "gone.jpg")));
		assertEquals("图片不存在哦", toast());
		File text = new File(dir("DCIM"), "note.jpg");
		// The file has a picture name but text content, which triggers the unsupported-format
		// toast.
		Files.write(text.toPath(), "no picture".getBytes(StandardCharsets.UTF_8));
		page.uploadproductpic(UPLOAD, "m");
		ok(pick(), file(text));
		assertEquals("不支持这种文件格式", toast());
		// a picked row that keeps no file path uploads nothing
		media.paths.add(0, null);
		page.uploadproductpic(UPLOAD, "m");
		ok(pick(), new Intent().setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
		// Still only the two earlier uploads.
		assertEquals(2, server.requests.size());

		// cancelling the dialog drops the answer that comes later
		ServerSocket slow = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		slow.setSoTimeout(5000);
		page.uploadproductpic("http://127.0.0.1:" + slow.getLocalPort() + "/upload", "m");
		ok(pick(), file(pic));
		// The upload's request is left unanswered, so the task is still waiting when the dialog is
		// cancelled.
		Socket upload = slow.accept();
		idle();
		ShadowDialog.getLatestDialog().cancel();
		idle();
		assertEquals("上传任务已经被取消", toast());
		// A full 200 answer with a 7-byte body arrives only after the cancel.
		upload.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 7\r\n\r\nlate();".getBytes(StandardCharsets.UTF_8));
		upload.close();
		slow.close();
		// Waits for the upload thread to end, so that whatever it does with the late answer has
		// happened before the next checks.
		TestServer.join("ImageUploadThread");
		idle();
		// late() was never loaded: the page still shows the previous upload's answer.
		assertEquals("javascript:shown(2)", lastUrl());
		assertEquals("上传任务已经被取消", toast());
	}

	@Test
	public void fileInput() throws Exception {
		CustomWebChromeClient chrome = (CustomWebChromeClient) shadowOf(fragment.webView).getWebChromeClient();
		File pic = picture("DCIM/p.jpg", 400, 400);
		// A one-element array, because a lambda can only write through an effectively final local.
		final Uri[] field = new Uri[1];
		ValueCallback<Uri> input = value -> field[0] = value;

		chrome.openFileChooser(input, "image/*");
		IntentForResult pick = pick();
		// Only the low 16 bits carry the request code, as with the crop request.
		assertEquals(40, pick.requestCode & 0xffff);
		ok(pick, file(pic));
		assertEquals(Uri.fromFile(pic), field[0]);

		// The one-argument form offers the camera through EXTRA_INITIAL_INTENTS, which
		// cameraOutput() reads.
		chrome.openFileChooser(input);
		pick = pick();
		File shot = picture(cameraOutput(pick).getPath(), 300, 400);
		ok(pick, null);
		assertEquals(Uri.fromFile(shot), field[0]);
		// a camera that answers with an empty intent
		chrome.openFileChooser(input);
		pick = pick();
		shot = picture(cameraOutput(pick).getPath(), 300, 400);
		// An empty result intent is handled like no intent: the field still gets the camera file.
		ok(pick, new Intent());
		assertEquals(Uri.fromFile(shot), field[0]);
		// a picked row that keeps no file path: the field gets the picked uri
		media.paths.add(0, null);
		chrome.openFileChooser(input, "image/*");
		ok(pick(), new Intent().setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
		// When the row has no file path, the field receives the content uri itself.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, field[0]);

		chrome.openFileChooser(input, "image/*", "camera");
		shadowOf(detail).receiveResult(pick().intent, Activity.RESULT_CANCELED, null);
		// A cancelled pick must still answer the callback, here with null.
		assertNull(field[0]);

		// a crop size set by the page: the field gets the cropped picture
		page.selectpic(100, 100, UPLOAD, "k");
		// Cancels the upload picker, leaving the crop size set by the page in place for the next
		// file chooser.
		shadowOf(detail).receiveResult(pick().intent, Activity.RESULT_CANCELED, null);
		chrome.openFileChooser(input, "image/*");
		ok(pick(), file(pic));
		IntentForResult crop = pick();
		assertEquals(41, crop.requestCode & 0xffff);
		// The crop request uses the page's 100 px size.
		assertEquals(100, crop.intent.getIntExtra("outputX", 0));
		File cropped = picture(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 100, 100);
		ok(crop, null);
		assertEquals(Uri.fromFile(cropped), field[0]);
	}

	void ok(IntentForResult pick, Intent data) {
		// Robolectric matches the result to the request code that started this intent.
		shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, data);
	}

	static Intent file(File file) {
		return new Intent().setData(Uri.fromFile(file));
	}

	static String toast() {
		// The latest toast may come from an earlier step, so repeated equal texts do not prove
		// that a new toast was shown.
		return ShadowToast.getTextOfLatestToast();
	}

	IntentForResult pick() {
		// Removes the intent from the shadow's queue, so each call returns the next started
		// activity.
		return shadowOf(detail).getNextStartedActivityForResult();
	}

	String lastUrl() {
		return shadowOf(fragment.webView).getLastLoadedUrl();
	}

	static void idle() {
		// Runs every task posted to the main looper so far.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static File dir(String path) {
		File dir = new File(Environment.getExternalStorageDirectory(), path);
		dir.mkdirs();
		return dir;
	}

	/** A picture at the path (under external storage when relative): noise as PNG (large), one colour as JPEG. */
	static File picture(String path, int width, int height) throws Exception {
		// Absolute paths, such as crop and camera outputs, are used as given.
		File file = path.startsWith("/") ? new File(path) : new File(Environment.getExternalStorageDirectory(), path);
		file.getParentFile().mkdirs();
		boolean png = path.endsWith(".png");
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A fixed seed gives identical noise on every run; noise barely compresses as PNG, so
		// 700x700 pixels at about 3 bytes each exceed 1 MiB.
		Random random = new Random(1);
		for (int y = 0; y < height; y++) {
			// Alpha is forced to opaque, so only the colour channels are random.
			for (int x = 0; x < width; x++) bitmap.setPixel(x, y, png ? 0xff000000 | random.nextInt() : 0xff3366cc);
		}
		FileOutputStream out = new FileOutputStream(file);
		// Quality 90 only affects JPEG; PNG is lossless.
		bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	File cameraOutput(IntentForResult pick) {
		// The chooser's first initial intent must be the camera capture.
		Intent capture = (Intent) pick.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The EXTRA_OUTPUT id indexes Media.paths, which was filled when the fragment registered
		// the file through call().
		return new File(media.paths.get((int) ContentUris.parseId((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT))));
	}

	static String text(View cell, int id) {
		return ((TextView) cell.findViewById(id)).getText().toString();
	}

	/** The file part of the n-th multipart upload. */
	byte[] upload(int n) {
		// ISO-8859-1 maps each byte to one char and back, so the binary part survives the string
		// slicing.
		String body = new String(server.requests.get(n).body, StandardCharsets.ISO_8859_1);
		// Takes the bytes from the end of the first header block to the start of the last boundary
		// line.
		return body.substring(body.indexOf("\r\n\r\n") + 4, body.lastIndexOf("\r\n--")).getBytes(StandardCharsets.ISO_8859_1);
	}

	static BitmapFactory.Options bounds(byte[] picture) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads only size and MIME type, without decoding the pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
		return options;
	}
}
