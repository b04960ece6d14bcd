package com.tellato.emoticonmaker.container.listener;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Drag callback for the category edit list. Rows move up and down only, and each move is handed
 * to the listener. Dragging starts from the sort handle (ItemTouchHelper.startDrag), not from a
 * long press; swiping is off.
 */
public class CategoryTouchHelperCallback extends ItemTouchHelper.Callback {

    public interface OnItemMoveListener {

        boolean onItemMove(int fromPosition, int toPosition);

        void onItemDismiss(int position);
    }

    private final OnItemMoveListener mItemMoveListener;

    public CategoryTouchHelperCallback(OnItemMoveListener listener) {

        mItemMoveListener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        return mItemMoveListener.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mItemMoveListener.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
