/*
 * Filled entirely from the launching Intent's extras in onCreate: title, message and button text,
 * plus an optional taller message area. The single button sets RESULT_OK, while back is consumed
 * and cancels; both finish with a fade-out. A missing string extra comes back from getStringExtra
 * as null and leaves that view blank.
 */
package com.tellato.emoticonmaker.view.popup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.manager.RecycleUtils;

/**
 * One-button notice. Extras: POPUP_NOTICE_TITLE, POPUP_NOTICE_MESSAGE, POPUP_NOTICE_BUTTON (the
 * button's text) and POPUP_NOTICE_SIZE (true: a taller scrolling body for a long message). The
 * button returns RESULT_OK; back returns RESULT_CANCELED.
 */
public class PopupNotice extends Activity {
    public static final String POPUP_NOTICE_TITLE = "PopupTitle";
    public static final String POPUP_NOTICE_MESSAGE = "PopupMessage";
    public static final String POPUP_NOTICE_BUTTON = "PopupCloseButton";
    /**
     * Read with a false default, so leaving it out keeps the layout's own height.
     */
    public static final String POPUP_NOTICE_SIZE = "PopupSize";

    TextView textPopupTitle, textPopupMessage;
    ScrollView scrollMessage;
    Button btnPopupClose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_notice);

        textPopupTitle = (TextView) findViewById(R.id.textPopupTitle);
        textPopupMessage = (TextView) findViewById(R.id.textPopupMessage);
        scrollMessage = (ScrollView) findViewById(R.id.scrollMessage);
        btnPopupClose = (Button) findViewById(R.id.btnPopupClose);
        MApp.getMAppContext().setBoldFontToView(textPopupTitle);
        MApp.getMAppContext().setNormalFontToView(textPopupMessage, btnPopupClose);

        Intent intent = getIntent();
        textPopupTitle.setText(intent.getStringExtra(POPUP_NOTICE_TITLE));
        textPopupMessage.setText(intent.getStringExtra(POPUP_NOTICE_MESSAGE));
        btnPopupClose.setText(intent.getStringExtra(POPUP_NOTICE_BUTTON));
        // Converts 320dp to pixels: at density 2.0 that gives 640px, and at 1.5 it gives 480, with
        // the cast dropping any fraction. The params change in onCreate, before the first layout
        // pass, so no requestLayout call is needed.
        if (intent.getBooleanExtra(POPUP_NOTICE_SIZE, false)) {
            // A long message gets a taller body; the ScrollView scrolls what does not fit.
            scrollMessage.getLayoutParams().height = (int) (320 * getResources().getDisplayMetrics().density);
        }

        // The button text comes from POPUP_NOTICE_BUTTON, but the result is the same RESULT_OK
        // whatever the text says.
        btnPopupClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
            // Back yields RESULT_CANCELED, so a caller can tell a dismissal from a press of the
            // button.
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
