/*
 * The player state is all static and shared by every instance. onCreate sets the application
 * context and registers the single Playback receiver. playAt then looks up the song and album
 * rows, resets the shared MediaPlayer, publishes the title and cover, and starts a StreamTask.
 * When that task finishes it prepares the player, and Playback starts it once prepared. showState
 * pushes each change to the notification and, through shown, to the screen in front. context must
 * be set by onCreate before playAt or command runs, because both reach the database and the
 * notification through it.
 */
package com.renveza.gaanbox.GaanActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renveza.gaanbox.PDHelper;
import com.renveza.gaanbox.PdAnimator;
import com.renveza.gaanbox.PlayerNotification;
import com.renveza.gaanbox.R;
import com.renveza.gaanbox.database.ApiUrlGenerator;
import com.renveza.gaanbox.database.DBHelper;
import com.renveza.gaanbox.database.HolderAlbum;
import com.renveza.gaanbox.database.HolderSong;
import com.renveza.gaanbox.database.Subscription;

import java.util.ArrayList;

/**
 * Plays the "playlist" extra (song ids) from "pos", asking the music API for each song's stream
 * address. The player and what it plays are static, so playback and the commands that PDHelper
 * sends (PLAY, NEXT, PREV, STOP) go on when this screen is not in front. Opened with no extras, it
 * shows what is playing. A user who is not subscribed goes through ActivitySubscribe first.
 */
public class ActivityPlayer extends ActionBarActivity implements View.OnClickListener {

    /**
     * Null until the first playAt and again after STOP. command ignores every command while it is
     * null, and refresh then shows the play icon.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * Set by playAt before anything is shown and read by showState and refresh. STOP leaves it
     * untouched, so the last song's text stays on screen.
     */
    public static String SONG_TITLE = "";
    public static String SONG_SUB_TITLE = "";
    static String songCover;
    static ArrayList<Integer> playlist = new ArrayList<>();
    /**
     * Index into playlist of the song being shown. After playAt it always lies between 0 and
     * size-1.
     */
    static int pos;
    /**
     * Counts the songs asked for, so that only the stream of the latest one is played.
     */
    static int request;
    /**
     * The application context, not an activity, because the static methods run while no player
     * screen may exist.
     */
    static Context context;
    /**
     * The player screen in front, or null.
     */
    static ActivityPlayer shown;
    static final Playback playback = new Playback();
    static final int REQUEST_SUBSCRIBE = 1;

    ImageView ivCover, ivPlay;
    TextView tvTitle, tvSubtitle;
    /**
     * The cover on screen, so that a play or pause does not decode and fade it in again.
     */
    String coverShown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ivCover = (ImageView) findViewById(R.id.ivCover);
        ivPlay = (ImageView) findViewById(R.id.ivPlay);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvSubtitle = (TextView) findViewById(R.id.tvSubtitle);
        ivPlay.setOnClickListener(this);
        findViewById(R.id.ivPrev).setOnClickListener(this);
        findViewById(R.id.ivNext).setOnClickListener(this);

        context = getApplicationContext();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        // Unregistering first keeps the one static receiver registered once, however often the
        // screen is created.
        broadcastManager.unregisterReceiver(playback);
        broadcastManager.registerReceiver(playback, new IntentFilter(PDHelper.ACTION_PLAYER));

        // Only a fresh launch that carries a playlist starts playback. A recreated screen, or one
        // opened without extras, just shows the current state when onResume calls refresh.
        if (savedInstanceState == null && getIntent().hasExtra("playlist")) {
            if (new Subscription(this).isSubscribed())
                play();
            else
                startActivityForResult(new Intent(this, ActivitySubscribe.class), REQUEST_SUBSCRIBE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancel from ActivitySubscribe, closes the player without
        // ever calling playAt, so mediaPlayer stays as it was.
        if (requestCode == REQUEST_SUBSCRIBE && resultCode == RESULT_OK)
            play();
        else
            finish();
    }

    private void play() {
        // Replaces whatever playlist played before; "pos" defaults to 0.
        playlist = new ArrayList<>(getIntent().getIntegerArrayListExtra("playlist"));
        playAt(getIntent().getIntExtra("pos", 0));
    }

    /**
     * Shows the song at index (wrapping round the playlist) and asks for its stream off the main
     * thread.
     */
    static void playAt(int index) {
        // Wraps one step either way and expects a non-empty playlist. With 3 songs, index -1 gives
        // (-1+3)%3 = 2 and index 3 gives 6%3 = 0.
        pos = (index + playlist.size()) % playlist.size();
        DBHelper dbHelper = new DBHelper(context);
        HolderSong song = dbHelper.getSong(playlist.get(pos));
        // sngAlbum holds the album id as text; parseInt throws if it is not a number.
        HolderAlbum album = dbHelper.getAlbum(Integer.parseInt(song.sngAlbum));
        SONG_TITLE = song.sngTittle;
        SONG_SUB_TITLE = album.albumName;
        songCover = album.albumPhoto;

        // Created once and reused for every later song; both listeners are the shared Playback.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(playback);
            mediaPlayer.setOnCompletionListener(playback);
        }
        // reset stops the current song and returns the player to idle, the only state in which
        // StreamTask's setDataSource is accepted. showState therefore shows the new song as paused
        // until it is prepared.
        mediaPlayer.reset();
        showState();
        // The thread pool lets the request run at once instead of waiting behind other AsyncTasks
        // on the default serial executor.
        new StreamTask(song.sngId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    static void command(String command) {
        if (mediaPlayer == null)
            return;
        if ("PLAY".equals(command)) {
            // PLAY toggles between pause and play, and showState then redraws the play icon and
            // the notification.
            if (mediaPlayer.isPlaying())
                mediaPlayer.pause();
            else
                mediaPlayer.start();
            showState();
        } else if ("NEXT".equals(command)) {
            playAt(pos + 1);
        } else if ("PREV".equals(command)) {
            playAt(pos - 1);
        } else if ("STOP".equals(command)) {
            // After release the player is unusable, so it is dropped. A StreamTask still running
            // then sees null and plays nothing, and later commands are ignored until a new
            // playlist is played.
            mediaPlayer.release();
            mediaPlayer = null;
            new PlayerNotification(context).cancel();
            if (shown != null)
                shown.refresh();
        }
    }

    static void showState() {
        // Reads mediaPlayer without a null check, so it must only run after playAt has created the
        // player.
        new PlayerNotification(context).show(SONG_TITLE, SONG_SUB_TITLE, mediaPlayer.isPlaying());
        if (shown != null)
            shown.refresh();
    }

    void refresh() {
        tvTitle.setText(SONG_TITLE);
        tvSubtitle.setText(SONG_SUB_TITLE);
        // The cover is only set again when the song's cover changes. A null songCover leaves
        // coverShown null, so that default cover is set on every refresh.
        if (coverShown == null || !coverShown.equals(songCover)) {
            ivCover.setImageDrawable(new PdAnimator(this).transitImage(songCover));
            coverShown = songCover;
        }
        ivPlay.setImageResource(mediaPlayer != null && mediaPlayer.isPlaying() ? R.drawable.pause : R.drawable.play_white);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityMain.setCurrentActivityName(this);
        // Set on resume and cleared on pause, so static code only touches a screen that is
        // visible.
        shown = this;
        refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
        shown = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivPrev:
                // The buttons go through PDHelper like every other control. The broadcast is
                // synchronous, so command has run before onClick returns.
                new PDHelper(this).sendBroadcast("PREV");
                break;
            case R.id.ivPlay:
                new PDHelper(this).sendBroadcast("PLAY");
                break;
            case R.id.ivNext:
                new PDHelper(this).sendBroadcast("NEXT");
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Obeys the commands that PDHelper sends, starts a song once it is prepared and goes on to the
     * next one when it ends.
     */
    static class Playback extends BroadcastReceiver implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
        @Override
        public void onReceive(Context c, Intent intent) {
            // A missing or unknown command matches no branch in command and does nothing.
            command(intent.getStringExtra(PDHelper.COMMAND));
        }

        @Override
        public void onPrepared(MediaPlayer player) {
            player.start();
            showState();
        }

        @Override
        public void onCompletion(MediaPlayer player) {
            // The last song ends by wrapping to the first, so the playlist repeats.
            playAt(pos + 1);
        }
    }

    /**
     * Reads a song's stream address from the music API and hands it to the player, unless another
     * song was asked for or playback stopped meanwhile.
     */
    private static class StreamTask extends AsyncTask<Void, Void, String> {
        int songId;
        /**
         * Takes its number when playAt creates it on the main thread, so the newest task always
         * holds the highest id.
         */
        int id = ++request;

        StreamTask(int songId) {
            this.songId = songId;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread; trim strips surrounding whitespace from the reply before
            // it is used as the stream address.
            return new Subscription(context).getReturnFromUrl(new ApiUrlGenerator().getUrlFromSongIdApiLink(songId)).trim();
        }

        @Override
        protected void onPostExecute(String url) {
            // Two quick NEXT taps create tasks 5 and 6, setting request to 6. Task 5's reply is
            // then dropped even if it comes last, so only task 6's song is prepared.
            if (id != request || mediaPlayer == null)
                return;
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                Toast.makeText(context, "This song can't be played now.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
