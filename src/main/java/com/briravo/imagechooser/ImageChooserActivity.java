/*
 * Lets the user pick up to a caller-given number of images from the device's image folders and
 * returns their paths as an activity result. onCreate shows a progress dialog and starts a
 * ScanImagesTask, which calls scanImages off the main thread to fill the shared folders list. It
 * then swaps in a FolderAdapter for the folder grid. Tapping a folder records its path in
 * currentFolder, slides the image grid in and starts a LoadImagesTask. The SelectImageAdapter
 * reports check changes to a SelectionListener, which keeps the confirm button's label and
 * clickability current. Back first hides the image grid, and only a second back cancels the
 * activity.
 */
package com.briravo.imagechooser;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.briravo.adapter.FolderAdapter;
import com.briravo.adapter.SelectImageAdapter;
import com.briravo.image.ImageLoader;
import com.briravo.image.ImageUtils;
import com.briravo.model.ImageFolder;
import com.qxkj.zwd.R;
import com.elbenor.share.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ImageChooserActivity extends Activity {
	
	/**
	 * Extra name under which the selected paths are returned. Callers must read the result with
	 * this constant.
	 */
	public static String pathListKey = "pathList";
	/**
	 * Extra name the caller uses to pass the selection limit. When absent, onCreate reads 0.
	 */
	public static String numberOfImageKey = "nubmerOfImage";
	
	int maxImageCount;
	private ImageLoader imageLoader;
	ArrayList imagePaths = new ArrayList();
	/**
	 * Filled by scanImages on the background task, then handed to FolderAdapter in
	 * ScanImagesTask.showResult on the main thread.
	 */
	ArrayList folders;
	/**
	 * Replaced by the tapped folder's full parent path in FolderClickListener.
	 */
	String currentFolder = "/DCIM/";
	
	private GridView imageGrid;
	SelectImageAdapter imageAdapter;
	private SelectImageAdapter.SelectListener imageSelectListener;
	
	Button confirmButton;
	
	FolderAdapter folderAdapter;
	GridView folderGrid;
	
	ProgressDialog loadingDialog;

	private ActionClickListener actionClickListener;

	Activity activity;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		Intent intent = getIntent();
		// The selection limit passed to SelectImageAdapter. It is also the divisor shown in the
		// confirm label, such as 2/9.
		maxImageCount = intent.getIntExtra(numberOfImageKey, 0);
		imageLoader = ImageLoader.getInstance();
		setContentView(R.layout.activity_image_chooser);
		
		// Shown at once. ScanImagesTask.onPreExecute only re-shows it if it is not already up, and
		// showResult dismisses it.
		loadingDialog = ProgressDialog.show(this, null, "正在加载...");
		folders = new ArrayList();

		ImageButton leftButton = (ImageButton) findViewById(R.id.actionbar_menu_left);
		actionClickListener = new ActionClickListener();
		leftButton.setImageResource(R.drawable.back);
		leftButton.setOnClickListener(actionClickListener);
		
		folderGrid = (GridView) findViewById(R.id.folder_grid);
		folderGrid.setAdapter(folderAdapter);
		folderGrid.setOnItemClickListener(new FolderClickListener());
		loadFolders();
		// Must run before the confirm label below, which reads imageAdapter.getSelected().
		// imageAdapter is created here.
		setupImageGrid();

		confirmButton = (Button) findViewById(R.id.actionbar_menu_right);
		// Hidden until a folder is opened. It stays unclickable until SelectionListener sees at
		// least one selection.
		confirmButton.setVisibility(GridView.GONE);
		confirmButton.setOnClickListener(actionClickListener);
		confirmButton.setClickable(false);
		confirmButton.setText("确定(" + imageAdapter.getSelected().size() + "/"
				+ maxImageCount + ")");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Creates the image grid hidden, backed by the imagePaths list, with its limit and listener
	 * set.
	 */
	public void setupImageGrid() {
		imageGrid = (GridView) findViewById(R.id.image_grid);
		imageGrid.setVisibility(GridView.GONE);
		imageAdapter = new SelectImageAdapter(activity, imagePaths, imageGrid);
		imageAdapter.setSelectLimit(maxImageCount);
		imageGrid.setAdapter(imageAdapter);
		// 设置选中监听器
		imageSelectListener = new SelectionListener(this);
		imageAdapter.setListener(imageSelectListener);
	}
	
	@Override
	protected void onDestroy() {
		// Releases the shared loader before the activity is torn down.
		imageLoader.release();
		super.onDestroy();
	}

	/**
	 * Turns the adapter's selected positions into paths by indexing imagePaths, keeping the order
	 * getSelected returns. For example, selected [3, 0] gives [imagePaths[3], imagePaths[0]]. The
	 * result is RESULT_OK even when the list is empty.
	 */
	private void submitSelection() {
		ArrayList selectedList = new ArrayList();
		if (imageAdapter != null) {
			List<Integer> selected = imageAdapter.getSelected();
			for (int index = 0; index < selected.size(); ++index) {
				int position = selected.get(index);
				String path = (String) imagePaths.get(position);
				selectedList.add(path);
			}
		}
		Intent resultIntent = new Intent();
		resultIntent.putStringArrayListExtra(pathListKey, selectedList);

		activity.setResult(RESULT_OK, resultIntent);
		activity.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;

		// Back is always consumed (the method returns true) and routed to handleBack. Other keys
		// fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
	
	/**
	 * Two-level back. While the image grid is showing, hide it with a slide-out animation and hide
	 * the confirm button, so the user returns to the folder grid. Otherwise finish with
	 * RESULT_CANCELED and no data.
	 */
	public void handleBack(){
		if(imageGrid.isShown()){
			imageGrid.setVisibility(GridView.GONE);
			Animation shrinkAnim = AnimationUtils.loadAnimation(activity, R.anim.animation_fadefrom_right);
			imageGrid.startAnimation(shrinkAnim);
			confirmButton.setVisibility(View.GONE);
		}else{
			activity.setResult(Activity.RESULT_CANCELED,null);
			activity.finish();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding any items.
		return true;
	}
	
	//Get cover, count
	public boolean scanImages(){
		// Runs on the ScanImagesTask worker thread. It appends to folders and returns true, or
		// returns false with folders untouched when external storage is unavailable.
		boolean result = false;
		String name;
		String cover;
		if(AppInfo.isExternalStorageAvailable()){
			List<String> folderNames = new ArrayList<String>();
			List<String> coverPaths = new ArrayList<String>();
			HashMap<String, Integer> folderCounts = new HashMap<String, Integer>();
			Uri imageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = 
				getContentResolver().query(
						imageUri, projection, null, null, null);
			
			// Walks every MediaStore image row, skipping paths whose file no longer exists.
			cursor.moveToFirst();
			for(;!cursor.isAfterLast();cursor.moveToNext()){
				String path = cursor.getString(
						cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				File file = new File(path);
				if(file.exists()){
					String parent = file.getParentFile().getPath();
					
					// The first existing image seen in a folder becomes its cover. For example,
					// rows /a/1.jpg, /a/2.jpg, /b/3.jpg give /a with cover /a/1.jpg and count 2,
					// and /b with cover /b/3.jpg and count 1.
					if(!folderNames.contains(parent)){
						folderNames.add(parent);
						coverPaths.add(path);
					}
					if(folderCounts.containsKey(parent)){
						folderCounts.put(parent, folderCounts.get(parent) + 1);
					}else{
						folderCounts.put(parent, 1);
					}
				}
			}
			cursor.close();
			// folderNames and coverPaths grow together, so index i pairs each folder with its
			// cover. Folders are added in first-seen order.
			for(int i=0;i<folderNames.size();i++){
				ImageFolder f = new ImageFolder();
				name = folderNames.get(i);
				cover = coverPaths.get(i);
				f.setName(name);
				f.setCoverPath(cover);
				f.setCount(folderCounts.get(folderNames.get(i)));
				folders.add(f);
			}
			result = true;
		}
		return result;
	}
	
	private void loadFolders() {
		new ScanImagesTask(this).execute();
	}
		
	
	private void loadImages() {
		new LoadImagesTask(this).execute();
	}
	
	
	
	/**
	 * Returns the image paths in scanDir in reverse string order, e.g. b.jpg before a.jpg, and none
	 * when scanDir can't be listed (removed or unreadable).
	 */
	final ArrayList listImagePaths(File scanDir) {
		ArrayList result = new ArrayList();
		File[] files = scanDir.listFiles();
		if (files == null)
			return result;

		for (File file : files) {
			String path = file.getPath();
			if (file.exists() && ImageUtils.isImageFile(path)) {
				result.add(path);
			}
		}

		// This is plain string order on full paths, so "/x/IMG_10.jpg" sorts before
		// "/x/IMG_9.jpg". After the reverse, IMG_9 comes first.
		Collections.sort(result);
		Collections.reverse(result);
		return result;
	}
	
	class FolderClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			// Stores the tapped folder's full directory path, as built by scanImages from
			// getParentFile().
			currentFolder = ((ImageFolder) folders.get(position)).getName();
			Animation expandAnim = AnimationUtils.loadAnimation(activity, R.anim.animation_enterfrom_right);
			imageGrid.startAnimation(expandAnim);
			imageGrid.setVisibility(View.VISIBLE);
			confirmButton.setVisibility(View.VISIBLE);
			
			loadImages();
		}
	}
	
	/**
	 * One instance serves both action-bar buttons. It dispatches on the clicked view's id: left
	 * means back, right means submit.
	 */
	class ActionClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.actionbar_menu_left:
				handleBack();
				break;
			case R.id.actionbar_menu_right:
				submitSelection();
				break;
			default:
				break;
			}
			
		}
		
	}
	
}
