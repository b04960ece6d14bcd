package com.tellato.emoticonmaker.model.Common;

/**
 * One CATEGORY row: id, flag, order and name, read by position from fetchAllCategory.
 */
public class CategoryData {

    public int category_id;
    public int flag;
    public int order;
    public String name;
}
