/*
 * Lets the user pick up to nine images from a grid and returns their paths. The grid first shows
 * up to 100 of the newest MediaStore images. The left title button opens PhotoAlbumActivity, whose
 * result switches the grid to one folder or back to the newest images by rebuilding the adapter
 * over the shared list. The right button returns result 22 with the selected paths, and result
 * 1000 from the album screen closes this screen too.
 */
package com.normelor.base.photopick.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.GridView;
import android.widget.Toast;

import com.normelor.base.BaseActivity;
import com.normelor.base.R;
import com.normelor.base.photopick.adapter.PhotoWallAdapter;
import com.normelor.base.photopick.utils.Utility;
import com.garmenia.muniu.user.views.BigTitleBarView;

import java.io.File;
import java.util.ArrayList;

public class PhotoWallActivity extends BaseActivity {
	private GridView mPhotoWall;
	private PhotoWallAdapter adapter;
	private String latest_first_img_path;
	private int latest_img_size;
	/**
	 * Paths shown in the grid. Each PhotoWallAdapter built here holds this same list, and
	 * selection positions index into it.
	 */
	private ArrayList<String> list;
	private String currentFolder = null;
	/**
	 * True while the grid shows the newest images; together with currentFolder it decides whether
	 * an album result needs a reload.
	 */
	private boolean isLatest = true;
	private BigTitleBarView titleBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall);
		mPhotoWall = (GridView) findViewById(R.id.photo_wall_grid);

		titleBarView = (BigTitleBarView) findViewById(R.id.comment_header);
		titleBarView.getCenterTitle().setText(R.string.latest_image);
		titleBarView.setBtnLeftText(R.string.photo_album);
		titleBarView.getRightBtn().setText(R.string.sure);

		list = getLatestImagePaths(100);
		if (list == null) {
			list = new ArrayList<String>();
		}
		// The query is walked from newest to oldest, so index 0 is the newest image. These two
		// values are passed to the album screen for its first row.
		latest_first_img_path = list.isEmpty() ? null : list.get(0);
		latest_img_size = list.size();

		adapter = new PhotoWallAdapter(PhotoWallActivity.this, list);
		// The adapter is also the scroll listener, since it defers loading while flinging.
		mPhotoWall.setOnScrollListener(adapter);
		mPhotoWall.setAdapter(adapter);

		titleBarView.getRightBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ArrayList<String> selectImagePaths = getSelectImagePaths();

				Intent sIntent = new Intent();
				sIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// code is 100 whenever the selection map has any key and 101 when it has none.
				sIntent.putExtra("code", null != selectImagePaths ? 100 : 101);
				sIntent.putStringArrayListExtra("paths", selectImagePaths);
				setResult(22, sIntent);
				finish();
				overridePendingTransition(0, R.anim.out_from_top);
			}
		});

		// 点左按钮
		titleBarView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backAction();
			}
		});
	}

	private void backAction() {
		Intent intent = new Intent(this, PhotoAlbumActivity.class);
		intent.putExtra("latest_count", latest_img_size);
		intent.putExtra("latest_first_img", latest_first_img_path);
		startActivityForResult(intent, 1);
		overridePendingTransition(R.anim.in_from_left, R.anim.out_from_right);
	}

	private void updateView(int code, String folderPath) {
		list.clear();
		if (code == 100) {
			// The title is the text after the last separator; for example, /sdcard/DCIM/Camera
			// becomes Camera.
			String folderName = folderPath.substring(folderPath
					.lastIndexOf(File.separator) + 1);
			titleBarView.getCenterTitle().setText(folderName);
			ArrayList<String> folderImages = getAllImagePathsByFolder(folderPath);
			if (folderImages != null) {
				list.addAll(folderImages);
			}
		} else if (code == 200) {
			titleBarView.getCenterTitle().setText(R.string.latest_image);
			ArrayList<String> latestImages = getLatestImagePaths(100);
			if (latestImages != null) {
				list.addAll(latestImages);
			}
		}
		// A new adapter starts with an empty selection and a zero count for the new list.
		adapter = new PhotoWallAdapter(PhotoWallActivity.this, list);
		mPhotoWall.setOnScrollListener(adapter);
		mPhotoWall.setAdapter(adapter);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			int code = data.getIntExtra("code", -1);
			if (code == 100) {
				String folderPath = data.getStringExtra("folderPath");
				// Reloads only on a real switch: any folder while the newest images are shown, or
				// a different non-null folder. For example, picking /a twice reloads once.
				if (isLatest
						|| (null != folderPath && !folderPath
								.equals(currentFolder))) {
					currentFolder = folderPath;
					updateView(100, currentFolder);
					isLatest = false;
				}
			} else if (code == 200) {
				if (!isLatest) {
					updateView(200, null);
					isLatest = true;
				}
			}
		} else if (resultCode == 1000) {
			// Result 1000 means the album screen was cancelled, so this screen closes as well,
			// with no transition.
			overridePendingTransition(0, 0);
			finish();
			overridePendingTransition(0, 0);
		}
	}

	private ArrayList<String> getAllImagePathsByFolder(String folderPath) {
		File folder = new File(folderPath);
		String[] allFileNames = folder.list();
		if (allFileNames == null || allFileNames.length == 0) {
			Toast.makeText(this, "无图片资源", Toast.LENGTH_SHORT).show();
			return null;
		}
		ArrayList<String> list = new ArrayList<String>();
		// Names are walked from last to first, and only image names whose file exists are kept. An
		// empty or unreadable folder shows a toast and returns null.
		for (int i = allFileNames.length - 1; i >= 0; i--) {
			String filename = allFileNames[i];
			if (Utility.isImage(filename)) {
				String imgPath = folderPath + File.separator + filename;
				File file = new File(imgPath);
				if (file != null && file.exists()) {
					list.add(imgPath);
				} else {
					continue;
				}
			}
		}
		return list;
	}

	/**
	 * 
	 * <p>
	 * Description: 读取最新的count张图片
	 * </p>
	 */
	private ArrayList<String> getLatestImagePaths(int count) {
		ArrayList<String> list = null;

		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver resolver = getContentResolver();

		String[] projection = { MediaStore.Images.Media.DATA };
		String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
				+ MediaStore.Images.Media.MIME_TYPE + "=? or "
				+ MediaStore.Images.Media.MIME_TYPE + "=?";
		String[] selectionArgs = { "image/jpg", "image/jpeg", "image/png" };
		String sortOrder = MediaStore.Images.Media.DATE_MODIFIED;
		Cursor cursor = resolver.query(mImageUri, projection, selection,
				selectionArgs, sortOrder);

		if (cursor != null) {
			// Starts at the newest row and moves back. continue jumps to the loop test, so a
			// missing file is skipped, and the walk stops once count paths are found or the rows
			// run out.
			boolean move = cursor.moveToLast();
			if (move) {
				list = new ArrayList<String>();
				do {
					String img_path = cursor.getString(0);
					File imgFile = new File(img_path);
					if (imgFile != null && imgFile.exists()) {
						list.add(img_path);
					} else {
						continue;
					}
				} while (list.size() < count && cursor.moveToPrevious());
			}
			cursor.close();
		}
		// null when the query fails or matches no rows.
		return list;
	}

	private ArrayList<String> getSelectImagePaths() {
		SparseBooleanArray selectionMap = adapter.getSelectionMap();
		// size counts keys that were set back to false too, so a selection that was undone
		// entirely gives an empty list, not null.
		if (selectionMap.size() == 0)
			return null;
		ArrayList<String> selectImagePaths = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			if (selectionMap.get(i)) {
				selectImagePaths.add(list.get(i));
			}
		}
		return selectImagePaths;
	}

	protected void onDestroy() {
		super.onDestroy();
		if (null != adapter) {
			// release nulls the adapter's handler, map and loader, so the adapter must not be used
			// after this.
			adapter.release();
			adapter = null;
		}
		if (null != list) {
			list.clear();
			list = null;
		}
		System.gc();
	}

	@Override
	protected void initTitleView() {

	}

	@Override
	protected void initView() {

	}

	@Override
	protected void click(View v) {

	}
}
