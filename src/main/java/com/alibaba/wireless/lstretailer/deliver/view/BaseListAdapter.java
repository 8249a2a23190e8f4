/*
 * Provides a generic BaseAdapter backed by one List, and leaves getView to subclasses. Each
 * mutator changes that list and then calls notifyDataSetChanged so an attached list view redraws.
 * setList and the first echoList store the caller's list reference without copying it, so the
 * caller and the adapter share one list object.
 */
package com.alibaba.wireless.lstretailer.deliver.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	protected List<T> group = null;
	protected LayoutInflater mInflater;
	
	protected Context mContext;

	public BaseListAdapter(Context context) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return group == null ? 0 : group.size();
	}

	@Override
	public T getItem(int position) {
		if (group == null) {
			return null;
		}

		// Positions at or past the end give null instead of throwing, and a null list also gives
		// null.
		if (group.size() <= position) {
			return null;
		}

		return group.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	public boolean isEmpty() {
		return group == null ? true : group.isEmpty();
	}

	public void setList(List<T> list) {
		this.group = list;
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return group;
	}

	/**
	 * Appends with addAll, so the stored list must be mutable. When no list is set yet, the given
	 * list itself becomes the backing list. A null argument is ignored and sends no notification.
	 */
	public void echoList(List<T> lists) {
		if (lists != null) {
			if (this.group != null) {
				this.group.addAll(lists);
			} else {
				this.group = lists;
			}
			notifyDataSetChanged();
		}
	}

	/**
	 * Clears the shared list in place, so a list handed to setList is emptied for its caller as
	 * well.
	 */
	public void onDestroy() {
		clearDatas();
		mContext = null;
		mInflater = null;
	}

	public void clearDatas() {
		List<T> datas = getList();
		if (datas != null && datas.size() > 0) {
			datas.clear();
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Does nothing when the list is null or empty. For the same reason insert cannot add a first
	 * element, so use setList or echoList for that.
	 */
	public void remove(int position) {
		List<T> datas = getList();
		if (datas != null && datas.size() > 0) {
			datas.remove(position);
			this.notifyDataSetChanged();
		}
	}

	public void insert(int positon, T data) {
		List<T> datas = getList();
		if (datas != null && datas.size() > 0) {
			datas.add(positon, data);
			this.notifyDataSetChanged();
		}
	}

}
