/*
 * Builds a sticker picker panel: a horizontal row of category buttons above a scrollable sheet
 * image, where touching a cell of the sheet reports a sticker resource name. The constructor
 * inflates the layout and measures the button size. loadStickerCategory then fills the category
 * key list for the chosen sticker family and creates one button per key through
 * addSTKCategoryItem. Selecting a button, the first one included at build time, runs
 * loadStickerData. That call decodes the category's sheet bitmap, sets the grid on a single shared
 * touch view, and installs a listener that turns a touched cell number into a name for the static
 * EmoticonStickerView listener. The selection lives in lastSelectedStickerItem as an offset tag,
 * and closeSTKView frees the current bitmap and two static listeners.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.manager.Definition;

import java.util.ArrayList;
import java.util.List;

/**
 * With the two-argument constructor, each category's list index, button order and button tag stay
 * aligned, the tag being the index plus C_OFFSET, and one touch view is reused for every category
 * sheet.
 */
public class EmoticonStickerView extends RelativeLayout {
	/**
	 * Tag of the selected category button, which is the list index plus C_OFFSET; the constructor
	 * sets it to C_OFFSET so index 0 starts out selected.
	 */
	int lastSelectedStickerItem = 0;
	/**
	 * Added to a category's list index to form its button tag and subtracted again in
	 * loadStickerData to get the index back; order 3 gives tag 103.
	 */
	int C_OFFSET = 100;
	
	RelativeLayout categoryLayout;
	RelativeLayout stkImageLayout;
	
	ScrollView stickerMainScroll;
	
	/**
	 * Internal category keys in button order; loadStickerData reads the key at
	 * lastSelectedStickerItem minus C_OFFSET, so this list must stay in step with the buttons
	 * built from it.
	 */
	private List<String> stkItems = new ArrayList<String>();
	
	/**
	 * Pixel size of each category button, read from the selection drawable in the constructor.
	 */
	int categoryWidth;
	int categoryHeight;
	
	/**
	 * Sticker family, one of the Definition sticker constants; it picks the key list, the labels,
	 * the sheet drawables and the name prefixes.
	 */
	public int stickerTag;
	
	/**
	 * Sheet bitmap of the current category, shown as the touch view's background; it is recycled
	 * before a new one is decoded and in closeSTKView.
	 */
	Bitmap stkCatalogBitmap;
	
	/**
	 * Created on the first loadStickerData call, then reused with new grid parameters for later
	 * categories.
	 */
	CheckTouchImageView stkTouchImageView;

	/**
	 * Static, so every instance shares it; it receives the sticker resource name and stickerTag
	 * for each touched cell.
	 */
	public static OnEmoticonStickerListener listener;

	Context mContext;

	/**
	 * Only calls the superclass; no layout is inflated and no field is set up here.
	 */
	public EmoticonStickerView(Context context) {
		super(context);
		
	}
	
	/**
	 * sTag selects the sticker family. Order matters: the views and button size must be set before
	 * loadStickerCategory, because building the first button already calls loadStickerData, which
	 * uses the scroll view and image layout.
	 */
	public EmoticonStickerView(Context context, int sTag) {
		super(context);
		mContext = context;

		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_sticker, this, true);
		categoryLayout=(RelativeLayout)findViewById(R.id.layoutStickerCategory);
		stkImageLayout=(RelativeLayout)findViewById(R.id.stickerImageLayout);
		
		stickerMainScroll=(ScrollView)findViewById(R.id.stickerMainScroll);
		
		// Preselect the first category, whose button will get tag 0 plus C_OFFSET.
		lastSelectedStickerItem=C_OFFSET;
		
		// The drawable is decoded only to read its width and height, then recycled at once.
		Bitmap bm2=BitmapFactory.decodeResource(getResources(), R.drawable.emoticon_sticker_select_size);
		categoryWidth=bm2.getWidth();
		categoryHeight=bm2.getHeight();
		bm2.recycle();
		bm2=null;
		
		stickerTag=sTag;
		
		loadStickerCategory();
		

	}
	
	
	/**
	 * Fills stkItems for the family in stickerTag and adds a button for each key that has a label.
	 * For the motion family the list grows with stored counters: with emoticon_create at 7 and
	 * emoticon_send at 0 it holds 1life, 2life, 3life, 4life, highlight, marryme, couple, angel,
	 * horror, army and gentleman, eleven keys. An unknown stickerTag leaves the list empty, so no
	 * button is built and nothing is loaded.
	 */
	public void loadStickerCategory()
	{
		stkItems.clear();
		switch(stickerTag)
		{
			case Definition.EMOTICON_FACE_STICKER:
				stkItems.add(new String("eyes"));
				stkItems.add(new String("hair"));
				stkItems.add(new String("state"));
				break;
			case Definition.EMOTICON_MOTION_STICKER:
				stkItems.add(new String("1life"));
				stkItems.add(new String("2life"));
				// Both thresholds read the same counter; at 10 or more both blocks apply and add
				// five keys.
				if(MApp.getMAppContext().getDataManager().getPrefInteger("emoticon_create", 0) >= 5)
				{
					stkItems.add(new String("3life"));
					stkItems.add(new String("4life"));
					stkItems.add(new String("highlight"));
				}
				if(MApp.getMAppContext().getDataManager().getPrefInteger("emoticon_create", 0) >= 10)
				{
					stkItems.add(new String("fairytale"));
					stkItems.add(new String("date"));
				}
				// A separate counter gates summer and wedding, independent of the create count.
				if(MApp.getMAppContext().getDataManager().getPrefInteger("emoticon_send", 0) >= 5)
				{
					stkItems.add(new String("summer"));
					stkItems.add(new String("wedding"));
				}
				
				stkItems.add(new String("marryme"));
				stkItems.add(new String("couple"));
				stkItems.add(new String("angel"));
				stkItems.add(new String("horror"));
				stkItems.add(new String("army"));
				stkItems.add(new String("gentleman"));
				break;
			case Definition.EMOTICON_ITEM_STICKER:
				stkItems.add(new String("accessory"));
				stkItems.add(new String("glasses"));
				stkItems.add(new String("weather"));
				
				stkItems.add(new String("item"));
				stkItems.add(new String("hat"));
				stkItems.add(new String("animal"));
				stkItems.add(new String("army"));
				stkItems.add(new String("horror"));
				break;
			case Definition.EMOTICON_HANDWRITING_STICKER:
				stkItems.add(new String("bubble"));
				stkItems.add(new String("1alphabet"));
				// The handwriting family uses the same send counter to gate the second and third
				// alphabet sets.
				if(MApp.getMAppContext().getDataManager().getPrefInteger("emoticon_send", 0) >= 5)
				{
					stkItems.add(new String("2alphabet"));
					stkItems.add(new String("3alphabet"));
				}
				break;
			case Definition.EMOTICON_EFFECT_STICKER:
				stkItems.add(new String("cartoon"));
				stkItems.add(new String("cg"));
				stkItems.add(new String("twinkle"));
				break;
		}
		
		String categoryName;
		int categoryCount=stkItems.size();
		// The loop index is passed as the button order, so a key without a label leaves its slot
		// and tag empty instead of shifting later buttons to the left.
		for(int i=0;i<categoryCount;i++)
		{
			categoryName=getSTKCateogryName(stkItems.get(i));
			Log.i("", "stkItems : "+stkItems.size()+",categoryName:"+categoryName);
			if(categoryName!=null)
				addSTKCategoryItem(categoryName, i);
		}
		
		
	} 
	
	
	/**
	 * Maps an internal key to the label shown on its button, or returns null when no case matches.
	 * Matching starts at the stickerTag case; army and horror exist in both the motion and item
	 * families and give the same label from either case.
	 */
	public String getSTKCateogryName(String cName)
	{
		String name=null;
		
		// An unmatched name falls through to the following categories' checks
		switch(stickerTag)
		{
			case Definition.EMOTICON_FACE_STICKER:
				if(cName.equals("eyes"))name="Eyes";
				else if(cName.equals("hair"))name="Hair style";
				else if(cName.equals("state"))name="Emotion";
				if(name!=null)break;
			case Definition.EMOTICON_MOTION_STICKER:
				if(cName.equals("1life"))name="Motion1";
				else if(cName.equals("2life"))name="Motion2";
				else if(cName.equals("3life"))name="Motion3";
				else if(cName.equals("4life"))name="Motion4";
				else if(cName.equals("highlight"))name="Motion5";
				else if(cName.equals("fairytale"))name="Fairy tale";
				else if(cName.equals("marryme"))name="Marry me";
				else if(cName.equals("couple"))name="Couple1";
				else if(cName.equals("date"))name="Couple2";
				else if(cName.equals("angel"))name="My Angel";
				else if(cName.equals("summer"))name="Summer";
				else if(cName.equals("horror"))name="Horror";
				else if(cName.equals("army"))name="Army";
				else if(cName.equals("gentleman"))name="Gentleman";
				else if(cName.equals("wedding"))name="Wedding";
				
				if(name!=null)break;
			case Definition.EMOTICON_ITEM_STICKER:
				if(cName.equals("horror"))name="Horror";
				else if(cName.equals("accessory"))name="Accessory";
				else if(cName.equals("weather"))name="Weather";
				
				else if(cName.equals("glasses"))name="Glasses";
				else if(cName.equals("item"))name="Item";
				else if(cName.equals("hat"))name="Hat";
				else if(cName.equals("animal"))name="Animal";
				else if(cName.equals("army"))name="Army";
				if(name!=null)break;
			case Definition.EMOTICON_HANDWRITING_STICKER:
				if(cName.equals("bubble"))name="Bubble";
				else if(cName.equals("1alphabet"))name="Alphabet1";
				else if(cName.equals("2alphabet"))name="Alphabet2";
				else if(cName.equals("3alphabet"))name="Alphabet3";
				
				if(name!=null)break;
			case Definition.EMOTICON_EFFECT_STICKER:
				if(cName.equals("cartoon"))name="Cartoon";
				else if(cName.equals("cg"))name="CG";
				else if(cName.equals("twinkle"))name="Twinkle";
				// The effect case is last, so a key that is still unmatched here returns null.
				break;
		}
		
		return name;
	}
	
	
	/**
	 * Creates one category button, places it in the row and returns it. Its tag is order plus
	 * C_OFFSET and its left margin is order times categoryWidth: with an 80-pixel button, order 2
	 * gives tag 102 at 160 pixels. When the tag equals the preselected tag, the button is marked
	 * and the sheet is loaded at once, so the first category shows without a tap.
	 */
	public EmoticonStickerObject addSTKCategoryItem(String stkName, int order)
	{
		final int tag=order+C_OFFSET;
		
		final EmoticonStickerObject stkCategoryBtn=new EmoticonStickerObject(mContext);
		RelativeLayout.LayoutParams newCategoryParams = new RelativeLayout.LayoutParams(categoryWidth, categoryHeight);
		newCategoryParams.leftMargin=categoryWidth*order;
		stkCategoryBtn.setLayoutParams(newCategoryParams);
		
		// getWidth reads 0 here, since the button has not been laid out yet.
		Log.i("", "StkBtn Width : "+stkCategoryBtn.getWidth());
		
	  	stkCategoryBtn.itemTag=tag;
	  	stkCategoryBtn.setButtonValues(stkName);
	  	
	  	if(tag==lastSelectedStickerItem)
	  	{
	  		stkCategoryBtn.selectButton(true); 
	  		loadStickerData();
		}else
	  	{
	  		stkCategoryBtn.selectButton(false);
	  	}
	  	
	  	// The click listener is a static field of EmoticonStickerObject, replaced on every call.
	  	// Each replacement acts the same, since it only reaches this view's fields, so the last
	  	// one serves all buttons. Building another EmoticonStickerView moves it to that view's
	  	// buttons.
	  	EmoticonStickerObject.listener=new OnCategoryButtonListener() { 
			
			@Override
			public void onClickButton(int tag_v) {
				
				// Tapping the button that is already selected returns early, so the sheet is not
				// reloaded.
				if(tag_v==lastSelectedStickerItem) return;
				EmoticonStickerObject tempSItem=null;
				EmoticonStickerObject selectedItem=null;
				
				int stickerCount=categoryLayout.getChildCount();
				// Scan the row to deselect the old button and find the tapped one by tag; only
				// children whose class is exactly EmoticonStickerObject are checked, so other
				// views in the layout are skipped.
				for(int i=0;i<stickerCount;i++){ 
					View v=categoryLayout.getChildAt(i);
					if(v.getClass().equals(EmoticonStickerObject.class)){
						tempSItem=(EmoticonStickerObject)v;
						if(tempSItem.itemTag==lastSelectedStickerItem)
						{
							tempSItem.selectButton(false);
						}else if(tempSItem.itemTag==tag_v)
						{
							selectedItem=tempSItem;
						}
					}
				}
				
				// This relies on tag_v matching a button in categoryLayout. The new tag is stored
				// before loadStickerData, which reads it to pick the key.
				lastSelectedStickerItem=selectedItem.itemTag;
				selectedItem.selectButton(true);
				loadStickerData();
				
			}
		};
	  	
	  	categoryLayout.addView(stkCategoryBtn); 
	  	
	  	return stkCategoryBtn;
	}
	
	
	/**
	 * Shows the sheet of the selected category. It frees the previous bitmap, resets the scroll,
	 * finds the key from lastSelectedStickerItem, then sets the grid size and decodes the sheet
	 * for that key. The key must match a branch in its family's case, because the bitmap's size is
	 * read afterwards. The first call creates and attaches the touch view and its cell listener;
	 * later calls only reconfigure it and swap the background.
	 */
	public void loadStickerData()
	{
		
		if(stkCatalogBitmap!=null)
		{
			// The background is detached before recycle so the view does not keep drawing a
			// recycled bitmap.
			stkTouchImageView.setBackgroundDrawable(null);
			stkCatalogBitmap.recycle();
			stkCatalogBitmap = null;
		}
		
		// Each new sheet starts at the top of the scroll view.
		stickerMainScroll.scrollTo(0, 0);
		
		// Convert the button tag back to a list index; tag 102 gives index 2.
		int tag=lastSelectedStickerItem-C_OFFSET;
		String item=stkItems.get(tag);
		
		// itemRow and itemColumn give the sheet's grid. When isTwoType is set, a second pair of
		// counts, item2ndRow and item2ndCol, is passed to the touch view along with the first.
		boolean isTwoType=false;
		int itemTag=0;
		int itemRow=0;
		int itemColumn=0;
		int item2ndRow=0;
		int item2ndCol=0;
		
		
		switch(stickerTag)
		{
			case Definition.EMOTICON_FACE_STICKER:
				if(item.contentEquals("eyes"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_FACE_EYES_TAG;
					itemRow=3;
					itemColumn=12;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_face_eyes);	
				}else if(item.contentEquals("hair"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_FACE_HAIR_TAG;
					itemRow=3;
					itemColumn=6;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_face_hair);	
				}else if(item.contentEquals("state"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_FACE_STATE_TAG;
					itemRow=3;
					itemColumn=6;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_face_state);	
				}
				break;
			// Keys shared with the item family, horror and army, resolve here to the motion tags
			// and drawables, since the switch is on stickerTag and not on the key alone.
			case Definition.EMOTICON_MOTION_STICKER:
				if(item.contentEquals("1life"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_MOTION_1LIFE_TAG;
					itemRow=3;
					itemColumn=5;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_motion_1life);
				}else if(item.contentEquals("2life"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_MOTION_2LIFE_TAG;
					itemRow=3;
					itemColumn=4;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_motion_2life);
				}else if(item.contentEquals("3life"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_MOTION_3LIFE_TAG;
					itemRow=3;
					itemColumn=4;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_motion_3life);
				}else if(item.contentEquals("4life"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_MOTION_4LIFE_TAG;
					itemRow=3;
					itemColumn=4;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_motion_4life);
				}else if(item.contentEquals("marryme"))
				{
					isTwoType=true;
					itemTag=StickerInfo.PRODUCT_STICKER_MOTION_MARRYME_TAG;
					itemRow=3;
					itemColumn=2;
					item2ndRow=2;
					item2ndCol=2;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_motion_marryme);
				}else if(item.contentEquals("fairytale"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_MOTION_FAIRYTALE_TAG;
					itemRow=3;
					itemColumn=4;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_motion_fairytale);
				}else if(item.contentEquals("highlight"))
				{
					isTwoType=true;
					itemTag=StickerInfo.PRODUCT_STICKER_MOTION_HIGHLIGHT_TAG;
					itemRow=3;
					itemColumn=3;
					item2ndRow=2;
					item2ndCol=1;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_motion_highlight);
				}else if(item.contentEquals("horror"))
				{
					isTwoType=true;
					itemTag=StickerInfo.PRODUCT_STICKER_MOTION_HORROR_TAG;
					itemRow=3;
					itemColumn=4;
					item2ndRow=2;
					item2ndCol=1;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_motion_horror);
				}else if(item.contentEquals("summer"))
				{
					isTwoType=true;
					itemTag=StickerInfo.PRODUCT_STICKER_MOTION_SUMMER_TAG;
					itemRow=3;
					itemColumn=4;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_motion_summer);
				}else if(item.contentEquals("couple"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_MOTION_COUPLE_TAG;
					itemRow=2;
					itemColumn=5;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_motion_couple);
				}else if(item.contentEquals("date"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_MOTION_DATE_TAG;
					itemRow=2;
					itemColumn=5;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_motion_date);
				}else if(item.contentEquals("angel"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_MOTION_ANGEL_TAG;
					itemRow=3;
					itemColumn=4;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_motion_angel);
				}else if(item.contentEquals("thanku"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_MOTION_THANKU_TAG;
					itemRow=3;
					itemColumn=4;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_motion_thanku);
				}else if(item.contentEquals("army"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_MOTION_ARMY_TAG;
					itemRow=3;
					itemColumn=4;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_motion_army);
				}else if(item.contentEquals("wedding"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_MOTION_WEDDING_TAG;
					itemRow=2;
					itemColumn=5;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_motion_wedding);
				}else if(item.contentEquals("gentleman"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_MOTION_GENTLEMAN_TAG;
					itemRow=3;
					itemColumn=5;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_motion_gentleman);
				}else if(item.contentEquals("mudomotion"))
				{
					isTwoType=true;
					itemTag=StickerInfo.PRODUCT_STICKER_MOTION_MUDOMOTION_TAG;
					itemRow=3;
					itemColumn=3;
					item2ndRow=2;
					item2ndCol=2;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_motion_mudomotion);
				}else if(item.contentEquals("mudocouple"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_MOTION_MUDOCOUPLE_TAG;
					itemRow=2;
					itemColumn=5;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_motion_mudocouple);
				}
				
				break;
			// Here horror and army load the item sheets and item tags, distinct from the motion
			// ones.
			case Definition.EMOTICON_ITEM_STICKER:
				if(item.contentEquals("accessory"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_ITEM_ACCESSORY_TAG;
					itemRow=3;
					itemColumn=6;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_item_accessory);
				}else if(item.contentEquals("horror"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_ITEM_HORROR_TAG;
					itemRow=3;
					itemColumn=4;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_item_horror);
				}else if(item.contentEquals("weather"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_ITEM_WEATHER_TAG;
					itemRow=4;
					itemColumn=7;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_item_weather);
				}else if(item.contentEquals("glasses"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_ITEM_GLASSES_TAG;
					itemRow=3;
					itemColumn=5;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_item_glasses);
				}else if(item.contentEquals("item"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_ITEM_ITEM_TAG;
					itemRow=3;
					itemColumn=5;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_item_item);
				}else if(item.contentEquals("hat"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_ITEM_HAT_TAG;
					itemRow=3;
					itemColumn=5;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_item_hat);
				}else if(item.contentEquals("animal"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_ITEM_ANIMAL_TAG;
					itemRow=3;
					itemColumn=5;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_item_animal);
				}else if(item.contentEquals("army"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_ITEM_ARMY_TAG;
					itemRow=3;
					itemColumn=4;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_item_army);
				}else if(item.contentEquals("mudoitem"))
				{
					isTwoType=true;
					itemTag=StickerInfo.PRODUCT_STICKER_ITEM_MUDOITEM_TAG;
					itemRow=3;
					itemColumn=6;
					item2ndRow=1;
					item2ndCol=1;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_item_mudoitem);
				}
				
				
				break;
			case Definition.EMOTICON_HANDWRITING_STICKER:
				if(item.contentEquals("bubble"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_HAND_BUBBLE_TAG;
					itemRow=3;
					itemColumn=5;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_hand_bubble);
				}else if(item.contentEquals("1alphabet"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_HAND_1ALPHABET_TAG;
					itemRow=6;
					itemColumn=6;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_hand_1alphabet);
				}else if(item.contentEquals("2alphabet"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_HAND_2ALPHABET_TAG;
					itemRow=6;
					itemColumn=6;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_hand_2alphabet);
				}else if(item.contentEquals("3alphabet"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_HAND_3ALPHABET_TAG;
					itemRow=6;
					itemColumn=6;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_hand_3alphabet);
				}else if(item.contentEquals("mudobubble"))
				{
					isTwoType=true;
					itemTag=StickerInfo.PRODUCT_STICKER_HAND_MUDOBUBBLE_TAG;
					itemRow=3;
					itemColumn=2;
					item2ndRow=2;
					item2ndCol=3;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_hand_mudobubble);
				}
				
				break;
			case Definition.EMOTICON_EFFECT_STICKER:
				if(item.contentEquals("cartoon"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_EFFECT_CARTOON_TAG;
					itemRow=2;
					itemColumn=4;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_effect_cartoon);
				}
				else if(item.contentEquals("cg"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_EFFECT_CG_TAG;
					itemRow=2;
					itemColumn=2;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_effect_cg);
				}else if(item.contentEquals("twinkle"))
				{
					itemTag=StickerInfo.PRODUCT_STICKER_EFFECT_TWINKLE_TAG;
					itemRow=2;
					itemColumn=3;
					stkCatalogBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.product_mycon_sticker_effect_twinkle);
				}
				
				break;
		}
		
		
		 
		// The touch view is built only once. Its constructor takes the column count before the row
		// count, followed by the sheet's pixel width and height.
		if(stkTouchImageView==null)
		{
			if(isTwoType)
				stkTouchImageView=new CheckTouchImageView(mContext, itemTag, itemColumn, itemRow, item2ndCol, item2ndRow, stkCatalogBitmap.getWidth(), stkCatalogBitmap.getHeight(), 0);
			else
				stkTouchImageView=new CheckTouchImageView(mContext, itemTag, itemColumn, itemRow, stkCatalogBitmap.getWidth(), stkCatalogBitmap.getHeight(), 0);
			
			RelativeLayout.LayoutParams imageParam=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			stkTouchImageView.setLayoutParams(imageParam);
			Drawable dr = new BitmapDrawable(mContext.getResources(), stkCatalogBitmap);
			stkTouchImageView.setBackgroundDrawable(dr);
			stkImageLayout.addView(stkTouchImageView);

			// Like the button listener, this is a static field, here on CheckTouchImageView. It is
			// installed only when this view creates its touch view. It joins the sheet's name
			// prefix for the touched tag with the cell number, so the eyes tag and cell 5 give
			// product_mycon_sticker_face_eyes5, the sheet name plus the number.
			CheckTouchImageView.listener=new OnCheckTouchImageListener() {
				@Override
				public void onSelectedImage(int tag_, int imgNum_) {
					String stkName="";
					// stickerTag is fixed for this view, so only the prefixes of its own family
					// are searched.
					switch(stickerTag)
					{
					case Definition.EMOTICON_FACE_STICKER:
						if(tag_==StickerInfo.PRODUCT_STICKER_FACE_EYES_TAG)stkName="product_mycon_sticker_face_eyes"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_FACE_HAIR_TAG)stkName="product_mycon_sticker_face_hair"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_FACE_STATE_TAG)stkName="product_mycon_sticker_face_state"+imgNum_;
						break;
					case Definition.EMOTICON_MOTION_STICKER:
						if(tag_==StickerInfo.PRODUCT_STICKER_MOTION_1LIFE_TAG)stkName="product_mycon_sticker_motion_1life"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_MOTION_2LIFE_TAG)stkName="product_mycon_sticker_motion_2life"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_MOTION_3LIFE_TAG)stkName="product_mycon_sticker_motion_3life"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_MOTION_4LIFE_TAG)stkName="product_mycon_sticker_motion_4life"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_MOTION_MARRYME_TAG)stkName="product_mycon_sticker_motion_marryme"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_MOTION_FAIRYTALE_TAG)stkName="product_mycon_sticker_motion_fairytale"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_MOTION_MUDOCOUPLE_TAG)stkName="product_mycon_sticker_motion_mudocouple"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_MOTION_HIGHLIGHT_TAG)stkName="product_mycon_sticker_motion_highlight"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_MOTION_HORROR_TAG)stkName="product_mycon_sticker_motion_horror"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_MOTION_SUMMER_TAG)stkName="product_mycon_sticker_motion_summer"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_MOTION_COUPLE_TAG)stkName="product_mycon_sticker_motion_couple"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_MOTION_DATE_TAG)stkName="product_mycon_sticker_motion_date"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_MOTION_ANGEL_TAG)stkName="product_mycon_sticker_motion_angel"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_MOTION_THANKU_TAG)stkName="product_mycon_sticker_motion_thanku"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_MOTION_ARMY_TAG)stkName="product_mycon_sticker_motion_army"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_MOTION_WEDDING_TAG)stkName="product_mycon_sticker_motion_wedding"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_MOTION_GENTLEMAN_TAG)stkName="product_mycon_sticker_motion_gentleman"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_MOTION_MUDOMOTION_TAG)stkName="product_mycon_sticker_motion_mudomotion"+imgNum_;
						break;
					case Definition.EMOTICON_ITEM_STICKER:
						if(tag_==StickerInfo.PRODUCT_STICKER_ITEM_ACCESSORY_TAG)stkName="product_mycon_sticker_item_accessory"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_ITEM_HORROR_TAG) stkName = "product_mycon_sticker_item_horror" + imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_ITEM_WEATHER_TAG)stkName="product_mycon_sticker_item_weather"+imgNum_;
						
						else if(tag_==StickerInfo.PRODUCT_STICKER_ITEM_GLASSES_TAG)stkName="product_mycon_sticker_item_glasses"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_ITEM_ITEM_TAG)stkName="product_mycon_sticker_item_item"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_ITEM_HAT_TAG)stkName="product_mycon_sticker_item_hat"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_ITEM_ANIMAL_TAG)stkName="product_mycon_sticker_item_animal"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_ITEM_ARMY_TAG)stkName="product_mycon_sticker_item_army"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_ITEM_MUDOITEM_TAG)stkName = "product_mycon_sticker_item_mudoitem"+imgNum_;
						
						break;
					case Definition.EMOTICON_HANDWRITING_STICKER:
						if(tag_==StickerInfo.PRODUCT_STICKER_HAND_EMOTION_TAG)stkName="product_mycon_sticker_hand_emotion"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_HAND_1LIFE_TAG)stkName="product_mycon_sticker_hand_1life"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_HAND_2LIFE_TAG)stkName="product_mycon_sticker_hand_2life"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_HAND_HIGHLIGHT_TAG)stkName="product_mycon_sticker_hand_highlight"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_HAND_BUBBLE_TAG)stkName="product_mycon_sticker_hand_bubble"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_HAND_1ALPHABET_TAG)stkName="product_mycon_sticker_hand_1alphabet"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_HAND_2ALPHABET_TAG)stkName="product_mycon_sticker_hand_2alphabet"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_HAND_3ALPHABET_TAG)stkName="product_mycon_sticker_hand_3alphabet"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_HAND_WHERE_TAG)stkName="product_mycon_sticker_hand_where"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_HAND_GUNGSEO_TAG)stkName="product_mycon_sticker_hand_gungseo"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_HAND_MUDOHAND_TAG)stkName="product_mycon_sticker_hand_mudohand"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_HAND_MUDOBUBBLE_TAG)stkName="product_mycon_sticker_hand_mudobubble"+imgNum_;
						
						break;
					case Definition.EMOTICON_EFFECT_STICKER:
						if(tag_==StickerInfo.PRODUCT_STICKER_EFFECT_CARTOON_TAG)stkName="product_mycon_sticker_effect_cartoon"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_EFFECT_CG_TAG)stkName="product_mycon_sticker_effect_cg"+imgNum_;
						else if(tag_==StickerInfo.PRODUCT_STICKER_EFFECT_TWINKLE_TAG)stkName="product_mycon_sticker_effect_twinkle"+imgNum_;
					
						break;
					}
					
					Log.i("", stkName);
					
					// A tag with no match leaves stkName empty, and the empty name is still passed
					// on.
					if(EmoticonStickerView.listener!=null){
						EmoticonStickerView.listener.onSelectedImage(stkName, stickerTag);
					} 
				}
			};
			
		}else
		{
			// Reuse path: the same grid and size parameters as at creation, in the same
			// column-before-row order, then the new sheet becomes the background.
			if(isTwoType)
				stkTouchImageView.setCheckParams(itemTag, itemColumn, itemRow, item2ndCol, item2ndRow, stkCatalogBitmap.getWidth(), stkCatalogBitmap.getHeight(), 0);
			else
				stkTouchImageView.setCheckParams(itemTag, itemColumn, itemRow, stkCatalogBitmap.getWidth(), stkCatalogBitmap.getHeight(), 0);
			
			Drawable dr = new BitmapDrawable(mContext.getResources(), stkCatalogBitmap);
			stkTouchImageView.setBackgroundDrawable(dr);
		}
		

	}
	
	/**
	 * Frees the current sheet in the same detach-then-recycle order and clears the two static
	 * listeners this view installed. EmoticonStickerView.listener is left in place, and the touch
	 * view stays attached.
	 */
	public void closeSTKView()
	{
		if(stkCatalogBitmap!=null)
		{
			stkTouchImageView.setBackgroundDrawable(null);
			stkCatalogBitmap.recycle();
			stkCatalogBitmap = null;
		}
		// Clearing these static fields drops the references they hold to this view.
		EmoticonStickerObject.listener = null;
		CheckTouchImageView.listener = null;
	}

}
