/*
 * Lists every wallpaper in one category as a grid and opens Download_main for the tapped one.
 * onCreate reads the category name from the "title" extra, and latest_method loads
 * Nature_wall/ImageDataList/<name> once. Each child becomes a Wall_model in show_list and also
 * fills four parallel arrays. A tap records the icon in last_seen, copies the item's fields to
 * Latest/<position>, and passes the arrays with the position to Download_main.
 */
package com.selnetra.naturewallpapers;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selnetra.naturewallpapers.models.Wall_model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShowList extends AppCompatActivity {

    RecyclerView show_rec;
    DatabaseReference db_category;
    List<Wall_model> show_list = new ArrayList<>();
    RecyclerView.Adapter show_adapter;
    public String name;
    /**
     * download_array, heart_array, url_array and size_array are parallel: index i holds the values
     * of the i-th wallpaper in show_list.
     */
    public int download_array[];
    public int heart_array[];
    ProgressBar progressBar;
    public String url_array[];
    public String size_array[];
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_list);
        show_rec=findViewById(R.id.show_rec);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // name is the category key; it becomes the screen title, part of the database path and the
        // db_lcs extra.
        name=getIntent().getStringExtra("title");

        progressBar=findViewById(R.id.p_id);
        progressBar.setVisibility(View.VISIBLE);

        setTitle(name);
        latest_method();

        Data.call_ad(findViewById(R.id.adView));
    }
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
    public void latest_method(){
        show_list.clear();
        db_category= FirebaseDatabase.getInstance().getReference("Nature_wall/ImageDataList/"+name+"/");
        db_category.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // getChildrenCount returns a long, which is converted to int here through its
                // string form.
                int cur_size=Integer.parseInt(String.valueOf(dataSnapshot.getChildrenCount()));
                // Each array gets one slot more than the child count: with 4 children, indices 0
                // to 3 are filled and index 4 stays null or 0.
                url_array=new String[(cur_size+1)];
                size_array=new String[(cur_size+1)];
                download_array=new int[(cur_size+1)];
                heart_array=new int[(cur_size+1)];
                int counter=0;

                for(DataSnapshot postSnapshot : dataSnapshot.getChildren()){

                    Wall_model s_model= postSnapshot.getValue(Wall_model.class);
                    url_array[counter]=s_model.getW_xl();
                    size_array[counter]=s_model.getW_size();
                    download_array[counter]=s_model.getW_dd();
                    heart_array[counter]=s_model.getW_fav();
                    counter++;
                    show_list.add(s_model);
                }
                progressBar.setVisibility(View.GONE);
                // The adapter is built only here, because the read finishes asynchronously after
                // latest_method has returned.
                show_adapter=new latest_Adapter(getApplicationContext(),show_list);
                show_rec.setAdapter(show_adapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Data.check_grid_span gives the column count as a string, so it is parsed before building
        // the grid manager.
        int grid_space=Integer.parseInt(Data.check_grid_span(getApplicationContext()));
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), grid_space);
        show_rec.setLayoutManager(mLayoutManager);
        // The read callback has not yet run at this point, so show_adapter still holds its earlier
        // value; the loaded list is attached in onDataChange.
        show_rec.setAdapter(show_adapter);

    }


    /**
     * Binds each Wall_model to a blog_type_card_2 card showing its icon; a card's position indexes
     * both its list and ShowList's parallel arrays.
     */
    public class latest_Adapter extends RecyclerView.Adapter<latest_Adapter.TextItemViewHolder> {

        private List<Wall_model> MainImageUploadInfoList;
        private Context context;
        latest_Adapter(Context context, List<Wall_model> TempList) {

            this.context = context;
            this.MainImageUploadInfoList = TempList;
        }

        @Override
        public TextItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_type_card_2, parent, false);

            return new TextItemViewHolder(v);
        }

        @Override
        public void onBindViewHolder(TextItemViewHolder holder, final int position) {

            final Wall_model model =MainImageUploadInfoList.get(position);
            Data.setAnimation(holder.itemView,position,-1,getApplicationContext());
            Data.setFade(getApplicationContext(),holder.type_cover,model.getW_icon());


            // One tap records the icon as last seen, opens Download_main at this position and
            // copies the item's fields to Latest/<position>.
            holder.itemView.setOnClickListener(view -> {
                add_last_activity(model.getW_icon());
                downloadPage(position);
                update_latest(position,model.getW_icon(),model.getW_xl(),model.getW_size(),model.getW_dd(),model.getW_fav());
            });
        }

        @Override
        public int getItemCount() {
            return MainImageUploadInfoList.size();
        }
        /**
         * counter becomes cur_pos, the index Download_main uses into the four arrays passed
         * alongside it.
         */
        void downloadPage(int counter){

            Intent intent = new Intent(context, Download_main.class);
            intent.putExtra("url_store", url_array);
            intent.putExtra("size_arr", size_array);
            intent.putExtra("download_arr", download_array);
            intent.putExtra("heart_arr", heart_array);
            intent.putExtra("cur_pos", counter);
            intent.putExtra("db_lcs", name);
            startActivity(intent);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        class TextItemViewHolder extends RecyclerView.ViewHolder {

            ImageView type_cover;

            TextItemViewHolder(View itemView) {

                super(itemView);

                type_cover = itemView.findViewById(R.id.type_image);

            }
        }
    }


    public void update_latest(final int counter, final String icon, final String large, final String size, final int download, final int heart){
        // The path uses the list position, so tapping item 2 writes to Nature_wall/Latest/2.
        final DatabaseReference db_update=FirebaseDatabase.getInstance().getReference("Nature_wall/Latest/"+counter);

        db_update.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange( DataSnapshot dataSnapshot) {

                HashMap<String, Object> postValues=new HashMap<>();
                postValues.put("w_dd",download);
                postValues.put("w_icon",icon);
                postValues.put("w_size",size);
                postValues.put("w_xl",large);
                postValues.put("w_fav",heart);


                // updateChildren runs once the read completes and merges these five keys, leaving
                // any other children of the node in place.
                db_update.updateChildren(postValues);

            }

            @Override
            public void onCancelled( DatabaseError databaseError) {

            }
        });
    }

    public void add_last_activity(String c_image){

        DatabaseReference data = FirebaseDatabase.getInstance().getReference("Nature_wall/last_seen/");
        data.push().getKey();
        // Only c_image is passed; the other arguments are null or 0.
        Wall_model store=new Wall_model(null,
                c_image,
                null,
                null,
                null,
                null,
                0,
                0);
        // Writing child "0" every time replaces the previous entry, so MainActivity's
        // limitToFirst(1) read picks up this icon.
        data.child("0").setValue(store);
    }
}
