/*
 * Callbacks for a selected DecoObject and for up, down, reflect, edit and delete clicks.
 */
package com.tellato.emoticonmaker.view.emoticon.contentsview;

import com.tellato.emoticonmaker.view.emoticon.DecoObject;

public interface OnEmoticonLayerEditorListener {
    void onSelectedObject(DecoObject object);
    void onClickUp();
    void onClickDown();
    void onClickReflect();
    void onClickEdit();
    void onClickDelete();
}
