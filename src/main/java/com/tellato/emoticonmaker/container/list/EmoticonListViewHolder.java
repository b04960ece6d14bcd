/*
 * Card holder for one emoticon. The whole card is the click target and reports its adapter
 * position to the MainListClickListener. setData keeps the bound EmoticonData, loads its PNG
 * thumbnail from the app photo folder, and picks the star drawable from the favorite field.
 */
package com.tellato.emoticonmaker.container.list;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.container.listener.MainListClickListener;
import com.tellato.emoticonmaker.manager.Definition;
import com.tellato.emoticonmaker.manager.UtilManager;
import com.tellato.emoticonmaker.model.Common.EmoticonData;
import com.tellato.emoticonmaker.view.custom.SquareImageView;

public class EmoticonListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

	public MainListClickListener clickListener;
	SquareImageView imgContents;
	Button btnFavorite;
	public EmoticonData emoticonData;

	public EmoticonListViewHolder(View itemView, MainListClickListener clickListener) {
		super(itemView);
		this.clickListener = clickListener;
		itemView.setOnClickListener(this);
		initView(itemView);
		setBtnClickListener();
	}

	public void initView(View itemView){
		btnFavorite = (Button) itemView.findViewById(R.id.btnFavorite);
		imgContents = (SquareImageView) itemView.findViewById(R.id.imgContents);

	}

	public void setBtnClickListener(){


	}

	public void setData(EmoticonData emoticonData, Context context){
		this.emoticonData = emoticonData;
		// Thumbnail file is named after the emoticon's creation date
		String emoticonPath = UtilManager.getInstance().getPhotoDir() + Definition.FOLDER_EMOTICON_THUMB + "EMOTICON_" + emoticonData.create_date + ".png";
		// Decodes the file on every bind, on the calling thread. If create_date is 1234, the file
		// read is EMOTICON_1234.png in the thumbnail folder; a file that cannot be decoded gives a
		// drawable with no bitmap.
		Drawable dr = new BitmapDrawable(context.getResources(), emoticonPath);
		imgContents.setImageDrawable(dr);
		// Only 0 counts as not favorite; any other value shows the selected star.
		if(emoticonData.favorite == 0){
			btnFavorite.setBackgroundResource(R.drawable.star_deselected);
		}else{
			btnFavorite.setBackgroundResource(R.drawable.star_selected);
		}


	}

	@Override
	public void onClick(View view) {
		clickListener.onItemClick(getAdapterPosition(), view);
	}

}
