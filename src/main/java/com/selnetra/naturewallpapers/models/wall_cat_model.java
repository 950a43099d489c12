/*
 * Its fields are private, with no setters and no filling constructor, so only reflection can set
 * them.
 */
package com.selnetra.naturewallpapers.models;

/**
 * One category record under Nature_wall/Category/.
 */
public class wall_cat_model {

    private String w_title;
    private String w_icon;

    public wall_cat_model() {
    }

    public String getW_title() {
        return w_title;
    }

    public String getW_icon() {
        return w_icon;
    }
}
