/*
 * Shows a grid of image paths with deferred thumbnail loading and multi-selection capped at nine.
 * getView loads each thumbnail through SDCardImageLoader at once unless the grid is flinging.
 * During a fling it shows a placeholder and queues a Message holding the ImageView and position,
 * and when scrolling settles onScrollStateChanged sends queued messages near the visible range to
 * the handler, which loads them. Selections live in selectionMap keyed by position, and checkCount
 * tracks how many are true. release nulls the handler, map, list and loader, so nothing else may
 * be called after it.
 */
package com.normelor.base.photopick.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.normelor.base.R;
import com.normelor.base.photopick.utils.SDCardImageLoader;
import com.normelor.base.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class PhotoWallAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	private Context context;
	/**
	 * Visible window recorded by onScroll: firstItem is the first visible position, and bottmItem
	 * is the position just past the last visible one.
	 */
	private int firstItem, bottmItem;
	private boolean isBusy;
	private SDCardImageLoader loader;
	/**
	 * Maps position to selected flag; a deselected position stays in the map with false.
	 */
	private SparseBooleanArray selectionMap;
	private int checkCount = 0;

	private ArrayList<String> imagePathList = null;
	private List<Message> messages = new ArrayList<Message>();

	/**
	 * Runs queued loads on the main thread: arg1 is the grid position, used to look the path up
	 * again, and obj is the ImageView that was bound at that time.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			int position = msg.arg1;
			String imagePath = imagePathList.get(position);
			ImageView imageView = (ImageView) msg.obj;
			loader.loadImage(4, imagePath, imageView);
		}
	};

	public void release() {
		if (null != handler) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (null != selectionMap) {
			selectionMap.clear();
			selectionMap = null;
		}

		if (null != imagePathList) {
			imagePathList.clear();
			imagePathList = null;
		}

		if (null != messages) {
			messages.clear();
			messages = null;
		}

		if (null != loader) {
			loader.releaseResoucese();
			loader = null;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Each notify counts again the selections that selectionMap keeps.
		checkCount = 0;
		for (int i = 0; selectionMap != null && i < selectionMap.size(); i++) {
			if (selectionMap.valueAt(i)) {
				checkCount++;
			}
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return imagePathList == null ? 0 : imagePathList.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public PhotoWallAdapter(Context context, ArrayList<String> imagePathList) {
		this.context = context;
		this.imagePathList = imagePathList;
		loader = SDCardImageLoader
				.getSDCardImageLoader(context, DensityUtil
						.getInstance(context).getWindowWidth(),
						DensityUtil.getInstance(context).getWindowHeight());
		// imagePathList must be non-null here; its size only sets the map's initial capacity.
		selectionMap = new SparseBooleanArray(imagePathList.size());
	}

	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder = null;
		final String path = (String) getItem(position);
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.photo_wall_item, null);
			holder = new ViewHolder();
			holder.layoutView = contentView
					.findViewById(R.id.photo_wall_item_layout);
			holder.imageView = (ImageView) contentView
					.findViewById(R.id.photo_wall_item_photo);
			holder.checkImage = (ImageView) contentView
					.findViewById(R.id.photo_wall_item_cb);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		holder.imageView.setTag(path);

		if (!isBusy) {
			loader.loadImage(4, path, holder.imageView);
		} else {
			// While flinging, only a placeholder is set, and the real load waits in messages for
			// asyncLoading.
			holder.imageView.setImageResource(R.drawable.image12);
			Message message = handler.obtainMessage();
			message.obj = holder.imageView;
			message.arg1 = position;
			messages.add(message);
		}

		// The position and views are stored as tags on every bind, so after recycling the click
		// listener acts on the row's current position.
		holder.layoutView.setTag(R.id.tag_first, position);
		holder.layoutView.setTag(R.id.tag_second, holder.imageView);
		holder.layoutView.setTag(R.id.tag_third, holder.checkImage);
		if (selectionMap.get(position, false)) {
			holder.imageView.setColorFilter(context.getResources().getColor(
					R.color.image_checked_bg));
			holder.checkImage.setVisibility(View.VISIBLE);
		} else {
			holder.imageView.setColorFilter(null);
			holder.checkImage.setVisibility(View.GONE);
		}

		holder.layoutView.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				Integer position = (Integer) v.getTag(R.id.tag_first);
				ImageView imageView = (ImageView) v.getTag(R.id.tag_second);
				ImageView checkImage = (ImageView) v.getTag(R.id.tag_third);

				if (selectionMap.get(position, false)) {
					imageView.setColorFilter(null);
					checkImage.setVisibility(View.GONE);
					selectionMap.put(position, false);
					checkCount--;
				} else {
					// Adding is refused once nine are selected: with checkCount at 9, a tenth tap
					// only shows a toast. Deselecting is never blocked.
					if (checkCount >= 9) {
						Toast.makeText(context, "至多只能添加9张图片",
								Toast.LENGTH_SHORT).show();
					} else {
						imageView.setColorFilter(context.getResources()
								.getColor(R.color.image_checked_bg));
						checkImage.setVisibility(View.VISIBLE);
						selectionMap.put(position, true);
						checkCount++;
					}
				}
			}
		});

		return contentView;
	}

	private class ViewHolder {
		ImageView imageView, checkImage;
		View layoutView;
	}

	public SparseBooleanArray getSelectionMap() {
		return selectionMap;
	}

	public void clearSelectionMap() {
		// checkCount is not changed here; it returns to the true count on the next
		// notifyDataSetChanged.
		selectionMap.clear();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a fling defers loading; idle or finger scrolling clears the flag and flushes the
		// queue.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			isBusy = true;
		} else {
			isBusy = false;
			asyncLoading();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		this.firstItem = firstVisibleItem;
		this.bottmItem = firstItem + visibleItemCount;
	}

	private void asyncLoading() {
		// Walks the queue from newest to oldest and sends positions from firstItem - 1 through
		// bottmItem to the front of the handler queue. For example, firstItem 10 with 12 visible
		// gives bottmItem 22, so positions 9 to 22 load. Position 0 outside that range is skipped,
		// any other outside position ends the walk, and the whole queue is then dropped.
		for (int i = messages.size() - 1; i >= 0; i--) {
			Message message = messages.get(i);
			if (message.arg1 >= firstItem - 1 && message.arg1 < bottmItem + 1) {
				Log.e("==========", "滑动结束，手动加载当前位置图片：" + message.arg1);
				handler.sendMessageAtFrontOfQueue(message);
			} else if (message.arg1 == 0) {
				continue;
			} else {
				break;
			}
		}
		messages.clear();
	}
}
