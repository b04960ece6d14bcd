/*
 * A single entry in a layer list: it shows an icon for the layer's kind and, when tapped while not
 * selected, marks itself selected and reports its layer number through the static listener. The
 * owner changes selection with setSelectedItem and setDeselectedItem, which leave the listener
 * unnotified.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.manager.Definition;

public class EmoticonLayerButton extends RelativeLayout {
	
	/**
	 * Static, so every layer button reports to the same listener.
	 */
	public static OnEmoticonLayerButtonListener listener;
	
	RelativeLayout layerItemLayout;
	Button layerButton;
	ImageView layerImage;
	boolean isSelected = false;
	int layerTag;
	
	public EmoticonLayerButton(Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_button_layer, this, true);
		
		layerButton = (Button) findViewById(R.id.layerItemBtn);
		layerImage = (ImageView) findViewById(R.id.layerItemImage);
		layerItemLayout = (RelativeLayout) findViewById(R.id.layerItemLayout);
		
		layerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps on an already selected item are ignored; a selected item stays selected
				// until setDeselectedItem is called.
				if(!isSelected){
					isSelected = true;
					layerItemLayout.setBackgroundResource(R.drawable.emoticon_edit_layer_bg_selected);
					if(listener != null)
						listener.onClickLayer(layerTag);
				}
			}
		});
	}
	
	public void setSelectedItem(){
		isSelected = true;
		layerItemLayout.setBackgroundResource(R.drawable.emoticon_edit_layer_bg_selected);
	}
	
	public void setDeselectedItem(){
		isSelected = false;
		layerItemLayout.setBackgroundResource(R.drawable.emoticon_edit_layer_bg);
	}
	
	/**
	 * layerNum is the value later passed to onClickLayer. Only the sticker kind shows the given
	 * bitmap, the other kinds use fixed icons, and an imgTag matching no case leaves the image as
	 * it was.
	 */
	public void setLayerItemTag(int layerNum, int imgTag, Bitmap img){
		layerTag = layerNum;
		// 1: text, 2: drawing, 3: photo, 6: image shown from the given bitmap
		switch(imgTag){
		case Definition.EMOTICON_DRAWING_MODE:
			layerImage.setImageResource(R.drawable.emoticon_edit_layer_drawing);
			break;
			
		case Definition.EMOTICON_PHOTO_MODE:
			layerImage.setImageResource(R.drawable.emoticon_edit_layer_photo);
			break;
			
		case Definition.EMOTICON_STICKER_MODE:
			layerImage.setImageBitmap(img);
			break;
			
		case Definition.EMOTICON_TEXT_MODE:
			layerImage.setImageResource(R.drawable.emoticon_edit_layer_text);
			break;
		}
	}
	

}
