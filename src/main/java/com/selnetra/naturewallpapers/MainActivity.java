/*
 * Hosts the three-tab home screen and shows the most recently tapped wallpaper icon in the header.
 * onCreate finds the tab strip and the pager, then call_pagers connects VPA_main to both and sets
 * the tab icons. last_seen_method then starts a one-shot asynchronous read of
 * Nature_wall/last_seen. The settings image opens SettingsActivity.
 */
package com.selnetra.naturewallpapers;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selnetra.naturewallpapers.models.Wall_model;

public class MainActivity extends AppCompatActivity {

    TabLayout tabLayout;

    VPA_main vpa_main;
    ViewPager viewPager_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        tabLayout = findViewById(R.id.tabs);
        viewPager_home = findViewById(R.id.viewPager);

        call_pagers();
        last_seen_method();

        ImageView imageView = findViewById(R.id.setn_id);
        imageView.setOnClickListener( view ->{
            startActivity(new Intent(getApplicationContext(),SettingsActivity.class));
        });

    }

    private void last_seen_method() {

        DatabaseReference db_seen = FirebaseDatabase.getInstance().getReference("Nature_wall/last_seen/");
        // limitToFirst(1) with a single-value listener reads at most one child, once;
        // ShowList.add_last_activity writes the latest tapped icon under key "0".
        db_seen.limitToFirst(1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                for(DataSnapshot postSnap : dataSnapshot.getChildren()){
                    Wall_model imageUploadInfo = postSnap.getValue(Wall_model.class);


                    ImageView view1 = findViewById(R.id.large_image);
                    ImageView view2 = findViewById(R.id.ic_img);


                    // Both views get the same icon URL: the small ic_img goes through
                    // Data.setFade, while large_image gets its own Glide load below.
                    Data.setFade(getApplicationContext(),view2, imageUploadInfo.getW_icon());

                    // override(3,3) makes Glide decode a 3x3 pixel image, so large_image shows the
                    // icon stretched from a tiny bitmap; bottom_t shows until it loads, then a 300
                    // ms cross-fade runs.
                    Glide.with(getApplicationContext())
                            .load(imageUploadInfo.getW_icon())
                            .placeholder(R.drawable.bottom_t)
                            .transition(DrawableTransitionOptions.withCrossFade(300))
                            .override(3,3)
                            .into(view1);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    public void call_pagers(){
        vpa_main = new VPA_main(getSupportFragmentManager());
        viewPager_home.setAdapter(vpa_main);
        // setupWithViewPager builds one tab per adapter page, so the adapter must be set first.
        tabLayout.setupWithViewPager(viewPager_home);
        setupTabIcons();
    }
    private void setupTabIcons() {
        // getTabAt returns null for a missing tab, so indices 0 to 2 depend on VPA_main.getCount
        // returning 3 and on call_pagers having built the tabs first.
        tabLayout.getTabAt(0).setIcon(getResources().getDrawable(R.drawable.trend));
        tabLayout.getTabAt(1).setIcon(getResources().getDrawable(R.drawable.cats));
        tabLayout.getTabAt(2).setIcon(getResources().getDrawable(R.drawable.favs));
    }


}
