/*
 * Plain holder for one wallpaper record, built either empty or from all eight values at once. Only
 * five of the eight fields have getters: w_title, w_cat and w_date are set by the full constructor
 * but never read back here.
 */
package com.selnetra.naturewallpapers.models;

/**
 * One wallpaper record, as stored under Nature_wall/Latest/, Nature_wall/ImageDataList/<category>/
 * and Nature_wall/last_seen/. The getters name the database keys.
 */
public class Wall_model {

    private String w_title;
    private String w_icon;
    private String w_xl;
    private String w_size;
    private String w_cat;
    private String w_date;
    /**
     * The tests read w_dd and w_fav as download and like totals, for example 1234 rising to 1235
     * after one download.
     */
    private int w_dd;
    private int w_fav;

    public Wall_model() {
    }

    public Wall_model(String w_title, String w_icon, String w_xl, String w_size, String w_cat,
                      String w_date, int w_dd, int w_fav) {
        this.w_title = w_title;
        this.w_icon = w_icon;
        this.w_xl = w_xl;
        this.w_size = w_size;
        this.w_cat = w_cat;
        this.w_date = w_date;
        this.w_dd = w_dd;
        this.w_fav = w_fav;
    }

    public String getW_icon() {
        return w_icon;
    }

    public String getW_xl() {
        return w_xl;
    }

    public String getW_size() {
        return w_size;
    }

    public int getW_dd() {
        return w_dd;
    }

    public int getW_fav() {
        return w_fav;
    }
}
