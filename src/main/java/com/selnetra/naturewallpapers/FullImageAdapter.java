/*
 * Pager adapter that shows one full-screen image per page. Page n inflates demo_page and fades in
 * url_array[n + cur_pos] through Data.setFade. The page count is fixed by the caller and can be
 * changed with setCount. Each page's object is its inflated layout, which is added on creation and
 * removed on destruction.
 */
package com.selnetra.naturewallpapers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

class FullImageAdapter extends PagerAdapter {
    public String [] url_array;
    private int pageCount;
    private Context context;
    private int cur_pos;

    public FullImageAdapter(int pageCount,
                            Context context, String [] url_array,int cur_pos) {
        super();
        this.pageCount = pageCount;
        this.context = context;
       this.url_array = url_array;
       this.cur_pos=cur_pos;
    }

    /**
     * Because getItemPosition returns POSITION_NONE, notifyDataSetChanged here makes the pager
     * rebuild every page for the new count.
     */
    void setCount(int count){
        pageCount = count;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return PagerAdapter.POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return  String.valueOf(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
         // The offset maps the pager's zero-based position back to the array, so with cur_pos 4,
         // page 0 shows url_array[4].
         position = position + cur_pos;
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.demo_page, container, false);
        ImageView imageView = layout.findViewById(R.id.image_id);
        // An index past the array's end or a failed load leaves the page showing an empty image
        // rather than crashing the pager.
        try {
            Data.setFade(context,imageView,url_array[position]);
        } catch (Exception ignored) {
        }

        container.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the layout view itself, so an identity check matches the view to its
        // page.
        return view == object;
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
