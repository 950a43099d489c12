/*
 * Full-screen wallpaper viewer. It pages through the URL array passed in the intent, starting at
 * cur_pos, and lets the user download, favourite or set the current image as wallpaper.
 * global_link holds the array index of the visible page, and every button reads from it. Downloads
 * go through a shared Fetch instance. Progress reaches the activity as a FetchObserver, attached
 * on enqueue and on resume and removed on pause. Download and favourite taps also add to the
 * image's counters in the Firebase node Nature_wall/ImageDataList/<category>/<index>, and a
 * favourite also saves the URL to the local DBHelper.
 */
package com.selnetra.naturewallpapers;

import static com.selnetra.naturewallpapers.Data.format;
import static com.selnetra.naturewallpapers.Data.getSaveDir;
import static com.selnetra.naturewallpapers.Data.get_Name;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.selnetra.naturewallpapers.Offline.DBHelper;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Extras;
import com.tonyodev.fetch2core.FetchObserver;
import com.tonyodev.fetch2core.MutableExtras;
import com.tonyodev.fetch2core.Reason;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import ru.tinkoff.scrollingpagerindicator.ScrollingPagerIndicator;

import timber.log.Timber;

public class Download_main extends AppCompatActivity implements FetchObserver<Download> {

    private static final int STORAGE_PERMISSION_CODE = 100;
    LinearLayout download_btn;
    TextView tiny_txt,img_title,downloads_count,likes_count;
    ImageView fav_img;
    /**
     * True while the heart can still be tapped to add a favourite. It is reset on any page scroll.
     */
    boolean fav_sts = true;

    LinearLayout wall_set;
    public    String cat_name;
    private Fetch fetch;
    private View mainView;
    private Request request;
    /**
     * Array index into link, heart_array and download_array for the page on screen; it equals
     * last_pos plus the pager position.
     */
    public int global_link;
    public int [] heart_array = null;
    public int [] download_array = null;

    TextView d_txt_main;
    LinearLayout hide_action;
    LinearLayout main_dn_page;
    int last_pos;

    public String filePath;

    String [] link=null;
    String [] size_a=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_download);


        // The intent supplies parallel arrays indexed like link, plus the start index and the
        // category name used in the Firebase path.
        link = getIntent().getStringArrayExtra("url_store");
        size_a = getIntent().getStringArrayExtra("size_arr");
        heart_array = getIntent().getIntArrayExtra("heart_arr");
        download_array = getIntent().getIntArrayExtra("download_arr");

        last_pos = getIntent().getIntExtra("cur_pos",0);
        cat_name=getIntent().getStringExtra("db_lcs");

        transparentStatusAndNavigation();

        global_link = last_pos;

        id_creation();
        img_title.setText(get_Name(link[global_link]));

        // If either counter array is missing or shorter than link, the exception is swallowed and
        // the labels keep their layout text.
        try{
            downloads_count.setText(String.format("%s Downloads",format(download_array[global_link])));
            likes_count.setText(String.format("%s Likes",format(heart_array[global_link])));
        }catch (Exception ignored){

        }


        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(this)
                .setDownloadConcurrentLimit(3)
                .build();

        // The default configuration must be set before getDefaultInstance, so the instance allows
        // at most three downloads at once.
        Fetch.Impl.setDefaultInstanceConfiguration(fetchConfiguration);
        fetch = Fetch.Impl.getDefaultInstance();

        fav_img.setOnClickListener(v -> {
            // On the first tap, w_fav rises by one, the URL is saved locally and the icon
            // switches. A second tap only restores the icon and flag; it removes nothing from
            // either store.
            if (fav_sts) {
                update_post_views(String.valueOf(global_link),0,1);
                createNote(link[global_link], get_Name(link[global_link]));
                Snackbar.make(mainView, "File " + get_Name(link[global_link]) + " added to favourites", Snackbar.LENGTH_LONG).show();
                fav_img.setImageDrawable(getResources().getDrawable(R.drawable.fav_re));
                fav_sts = false;
            } else {
                fav_img.setImageDrawable(getResources().getDrawable(R.drawable.fav_1));
                fav_sts = true;
            }
        });

        off_db = new DBHelper(getApplicationContext());
        new ArrayList<>(off_db.getAllNotes());

        // setup action
        download_btn.setOnClickListener(v -> {
            img_title.setText(get_Name(link[global_link]));
            // Entries equal to "large" are not downloaded. Any other tap adds one to w_dd at once,
            // before the permission result is known.
            if (!link[global_link].equals("large")) {
                check_and_download();
                update_post_views(String.valueOf(global_link),1,0);

            }

        });

         // Exceptions thrown by set_wall other than IOException end up here and are reported as a
         // missing download.
         wall_set.setOnClickListener(v->{
               try {
                   filePath = getSaveDir()+get_Name(link[global_link]);
                   set_wall();
               }catch (Exception e){
                   Snackbar.make(mainView, "Please download the image.", Snackbar.LENGTH_LONG).show();
               }
        });

        ViewPager view = findViewById(R.id.pager);
        // Page n shows link[last_pos + n]. The lists leave the last slot of each array empty, so the
        // pages end at the slot before it.
        view.setAdapter(new FullImageAdapter(link.length-last_pos-1,this,link,last_pos));
        ScrollingPagerIndicator scrollingPagerIndicator = findViewById(R.id.pager_indicator);
        scrollingPagerIndicator.attachToPager(view);
        view.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                fav_img.setImageDrawable(getResources().getDrawable(R.drawable.fav_1));
                fav_sts = true;
            }
            @SuppressLint("SetTextI18n")
            @Override
            public void onPageSelected(int position) {
                // The pager position counts from the opening image, so the start index is added
                // back to get the array index.
                global_link=last_pos+position;
                try {
                    tiny_txt.setText(null);
                    img_title.setText(get_Name(link[global_link]));
                    downloads_count.setText(String.format("Downloads %s",format(download_array[global_link])));
                    // Errors from missing or short arrays are swallowed, as in onCreate.
                    likes_count.setText(String.format("Likes %s",format(heart_array[global_link])));
                }catch (Exception ignored){
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    public void id_creation(){
        mainView = findViewById(R.id.dd_page);
        img_title = findViewById(R.id.id_title);
        fav_img = findViewById(R.id.id_fav);
        tiny_txt = findViewById(R.id.show_pro);
        hide_action = findViewById(R.id.hide_action_page);
        main_dn_page = findViewById(R.id.hide_main_download);
        download_btn = findViewById(R.id.d_out);
        wall_set = findViewById(R.id.id_set_wall);
        downloads_count = findViewById(R.id.dld_count_id);
        likes_count = findViewById(R.id.likes_count_id);

    }

    private DBHelper off_db;

    static long id;



    /**
     * request stays null until the first download is enqueued, so there is nothing to observe
     * before that.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (request != null) {
            fetch.attachFetchObserversForDownload(request.getId(), this);
        }
    }

    /**
     * Detaching while paused stops progress callbacks from updating views that are not on screen;
     * onResume attaches them again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (request != null) {
            fetch.removeFetchObserversForDownload(request.getId(), this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the default Fetch instance that onCreate obtained.
        fetch.close();
    }

    @Override
    public void onChanged(@NonNull Download download, @NonNull Reason reason) {
        updateViews(download, reason);
    }

    private void check_and_download() {
        // On API 23 and above, the request always goes to the system, and
        // onRequestPermissionsResult enqueues the download if the permission is granted. Older
        // versions enqueue at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }else  {
            enqueueDownload();
        }



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Enqueues only if the first requested permission is granted. An empty result array, such
        // as from an interrupted request, counts as denial.
        if (requestCode == STORAGE_PERMISSION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            enqueueDownload();

        } else {
            Snackbar.make(mainView, R.string.permission_not_enabled, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the target from the current page, so the file lands in getSaveDir() under the URL's
     * last segment. The same path is later read by set_wall.
     */
    private void enqueueDownload() {

        filePath =getSaveDir()+get_Name(link[global_link]);
        Request request = new Request(link[global_link],filePath);

        // The field is set before enqueue so that observer callbacks arriving early can match its
        // id in updateViews.
        this.request=request;

        request.setExtras(getExtrasForRequest(request));

        // Observers are attached before enqueue so that no status change is missed. Enqueue errors
        // are only logged.
        fetch.attachFetchObserversForDownload(request.getId(), Download_main.this)
                .enqueue(request, updatedRequest -> {
                    //Request was successfully enqueued for download.
                    this.request=updatedRequest;
                }, error -> {
                    //An error occurred enqueuing the request.
                    Timber.d("Nature Wall Papers Error: %1$s", error.toString());

                });

    }

    /**
     * Attaches a fixed set of typed values (boolean, string, float, double, int, long) to the
     * request.
     */
    private Extras getExtrasForRequest(Request request) {
        //EXAMPLE OF PASSING EXTRAS TO A REQUEST
        MutableExtras extras = new MutableExtras();
        extras.putBoolean("testBoolean", true);
        extras.putString("testString", "test");
        extras.putFloat("testFloat", Float.MIN_VALUE);
        extras.putDouble("testDouble", Double.MIN_VALUE);
        extras.putInt("testInt", Integer.MAX_VALUE);
        extras.putLong("testLong", Long.MAX_VALUE);
        return extras;
    }


    private void updateViews(@NonNull Download download, @NonNull Reason reason) {
        // Observers stay attached to earlier downloads, so events are ignored unless they belong
        // to the request the field now points to.
        if (request.getId() == download.getId()) {
            setProgressView(download.getStatus(), download.getProgress());
            Error error = download.getError();
            if (error != Error.NONE) {
                showDownloadErrorSnackBar(error);
            }
        }
    }

    private void setProgressView(Status status, int progress) {
        switch (status) {
            case QUEUED: {
                tiny_txt.setText(R.string.queued);
                break;
                }
            case ADDED: {
                tiny_txt.setText(R.string.added);
                break;
                }
            // COMPLETED shares this branch, so a finished download shows its final percent,
            // normally 100. A progress of -1 means the size is not yet known.
            case DOWNLOADING:
            case COMPLETED: {
                if (progress == -1) {
                    //Download progress is undetermined at the moment.
                    tiny_txt.setText(R.string.downloading);
                } else {
                    String percent = getResources().getString(R.string.percent_progress, progress);
                    tiny_txt.setText(percent);
                }
                break;
                }
            // Statuses such as paused, failed or cancelled fall here and show the unknown-status
            // text.
            default: {

                tiny_txt.setText(R.string.status_unknown);
            }

        }

    }

    @SuppressLint("WrongConstant")
    private void showDownloadErrorSnackBar(Error error) {
        final Snackbar snackbar = Snackbar.make(mainView, "Download Failed: ErrorCode: " + error, Snackbar.LENGTH_INDEFINITE);
        // The snackbar stays until dismissed. Retry acts on whichever request the field holds when
        // tapped, which is the latest one enqueued.
        snackbar.setAction(R.string.retry, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetch.retry(request.getId());
                snackbar.dismiss();
            }
        });
        snackbar.show();
    }

    public void set_wall(){
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        try {
            // Decodes the file saved by a previous download from filePath.
            myWallpaperManager.setBitmap(BitmapFactory.decodeFile(filePath));
            Snackbar.make(mainView, R.string.wall_set, Snackbar.LENGTH_LONG).show();
                Snackbar snackbar = Snackbar.make(mainView,  R.string.wall_set, Snackbar.LENGTH_LONG);
                snackbar.setAction("Ok", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        snackbar.dismiss();
                    }
                });
                snackbar.show();

        } catch (IOException e) {
            Snackbar.make(mainView, R.string.wall_error, Snackbar.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    public void createNote(String note,String name) {
        // Stores the new row's id in the static field, which every instance of the activity
        // shares.
        id = off_db.insertNote(note,name);
    }


    /**
     * dd and fav are the amounts to add. The node is read once and then written with the sums, so
     * stored w_dd 5 with dd 1 becomes 6. When the node does not exist, nothing is written.
     */
    public void update_post_views(String object_n,int dd,int fav){

        DatabaseReference db_raw = FirebaseDatabase.getInstance().getReference("Nature_wall/ImageDataList/"+cat_name+
                "/"+object_n);
        db_raw.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    Object stored_dd = snapshot.child("w_dd").getValue();
                    Object stored_fav = snapshot.child("w_fav").getValue();

                    // Both values are read through their string form, so stored numbers or numeric
                    // strings give the same int.
                    int final_dd= Integer.parseInt(String.valueOf(stored_dd));
                    int final_fav= Integer.parseInt(String.valueOf(stored_fav));

                    final_dd=final_dd+dd;
                    final_fav=final_fav+fav;

                    HashMap<String, Object> object = new HashMap<>();
                    object.put("w_dd", final_dd);
                    object.put("w_fav", final_fav);

                    db_raw.updateChildren(object);
                }

            }

            // Read failures are ignored, and the counters stay unchanged.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
            }
        });
    }

    /**
     * The layout flags let content draw under both system bars. On Lollipop and above, the
     * translucent flags are cleared and both bars are made transparent, so the image shows through
     * them.
     */
    private void transparentStatusAndNavigation() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Sets or clears the given bits in the window's flags and writes the attributes back. With on
     * false, flags 0b0110 and bits 0b0100 become 0b0010.
     */
    private void setWindowFlag(final int bits, boolean on)
    {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on)
        {
            winParams.flags |= bits;
        }
        else
        {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }


}
