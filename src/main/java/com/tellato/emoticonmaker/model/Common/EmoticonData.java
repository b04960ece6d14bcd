package com.tellato.emoticonmaker.model.Common;

/**
 * One EMOTICON row. create_date also names the files: EMOTICON_<create_date>.png.
 */
public class EmoticonData {

    public int emoticon_id;
    public int category_id;
    public int order;
    public int favorite;
    public String create_date;
}
