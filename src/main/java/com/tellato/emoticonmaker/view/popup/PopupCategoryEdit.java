/*
 * Lets the user drag categories into a new order and remove them from a list, then saves the
 * outcome to the database on confirm. loadCategoryListData fills both the adapter and originalList
 * from fetchAllCategory, and deleting a row here changes only the adapter. On confirm, an
 * unchanged count saves each row's position as its order at once. A different count first opens
 * PopupSelection; the deletes and the order update then happen in onActivityResult when the answer
 * is OK. Both save paths return RESULT_OK with POPUP_EDIT_DONE, and close or back returns
 * POPUP_EDIT_CANCEL.
 */
package com.tellato.emoticonmaker.view.popup;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tellato.emoticonmaker.MApp;
import com.tellato.emoticonmaker.R;
import com.tellato.emoticonmaker.container.list.CategoryEditListAdapter;
import com.tellato.emoticonmaker.container.list.CategoryEditListViewHolder;
import com.tellato.emoticonmaker.container.listener.CategoryClickListener;
import com.tellato.emoticonmaker.container.listener.CategoryDragListener;
import com.tellato.emoticonmaker.container.listener.CategoryTouchHelperCallback;
import com.tellato.emoticonmaker.manager.Definition;
import com.tellato.emoticonmaker.manager.RecycleUtils;
import com.tellato.emoticonmaker.model.Common.CategoryData;

import java.util.ArrayList;
import java.util.List;

public class PopupCategoryEdit extends Activity implements CategoryDragListener {
    public static final String POPUP_EDIT_RESULT = "PopupCategoryEditResult";

    public static final int POPUP_EDIT_DONE = 1;
    public static final int POPUP_EDIT_CANCEL = 0;

    Button btnClose;
    Button btnConfirm;
    TextView textCategoryTitle;
    TextView textCategoryGuide;
    RecyclerView listEdit;

    LinearLayoutManager linearLayoutManager;
    CategoryEditListAdapter categoryListAdapter;
    /**
     * Snapshot of the categories as read from the database; confirm compares the adapter against
     * it by id to find which ones were removed. Both lists are filled with the same CategoryData
     * objects.
     */
    List<CategoryData> originalList = new ArrayList<>();
    ItemTouchHelper mItemTouchHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popup_edit_category);

        initView();
        setBtnClickListener();
        loadCategoryListData();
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
        overridePendingTransition(0, R.anim.fade_out);
    }

    private void initView(){
        btnClose = (Button)findViewById(R.id.btnClose);
        btnConfirm = (Button)findViewById(R.id.btnConfirm);
        textCategoryTitle = (TextView)findViewById(R.id.textCategoryTitle);
        textCategoryGuide = (TextView)findViewById(R.id.textCategoryGuide);
        MApp.getMAppContext().setNormalFontToView(textCategoryTitle, btnClose, btnConfirm, textCategoryGuide);

        listEdit = (RecyclerView)findViewById(R.id.listEdit);

        linearLayoutManager = new LinearLayoutManager(this);
        listEdit.setLayoutManager(linearLayoutManager);

        categoryListAdapter = new CategoryEditListAdapter(this, new CategoryClickListener() {
            @Override
            public void onItemDelte(int position) {
                // Removal touches only the adapter; nothing is deleted from the database until the
                // user confirms and then accepts the follow-up dialog.
                CategoryData categoryData = categoryListAdapter.getItem(position);
                categoryListAdapter.delData(categoryData);
                categoryListAdapter.notifyItemRemoved(position);
            }

            @Override
            public void onItemClick(int position, View v) {
                categoryListAdapter.getItem(position);
            }
        }, this);

        // The touch helper drives drag reordering through a callback built on the adapter, and
        // onStartDrag below lets the adapter begin a drag for a given holder.
        CategoryTouchHelperCallback mCallback = new CategoryTouchHelperCallback(categoryListAdapter);
        mItemTouchHelper = new ItemTouchHelper(mCallback);
        mItemTouchHelper.attachToRecyclerView(listEdit);

        listEdit.setAdapter(categoryListAdapter);
    }

    private void setBtnClickListener(){
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A changed item count means rows were removed in this screen (the only removal
                // path shown here), so deletion asks for a second confirmation. With no removals,
                // the new order is written straight away.
                if(categoryListAdapter.getItemCount() != originalList.size()){
                    // ask the delete confirm dialog
                    String title = getString(R.string.category_delete);
                    String message = getString(R.string.category_delete_guide);
                    moveToPopupActivity(title, message, getString(R.string.ok), getString(R.string.close), Definition.REQ_POPUP_DELETE);
                }else{
                    // Each row's position becomes its stored order. Dragging id 7 to the top
                    // writes order 0 for it, then 1, 2 and so on for the rest. Id, flag and name
                    // are written back unchanged.
                    for(int idx = 0; idx < categoryListAdapter.getItemCount(); idx++){
                        CategoryData categoryData = categoryListAdapter.getItem(idx);
                        MApp.getMAppContext().getDatabase().updateCategory(categoryData.category_id, categoryData.flag, idx, categoryData.name);
                    }
                    // finish activity
                    Intent intent = new Intent();
                    intent.putExtra(POPUP_EDIT_RESULT, POPUP_EDIT_DONE);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(POPUP_EDIT_CANCEL);
                finish();
            }
        });
    }

    /**
     * Rebuilds both lists from scratch. Clearing them first keeps a second call from duplicating
     * rows.
     */
    public void loadCategoryListData(){
        Cursor outCursor = MApp.getMAppContext().getDatabase().fetchAllCategory();

        int record_cnt = outCursor.getCount();
        originalList.clear();
        categoryListAdapter.clear();
        // get category list from database
        for(int i = 0; i <record_cnt; i++){
            outCursor.moveToNext();
            // Column indexes assume the cursor from fetchAllCategory returns id, flag, order and
            // name in that order.
            int categoryID = outCursor.getInt(0);
            int categoryFlag = outCursor.getInt(1);
            int categoryOrder = outCursor.getInt(2);
            String categoryName = outCursor.getString(3);

            CategoryData item = new CategoryData();
            item.category_id = categoryID;
            item.flag = categoryFlag;
            item.order = categoryOrder;
            item.name = categoryName;
            categoryListAdapter.addData(item);
            originalList.add(item);
        }
        outCursor.close();
        categoryListAdapter.notifyDataSetChanged();
    }

    public void moveToPopupActivity(String title, String message, String btnFirst, String btnSecond, int REQ){
        Intent intent = new Intent(this, PopupSelection.class);
        // The popup's title, message and button labels travel as string extras. Its answer comes
        // back in onActivityResult under the given request code.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("PopupTitle", title);
        intent.putExtra("PopupMessage", message);
        intent.putExtra("PopupFirstButton", btnFirst);
        intent.putExtra("PopupSecondButton", btnSecond);
        startActivityForResult(intent, REQ);
        overridePendingTransition(R.anim.fade_in, 0);
    }

    //=============================================
    // activity callback function
    //=============================================
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only RESULT_OK for REQ_POPUP_DELETE is acted on. Any other result leaves the edited list
        // on screen and the database untouched, so the user can still confirm again or close.
        switch (resultCode)
        {
            // 확인 버튼 클릭 -> 카테고리 삭제
            case Activity.RESULT_OK:
            {
                switch (requestCode) {
                    case Definition.REQ_POPUP_DELETE: {
                        // A missing extra defaults to true, so an OK result without it still
                        // counts as accepting the deletion.
                        Boolean selectFlag = data.getBooleanExtra("PopupSelectResult", true);
                        if (selectFlag) {
                            // delete removed categories in database
                            for(int i = 0; i < originalList.size(); i++){
                                boolean deleteFlag = true;
                                CategoryData originData = originalList.get(i);
                                for(int j = 0; j < categoryListAdapter.getItemCount(); j++){
                                    CategoryData item = categoryListAdapter.getItem(j);
                                    if(originData.category_id == item.category_id){
                                        deleteFlag = false;
                                        break;
                                    }
                                }

                                if(deleteFlag){
                                    MApp.getMAppContext().getDatabase().deleteCategory(originData.category_id);
                                }
                            }

                            // apply changed category order
                            for(int idx = 0; idx < categoryListAdapter.getItemCount(); idx++){
                                CategoryData categoryData = categoryListAdapter.getItem(idx);
                                MApp.getMAppContext().getDatabase().updateCategory(categoryData.category_id, categoryData.flag, idx, categoryData.name);
                            }
                            // finish activity
                            Intent intent = new Intent();
                            intent.putExtra(POPUP_EDIT_RESULT, POPUP_EDIT_DONE);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    //=============================================
    // key event 처리
    //=============================================
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        if(event.getAction() == KeyEvent.ACTION_DOWN){
            switch (keyCode){
                case KeyEvent.KEYCODE_BACK:{
                    // Back cancels like the close button, and this activity writes nothing to the
                    // database on this path, so removals made in the list are not saved.
                    setResult(POPUP_EDIT_CANCEL);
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

    @Override
    public void onStartDrag(CategoryEditListViewHolder holder) {
        // The adapter holds this activity as its drag listener, so a drag started from a row's
        // holder is handed to the touch helper here.
        mItemTouchHelper.startDrag(holder);
    }
}
