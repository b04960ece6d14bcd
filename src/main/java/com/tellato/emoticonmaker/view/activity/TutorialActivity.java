/*
 * Steps through a seven-page tutorial that shows the drawables "guide1" to "guide7", looked up by
 * name. The previous and next buttons share the page counter numOfTutorial and the one bitmap
 * currently on screen. Each step recycles the old bitmap before decoding the next page, so at most
 * one page bitmap is held at a time. Pressing next on the last page stores the "tutorial_complete"
 * preference, returns RESULT_OK and finishes. The back key is swallowed, so it does not close the
 * screen.
 */
package com.tellato.emoticonmaker.view.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.manager.RecycleUtils;

public class TutorialActivity extends Activity {

    /**
     * Current page, from 1 to 7, matching the hidden previous button at start; next can push it to
     * 8, which ends the tutorial.
     */
    int numOfTutorial = 1;
    ImageView tutorialImage;
    /**
     * Bitmap shown in tutorialImage and owned by this activity; it is null until the first step
     * and is recycled on every step and in onDestroy.
     */
    Bitmap tutorialBitmap;
    Button tutorialPrevBtn;
    Button tutorialNextBtn;
    Button tutorialEndBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        tutorialImage = (ImageView) findViewById(R.id.tutorialImg);

        tutorialPrevBtn = (Button) findViewById(R.id.tutorialPrevBtn);
        // Page 1 has no earlier page, so the button starts hidden.
        tutorialPrevBtn.setVisibility(View.INVISIBLE);

        tutorialNextBtn = (Button) findViewById(R.id.tutorialNextBtn);
        tutorialEndBtn = (Button) findViewById(R.id.tutorialCompleteBtn);


        tutorialPrevBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps the page at 1 or above when previous is pressed on page 1.
                if (numOfTutorial > 1 )
                    numOfTutorial--;


                if (numOfTutorial == 1){
                    tutorialPrevBtn.setVisibility(View.INVISIBLE);
                }

                // Going back from page 7 to 6 swaps the finish image that next set on page 7 back
                // to the next image.
                if (numOfTutorial != 7){
                    tutorialNextBtn.setBackgroundResource(R.drawable.guide_btn_next);
                }

                // The view is cleared before recycling so it never draws a recycled bitmap; the
                // reference is then dropped.
                if (tutorialBitmap != null) {
                    tutorialImage.setImageBitmap(null);
                    tutorialBitmap.recycle();
                    tutorialBitmap = null;
                }
                // The page number picks the drawable by name, e.g. page 3 resolves "guide3"
                // through getIdentifier.
                String tutorialName = "guide" + numOfTutorial;
                int rId = getApplicationContext().getResources().getIdentifier(tutorialName, "drawable", getApplicationContext().getPackageName());
                tutorialBitmap = BitmapFactory.decodeResource(getResources(), rId);
                tutorialImage.setImageBitmap(tutorialBitmap);
            }
        });

        tutorialNextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                numOfTutorial++;

                if (numOfTutorial != 1){
                    tutorialPrevBtn.setVisibility(View.VISIBLE);
                }

                // On page 7 the next button shows the finish image, and one more press goes past
                // the last page.
                if (numOfTutorial == 7){
                    tutorialNextBtn.setBackgroundResource(R.drawable.guide_btn_finish);
                }

                // Past page 7 the completion flag is saved through the app's data manager,
                // RESULT_OK goes back to the starting activity, and no further image is loaded.
                if (numOfTutorial > 7) {
                    MApp.getMAppContext().getDataManager().setPrefBoolean("tutorial_complete", true);

                    TutorialActivity.this.setResult(TutorialActivity.RESULT_OK);

                    finish();

                } else {

                    if (tutorialBitmap != null) {
                        tutorialImage.setImageBitmap(null);
                        tutorialBitmap.recycle();
                        tutorialBitmap = null;
                    }
                    String tutorialName = "guide" + numOfTutorial;
                    int rId = getApplicationContext().getResources().getIdentifier(tutorialName, "drawable", getApplicationContext().getPackageName());
                    tutorialBitmap = BitmapFactory.decodeResource(getResources(), rId);
                    tutorialImage.setImageBitmap(tutorialBitmap);
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        // The last page bitmap is released before the view tree is torn down.
        if (tutorialBitmap != null) {
            tutorialImage.setImageBitmap(null);
            tutorialBitmap.recycle();
            tutorialBitmap = null;
        }
        ///** 이 액티비티에 들어있는 모든 참조를 제거합니다. */
        RecycleUtils.recursiveRecycle(getWindow().getDecorView());
        ///** 가바지 콜렉션을 호출합니다. */
        System.gc();

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back-key presses are consumed here so back does not close the tutorial; every other key
        // goes to default handling.
        if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
            switch ( keyCode )
            {
                case KeyEvent.KEYCODE_BACK:
                    return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
