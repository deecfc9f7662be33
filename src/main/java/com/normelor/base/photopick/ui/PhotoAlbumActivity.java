/*
 * Lists image albums to pick from and returns the choice to the caller. onCreate puts a
 * latest-images entry first, built from the caller's latest_count and latest_first_img extras. It
 * then adds one entry per folder holding MediaStore JPEG or PNG images and drops entries with no
 * files. Tapping a row ends the activity with RESULT_OK: code 200 for position 0, or code 100 plus
 * folderPath otherwise. The title bar's right button ends it with result 1000.
 */
package com.normelor.base.photopick.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.normelor.base.BaseActivity;
import com.normelor.base.R;
import com.normelor.base.photopick.adapter.PhotoAlbumLVAdapter;
import com.normelor.base.photopick.model.PhotoAlbumLVItem;
import com.normelor.base.photopick.utils.Utility;
import com.garmenia.muniu.user.views.BigTitleBarView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class PhotoAlbumActivity extends BaseActivity {
	private PhotoAlbumLVAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_album);
		final Intent intent = getIntent();
		BigTitleBarView headerView = (BigTitleBarView) findViewById(R.id.comment_header);
		
		headerView.getCenterTitle().setText(R.string.select_album);
		headerView.getLeftBtn().setVisibility(View.GONE);
		headerView.getRightBtn().setText(R.string.cancle);
		
		ListView listView = (ListView) findViewById(R.id.select_img_listView);
		final ArrayList<PhotoAlbumLVItem> list = new ArrayList<PhotoAlbumLVItem>();
		list.add(new PhotoAlbumLVItem(getResources()
				.getString(R.string.latest_image), intent.getIntExtra(
				"latest_count", -1), intent.getStringExtra("latest_first_img")));

		ArrayList<PhotoAlbumLVItem> albums = getImagePathsByContentProvider();
		if (albums != null) {
			list.addAll(albums);
		}

		// Stepping i back after a removal makes sure the element shifted into slot i is checked
		// too.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getFileCount() <= 0) {
				list.remove(i);
				i--;
			}

		}
		adapter = new PhotoAlbumLVAdapter(this, list);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Intent sIntent = new Intent();
				sIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				if (pos == 0) {
					sIntent.putExtra("code", 200);
				} else {
					sIntent.putExtra("code", 100);
					sIntent.putExtra("folderPath", list.get(pos).getPathName());
				}

				setResult(Activity.RESULT_OK, sIntent);
				finish();
				overridePendingTransition(R.anim.in_from_right,
						R.anim.out_from_left);
				
			}
		});

		headerView.getRightBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent sIntent = new Intent();
				setResult(1000, sIntent);
				finish();
				overridePendingTransition(0, R.anim.out_from_top);
			}
		});
	}

	private int getImageCount(File[] files) {
		int count = 0;
		// Counts every file in the folder whose name Utility.isImage accepts, not just the rows
		// MediaStore returned.
		for (File file : files) {
			if (Utility.isImage(file.getName())) {
				count++;
			}
		}
		return count;
	}

	private String getFirstImagePath(File[] files) {
		// Scans backward and returns the last matching entry in listFiles order, or null when none
		// match.
		for (int i = files.length - 1; i >= 0; i--) {
			File file = files[i];
			if (Utility.isImage(file.getName())) {
				return file.getAbsolutePath();
			}
		}
		return null;
	}

	private ArrayList<PhotoAlbumLVItem> getImagePathsByContentProvider() {
		ArrayList<PhotoAlbumLVItem> list = null;
		Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		ContentResolver resolver = getContentResolver();

		String[] projection = { MediaStore.Images.Media.DATA };
		String selection = MediaStore.Images.Media.MIME_TYPE + "=? or "
				+ MediaStore.Images.Media.MIME_TYPE + "=? or "
				+ MediaStore.Images.Media.MIME_TYPE + "=?";
		String[] selectionArgs = { "image/jpg", "image/jpeg", "image/png" };
		// With no ASC or DESC given, rows come in ascending order of modification time.
		String sortOrder = MediaStore.Images.Media.DATE_MODIFIED;
		Cursor mCursor = resolver.query(mImageUri, projection, selection,
				selectionArgs, sortOrder);

		// A null cursor leaves list null, which onCreate treats as no albums.
		if (mCursor != null) {
			// 使用HashSet防止重复扫描
			HashSet<String> hashSet = new HashSet<String>();
			list = new ArrayList<PhotoAlbumLVItem>();

			while (mCursor.moveToNext()) {
				String path = mCursor.getString(0);
				File parentFile = new File(path).getParentFile();
				String pathName = parentFile.getAbsolutePath();

				if (hashSet.contains(pathName)) {
					continue;
				} else {
					// Folders that cannot be listed or are empty are not added to hashSet, so each
					// further image in them lists the folder again.
					File[] listFiles = parentFile.listFiles();
					if (null == listFiles) {
						continue;
					} else if (listFiles.length <= 0) {
						continue;
					}
					int imgCount = getImageCount(listFiles);
					String firstImgPath = getFirstImagePath(listFiles);
					list.add(new PhotoAlbumLVItem(pathName, imgCount,
							firstImgPath));
					hashSet.add(pathName);
				}
			}
			mCursor.close();
		}
		return list;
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
