/*
 * Builds a layer panel from an inflated layout. Five action buttons report clicks to a static
 * listener. setLayerScroll fills a scroll layout with one EmoticonLayerButton per DecoObject and
 * stacks them so the last object sits on top. Picking a layer deselects the previous button, looks
 * up the object by the button's index tag and reports it through onSelectedObject. Edit (only when
 * editMode allows) and delete clear the list before notifying, so the owner has to call
 * setLayerScroll again to rebuild it. The guide image appears for at most three constructions and
 * goes away on any action button click.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.manager.Definition;
import com.tellato.emoticonmaker.view.emoticon.DecoObject;

import java.util.ArrayList;

public class EmoticonLayerEditor extends RelativeLayout{
	/**
	 * Static, so every instance shares one listener and the last one assigned gets the callbacks
	 * of all panels.
	 */
	public static OnEmoticonLayerEditorListener listener;//이모티콘 레이어 다루기 리스너
	
	Context mContext;
	/**
	 * When false, the edit button only removes the guide image and does not clear layers or call
	 * onClickEdit.
	 */
	boolean editMode = true;//수정 가능한 상태인지 여부
	
	//이모티콘 레이어 다루기 
	EmoticonLayerButton selectEmoLayerBtn;//레이어가 변경되면 초기화가 되야함.
	/**
	 * Holds the list passed to setLayerScroll, not a copy. Index i in it matches child i of
	 * layerScrollLayout because the buttons are added in list order.
	 */
	ArrayList<DecoObject> mImageArray;


	Button reflectBtn,upBtn,downBtn,editBtn,deleteBtn;
	/**
	 * The pixel size of the layer background drawable sets the size of each layer button and the
	 * spacing between them.
	 */
	int layerBtnWidth,layerBtnHeight;
	
	RelativeLayout layerGuideMsg;
	RelativeLayout layerScrollLayout;
	
	ImageView guideImg;
	public EmoticonLayerEditor(Context context) {
		super(context);
		mContext = context;
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_layer, this, true);
		reflectBtn = (Button) findViewById(R.id.editReflectBtn);
		upBtn = (Button) findViewById(R.id.editUpBtn);
		downBtn = (Button) findViewById(R.id.editDownBtn);
		editBtn = (Button) findViewById(R.id.editEditBtn);
		deleteBtn = (Button) findViewById(R.id.editDeleteBtn);
		layerGuideMsg = (RelativeLayout) findViewById(R.id.layerGuideMsg);
		
		layerScrollLayout = (RelativeLayout) findViewById(R.id.layerScrollLayout);
		
		// The image is decoded only to read its size and is recycled right after.
		Bitmap layerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.emoticon_edit_layer_bg);
		layerBtnWidth = layerBitmap.getWidth();
		layerBtnHeight = layerBitmap.getHeight();
		layerBitmap.recycle();
		
		
		setButtonPerformance();
		
		// 가이드 이미지는 최대 3번까지만 보여줌
		int guideNum = MApp.getMAppContext().getDataManager().getPrefInteger("layer_guide_info", 0);
		// The stored count goes 0, 1, 2, each one showing the guide and adding one, so from the
		// fourth construction on no guide is shown.
		if(guideNum<3){
			guideNum++;
			MApp.getMAppContext().getDataManager().setPrefInteger("layer_guide_info", guideNum);

			guideImg = new ImageView(context);
			guideImg.setBackgroundResource(R.drawable.emoticon_edit_guide);
			layerGuideMsg.addView(guideImg);
		}
		
	}
	
	public void setButtonPerformance(){
		//각각의 버튼 이벤트 만들기
		reflectBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(guideImg!=null){
					layerGuideMsg.removeView(guideImg);
					guideImg=null;
				}
				if(listener!=null){
					listener.onClickReflect();
				}
			}
		});
		
		upBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(guideImg!=null){
					layerGuideMsg.removeView(guideImg);
					guideImg=null;
				}				
				if(listener!=null){
					listener.onClickUp();
				}
			}
		});
		
		downBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(guideImg!=null){
					layerGuideMsg.removeView(guideImg);
					guideImg=null;
				}				
				if(listener!=null){
					listener.onClickDown();
				}
			}
		});
		
		editBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(guideImg!=null){
					layerGuideMsg.removeView(guideImg);
					guideImg=null;
				}				
				if(editMode){//수정 가능한 상태일 경우 
					
					//이모티콘 레이어들을 전부 제거
					layerScrollLayout.removeAllViews();
					selectEmoLayerBtn = null;
					mImageArray = null;
					
					if(listener!=null){
						listener.onClickEdit();
					}
				}
			}
		});
		
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(guideImg!=null){
					layerGuideMsg.removeView(guideImg);
					guideImg=null;
				}				
				
				// Unlike edit, delete clears the layers whatever editMode is.
				layerScrollLayout.removeAllViews();
				selectEmoLayerBtn = null;
				mImageArray = null;
				
				if(listener!=null){
					listener.onClickDelete();
				}
			}
		});
	}
	
	public void setLayerScroll(ArrayList<DecoObject> objArray,DecoObject selectObj){
		
		//전부 삭제 하고 다시 초기화 진행
		layerScrollLayout.removeAllViews();
		selectEmoLayerBtn = null;
		mImageArray = null;
		
		
		mImageArray = objArray;
		int layerCount = mImageArray.size();
		for (int i = 0; i < layerCount; i++) {
			DecoObject decoObj = mImageArray.get(i);
			EmoticonLayerButton emoLayerBtn = new EmoticonLayerButton(mContext);
			
			RelativeLayout.LayoutParams newLayerParams = new RelativeLayout.LayoutParams(layerBtnWidth,layerBtnHeight);//선택 이모티콘 만들기
			// Reverses the order. With 3 layers, i=0 gets a margin of 2*height and i=2 gets 0, so
			// the last object is drawn at the top.
			newLayerParams.topMargin = layerBtnHeight*((layerCount-1) - i);

			if(selectObj!=null){
				// This compares references, so a button is marked only when selectObj is the same
				// instance as the one in the list.
				if(decoObj ==selectObj){//선택 된 객체 가지고 있을때
					selectEmoLayerBtn = emoLayerBtn;
					emoLayerBtn.setSelectedItem();
				}
			}
			
			emoLayerBtn.setLayoutParams(newLayerParams);
			// Tag i is later used by onClickLayer both as the child index and as the list index.
			emoLayerBtn.setLayerItemTag(i, decoObj.getDecoTag(), decoObj.getBitmap());
			
			/*
			 * 레이어 리스트 선택 다루기
			 */
			EmoticonLayerButton.listener = new OnEmoticonLayerButtonListener() {
				@Override
				public void onClickLayer(int layerTag) {
						if(selectEmoLayerBtn!=null){
							selectEmoLayerBtn.setDeselectedItem();
						}
						
						// Children were added in index order, so child layerTag is the button for
						// mImageArray entry layerTag.
						EmoticonLayerButton emoLayerBtn = (EmoticonLayerButton) layerScrollLayout.getChildAt(layerTag);
						selectEmoLayerBtn = emoLayerBtn;
						
						DecoObject decoObj = mImageArray.get(layerTag);
						if(listener!=null){
							listener.onSelectedObject(decoObj);
						}
				}
			};
			
			layerScrollLayout.addView(emoLayerBtn);
		}
	}
	
	/**
	 * -1 turns editing off but leaves the edit button background as it is. Text and sticker
	 * objects turn editing off and show the _p background. Any other tag turns editing on with the
	 * _d background.
	 */
	public void enableEditMode(int objTag){
		if(objTag==-1){
			editMode = false;
		}else{
			switch (objTag) {
			case Definition.EMOTICON_TEXT_MODE:
			case Definition.EMOTICON_STICKER_MODE:
				editMode = false;
				editBtn.setBackgroundResource(R.drawable.emoticon_edit_edit_p);
				break;
			default:
				editMode = true;
				editBtn.setBackgroundResource(R.drawable.emoticon_edit_edit_d);
				break;
			}
			
		}
	}
}
