/*
 * Callback that receives a category edit row holder when its drag should begin.
 */
package com.tellato.emoticonmaker.container.listener;

import com.tellato.emoticonmaker.container.list.CategoryEditListViewHolder;

public interface CategoryDragListener {

    void onStartDrag(CategoryEditListViewHolder viewHolder);
}
