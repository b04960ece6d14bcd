/*
 * Callback that reports which main list item was tapped, with its position and view.
 */
package com.tellato.emoticonmaker.container.listener;

import android.view.View;

public interface MainListClickListener {

    void onItemClick(int position, View v);
}
