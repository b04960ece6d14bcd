/*
 * RecyclerView adapter for the category edit screen, which shows each CategoryData in a
 * listview_category_edit row and lets the user reorder rows by dragging. On touch-down, each bound
 * row's sort button passes its holder to the CategoryDragListener. Moves reported through the
 * CategoryTouchHelperCallback interface come back to onItemMove, which reorders the backing list.
 * Row taps and delete taps go from the holder to the CategoryClickListener. The add, delete,
 * replace and clear methods only change the list, so the caller must notify the adapter
 * afterwards.
 */
package com.tellato.emoticonmaker.container.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.container.listener.CategoryClickListener;
import com.tellato.emoticonmaker.container.listener.CategoryDragListener;
import com.tellato.emoticonmaker.container.listener.CategoryTouchHelperCallback;
import com.tellato.emoticonmaker.model.Common.CategoryData;

import java.util.ArrayList;
import java.util.List;

public class CategoryEditListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CategoryTouchHelperCallback.OnItemMoveListener {

	public CategoryClickListener clickListener;
	private final CategoryDragListener dragListener;
	List<CategoryData> categoryDataList = new ArrayList<>();
	Context mContext;

	public CategoryEditListAdapter(Context context, CategoryClickListener clickListener, CategoryDragListener dragListener) {
		this.clickListener = clickListener;
		this.dragListener = dragListener;
		mContext = context;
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
	/**
	 * Removes the first element equal to item, and does nothing if there is none.
	 */
	public void delData(CategoryData item){
		categoryDataList.remove(item);
	}
	/**
	 * Replaces the element at posision in place; posision must be from 0 to size minus 1, or the
	 * removal throws IndexOutOfBoundsException.
	 */
	public void modifiedData(int posision, CategoryData item){
		categoryDataList.remove(posision);
		categoryDataList.add(posision,item);
	}
	public void clear(){
		categoryDataList.clear();
	}

	public CategoryData getItem(int position) {
		return categoryDataList.get(position);
	}

	@Override
	public int getItemCount() {
		return categoryDataList.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_category_edit, parent, false);
		CategoryEditListViewHolder holder = new CategoryEditListViewHolder(view, clickListener);
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		final CategoryEditListViewHolder categoryListViewHolder = (CategoryEditListViewHolder) holder;
		// Touching the sort handle starts dragging the row
		categoryListViewHolder.btnSort.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEvent.obtain(event).getAction() == MotionEvent.ACTION_DOWN) {
					dragListener.onStartDrag(categoryListViewHolder);
				}

				// Returning false leaves the touch unconsumed, so the button still gets its normal
				// touch handling.
				return false;

			}
		});
		if (categoryDataList.size() > 0) {
			((CategoryEditListViewHolder) holder).setData(categoryDataList.get(position), false,  mContext);
		}
	}

	/**
	 * Example: moving 0 to 2 in [A, B, C, D] removes A to give [B, C, D], then inserts it at index
	 * 2 to give [B, C, A, D].
	 */
	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {

		// Moving the data before notifyItemMoved keeps the list order matching the rows on
		// screen, also when ItemTouchHelper skips rows. Returning true accepts the move.
		categoryDataList.add(toPosition, categoryDataList.remove(fromPosition));
		notifyItemMoved(fromPosition, toPosition);

		return true;
	}

	/**
	 * Does nothing, so a dismiss callback leaves both the list and the rows unchanged.
	 */
	@Override
	public void onItemDismiss(int fromPosition) {

	}

}
