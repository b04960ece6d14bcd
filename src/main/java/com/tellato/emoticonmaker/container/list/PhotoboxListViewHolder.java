/*
 * Holds one photobox grid cell. setData records the item, loads its thumbnail URL into the square
 * image with a center crop, and shows a filled or empty star from its favorite flag. Taps go back
 * to the PhotoboxClickListener with the cell's adapter position: a tap on the whole cell calls
 * onItemClick, and a tap on the star button calls onItemStar.
 */
package com.tellato.emoticonmaker.container.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.container.listener.PhotoboxClickListener;
import com.tellato.emoticonmaker.manager.GlideApp;
import com.tellato.emoticonmaker.model.Common.PhotoboxData;
import com.tellato.emoticonmaker.view.custom.SquareImageView;

public class PhotoboxListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    SquareImageView imgContents;
    Button btnFavorite;

    public PhotoboxClickListener clickListener;

    /**
     * Kept so that code holding this holder can read which item it currently shows.
     */
    public PhotoboxData photoboxData;

    public PhotoboxListViewHolder(View itemView, PhotoboxClickListener clickListener) {
        super(itemView);

        this.clickListener = clickListener;

        itemView.setOnClickListener(this);

        // initView must run before setBtnClickListener, because that method attaches a listener to
        // btnFavorite.
        initView(itemView);
        setBtnClickListener();
    }

    public void initView(View itemView) {

        imgContents = (SquareImageView) itemView.findViewById(R.id.imgContents);
        btnFavorite = (Button) itemView.findViewById(R.id.btnFavorite);
    }

    public void setBtnClickListener() {

        btnFavorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the list is
                // being updated, and that value is passed on unchanged.
                clickListener.onItemStar(getAdapterPosition(), v);
            }
        });
    }

    public void setData(PhotoboxData photoboxData, Context context) {

        this.photoboxData = photoboxData;

        GlideApp.with(context)
                .load(photoboxData.thumb_url)
                .apply(RequestOptions.bitmapTransform(new CenterCrop()))
                .into(this.imgContents);

        // A favorite value of 0 shows the empty star; any other value shows the selected one.
        if (photoboxData.favorite == 0) {
            this.btnFavorite.setBackgroundResource(R.drawable.star_deselected);
        } else {
            this.btnFavorite.setBackgroundResource(R.drawable.star_selected);
        }
    }

    @Override
    public void onClick(View v) {

        clickListener.onItemClick(getAdapterPosition(), v);
    }

}
