/*
 * Walks the tree depth first. Each view loses its background and its touch listener. A group first
 * recurses into its children and is then emptied, while a leaf also loses its click listener.
 * Image views then drop their drawable.
 */
package com.tellato.emoticonmaker.manager;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Lets go of the drawables and listeners of a whole view tree, for an activity's onDestroy.
 */
public class RecycleUtils {

    private RecycleUtils() {

    }

    public static void recursiveRecycle(View root) {

        if (root == null) {
            return;
        }

        if (root.getBackground() != null) {
            // Clearing the drawable's callback first means a drawable still held elsewhere no
            // longer points back at this view.
            root.getBackground().setCallback(null);
            root.setBackground(null);
        }
        root.setOnTouchListener(null);

        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            int count = group.getChildCount();
            for (int i = 0; i < count; i++) {
                recursiveRecycle(group.getChildAt(i));
            }

            // AdapterView does not support removeAllViews.
            if (!(root instanceof AdapterView)) {
                // Children are recycled before this call, because after removeAllViews, getChildAt
                // would find none to visit.
                group.removeAllViews();
            }
        } else {
            root.setOnClickListener(null);
        }

        if (root instanceof ImageView) {
            ImageView imageView = (ImageView) root;
            if (imageView.getDrawable() != null) {
                imageView.getDrawable().setCallback(null);
            }
            imageView.setImageDrawable(null);
        }
    }
}
