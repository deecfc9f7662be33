/*
 * Generic list adapter: subclasses supply a layout id and fill each row in bindView, while rows
 * are inflated and recycled through ViewHolder, which caches child views per row. The data list is
 * held by reference and replaced with setDatas, and getLayoutId is read only inside
 * getViewTypeCount.
 */
package com.normelor.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * <p>
 * 功能：万能Adapter,简化Adapter的编写
 * </p>
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context context;
	private List<T> datas;
	private int layoutId;

	public CommonAdapter(Context context, List<T> datas) {
		this.datas = datas;
		this.context = context;
	}

	public int getViewTypeCount() {
		// getView inflates with this cached id, so it must be set before the first row is built;
		// list views call getViewTypeCount when the adapter is set.
		layoutId = getLayoutId();
		return super.getViewTypeCount();
	}

	@Override
	public int getCount() {
		return datas != null && !datas.isEmpty() ? datas.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, layoutId);
		bindView(holder, position, getItem(position));
		return holder.getConvertView();
	}

	public abstract int getLayoutId();

	public abstract void bindView(ViewHolder holder, int position, final T bean);

	public void setDatas(List<T> datas) {
		this.datas = datas;
	}

	public List<T> getDatas() {
		return datas;
	}
}
