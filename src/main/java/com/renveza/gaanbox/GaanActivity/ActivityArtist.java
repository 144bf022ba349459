/*
 * Shows a grid of artists, either the top artists when the boolean "top" extra is true or every
 * artist otherwise, and opens ActivitySong with the tapped artist's id, photo and name. onCreate
 * runs initAll, which loads the list and wires the grid, and then initActionbar, which sets a
 * fixed title. The artist list is loaded once and shared by the adapter and the click handler, so
 * a grid position picks the same artist in both. Each onResume registers the activity with
 * ActivityMain and refreshes the player controller.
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
import com.renveza.gaanbox.database.HolderArtist;

import java.util.ArrayList;

public class ActivityArtist extends ActionBarActivity {

    Context context;
    PlayerController playerController;
    ArrayList<HolderArtist> artistHolderArrayList;
    TextView tvSongListAlbumName;
    TextView tvSongListBandName;
    ImageView imAlbum;
    DBHelper dbHelper;
    /**
     * Both fields are looked up with the same view id, so they refer to one grid; the second
     * setAdapter replaces the first, and the click listener is set on that same grid.
     */
    GridView artistListView,gvArtist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artist);
        initAll();
        initActionbar();
    }
    private void initAll()
    {
        context=this;
        playerController = new PlayerController(this);
        dbHelper=new DBHelper(context);
        artistListView=(GridView)findViewById(R.id.artistGridView);
        gvArtist=(GridView)findViewById(R.id.artistGridView);
        // A missing extra reads as false, so the default is the full artist list.
        boolean isTop = getIntent().getBooleanExtra("top",false);
        if(isTop)
        {
            // The query gets a null argument here, and the result may be null, which getCount
            // treats as zero cells.
            artistHolderArrayList=dbHelper.getTopArtist(null);

        }else {
            artistHolderArrayList = dbHelper.getArtist();
        }
        artistListView.setAdapter(new ArtistListAdapter());
        gvArtist.setAdapter(new ArtistListAdapter());
        gvArtist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Unlike the album grid, no subtitle extra is sent, so ActivitySong gets only id,
                // cover and title for an artist.
                Intent playerIntent = new Intent(context, ActivitySong.class).putExtra("category",11);
                playerIntent.putExtra("id",artistHolderArrayList.get(position).artId);
                playerIntent.putExtra("cover",artistHolderArrayList.get(position).artPhoto);
                playerIntent.putExtra("title",artistHolderArrayList.get(position).artName);
                startActivity(playerIntent);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityMain.setCurrentActivityName(this);
        playerController.update();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private void initActionbar() {
        ActionBar actionBar = getSupportActionBar();
        ColorDrawable colorDrawable = new ColorDrawable(0xffff7a09);
        actionBar.setBackgroundDrawable(colorDrawable);
        actionBar.setDisplayHomeAsUpEnabled(true);
        // The title reads "All Artist" even when the top list was loaded, because this runs after
        // initAll and does not check the "top" extra.
        actionBar.setTitle("All Artist");
        actionBar.setDisplayShowCustomEnabled(true);
    }

    private class ArtistListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list gives an empty grid rather than an error.
            return artistHolderArrayList==null?0:artistHolderArrayList.size();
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

            HolderArtist cur = artistHolderArrayList.get(position);
            albCover.setImageURI(Uri.parse(cur.artPhoto));
            tvName.setText(cur.artName);
            return layout;
        }
    }
}
