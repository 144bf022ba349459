/*
 * Shows a grid of albums, either every album or only those of the category id passed in the
 * "category" extra, and opens ActivitySong for the album that is tapped. onCreate calls initAll,
 * which loads the list, wires the adapter and the click handler, sets up the action bar and then,
 * for a category, replaces the title with the category's name. The list is loaded once and shared
 * by the adapter and the click handler, so a grid position picks the same album in both. Each
 * onResume registers the activity with ActivityMain and refreshes the player controller.
 */
package com.renveza.gaanbox.GaanActivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renveza.gaanbox.PlayerController;
import com.renveza.gaanbox.R;
import com.renveza.gaanbox.database.DBHelper;
import com.renveza.gaanbox.database.HolderAlbum;
import com.renveza.gaanbox.database.HolderCategory;

import java.util.ArrayList;

public class ActivityAlbum extends ActionBarActivity {

    Context context;
    PlayerController playerController;
    /**
     * Loaded once in initAll and never reloaded, so a change in the database shows up only when
     * the activity is created again.
     */
    ArrayList<HolderAlbum> albumHolderArrayList;
    TextView tvSongListAlbumName;
    TextView tvSongListBandName;
    ImageView imAlbum;
    DBHelper dbHelper;
    GridView albumListView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        initAll();
    }


    public void initAll() {
        context = this;
        playerController = new PlayerController(this);
        dbHelper = new DBHelper(context);
        tvSongListAlbumName = (TextView) findViewById(R.id.tvTitle);
        tvSongListBandName = (TextView) findViewById(R.id.tvSubtitle);
        imAlbum = (ImageView) findViewById(R.id.ivCover);
        albumListView = (GridView) findViewById(R.id.albumListView);
        // -1 is the default when no category extra was sent, and it selects the branch that loads
        // every album.
        int catId = getIntent().getIntExtra("category",-1);
        if(catId!=-1) {
            albumHolderArrayList = dbHelper.getAlbumByCategoryId(catId,"100");
        }else{
            albumHolderArrayList = dbHelper.getAlbum();
        }
        albumListView.setAdapter(new AlbumListAdapter());
        albumListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The album's id, cover, name and release date go to ActivitySong, with the
                // release date carried as the subtitle.
                Intent playerIntent = new Intent(context, ActivitySong.class).putExtra("category",10);
                playerIntent.putExtra("id", albumHolderArrayList.get(position).albumId);
                playerIntent.putExtra("cover", albumHolderArrayList.get(position).albumPhoto);
                playerIntent.putExtra("title",albumHolderArrayList.get(position).albumName);
                playerIntent.putExtra("subtitle",albumHolderArrayList.get(position).albumReleasedate);
                 startActivity(playerIntent);
            }
        });
        // This must run before the category title is set: initActionbar sets "All Album", and the
        // setTitle below overwrites it, so swapping the two would always show "All Album".
        initActionbar();
        if(catId!=-1) {
            HolderCategory catInfo=dbHelper.getCategory(catId);
            getSupportActionBar().setTitle(catInfo.catName);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityMain.setCurrentActivityName(this);
        playerController.update();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow turned on in initActionbar closes this screen; the item is still handed to
        // the superclass.
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void initActionbar() {
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(0xffff7a09);
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("All Album");
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private class AlbumListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return albumHolderArrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View layout, ViewGroup parent) {
            // A recycled cell is reused when the grid passes one in, and a new one is inflated
            // only when it passes null.
            layout = layout == null ? getLayoutInflater().inflate(R.layout.item_grid_music, parent, false) : layout;
            ImageView albCover = (ImageView) layout.findViewById(R.id.igmCover);
            TextView tvName = (TextView) layout.findViewById(R.id.igmTitle);
            TextView view = (TextView) layout.findViewById(R.id.igmTitle2);

            HolderAlbum cur = albumHolderArrayList.get(position);
            // albumPhoto holds a URI string, so the cover is loaded from it directly.
            albCover.setImageURI(Uri.parse(cur.albumPhoto));
            tvName.setText(cur.albumName);
            return layout;
        }
    }

}
