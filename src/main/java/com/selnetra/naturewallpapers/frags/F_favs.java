/*
 * Call_FAV reads every saved note into notesList and copies each note's subject name, which is
 * also the image address Glide loads, into url_array at the same index, then installs a new
 * adapter and a two-column layout. Tapping a card sends url_array and the tapped position to
 * Download_main. Tapping the fav_img icon opens a confirmation dialog, and on "Yes" deleteNote
 * removes the entry from the database, from notesList and from url_array. Pull-to-refresh calls
 * Call_FAV again.
 */
package com.selnetra.naturewallpapers.frags;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.selnetra.naturewallpapers.Download_main;
import com.selnetra.naturewallpapers.Offline.DBHelper;
import com.selnetra.naturewallpapers.Offline.Note;
import com.selnetra.naturewallpapers.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Two-column grid of favourites read from the local DBHelper store. Each card opens Download_main or
 * offers removal.
 */
public class F_favs extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private RecyclerView rec_fav;
    private RecyclerView.Adapter adapter_fav;
    private SwipeRefreshLayout swipeLayout;
    private DBHelper db_fav;
    /**
     * Holds one slot more than notesList; the last slot stays null.
     */
    public String[] url_array;
    private List<Note> notesList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

         swipeLayout = view.findViewById(R.id.swipe_out2);
         swipeLayout.setOnRefreshListener(this);
         rec_fav = view.findViewById(R.id.latest_rec);
        // Runs after rec_fav is found, since Call_FAV sets its layout manager and adapter.
        Call_FAV();
     }

    @Override
    public void onRefresh() {
        Call_FAV();
        // getAllNotes returns its list directly, so the grid is already rebuilt when the spinner
        // is turned off.
        swipeLayout.setRefreshing(false);
    }
    private void Call_FAV() {
        // Cleared first so that a reload replaces the entries instead of appending duplicates.
        notesList.clear();
        // A new DBHelper is made on each call and kept in db_fav, which deleteNote uses
        // afterwards.
        db_fav = new DBHelper(getContext());

        notesList.addAll(db_fav.getAllNotes());

        // With 3 notes the array has length 4: indices 0–2 hold subject names and index 3 is null.
        url_array = new String[notesList.size()+1];

        for (int j = 0; j < notesList.size(); j++) {

            Note note = notesList.get(j);

            url_array[j] = note.getSubject_name();

        }
        adapter_fav = new favouriteAdapter(getContext(), notesList);

        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        rec_fav.setLayoutManager(mLayoutManager);
        rec_fav.setAdapter(adapter_fav);
    }
     public void downloadPage(int p) {
        Intent intent = new Intent(getContext(), Download_main.class);
        intent.putExtra("url_store", url_array);
        intent.putExtra("cur_pos", p);
        // Download_main gets only the URLs and the position, not the size or count arrays that
        // FG_home sends.
        startActivity(intent);
    }
    public class favouriteAdapter extends RecyclerView.Adapter<favouriteAdapter.ViewHolder> {
        private List<Note> f_lists;
        private Context context;

        favouriteAdapter(Context context, List<Note> f_list) {
            this.f_lists = f_list;
            this.context = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.blog_type_card_, parent, false);

            return new ViewHolder(layoutView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // The note's subject name is used directly as the image source.
            Glide.with(requireContext())
                    .load(f_lists.get(position).getSubject_name())
                    .into(holder.type_cover);
            holder.itemView.setOnClickListener(view -> {
                downloadPage(position);
            });

            holder.re_fav.setOnClickListener(view -> {
                // Only the icon opens the removal dialog; a tap elsewhere on the card goes to
                // downloadPage.
                popup(position);

            });
        }

        @Override
        public int getItemCount() {
            return f_lists.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            ImageView type_cover;
            ImageView re_fav;

            ViewHolder(View itemView) {
                super(itemView);

                type_cover = itemView.findViewById(R.id.type_image);

                re_fav = itemView.findViewById(R.id.fav_img);
                // The favourite icon is made visible on every card built by this adapter.
                re_fav.setVisibility(View.VISIBLE);



            }

        }
    }


    @Override
    public void onClick(View view) {

    }

    private void popup(int pos) {

        // Both buttons share this listener; only the positive button deletes, and "No" simply
        // closes the dialog.
        DialogInterface.OnClickListener listener = (dialog, which) -> {

            if (which == DialogInterface.BUTTON_POSITIVE) {
                deleteNote(pos);
            }
        };


        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage("Remove from favourites ?")
                .setPositiveButton("Yes", listener)
                .setNegativeButton("No", listener)
                .show();

    }
     private void deleteNote(int p) {
         // Reloading first makes notesList and url_array match the database before index p is
         // used; it also installs a new adapter, which is the one notified below.
         Call_FAV();
        // The note object taken from the freshly reloaded list is what DBHelper.deleteNote
        // removes.
        db_fav.deleteNote(notesList.get(p));

        notesList.remove(p);
        // url_array drops the same entry and keeps its one empty slot at the end.
        System.arraycopy(url_array, p + 1, url_array, p, url_array.length - p - 1);
        // With url_array [a, b, c, null] and p = 1, the copy gives [a, c, null, null], and
        // trimming one slot leaves [a, c, null].
        url_array = Arrays.copyOf(url_array, url_array.length - 1);
        // The adapter shares notesList with this fragment, so it already sees the removal and only
        // the removed row is animated out.
        adapter_fav.notifyItemRemoved(p);

    }
}
