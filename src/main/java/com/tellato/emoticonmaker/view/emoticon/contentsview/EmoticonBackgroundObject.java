/*
 * Background-choice button for emoticons: inflates a layout holding one button with the app's
 * normal font. A tap, or a call to clickButton, reports itemTag to a static listener shared by all
 * instances, and selectButton switches the button between a highlight drawable and a transparent
 * background.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;

/**
 * 이모티콘의 배경 선정 버튼에 대한 View
 */
public class EmoticonBackgroundObject extends RelativeLayout {

	Button bgItemBtn;

	/**
	 * Stays -1 until a caller assigns it, so a listener gets -1 from an unassigned button.
	 */
	public int itemTag = -1;
	
	public EmoticonBackgroundObject(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_button_background, this, true);
		
		bgItemBtn = (Button)findViewById(R.id.bgItemBtn);
		MApp.getMAppContext().setNormalFontToView(bgItemBtn);
		
		bgItemBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener != null) {
					listener.onClickButton(itemTag);
				}
			}
		});
	}
	
	public static OnCategoryButtonListener listener;
	
	/**
	 * Reports the same way a tap does, with no touch needed.
	 */
	public void clickButton() {
		
		if(listener != null) {
			listener.onClickButton(itemTag);
		}
		
	}
	
	public void setButtonValues(String nameStr) {
		bgItemBtn.setText(nameStr);
	}
	
	/**
	 * 버튼을 선택한다.
	 * @param select 선택 여부
	 */
	public void selectButton(boolean select) {
		
		if(select) {
			bgItemBtn.setBackgroundResource(R.drawable.emoticon_menu_bg_select);
		} else {
			bgItemBtn.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	
}
