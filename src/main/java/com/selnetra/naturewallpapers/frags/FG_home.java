/*
 * Loads up to 60 wallpapers from Nature_wall/Latest into a grid whose column count comes from
 * Data.check_grid_span, and opens Download_main at the tapped one. latest_method fills latest_list
 * and four parallel arrays with each wallpaper's w_xl, w_size, w_dd and w_fav values in the order
 * the children arrive, so one index refers to the same wallpaper everywhere. The adapter draws
 * thumbnails from latest_list, and on a tap it sends all four arrays plus the tapped position.
 * Pull-to-refresh reruns latest_method.
 */
package com.selnetra.naturewallpapers.frags;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selnetra.naturewallpapers.Data;
import com.selnetra.naturewallpapers.Download_main;
import com.selnetra.naturewallpapers.R;
import com.selnetra.naturewallpapers.models.Wall_model;

import java.util.ArrayList;
import java.util.List;

public class FG_home extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView latest_rec;
    private RecyclerView.Adapter adapt_list;
    public String name;

    private SwipeRefreshLayout swipeLayout;
    /**
     * Parallel arrays rebuilt on each load; index i in each matches row i of latest_list.
     */
    public String[] url_array,size_array;
    public int[] download_array,heart_array;

    private List<Wall_model> latest_list = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        swipeLayout = view.findViewById(R.id.swipe_out2);
        swipeLayout.setOnRefreshListener(this);
        latest_rec = view.findViewById(R.id.latest_rec);
        // Allows RecyclerView to skip layout passes when the adapter's contents change, because
        // the grid's own size does not depend on them.
        latest_rec.setHasFixedSize(true);

        latest_method();
    }


    private void latest_method() {
        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference("Nature_wall/Latest/");
        // limitToFirst(60) caps the result at 60 children, taken in the query's default key order.
        databaseReference.limitToFirst(60).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // Emptied when the result arrives, so a refresh replaces entries instead of
                // appending them, even when an earlier query answers in between.
                latest_list.clear();
                // The child count arrives as a long and is turned into an int for the array sizes;
                // at most 60 here.
                int stored_len = Integer.parseInt(String.valueOf(dataSnapshot.getChildrenCount()));
                // Each array has one slot more than there are children, so with 60 children
                // indices 0–59 are filled and index 60 stays null, or 0 in the int arrays.
                url_array = new String[(stored_len + 1)];
                size_array = new String[(stored_len + 1)];
                download_array = new int[(stored_len + 1)];
                heart_array = new int[(stored_len + 1)];

                // i advances in step with latest_list.add, which keeps the arrays aligned with
                // adapter positions.
                int i = 0;

                for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                    Wall_model MainImageUploadInfo = postSnapshot.getValue(Wall_model.class);
                    url_array[i] = MainImageUploadInfo.getW_xl();
                    size_array[i] = MainImageUploadInfo.getW_size();
                    download_array[i] = MainImageUploadInfo.getW_dd();
                    heart_array[i] = MainImageUploadInfo.getW_fav();
                    i++;
                    latest_list.add(MainImageUploadInfo);
                }
                // A new adapter over the same list is attached once the data is in.
                adapt_list = new latest_Adapter(getContext(), latest_list);
                latest_rec.setAdapter(adapt_list);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
                Toast.makeText(getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // The span count comes from Data as a string and is parsed to an int for the grid.
        int check_span =Integer.parseInt(Data.check_grid_span(getContext()));
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), check_span);
        latest_rec.setLayoutManager(mLayoutManager);
        // Attaches the adapter from an earlier load, or null on the first call, until the callback
        // replaces it.
        latest_rec.setAdapter(adapt_list);
    }

    @Override
    public void onRefresh() {
        latest_method();
        // Stops the spinner immediately, while the new query may still be running.
        swipeLayout.setRefreshing(false);
    }

    public class latest_Adapter extends RecyclerView.Adapter<latest_Adapter.TextItemViewHolder> {
        List<Wall_model> MainImageUploadInfoList;
        private Context context;

        latest_Adapter(Context context, List<Wall_model> TempList) {
            this.context = context;
            MainImageUploadInfoList = TempList;
        }

        @NonNull
        @Override
        public TextItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_type_card_2, parent, false);

            return new TextItemViewHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(@NonNull TextItemViewHolder holder, int position) {

            final Wall_model model = MainImageUploadInfoList.get(position);

            Data.setAnimation(holder.itemView, position, -1, getContext());

            // Only the w_icon thumbnail is shown here; the full set of arrays goes to
            // Download_main on a tap.
            Data.setFade(requireContext(),holder.type_cover,model.getW_icon());

            holder.itemView.setOnClickListener(view -> {
                // The position captured at bind time becomes cur_pos.
                downloadPage(position);
            });
        }

        @Override
        public int getItemCount() {
            return MainImageUploadInfoList.size();
        }

        /**
         * Reads the fragment's arrays when the tap happens, so the arrays sent are those from the
         * most recent load that has finished.
         */
        void downloadPage(int p) {
            Intent intent = new Intent(context, Download_main.class);
            intent.putExtra("url_store", url_array);
            intent.putExtra("size_arr", size_array);
            intent.putExtra("download_arr", download_array);
            intent.putExtra("heart_arr", heart_array);
            // cur_pos is valid in every array because the arrays and latest_list were filled in
            // the same loop.
            intent.putExtra("cur_pos", p);
            startActivity(intent);
        }

        class TextItemViewHolder extends RecyclerView.ViewHolder {

            public ImageView type_cover;

            TextItemViewHolder(View itemView) {
                super(itemView);

                type_cover = itemView.findViewById(R.id.type_image);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
