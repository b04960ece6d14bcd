/*
 * Wraps one inflated button for a sticker category list. A tap or clickButton sends its itemTag to
 * a listener shared by every instance. selectButton shows the selection by switching the label
 * between yellow and white.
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

public class EmoticonStickerObject extends RelativeLayout { 

	Button btnStckerItem;
	
	/**
	 * Stays -1 until the owner sets the item's index, and that value is what the listener
	 * receives.
	 */
	public int itemTag = -1;
	
	/**
	 * Static, so one listener handles the clicks of every sticker button.
	 */
	public static OnCategoryButtonListener listener;//카테고리 선택 리스너
	
	public EmoticonStickerObject(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_button_sticker, this, true);
		
		btnStckerItem = (Button) findViewById(R.id.btnStckerItem);
		MApp.getMAppContext().setNormalFontToView(btnStckerItem);
		
		btnStckerItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.onClickButton(itemTag);
				}
			}
		});
	}
	
	/**
	 * 내 부에서 버튼 클릭한거 동작 만들기
	 */
	public void clickButton(){
		// Sends the same callback a tap would, so code can select an item without a touch event.
		if(listener!=null){
			listener.onClickButton(itemTag);
		}
	}
	
	public void setButtonValues(String nameStr){
		btnStckerItem.setText(nameStr);
	}
	
	public void selectButton(boolean isSelect){
		// Only this button's color changes, so the caller has to deselect the others itself.
		if(isSelect){
			btnStckerItem.setTextColor(Color.YELLOW);
		}else{
			btnStckerItem.setTextColor(Color.WHITE);
		}
	}
}
