/*
 * Drives an activity's mini player footer from the static MediaPlayer and song titles kept in
 * ActivityPlayer. update() finds the footer views and shows the footer when a player exists or
 * hides it when none does. It then starts a refresh loop and wires the clicks. onClick turns taps
 * on previous, play and next into PDHelper broadcasts. update must run with a player present
 * before onClick, because pdHelper and the views it uses are assigned only there.
 */
package com.renveza.gaanbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renveza.gaanbox.GaanActivity.ActivityPlayer;

public class PlayerController implements View.OnClickListener {
	Activity activity;
	Context context;

	ImageView ivPlay, ivPrev, ivNext;
	TextView tv1,tv2;
	View playerLayout;

	PDHelper pdHelper;
	// Runs the footer's refresh loop; created with the controller, on the UI thread.
	Handler handler = new Handler();

	/**
	 * The same activity serves as both the view source and the context.
	 */
	public PlayerController(Activity activity) {
		this.activity = activity;
		this.context = activity;
	}

	public void update() {
		// A new PDHelper is created on each update call.
		pdHelper = new PDHelper(context);
		playerLayout = activity.findViewById(R.id.footerPlayer);
		// With no player the footer is hidden and no views are looked up and no listeners are set.
		if (ActivityPlayer.mediaPlayer != null) {
		playerLayout.setVisibility(View.VISIBLE);
		tv1 = (TextView) activity.findViewById(R.id.fp_tvTitle);
		tv2 = (TextView) activity.findViewById(R.id.fp_tvAlbum);
		tv1.setText(ActivityPlayer.SONG_TITLE);
		tv2.setText(ActivityPlayer.SONG_SUB_TITLE);
		ivPlay = (ImageView) activity.findViewById(R.id.fp_ivPlay);
		ivPrev = (ImageView) activity.findViewById(R.id.fp_ivPrev);
		ivNext = (ImageView) activity.findViewById(R.id.fp_ivNext);
		// A controller keeps one refresh loop: this one takes the place of any earlier loop.
		handler.removeCallbacksAndMessages(null);
		
		            // Refreshes the footer player every two seconds
		            activity.runOnUiThread(new Runnable() {
		                @Override
		                public void run() {
		                	// The titles are refreshed on every tick, even after the player has
		                	// gone.
		                	tv1.setText(ActivityPlayer.SONG_TITLE);
		               		tv2.setText(ActivityPlayer.SONG_SUB_TITLE);
		               		// The player may become null between ticks. The footer then hides, and
		               		// it shows again if a player appears while the loop is still running.
		               		if (ActivityPlayer.mediaPlayer != null) {
		               				try {
		               					playerLayout.setVisibility(View.VISIBLE);
		               					// isPlaying throws IllegalStateException when the player
		               					// is in an invalid state; the catch then leaves the icon
		               					// unchanged.
		               					if (ActivityPlayer.mediaPlayer.isPlaying()) {
			               						ivPlay.setImageResource(R.drawable.pause);
			               					} else {
			               						ivPlay.setImageResource(R.drawable.play_white);
			               					}
		               				} catch (Exception e) {
		               				}
		               		} else {
			               			playerLayout.setVisibility(View.GONE);
			               	}
		                    // Reposting itself makes this a 2000 ms loop, which ends with its activity.
		                    if (!activity.isFinishing() && !activity.isChangingConfigurations())
		                    	handler.postDelayed(this, 2000);
		                }
		            });
        

		// Tapping the footer anywhere outside its buttons opens the full player screen.
		playerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity, ActivityPlayer.class));
			}
		});
		// This controller's onClick handles all three buttons and tells them apart by view id.
		ivPlay.setOnClickListener(this);
		ivPrev.setOnClickListener(this);
		ivNext.setOnClickListener(this);
		}else{
			playerLayout.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.fp_ivPrev:
			// The titles are read again right after the broadcast, and the refresh loop updates
			// them within two seconds if they change later.
			pdHelper.sendBroadcast("PREV");
			tv1.setText(ActivityPlayer.SONG_TITLE);
			tv2.setText(ActivityPlayer.SONG_SUB_TITLE);
			break;
		case R.id.fp_ivPlay:
			if (ActivityPlayer.mediaPlayer != null) {
					try {
						// The icon is set to the opposite of the current state before PLAY is
						// sent; for example, a playing player shows the play icon.
						if (ActivityPlayer.mediaPlayer.isPlaying()) {
		    				ivPlay.setImageResource(R.drawable.play_white);
		    				
		    			} else {
		    				ivPlay.setImageResource(R.drawable.pause);
		    			}
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
			pdHelper.sendBroadcast("PLAY");
			
			break;
		case R.id.fp_ivNext:
			pdHelper.sendBroadcast("NEXT");
			tv1.setText(ActivityPlayer.SONG_TITLE);
			tv2.setText(ActivityPlayer.SONG_SUB_TITLE);
			break;
		}
	}
}
