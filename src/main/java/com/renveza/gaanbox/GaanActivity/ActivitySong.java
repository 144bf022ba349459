/*
 * Reads the chosen songs from DBHelper once in onCreate and keeps their ids in the same order.
 * Each grid cell looks up its song's album to get the cover and the album name. A tap opens
 * ActivityPlayer with the whole id list and the tapped position, so the player's next and previous
 * follow this grid's order. The footer PlayerController is updated on every resume.
 */
package com.renveza.gaanbox.GaanActivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renveza.gaanbox.PdAnimator;
import com.renveza.gaanbox.PlayerController;
import com.renveza.gaanbox.R;
import com.renveza.gaanbox.database.DBHelper;
import com.renveza.gaanbox.database.HolderAlbum;
import com.renveza.gaanbox.database.HolderSong;

import java.util.ArrayList;

/**
 * Songs of an album ("category" 10), of an artist (11) or of a category such as the top songs
 * (12), chosen by the "category" and "id" extras, under a header with the "cover", "title" and
 * "subtitle" extras. A tap plays the list from that song.
 */
public class ActivitySong extends ActionBarActivity {

    PlayerController playerController;
    PdAnimator animator;
    DBHelper dbHelper;
    ArrayList<HolderSong> songs;
    /**
     * In the same order as songs, so a grid position is also an index here; it is handed whole to
     * the player as its playlist.
     */
    ArrayList<Integer> songListIds = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        playerController = new PlayerController(this);
        animator = new PdAnimator(this);
        dbHelper = new DBHelper(this);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((TextView) findViewById(R.id.tvSubtitle)).setText(intent.getStringExtra("subtitle"));
        if (intent.hasExtra("cover"))
            ((ImageView) findViewById(R.id.ivCover)).setImageDrawable(animator.transitImage(intent.getStringExtra("cover")));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Without a "title" extra, the action bar reads "Top Song" while tvTitle shows nothing.
        getSupportActionBar().setTitle(title != null ? title : "Top Song");

        // A missing "category" or "id" extra is passed on as -1.
        songs = dbHelper.getSongByCategoryId(intent.getIntExtra("category", -1), intent.getIntExtra("id", -1), null);
        for (HolderSong song : songs)
            songListIds.add(song.sngId);

        GridView songGridView = (GridView) findViewById(R.id.albumListView);
        songGridView.setAdapter(new SongListAdapter());
        songGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped grid position becomes "pos", which playAt uses as the index into this
                // id list.
                startActivity(new Intent(ActivitySong.this, ActivityPlayer.class)
                        .putExtra("pos", position)
                        .putExtra("playlist", songListIds));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityMain.setCurrentActivityName(this);
        // Playback may have changed while another screen was in front, so the footer is brought up
        // to date each time this screen returns.
        playerController.update();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    private class SongListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return songs.size();
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId give placeholders; the click listener works from the position
            // alone, so nothing here reads them.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View layout, ViewGroup parent) {
            // Reuses the recycled cell the grid passes in and only inflates a new one when none is
            // given.
            layout = layout == null ? getLayoutInflater().inflate(R.layout.item_grid_music, parent, false) : layout;
            HolderSong cur = songs.get(position);
            // Every bind runs one album query and decodes a cover file on the main thread, and
            // scrolling repeats both.
            HolderAlbum album = dbHelper.getAlbum(Integer.parseInt(cur.sngAlbum));
            ((ImageView) layout.findViewById(R.id.igmCover)).setImageDrawable(animator.transitImage(album.albumPhoto));
            ((TextView) layout.findViewById(R.id.igmTitle)).setText(cur.sngTittle);
            ((TextView) layout.findViewById(R.id.igmTitle2)).setText(album.albumName);
            return layout;
        }
    }
}
