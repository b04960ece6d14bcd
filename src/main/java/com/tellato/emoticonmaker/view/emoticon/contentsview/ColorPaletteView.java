/*
 * Horizontally scrolling strip of color buttons inflated from a layout. Every color button shares
 * one click listener, which moves a separate marker button over the pressed one and sends the
 * pressed button's tag text to a static listener shared by all instances.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;

import com.tellato.emoticonmaker.R;

public class ColorPaletteView extends HorizontalScrollView {

	/**
	 * Static, so one receiver is shared by every palette; when it is null, clicks still move the
	 * marker but report nothing.
	 */
	public static OnColorSelectedListener listener;
	
	Button selectBtn;
	
	public ColorPaletteView(Context context) {
		super(context);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.sub_color_selector, this, true);

		findViewById(R.id.whiteBtn		).setOnClickListener(mClickListener);
		findViewById(R.id.blackBtn		).setOnClickListener(mClickListener);
		findViewById(R.id.hotpinkBtn	).setOnClickListener(mClickListener);
		findViewById(R.id.redBtn		).setOnClickListener(mClickListener);
		findViewById(R.id.orangeBtn	).setOnClickListener(mClickListener);
		findViewById(R.id.lightOrangeBtn).setOnClickListener(mClickListener);
		findViewById(R.id.yellowDeepBtn	).setOnClickListener(mClickListener);
		findViewById(R.id.limeBtn		).setOnClickListener(mClickListener);
		findViewById(R.id.lightGreenBtn	).setOnClickListener(mClickListener);
		findViewById(R.id.deepGreenBtn	).setOnClickListener(mClickListener);
		findViewById(R.id.mintBtn		).setOnClickListener(mClickListener);
		findViewById(R.id.blueBtn		).setOnClickListener(mClickListener);
		findViewById(R.id.aquaBlueBtn	).setOnClickListener(mClickListener);
		findViewById(R.id.navyBtn		).setOnClickListener(mClickListener);
		findViewById(R.id.puppleBtn	).setOnClickListener(mClickListener);
		findViewById(R.id.wineBtn		).setOnClickListener(mClickListener);
		findViewById(R.id.brownBtn		).setOnClickListener(mClickListener);
		findViewById(R.id.peachBtn	).setOnClickListener(mClickListener);
		findViewById(R.id.pinkBtn		).setOnClickListener(mClickListener);
		findViewById(R.id.lightYellowBtn).setOnClickListener(mClickListener);
		findViewById(R.id.skyBlueBtn	).setOnClickListener(mClickListener);
		findViewById(R.id.lightMintBtn	).setOnClickListener(mClickListener);
		findViewById(R.id.greyBtn		).setOnClickListener(mClickListener);
		
		
		
		// Marker button placed over the chosen color in onClick.
		selectBtn = (Button)findViewById(R.id.selectBtn);
		
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener is already set when the
	 * constructor registers it on the buttons.
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Gives the marker the pressed button's bounds so it sits on top of it.
			selectBtn.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
			if(listener != null) {
				// The color comes from the view tag, with only a leading lowercase "0x" removed,
				// so a tag of "0xFF0000" is reported as "FF0000".
				String selectColor = v.getTag().toString().replaceFirst("^0x", "");
				Log.i("","TAG :"+selectColor);
				listener.onColorSelected(selectColor);
			}
			
		}
	};
	
}
