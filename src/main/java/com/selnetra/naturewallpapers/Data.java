/*
 * Static helpers used by the download screen and its pager: they turn an image URL into a file
 * name, build the save path under the public Downloads folder, shorten large counts for labels,
 * read the grid-span preference, load a banner ad, and animate or fade in images. The only state
 * is the suffix table that format reads, and the private constructor keeps the class from being
 * instantiated. FullImageAdapter calls setFade once for each pager page it builds.
 */
package com.selnetra.naturewallpapers;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Map;
import java.util.NavigableMap;
import java.util.Objects;
import java.util.TreeMap;

public final class Data {
    /**
     * The last path segment holds no slash, so a URL ending in /img/lake.jpg gives lake.jpg.
     */
    static  String getNameFromUrl(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    /**
     * The path ends in a slash, so callers append a name from get_Name directly to form both the
     * download target and the file later read to set the wallpaper.
     */
    public static String getSaveDir() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .toString() + "/" + "Nature Wallpapers" + "/";
    }

    /**
     * The segment has no slash, so lastIndexOf returns -1 and substring(0) keeps the whole
     * segment; lake.jpg stays lake.jpg.
     */
    public static String get_Name(String url) {
        int lastSlash = getNameFromUrl(url).lastIndexOf("/");
        return getNameFromUrl(url).substring((lastSlash + 1));
    }

    /**
     * Each key is the lower bound of a magnitude. The map is sorted so that floorEntry can pick
     * the largest bound not above a value.
     */
    private final static NavigableMap<Long, String> suffixes = new TreeMap<>();

    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "B");
        suffixes.put(1_000_000_000_000L, "T");
        suffixes.put(1_000_000_000_000_000L, "Q");
        suffixes.put(1_000_000_000_000_000_000L, "E");
    }

    public static String format(long value) {

        // Negating Long.MIN_VALUE overflows back to itself, so it is moved up by one first. Only
        // the leading digits are printed, so the output is unaffected.
        if (value == Long.MIN_VALUE) return format(Long.MIN_VALUE + 1);
        if (value < 0) return "-" + format(-value);
        if (value < 1000) return Long.toString(value); //deal with easy case

        Map.Entry<Long, String> e = suffixes.floorEntry(value);
        Long divideBy = e.getKey();
        String suffix = e.getValue();

        // Dividing by a tenth of the bound keeps one digit after the one that will sit before the
        // suffix.
        long truncated = value / (divideBy / 10); //the number part of the output times 10
        // A decimal is shown only below 10 of a unit and when it is not zero. For 1234 the bound
        // is 1000, truncated is 12, 1.2 differs from 1, and the result is "1.2k". For 1000,
        // truncated is 10 and 1.0 equals 1, so the result is "1k". For 15000, truncated is 150,
        // which is not below 100, so the result is "15k".
        boolean hasDecimal = truncated < 100 && (truncated / 10d) != (truncated / 10);
        return hasDecimal ? (truncated / 10d) + suffix : (truncated / 10) + suffix;
    }
    public  static void  call_ad(AdView mAdView){
        // A default request is built on each call, and the AdView loads and shows whatever it
        // returns.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    private Data() {
    }
    public static String check_grid_span(Context context){
        SharedPreferences default_op= PreferenceManager.getDefaultSharedPreferences(context);
        // The span is stored as a string under view_type, and "2" is returned when the preference
        // was never set.
        return  Objects.requireNonNull(default_op.getString("view_type", "2"));
    }
    public static void setAnimation(View view,int pos,int cur_pos,Context context){
        // Only a view whose position is past cur_pos slides in from the left over 450 ms. Any
        // other view is shown without animation.
        if (pos > cur_pos) {

            Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_in_left);
            animation.setDuration(450);
            animation.getFillAfter();
            animation.setRepeatMode(8);
            view.startAnimation(animation);
        }
    }
    public static void  setFade(Context context,ImageView cvr_img,String  cover){
        // The outer request only waits until the cover is ready. The ImageView then gets its own
        // request, which cross-fades over 400 ms from the placeholder. The view is tagged with its
        // latest cover, so an earlier cover that arrives later is not loaded over it.
        cvr_img.setTag(cover);
        // The thumbnail shows the bottom_t drawable while the cover loads. AUTOMATIC lets Glide
        // decide what to keep on disk, so the inner request can be served from the cache.
        Glide.with(context)
                .load(cover)
                .thumbnail(Glide.with(context).load(R.drawable.bottom_t))
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        // Skips the visible load when the view has since been tagged with another
                        // cover.
                        if (!Objects.equals(cover, cvr_img.getTag())) return;
                        Glide.with(context)
                                .load(cover)
                                .placeholder(R.drawable.bottom_t)
                                .transition(DrawableTransitionOptions.withCrossFade(400))
                                .into(cvr_img);

                    }

                    // The target keeps no reference to the drawable, so nothing needs releasing
                    // when Glide clears it.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }


}
