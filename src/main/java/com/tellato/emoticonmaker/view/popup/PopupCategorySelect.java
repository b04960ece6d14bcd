/*
 * A three-button menu activity. Every click ends in onClick, which sets the result and calls
 * finish. finish is overridden so that closing through onClick or back fades out, and onDestroy
 * then strips the window's view tree.
 */
package com.tellato.emoticonmaker.view.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.manager.RecycleUtils;

/**
 * Category menu: add or edit. RESULT_OK carries POPUP_MENU_RESULT (MENU_ADD or MENU_EDIT); close
 * and back return RESULT_CANCELED.
 */
public class PopupCategorySelect extends Activity implements View.OnClickListener {
    /**
     * Extra key for the chosen item; it is present only in the Intent returned with RESULT_OK.
     */
    public static final String POPUP_MENU_RESULT = "PopupPostMenuResult";
    public static final int MENU_ADD = 0;
    public static final int MENU_EDIT = 1;

    Button btnAdd, btnEdit, btnClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_category_select);

        btnAdd = (Button) findViewById(R.id.btnAdd);
        btnEdit = (Button) findViewById(R.id.btnEdit);
        btnClose = (Button) findViewById(R.id.btnClose);
        MApp.getMAppContext().setNormalFontToView(btnClose);
        btnAdd.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btnClose) {
            setResult(RESULT_CANCELED);
        } else {
            Intent intent = new Intent();
            // Any button other than close counts as a menu item: btnAdd maps to MENU_ADD, and
            // anything else, that is btnEdit, maps to MENU_EDIT.
            intent.putExtra(POPUP_MENU_RESULT, v == btnAdd ? MENU_ADD : MENU_EDIT);
            setResult(RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish, so the revealed activity gets no enter animation and this one
        // fades out.
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            // Returning true consumes back, so the default handling does not finish a second time.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
