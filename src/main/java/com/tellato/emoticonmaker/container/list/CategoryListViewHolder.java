/*
 * Row holder for the category selector. The whole row is the click target and reports its adapter
 * position to the MainListClickListener. setData shows the category name in the regular app font
 * and colors it by selection.
 */
package com.tellato.emoticonmaker.container.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.container.listener.MainListClickListener;
import com.tellato.emoticonmaker.manager.UtilManager;
import com.tellato.emoticonmaker.model.Common.CategoryData;

public class CategoryListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

	public MainListClickListener clickListener;
	TextView textCategory;

	public CategoryListViewHolder(View itemView, MainListClickListener clickListener) {
		super(itemView);
		this.clickListener = clickListener;
		itemView.setOnClickListener(this);
		initView(itemView);
		setBtnClickListener();
	}

	public void initView(View itemView){
		textCategory = (TextView) itemView.findViewById(R.id.textCategory);
		MApp.getMAppContext().setNormalFontToView(textCategory);
	}

	/**
	 * Empty; the click listener is attached in the constructor.
	 */
	public void setBtnClickListener(){


	}
	// Highlights the currently selected category
	public void setData(CategoryData categoryData, int selectedCategory, Context context){
		textCategory.setText(categoryData.name);
		// Compares the adapter's selected id with this row's category_id. For example, a selected
		// id of 5 colors pink the row whose category_id is 5 and colors every other row black.
		if(selectedCategory == categoryData.category_id){
			textCategory.setTextColor(UtilManager.getColor(context, R.color.color_pink_bar));
		}else{
			textCategory.setTextColor(UtilManager.getColor(context, R.color.color_black_text));
		}
	}

	@Override
	public void onClick(View view) {
		clickListener.onItemClick(getAdapterPosition(), view);
	}

}
