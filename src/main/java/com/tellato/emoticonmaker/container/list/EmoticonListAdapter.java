/*
 * RecyclerView adapter for the emoticon list. It inflates cardview_list_emoticon rows and binds
 * each EmoticonData through EmoticonListViewHolder, which loads the thumbnail and the favorite
 * star. Taps go to the shared MainListClickListener with the row position, which getItem turns
 * back into the data. getItemId returns emoticon_id. The add, delete, replace and clear methods
 * only change the backing list, so the caller must notify the adapter to redraw.
 */
package com.tellato.emoticonmaker.container.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.container.listener.MainListClickListener;
import com.tellato.emoticonmaker.model.Common.EmoticonData;

import java.util.ArrayList;
import java.util.List;

public class EmoticonListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

	static final int VIEW_TYPE_CONTENTS = 0;
	static final int AD_TYPE_NATIVE = 1;

	public MainListClickListener clickListener;
	List<EmoticonData> emoticonDataList = new ArrayList<>();
	Context mContext;

	public EmoticonListAdapter(Context context, MainListClickListener clickListener) {
		this.clickListener = clickListener;
		mContext = context;
	}
	public void addList(List<EmoticonData> items){
		emoticonDataList.addAll(items);
	}
	public void addListAtFirst(List<EmoticonData> items){
		emoticonDataList.addAll(0,items);
	}
	public void addData(EmoticonData item){
		emoticonDataList.add(item);
	}
	/**
	 * Removes the first element equal to item, or does nothing when none matches.
	 */
	public void delData(EmoticonData item){
		emoticonDataList.remove(item);
	}
	public void clear(){
		emoticonDataList.clear();
	}

	@Override
	public long getItemId(int position) {
		return emoticonDataList.get(position).emoticon_id;
	}

	public EmoticonData getItem(int position) {
		return emoticonDataList.get(position);
	}

	@Override
	public int getItemCount() {
		return emoticonDataList.size();
	}

	/**
	 * Replaces the element at position in place; an out-of-range position makes remove throw
	 * IndexOutOfBoundsException before anything is added.
	 */
	public void addDataReplace(EmoticonData item, int position){
		emoticonDataList.remove(position);
		emoticonDataList.add(position, item);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_list_emoticon, parent, false);
		EmoticonListViewHolder holder = new EmoticonListViewHolder(view, clickListener);
		return holder;
	}



	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (emoticonDataList.size() > 0) {
				((EmoticonListViewHolder) holder).setData(emoticonDataList.get(position), mContext);
			}


	}



}
