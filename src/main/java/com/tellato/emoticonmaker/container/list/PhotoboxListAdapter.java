/*
 * RecyclerView adapter for photobox posts. It inflates cardview_list_photobox rows and binds each
 * PhotoboxData through PhotoboxListViewHolder, which receives the PhotoboxClickListener. getItemId
 * returns the post_id, and getItem maps a reported position back to its data. The methods that
 * change the list do not notify the adapter, so the caller must do so.
 */
package com.tellato.emoticonmaker.container.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.container.listener.PhotoboxClickListener;
import com.tellato.emoticonmaker.model.Common.PhotoboxData;

import java.util.ArrayList;
import java.util.List;

public class PhotoboxListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

	public PhotoboxClickListener clickListener;
	List<PhotoboxData> photoboxDataList = new ArrayList<>();
	Context mContext;

	public PhotoboxListAdapter(Context context, PhotoboxClickListener clickListener) {
		this.clickListener = clickListener;
		mContext = context;
	}

	public void addList(List<PhotoboxData> items){
		photoboxDataList.addAll(items);
	}
	/**
	 * Puts items before the current entries, keeping their given order; for example, [C] plus [A,
	 * B] gives [A, B, C].
	 */
	public void addListAtFirst(List<PhotoboxData> items){
		photoboxDataList.addAll(0,items);
	}
	public void addData(PhotoboxData item){
		photoboxDataList.add(item);
	}
	public void delData(PhotoboxData item){
		photoboxDataList.remove(item);
	}
	public void clear(){
		photoboxDataList.clear();
	}

	@Override
	public long getItemId(int position) {
		return photoboxDataList.get(position).post_id;
	}

	public PhotoboxData getItem(int position) {
		return photoboxDataList.get(position);
	}

	@Override
	public int getItemCount() {
		return photoboxDataList.size();
	}

	/**
	 * Replaces the element at position; position must be from 0 to size minus 1, or remove throws
	 * IndexOutOfBoundsException.
	 */
	public void addDataReplace(PhotoboxData item, int position){
		photoboxDataList.remove(position);
		photoboxDataList.add(position, item);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_list_photobox, parent, false);
		PhotoboxListViewHolder holder = new PhotoboxListViewHolder(view, clickListener);
		return holder;
	}



	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Binds only when the list holds items; an empty list leaves the holder as it was.
		if (photoboxDataList.size() > 0) {
			((PhotoboxListViewHolder) holder).setData(photoboxDataList.get(position), mContext);
		}


	}



}
