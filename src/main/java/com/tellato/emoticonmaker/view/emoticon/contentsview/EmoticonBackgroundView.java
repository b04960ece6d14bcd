/*
 * Builds a background picker: a horizontal row of category buttons above a scrolling area that
 * shows the selected category's image sheet. The constructor reads the button size from two
 * drawables and then builds one button per category key, in list order. The button whose tag
 * equals lastSelectedBGItem (the first one at start) is marked selected and loads its sheet. A
 * click on another button moves the selection and reloads the sheet, which recycles the previous
 * bitmap and either creates the touch image view or reconfigures it. Picks on the sheet are
 * relayed to the static listener, and closeBGView releases the bitmap and both static child
 * listeners.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.tellato.emoticonmaker.R;

import java.util.ArrayList;
import java.util.List;

public class EmoticonBackgroundView extends RelativeLayout {

	RelativeLayout categoryLayout;
	ScrollView bgImageScroll;
	RelativeLayout bgImageLayout;
	/**
	 * Created on the first loadBackgroundData call and reused, through setCheckParams, for every
	 * later category.
	 */
	CheckTouchImageView bgImageView;
	
	/**
	 * The sheet currently drawn as bgImageView's background; it is recycled before a new sheet
	 * replaces it.
	 */
	Bitmap 		mBitmap;
	
	Context mContext;
	SharedPreferences envPref;
	
	/**
	 * Static, so one receiver is shared by every instance; it gets the tag and image number of the
	 * picked cell.
	 */
	public static OnEmoticonBackgroundListener listener;
	
	/**
	 * Holds a button tag (list index plus C_OFFSET), not a plain index; the constructor replaces
	 * the initial 0 with C_OFFSET.
	 */
	int lastSelectedBGItem = 0;	
	/**
	 * Added to a bgItems index to form a button tag, and subtracted again to look the key up;
	 * index 3 gives tag 103.
	 */
	int C_OFFSET = 100;
	/**
	 * Width comes from the select drawable and height from the section drawable; each button uses
	 * this size, and the width is also the step between buttons.
	 */
	int categoryWidth;
	int categoryHeight;

	/**
	 * List order sets each button's position and tag, so reordering entries moves and renumbers
	 * the buttons.
	 */
	private List<String> bgItems = new ArrayList<String>();
	
	public EmoticonBackgroundView(Context context) {
		super(context);

		// Inflating first is required; the findViewById calls below only find views inside the
		// inflated layout.
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_background, this, true);
		mContext = context;
		

		categoryLayout 	= (RelativeLayout) findViewById(R.id.emoBGCategoryLayout);
		bgImageScroll	= (ScrollView) findViewById(R.id.bgImageScroll);
		bgImageLayout	= (RelativeLayout) findViewById(R.id.bgImageLayout);
		
		// Selects the first category (index 0) before the buttons are built.
		lastSelectedBGItem = C_OFFSET;
		
		// The bitmaps are decoded only to read their size and are recycled at once.
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.emoticon_menu_bg_select);
		categoryWidth = b.getWidth();
		b.recycle();
		Bitmap bb = BitmapFactory.decodeResource(getResources(), R.drawable.emoticon_menu_bg_section);
		categoryHeight = bb.getHeight();
		bb.recycle();
		
		// Runs last because selecting the first button loads the sheet, which needs the sizes and
		// scroll and image layouts found above.
		loadBGCategory();
		
	}
	
	/**
	 * Builds the background category buttons.
	 */
	public void loadBGCategory(){
		
		
		// Resets the list that loadBackgroundData indexes by tag, so a second call does not append
		// duplicate keys.
		bgItems.clear();
		
		bgItems.add("solid");
		bgItems.add("spotlight");
		bgItems.add("note");
		bgItems.add("love");
		bgItems.add("dot");
		bgItems.add("animalp");
		bgItems.add("weekend");	
		bgItems.add("land");	
		
		bgItems.add("simple");	
		bgItems.add("stripe");	
		bgItems.add("bom");
		
		int addCount = 0;
		for( String cName : bgItems )
		{
			String emoLabel = getBGCateogryName(cName);
			if(emoLabel != null)
			{
				addBGCategoryItem(emoLabel, addCount);
			}
			// The counter advances even when a key has no label, so a button's tag always matches
			// its key's index in bgItems.
			addCount += 1;
		}
	}
	
	/**
	 * Maps a key to its button label and returns null for an unknown key, which loadBGCategory
	 * uses to skip that button; a null key would throw.
	 */
	public String getBGCateogryName(String cName)
	{
		String catName = null;
		
		if(cName.equals("land"))
		{
			catName = "Landscape";
		} else if(cName.equals("dot"))
		{
			catName = "Dot";
		} else if(cName.equals("note"))
		{
			catName = "Note";
		} else if(cName.equals("love"))
		{
			catName = "Love Story";
		} else if(cName.equals("spotlight"))
		{
			catName = "Spotlight";
		} else if(cName.equals("solid"))
		{
			catName = "Solid";
		}  else if(cName.equals("weekend"))
		{
			catName = "Weekend";
		}else if(cName.equals("animalp"))
		{
			catName = "Animal";
		}else if(cName.equals("simple"))
		{
			catName = "Simple";
		}else if(cName.equals("stripe"))
		{
			catName = "Stripe";
		}else if(cName.equals("bom"))
		{
			catName = "Spring";
		}
		
		return catName;
		
	}
	
    public EmoticonBackgroundObject addBGCategoryItem(String bgCategoryName, int addCount){

    	// Index 2 gives tag 102, which the click handler and loadBackgroundData use to find the
    	// button and the key.
    	int addCountTAG = addCount + C_OFFSET;
    	
    	EmoticonBackgroundObject bgCategoryBtn = new EmoticonBackgroundObject(mContext);
		
    	RelativeLayout.LayoutParams newCategoryParams = new RelativeLayout.LayoutParams(categoryWidth, categoryHeight);
        // Lays the buttons out in one row; index 2 sits at 2 × categoryWidth.
        newCategoryParams.leftMargin = categoryWidth*addCount;
        
        bgCategoryBtn.setLayoutParams(newCategoryParams);
        bgCategoryBtn.itemTag = addCountTAG;
        bgCategoryBtn.setButtonValues(bgCategoryName);
        
        // The selected button loads its sheet while the buttons are being built.
        if(addCountTAG == lastSelectedBGItem){
        	bgCategoryBtn.selectButton(true);
        	
        	loadBackgroundData();
        }else{
        	bgCategoryBtn.selectButton(false);
        }
        
        // The field is static and reassigned for each button, so the last assignment serves every
        // button; each closure reads the same fields of this view.
        EmoticonBackgroundObject.listener = new OnCategoryButtonListener() {
			
			@Override
			public void onClickButton(int tag) {
				
				// A click on the button that is already selected does nothing.
				if(lastSelectedBGItem != tag){
					
					View tmpView;		
					EmoticonBackgroundObject tmpCategoryBtn;
					int tmpTag;
					
					EmoticonBackgroundObject selectedBtn = null;

					// One pass over the children deselects the old button and finds the clicked
					// one.
					int btnCount = categoryLayout.getChildCount();
					
					for(int i=0; i<btnCount; i++){	
				    	
						tmpView = categoryLayout.getChildAt(i);

				    	// An exact class match, so other child views are skipped.
				    	if(tmpView.getClass().equals(EmoticonBackgroundObject.class)){
				    		tmpCategoryBtn = (EmoticonBackgroundObject)tmpView;
				    		tmpTag = tmpCategoryBtn.itemTag;
				    		if(tmpTag == lastSelectedBGItem){
				    			tmpCategoryBtn.selectButton(false);
				    		}else if(tmpTag == tag){
				    			selectedBtn = tmpCategoryBtn;
				    		}
				    	}
					}	
					
					// Relies on a child carrying the clicked tag.
					lastSelectedBGItem = selectedBtn.itemTag;
					selectedBtn.selectButton(true);
					
					loadBackgroundData();
					
				}
				
			}
		};

    	categoryLayout.addView(bgCategoryBtn);
    	
    	return bgCategoryBtn;
    }
    
    public void loadBackgroundData(){
    	
    	String item;
    	
    	// The bitmap is detached from the view before it is recycled, so the view never draws a
    	// recycled bitmap.
    	if(mBitmap != null){
    		bgImageView.setBackgroundDrawable(null);
			mBitmap.recycle();
			mBitmap = null;
    	}
    	
    	int itemTag=0;
    	int itemRow=0;
    	int itemColumn=0; 
    	    	
    	// Converts the tag back to a list index; tag 105 gives index 5, "animalp".
    	item = bgItems.get(lastSelectedBGItem -C_OFFSET);
    	
    	// Each newly loaded sheet starts scrolled to the top.
    	bgImageScroll.scrollTo(0, 0);
    	
    	// Each branch sets the sheet's tag, its grid and its bitmap: most are 3 rows by 4 columns,
    	// solid and dot are 3 by 8, and bom is 3 by 6.
    	if(item.contentEquals("land")) {
    		itemTag = StickerInfo.PRODUCT_BACKGROUND_LAND_TAG;
    		itemRow = 3;
    		itemColumn = 4;    		
    		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_bg_land);
    	}else if(item.contentEquals("weekend")) {
    		itemTag = StickerInfo.PRODUCT_BACKGROUND_WEEKEND_TAG;
    		itemRow = 3;
    		itemColumn = 4;    		
    		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_bg_weekend);
    	}else if(item.contentEquals("animalp")) {
    		itemTag = StickerInfo.PRODUCT_BACKGROUND_ANIMALPRINT_TAG;
    		itemRow = 3;
    		itemColumn = 4;    		
    		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_bg_animalp);
    	}else if(item.contentEquals("love")) {
    		itemTag = StickerInfo.PRODUCT_BACKGROUND_LOVE_TAG;
    		itemRow = 3;
    		itemColumn = 4;    		
    		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_bg_love);
    	}else if(item.contentEquals("note")) {
    		itemTag = StickerInfo.PRODUCT_BACKGROUND_NOTE_TAG;
    		itemRow = 3;
    		itemColumn = 4;    		
    		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_bg_note);
    		
    	}else if(item.contentEquals("solid")) {
    		itemTag = StickerInfo.PRODUCT_BACKGROUND_SOLID_TAG;
    		itemRow = 3;
    		itemColumn = 8;    		
    		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_bg_solid);
    	}else if(item.contentEquals("spotlight")) {
    		itemTag = StickerInfo.PRODUCT_BACKGROUND_SPOTLIGHT_TAG;
    		itemRow = 3;
    		itemColumn = 4;    		
    		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_bg_spotlight);
    	}else if(item.contentEquals("bom")) {
    		itemTag = StickerInfo.PRODUCT_BACKGROUND_BOM_TAG;
    		itemRow = 3; 
    		itemColumn = 6;     		
    		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_bg_bom);
    	}else if(item.contentEquals("dot")) {
    		itemTag = StickerInfo.PRODUCT_BACKGROUND_DOT_TAG;
    		itemRow = 3;    		
    		itemColumn = 8;
    		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_bg_dot);
    	}else if(item.contentEquals("simple")) {
    		itemTag = StickerInfo.PRODUCT_BACKGROUND_SIMPLE_TAG;
    		itemRow = 3; 
    		itemColumn = 4;     		
    		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_bg_simple);
    	}else if(item.contentEquals("stripe")) {
    		itemTag = StickerInfo.PRODUCT_BACKGROUND_STRIPE_TAG;
    		itemRow = 3; 
    		itemColumn = 4;    		
    		mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_bg_stripe);
    	}
    	
    	// The first call creates the view, adds it to the layout and registers the relay; later
    	// calls only reconfigure it.
    	if(bgImageView == null){
    		
    		bgImageView = new CheckTouchImageView(mContext,itemTag,itemColumn,itemRow,mBitmap.getWidth(),mBitmap.getHeight(),0);        	
    		RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(
        			RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        	
    		bgImageView.setLayoutParams(imageParam);
    		
    		Drawable dr = new BitmapDrawable(mContext.getResources(), mBitmap);
    		bgImageView.setBackgroundDrawable(dr);
    		bgImageLayout.addView(bgImageView);
    		
    		// Static as well, so one relay serves all touch image views.
    		CheckTouchImageView.listener = new OnCheckTouchImageListener() {
				
				@Override
				public void onSelectedImage(int tag, int imgNum) {
					
					// The host may leave the listener unset, in which case picks are dropped.
					if(EmoticonBackgroundView.listener != null){
						EmoticonBackgroundView.listener.onSelectedImage(tag, imgNum);
					}
				}
			};
    		
    	}else{
    		
    		// Passes the same grid and size arguments the constructor takes, so the touch grid
    		// matches the new sheet.
    		bgImageView.setCheckParams(itemTag,itemColumn,itemRow,mBitmap.getWidth(),mBitmap.getHeight(),0);
    		Drawable dr = new BitmapDrawable(mContext.getResources(), mBitmap);
    		bgImageView.setBackgroundDrawable(dr);
    	}    	
    	
    }
    
    /**
     * bgImageView is set whenever mBitmap is, because loadBackgroundData assigns both, so the
     * detach is safe to call. Clearing the static listeners stops them from holding on to this
     * view.
     */
    public void closeBGView(){
    	
    	if(mBitmap != null){
    		bgImageView.setBackgroundDrawable(null);
			mBitmap.recycle();
			mBitmap = null;
    	}
    	EmoticonBackgroundObject.listener = null;
    	CheckTouchImageView.listener = null;
    }
}
