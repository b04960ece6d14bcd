/*
 * Callbacks for a category list: a tapped item by its position and view, and a delete by position.
 */
package com.tellato.emoticonmaker.container.listener;

import android.view.View;

public interface CategoryClickListener {

    void onItemClick(int position, View v);
    void onItemDelte(int position);
}
