/*
 * Shows the wallpaper categories stored under Nature_wall/Category in the Firebase Realtime
 * Database as a vertical list, and opens ShowList for the tapped category. onViewCreated finds the
 * views and calls category_method. category_method sets the layout manager straight away, then
 * fills the shared list_blog_type once the one-shot query answers and attaches a new adapter.
 * Pull-to-refresh runs the same method again. The inner adapter reads that same list instance and
 * passes the tapped category's title to ShowList.
 */
package com.selnetra.naturewallpapers.frags;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selnetra.naturewallpapers.Data;
import com.selnetra.naturewallpapers.R;
import com.selnetra.naturewallpapers.ShowList;
import com.selnetra.naturewallpapers.models.wall_cat_model;

import java.util.ArrayList;
import java.util.List;

public class FG_discover extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView type_rec;
    private RecyclerView.Adapter blog_adapter;
    public String name;

    private SwipeRefreshLayout swipeLayout;


    /**
     * Shared by reference with every blog_Adapter built from it; each load clears and refills this
     * one instance.
     */
    private List<wall_cat_model> list_blog_type = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

         swipeLayout = view.findViewById(R.id.swipe_out2);
         // Registering the fragment here makes a pull gesture on swipe_out2 call onRefresh.
         swipeLayout.setOnRefreshListener(this);
         type_rec = view.findViewById(R.id.latest_rec);
        // Runs after both views are found, because category_method and its callback use type_rec.
        category_method();
     }


    private void category_method() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Nature_wall/Category/");
        // orderByChild sorts the children by their w_title value, so the loop below adds
        // categories in title order; a single-value listener answers once per call rather than
        // tracking later changes.
        databaseReference.orderByChild("w_title").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Cleared inside the callback, so a refresh replaces the rows instead of adding a
                // second copy of each category.
                list_blog_type.clear();
                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                    // Each child of the category node is mapped onto one wall_cat_model and
                    // becomes one row.
                    wall_cat_model MainImageUploadInfo = postSnapshot.getValue(wall_cat_model.class);
                    list_blog_type.add(MainImageUploadInfo);
                }
                type_rec.setVisibility(View.VISIBLE);
                // A new adapter is built on every load but holds the same list instance.
                blog_adapter = new blog_Adapter(getContext(), list_blog_type);
                type_rec.setAdapter(blog_adapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                // On failure only the error message is shown and the list keeps its previous
                // contents.
                Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Runs right after the query is started, before the callback answers, so the layout
        // manager is in place when the data arrives.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);

        type_rec.setLayoutManager(mLayoutManager);
        // blog_adapter here is whatever an earlier load left, which is null on the first call; the
        // callback then attaches the fresh adapter.
        type_rec.setAdapter(blog_adapter);

    }

    @Override
    public void onRefresh() {
        category_method();
        // The spinner is hidden as soon as the query has been started, not when its result
        // arrives.
        swipeLayout.setRefreshing(false);

    }

    public class blog_Adapter extends RecyclerView.Adapter<blog_Adapter.TextItemViewHolder> {
        List<wall_cat_model> MainImageUploadInfoList;
        private Context context;

        blog_Adapter(Context context, List<wall_cat_model> TempList) {
            this.context = context;
            this.MainImageUploadInfoList = TempList;
        }

        @NonNull
        @Override
        public TextItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.cat_card, parent, false);

            return new TextItemViewHolder(layoutView);
        }


        @Override
        public void onBindViewHolder(@NonNull TextItemViewHolder holder, int position) {

            // position indexes the list filled by category_method.
            final wall_cat_model MainImageUploadInfo = this.MainImageUploadInfoList.get(position);

            holder.type_name.setText(MainImageUploadInfo.getW_title());

            Data.setAnimation(holder.itemView, position, -1, getContext());

            // The same w_icon value is loaded twice: into type_cover by Glide and into cat_ic by
            // Data.setFade.
            Glide.with(context).load(MainImageUploadInfo.getW_icon())
                    .into(holder.type_cover);

            Data.setFade(requireContext(),holder.cat_ic,MainImageUploadInfo.getW_icon());

            holder.itemView.setOnClickListener(v -> {
                // The title is the only value ShowList receives, under the "title" extra.
                showListPage(MainImageUploadInfo.getW_title());
            });
        }
     /**
      * Being an inner class, the adapter calls the enclosing fragment's startActivity.
      */
     void showListPage(String title) {
            Intent intent = new Intent(context, ShowList.class);
            intent.putExtra("title", title);
            startActivity(intent);
        }
        @Override
        public int getItemCount() {
            return MainImageUploadInfoList.size();
        }

        @Override
        public long getItemId(int position) {
            // IDs equal positions, so an item's ID changes whenever rows shift.
            return position;
        }

        class TextItemViewHolder extends RecyclerView.ViewHolder {

            public ImageView type_cover;
            public ImageView cat_ic;
            public TextView type_name;

            TextItemViewHolder(View itemView) {
                super(itemView);

                type_cover = itemView.findViewById(R.id.type_image);
                cat_ic = itemView.findViewById(R.id.cat_ic_id);
                type_name = itemView.findViewById(R.id.type_titles);

            }
        }
    }
}
