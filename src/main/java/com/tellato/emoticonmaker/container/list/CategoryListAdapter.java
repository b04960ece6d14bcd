/*
 * RecyclerView adapter for the category selector, which shows each CategoryData in a
 * listview_category row through CategoryListViewHolder. selectedCategory holds a category_id, not
 * a position. Each bind passes it to the holder, which colors the matching row, so the caller must
 * rebind the rows after changing it. Item ids are category_id values. The list methods and sort
 * change the data without notifying the adapter.
 */
package com.tellato.emoticonmaker.container.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.container.listener.MainListClickListener;
import com.tellato.emoticonmaker.model.Common.CategoryData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  {

	static final int VIEW_TYPE_CONTENTS = 0;

	public MainListClickListener clickListener;
	List<CategoryData> categoryDataList = new ArrayList<>();
	Context mContext;
	/**
	 * Starts at 0, so until a selection is set, only a category whose id is 0 is highlighted.
	 */
	public int selectedCategory = 0;

	public CategoryListAdapter(Context context, MainListClickListener clickListener) {
		this.clickListener = clickListener;
		mContext = context;
	}

	// Sorts categories by ascending order value
	public void sort(){
		Collections.sort(categoryDataList, new Comparator<CategoryData>() {
			@Override
			public int compare(CategoryData obj1, CategoryData obj2) {
				// Three-way compare on order: orders 3, 1, 2 sort to 1, 2, 3. Equal orders return
				// 0, and since Collections.sort is stable, they keep their insertion order.
				return (obj1.order < obj2.order) ? -1: (obj1.order == obj2.order) ? 0 : 1;
			}
		});
	}

	public void addList(List<CategoryData> items){
		categoryDataList.addAll(items);
	}
	public void addListAtFirst(List<CategoryData> items){
		categoryDataList.addAll(0,items);
	}
	public void addData(CategoryData item){
		categoryDataList.add(item);
	}
	public void delData(CategoryData item){
		categoryDataList.remove(item);
	}
	public void clear(){
		categoryDataList.clear();
	}

	@Override
	public long getItemId(int position) {
		return categoryDataList.get(position).category_id;
	}

	public CategoryData getItem(int position) {
		return categoryDataList.get(position);
	}

	@Override
	public int getItemCount() {
		return categoryDataList.size();
	}

	/**
	 * Swaps the element at position for item; position must lie within the list, or remove throws
	 * IndexOutOfBoundsException.
	 */
	public void addDataReplace(CategoryData item, int position){
		categoryDataList.remove(position);
		categoryDataList.add(position, item);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_category, parent, false);
		CategoryListViewHolder holder = new CategoryListViewHolder(view, clickListener);
		return holder;
	}



	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (categoryDataList.size() > 0) {
			((CategoryListViewHolder) holder).setData(categoryDataList.get(position),selectedCategory, mContext);
		}


	}





}
