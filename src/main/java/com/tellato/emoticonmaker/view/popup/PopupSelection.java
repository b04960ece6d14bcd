/*
 * Shows a two-choice dialog as an activity. The caller passes a title, a message and two button
 * labels as string extras. It gets back RESULT_OK with a boolean extra (true for the first button,
 * false for the second), or RESULT_CANCELED with no data when back is pressed. onCreate reads the
 * extras, binds the views, attaches the listeners and then fills in the texts.
 */
package com.tellato.emoticonmaker.view.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.manager.RecycleUtils;

public class PopupSelection extends Activity {
	
	/**
	 * These are the extra keys for the launching intent; POPUP_SELECTION_RESULT keys the boolean
	 * in the returned intent.
	 */
	public static final String POPUP_SELECTION_TITLE = "PopupTitle";
	public static final String POPUP_SELECTION_MESSAGE = "PopupMessage";
	public static final String POPUP_SELECTION_BUTTON1 = "PopupFirstButton";
	public static final String POPUP_SELECTION_BUTTON2 = "PopupSecondButton";
	public static final String POPUP_SELECTION_RESULT = "PopupSelectResult";
	
	TextView textPopupTitle;
	TextView textPopupMessage;
	Button btnPopupFirst, btnPopupSecond;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_selection);

		Intent intent = getIntent();
		String title = intent.getStringExtra(POPUP_SELECTION_TITLE);
		String message = intent.getStringExtra(POPUP_SELECTION_MESSAGE);
		String first = intent.getStringExtra(POPUP_SELECTION_BUTTON1);
		String second = intent.getStringExtra(POPUP_SELECTION_BUTTON2);
		
		// initView must run before setBtnClickListener and the setText calls, since both use the
		// fields it assigns.
		initView();
		setBtnClickListener();
		
		textPopupTitle.setText(title);
		textPopupMessage.setText(message);
		btnPopupFirst.setText(first);
		btnPopupSecond.setText(second);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();    
		// Passes the whole window view tree, from the decor view down, to RecycleUtils after
		// teardown.
		RecycleUtils.recursiveRecycle(getWindow().getDecorView());
		System.gc();
	}

	@Override
	public void finish() {
		super.finish();
		// Placed after super.finish so that every exit, whether by button or back key, closes with
		// a fade-out and no incoming animation.
		overridePendingTransition(0, R.anim.fade_out);
	}

	private void initView() {
		textPopupTitle = (TextView) findViewById(R.id.textPopupTitle);
		textPopupMessage = (TextView) findViewById(R.id.textPopupMessage);
		btnPopupFirst = (Button) findViewById(R.id.btnPopupFirst);
		btnPopupSecond = (Button) findViewById(R.id.btnPopupSecond);
		
		MApp.getMAppContext().setBoldFontToView(textPopupTitle);

		MApp.getMAppContext().setNormalFontToView(
				textPopupMessage, btnPopupFirst, btnPopupSecond);
	}
	
	private void setBtnClickListener() {
		btnPopupFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				Intent i = new Intent();
				// Both buttons report RESULT_OK, so only this boolean tells the caller which one
				// was pressed.
				i.putExtra(PopupSelection.POPUP_SELECTION_RESULT, true);			
				PopupSelection.this.setResult(Activity.RESULT_OK, i);
				
				PopupSelection.this.finish();
			}
		});
		
		btnPopupSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra(PopupSelection.POPUP_SELECTION_RESULT, false);			
				PopupSelection.this.setResult(Activity.RESULT_OK, i);
				
				PopupSelection.this.finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		
		// Only the back key is intercepted; other keys fall through to the default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN 
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED);
			finish();
			
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		
		return result;
	}
}
