/*
 * A two-button confirm activity. onClick sets RESULT_OK only for btnExit and cancels for anything
 * else. Both paths end in the overridden finish with its fade-out, and back behaves like cancel.
 */
package com.tellato.emoticonmaker.view.popup;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.manager.RecycleUtils;

/**
 * Asks to confirm leaving the app (no ad is shown). Exit returns RESULT_OK; cancel and back return
 * RESULT_CANCELED.
 */
public class PopupExitAd extends Activity implements View.OnClickListener {

    TextView textPopupTitle;
    Button btnExit, btnCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_exit_ad);

        textPopupTitle = (TextView) findViewById(R.id.textPopupTitle);
        btnExit = (Button) findViewById(R.id.btnExit);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        MApp.getMAppContext().setBoldFontToView(textPopupTitle);
        MApp.getMAppContext().setNormalFontToView(btnExit, btnCancel);
        btnExit.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The views are compared by identity with the button fields, so v must be the very
        // instance found in onCreate.
        setResult(v == btnExit ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears drawables and listeners across the whole window tree, including the buttons'
        // click listeners, since buttons are leaves there.
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.fade_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED);
            finish();
            // Returning true consumes the key, so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
