/*
 * Callbacks from PhotoboxListViewHolder: a cell tap and a star tap, each with its position.
 */
package com.tellato.emoticonmaker.container.listener;

import android.view.View;

public interface PhotoboxClickListener {

    void onItemClick(int position, View v);
    void onItemStar(int position, View v);
}
