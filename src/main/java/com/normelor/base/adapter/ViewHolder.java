/*
 * Holds one inflated row and a cache of its child views. The row's root carries the holder as its
 * tag, so a recycled row gives back the same holder, and findViewById searches for each id once.
 */
package com.normelor.base.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

/**
 * <p>
 * 功能：通用ViewHolder
 * </p>
 */
public class ViewHolder {
	private SparseArray<View> views;
	private View convertView;

	public ViewHolder(Context context, int layoutId) {
		this.views = new SparseArray<View>();
		convertView = LayoutInflater.from(context).inflate(layoutId, null);
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, int layoutId) {
		if (convertView == null) {
			return new ViewHolder(context, layoutId);
		} else {
			return (ViewHolder) convertView.getTag();
		}
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T findViewById(int viewId) {
		View view = views.get(viewId);
		if (view != null) {
			return (T) view;
		} else {
			// A lookup that finds nothing stores null, which reads as a miss next time, so a
			// missing id is searched again on every call.
			view = convertView.findViewById(viewId);
			views.put(viewId, view);
			return (T) view;
		}
	}

	public View getConvertView() {
		return convertView;
	}
}
