/*
 * Shows a popup where the user types a new category name and hands it back to the calling activity
 * as a result. Confirming checks the name's length. A valid name returns RESULT_OK with an intent
 * holding POPUP_ADD_DONE and the name. The close button and the back key instead set
 * POPUP_ADD_CANCEL with no intent. Every exit goes through finish, which also hides the keyboard
 * and plays the fade-out.
 */
package com.tellato.emoticonmaker.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.manager.RecycleUtils;

public class PopupCategoryAdd extends Activity {
    /**
     * Extra keys the caller reads from the result intent: one carries the done flag, the other the
     * entered name.
     */
    public static final String POPUP_ADD_RESULT = "PopupCategoryAddResult";
    public static final String POPUP_CATEGORY_NAME = "PopupCategoryEditName";

    /**
     * POPUP_ADD_DONE goes into an intent extra, while POPUP_ADD_CANCEL is passed as the result
     * code itself, where 0 is the same value as RESULT_CANCELED.
     */
    public static final int POPUP_ADD_DONE = 1;
    public static final int POPUP_ADD_CANCEL = 0;

    Button btnClose;
    Button btnConfirm;
    EditText editCategory;
    TextView textCategoryTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_add_category);

        initView();
        setBtnClickListener();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());

        System.gc();
    }

    @Override
    public void finish() {
        super.finish();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard opened for editCategory is dismissed through its window token, so it is
        // closed on every exit path, not only when the user taps a button.
        imm.hideSoftInputFromWindow(editCategory.getWindowToken(), 0);
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void initView(){
        btnClose = (Button)findViewById(R.id.btnClose);
        btnConfirm = (Button)findViewById(R.id.btnConfirm);
        editCategory = (EditText)findViewById(R.id.editCategory);
        textCategoryTitle = (TextView)findViewById(R.id.textCategoryTitle);
        MApp.getMAppContext().setNormalFontToView(editCategory, textCategoryTitle, btnClose, btnConfirm);
    }

    private void setBtnClickListener(){
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Length counts UTF-16 characters without trimming, and spaces count too. "a" or a
                // 16-character name shows the error toast and keeps the popup open, while "ab" or
                // a 15-character name is returned.
                if(editCategory.getText().toString().length() < 2 || editCategory.getText().toString().length() > 15){
                    Toast.makeText(PopupCategoryAdd.this, getString(R.string.category_add_err_name_length), Toast.LENGTH_LONG).show();
                }else{
                    Intent intent = new Intent();
                    intent.putExtra(POPUP_ADD_RESULT, POPUP_ADD_DONE);
                    intent.putExtra(POPUP_CATEGORY_NAME, editCategory.getText().toString());
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel sets only a result code with no intent, so the caller receives null data.
                setResult(POPUP_ADD_CANCEL);
                finish();
            }
        });
    }

    //=============================================
    // key event 처리
    //=============================================
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        // Only the back key's down event is taken over: it cancels like the close button and is
        // consumed by returning true. Every other key or action falls through to the default
        // handling.
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch (keyCode){
                case KeyEvent.KEYCODE_BACK:{
                    setResult(POPUP_ADD_CANCEL);
                    finish();
                    result = true;
                    break;
                }
                default :{
                    result = super.onKeyDown(keyCode, event);
                    break;
                }
            }
        }else{
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
