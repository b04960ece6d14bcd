/*
 * Row holder for the category edit list. It finds the name text and the sort and delete buttons,
 * and applies the regular app font. Row taps are reported as onItemClick and delete taps as
 * onItemDelte, each with the holder's current adapter position. setData stores the category and
 * shows its name.
 */
package com.tellato.emoticonmaker.container.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.container.listener.CategoryClickListener;
import com.tellato.emoticonmaker.model.Common.CategoryData;

public class CategoryEditListViewHolder extends RecyclerView.ViewHolder{

	//각종 View들 객체 선언
	TextView textContents;
	Button btnSort;
	Button btnDelete;
	RelativeLayout layoutCategoryList;
	public CategoryClickListener clickListener;
	public CategoryData categoryData;

	public CategoryEditListViewHolder(View itemView, CategoryClickListener clickListener) {
		super(itemView);
		this.clickListener = clickListener;
		initView(itemView);
		setBtnClickListener();
	}

	public void initView(View itemView){
		textContents = (TextView) itemView.findViewById(R.id.textContents);
		layoutCategoryList = (RelativeLayout) itemView.findViewById(R.id.layoutCategoryList);
		btnSort = (Button) itemView.findViewById(R.id.btnSort);
		btnDelete = (Button) itemView.findViewById(R.id.btnDelete);
		MApp.getMAppContext().setNormalFontToView(textContents);
		layoutCategoryList.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getAdapterPosition follows moves made by dragging, but it is
				// RecyclerView.NO_POSITION (-1) when the row has been removed and not yet laid
				// out.
				clickListener.onItemClick(getAdapterPosition(), v);
			}
		});
		btnDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickListener.onItemDelte(getAdapterPosition());
			}
		});

	}

	/**
	 * Empty; the click listeners are attached in initView.
	 */
	public void setBtnClickListener(){

	}

	public void setData(CategoryData categoryData,boolean move, Context context){
		this.categoryData = categoryData;
		// With move true, both buttons are hidden; false leaves their visibility as it was, and
		// the adapter always passes false.
		if(move){
			btnSort.setVisibility(View.GONE);
			btnDelete.setVisibility(View.GONE);
		}
		textContents.setText(categoryData.name);

	}

}
