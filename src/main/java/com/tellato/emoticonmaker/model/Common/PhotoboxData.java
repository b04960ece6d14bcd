package com.tellato.emoticonmaker.model.Common;

/**
 * One PHOTOBOX row. post_id is PHOTOBOX_ID; thumb_url is the path of PHOTOBOX_<create_date>_Thumb.jpg.
 */
public class PhotoboxData {

    public int post_id;
    public int favorite;
    public String create_date;
    public String thumb_url;
}
