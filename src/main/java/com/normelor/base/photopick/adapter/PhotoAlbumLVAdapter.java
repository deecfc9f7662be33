/*
 * Backs an album list in which each row shows a cover thumbnail and a label built from the album
 * path and its image count. An SDCardImageLoader, created per adapter and sized from the screen
 * dimensions, decodes the covers in the background.
 */
package com.normelor.base.photopick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.normelor.base.R;
import com.normelor.base.photopick.model.PhotoAlbumLVItem;
import com.normelor.base.photopick.utils.SDCardImageLoader;
import com.normelor.base.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * 相册列表：封面、目录名与图片数
 */
public class PhotoAlbumLVAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<PhotoAlbumLVItem> list;
	private final SDCardImageLoader loader;

	public PhotoAlbumLVAdapter(Context context, ArrayList<PhotoAlbumLVItem> list) {
		this.context = context;
		this.list = list;
		DensityUtil density = DensityUtil.getInstance(context);
		loader = SDCardImageLoader.getSDCardImageLoader(context, density.getWindowWidth(),
				density.getWindowHeight());
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled, so every field below is reset on each call, not only when a row is
		// inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_album_lv_item, null);
		}
		ImageView cover = (ImageView) convertView.findViewById(R.id.select_img_gridView_img);
		TextView name = (TextView) convertView.findViewById(R.id.select_img_gridView_path);
		PhotoAlbumLVItem item = list.get(position);
		// Row 0 shows its path name unchanged; other rows show only the last path segment, so
		// "/sdcard/DCIM/Camera" with 12 images reads "Camera(12)".
		String title = position == 0 ? item.getPathName() : new File(item.getPathName()).getName();
		name.setText(title + "(" + item.getFileCount() + ")");
		// The tag is set before loading, so the loader paints this cover only if the recycled view
		// still belongs to this row. The placeholder clears any cover left from an earlier row.
		cover.setTag(item.getFirstImagePath());
		cover.setImageResource(R.drawable.image12);
		if (item.getFirstImagePath() != null) {
			// Sample rate 4 decodes at a quarter of the width and height.
			loader.loadImage(4, item.getFirstImagePath(), cover);
		}
		return convertView;
	}
}
