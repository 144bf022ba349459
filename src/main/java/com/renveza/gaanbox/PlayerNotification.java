/*
 * Posts and removes the playback notification. Its custom layout shows the song title, the
 * subtitle and a play or pause icon. Each of its buttons opens HelperActivity with a DO extra that
 * names the action. show() builds a new notification on every call, reusing the last non-null
 * title and subtitle, and setListeners attaches the four pending intents. The manager is kept in a
 * static field set by show, so cancel does nothing until show has run in this process.
 */
package com.renveza.gaanbox;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.renveza.gaanbox.GaanActivity.HelperActivity;

public class PlayerNotification extends Notification {
	private Context ctx;
	private static NotificationManager mNotificationManager;
	private NotificationCompat.Builder builder;
	/**
	 * These keep the last non-null values passed to show and start out empty.
	 */
	String title = "", subtitle = "";

	@SuppressLint("NewApi")
	public PlayerNotification(Context ctx) {
		this.ctx = ctx;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void show(String songTitle, String songSubtitle, boolean isPlaying) {
		// A null argument keeps the previous text. For example, show("A","B",true) followed by
		// show(null,null,false) still shows A and B, now with the play icon.
		if (songTitle != null)
			title = songTitle;
		if (songSubtitle != null)
			subtitle = songSubtitle;
		mNotificationManager = (NotificationManager) ctx
				.getSystemService(Context.NOTIFICATION_SERVICE);
		CharSequence tickerText = "Gaan";
		long when = System.currentTimeMillis();
		Notification.Builder builder = new Notification.Builder(ctx);
		// The builder is used only to obtain a Notification, whose fields are then set directly.
		Notification notification = builder.getNotification();
		notification.when = when;
		notification.tickerText = tickerText;
		notification.icon = R.drawable.icon;
		RemoteViews contentView = new RemoteViews(ctx.getPackageName(),
				R.layout.layout_notification_player);
		contentView.setTextViewText(R.id.tvTitle, title);
		contentView.setTextViewText(R.id.tvAlbum, subtitle);
		if (isPlaying) {
			contentView.setImageViewResource(R.id.ivPlay, R.drawable.pause);
		} else {
			contentView.setImageViewResource(R.id.ivPlay, R.drawable.play_white);
		}
		setListeners(contentView);
		notification.contentView = contentView;
		// A fixed id makes each call replace the previous notification instead of adding another.
		mNotificationManager.notify(548853, notification);
	}

	public void cancel() {
		if (mNotificationManager != null) {
			try {
				// cancelAll removes every notification this app has posted, not only the player
				// one.
				mNotificationManager.cancelAll();
			} catch (Exception e) {
			}
		}
	}

	public void setListeners(RemoteViews view) {
		Intent play = new Intent(ctx, HelperActivity.class);
		play.putExtra("DO", "play");
		// Request codes 0 to 3 keep the four PendingIntents apart. Intents to the same activity
		// that differ only in extras would otherwise match one another and share a single
		// PendingIntent.
		PendingIntent piPlay = PendingIntent.getActivity(ctx, 0, play, 0);
		view.setOnClickPendingIntent(R.id.ivPlay, piPlay);

		Intent next = new Intent(ctx, HelperActivity.class);
		next.putExtra("DO", "next");
		PendingIntent piNext = PendingIntent.getActivity(ctx, 1, next, 0);
		view.setOnClickPendingIntent(R.id.ivNext, piNext);
		
		Intent prev = new Intent(ctx, HelperActivity.class);
		prev.putExtra("DO", "prev");
		PendingIntent piPrev = PendingIntent.getActivity(ctx, 2, prev, 0);
		view.setOnClickPendingIntent(R.id.ivPrev, piPrev);
		
		Intent layout = new Intent(ctx, HelperActivity.class);
		layout.putExtra("DO", "layout");
		PendingIntent piLayout = PendingIntent.getActivity(ctx, 3, layout, 0);
		view.setOnClickPendingIntent(R.id.notLayout, piLayout);
	}

}
