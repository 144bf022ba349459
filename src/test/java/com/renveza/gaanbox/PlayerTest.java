/*
 * Drives the player, subscription, footer and phone-call flows end to end under Robolectric on the
 * rows from Fixture. Every playable stream comes from the StandIn, and ShadowMediaPlayer treats
 * any source as a one-minute track. Before each test the static player is cleared and a config row
 * asking for two confirmations is stored, so tests that play must first subscribe through both
 * confirmations.
 */
package com.renveza.gaanbox;

import static com.renveza.gaanbox.Fixture.nextStarted;
import static com.renveza.gaanbox.Fixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.renveza.gaanbox.GaanActivity.ActivityAlbum;
import com.renveza.gaanbox.GaanActivity.ActivityDialogUnsubscribe;
import com.renveza.gaanbox.GaanActivity.ActivityPlayer;
import com.renveza.gaanbox.GaanActivity.ActivitySettings;
import com.renveza.gaanbox.GaanActivity.ActivitySubscribe;
import com.renveza.gaanbox.GaanActivity.HelperActivity;
import com.renveza.gaanbox.database.DBHelper;
import com.renveza.gaanbox.database.HolderConfig;
import com.renveza.gaanbox.database.Subscription;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    Application app = RuntimeEnvironment.getApplication();
    StandIn standIn;
    DBHelper db;

    @Before
    public void start() throws Exception {
        standIn = Fixture.startStandIn();
        db = Fixture.storeRows();
        // Two confirmations, with the messages and button labels that the unpaid-number test reads
        // back.
        db.insertConfig(new HolderConfig(1, "subscription_confirmation", "2", "Subscribe?", "Sure?", "Yes", "Confirm", ""));
        // ActivityPlayer keeps its player in a static field, so it is cleared here and no test
        // starts with a player left over from another.
        ActivityPlayer.mediaPlayer = null;
        // The device: every stream can be played, for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Marks the number paid at the gateway, then subscribes through ActivitySubscribe's two confirmations. */
    private ActivitySubscribe subscribe(Intent intent) throws Exception {
        // The number is marked paid before the screen opens, so the subscription request it sends
        // is accepted.
        standIn.markPaid(Fixture.NUMBER);
        ActivitySubscribe subscribe = Robolectric.buildActivity(ActivitySubscribe.class, intent).setup().get();
        // Two taps, one for each confirmation the config row asks for.
        subscribe.findViewById(R.id.btnSubscriptionDone).performClick();
        subscribe.findViewById(R.id.btnSubscriptionDone).performClick();
        // ActivitySubscribe finishes only once the subscription has gone through, so this wait is
        // also the wait for the network reply.
        waitFor(subscribe::isFinishing);
        return subscribe;
    }

    private static Intent playlist(int pos, Integer... ids) {
        // Builds the "pos" and "playlist" extras ActivityPlayer reads; the ids are song ids from
        // storeRows.
        return new Intent().putExtra("pos", pos).putExtra("playlist", new ArrayList<>(Arrays.asList(ids)));
    }

    private static void waitForSong(String title) throws InterruptedException {
        // Both conditions are needed: playAt sets the title at once, but the player only plays
        // after StreamTask and prepare have run.
        waitFor(() -> title.equals(ActivityPlayer.SONG_TITLE) && ActivityPlayer.mediaPlayer.isPlaying());
    }

    @Test
    public void aSubscriberPlaysThePlaylistFromItsPosition() throws Exception {
        subscribe(null);
        // Position 1 of the playlist 1, 2, 3 is song 2, which belongs to album 1.
        ActivityPlayer player = Robolectric.buildActivity(ActivityPlayer.class, playlist(1, 1, 2, 3)).setup().get();
        waitForSong("Megh Boleche");
        assertEquals("Shonar Bangla", ActivityPlayer.SONG_SUB_TITLE);
        // The data source is the address the StandIn returns for song id 2, after StreamTask's
        // trim.
        assertEquals(DataSource.toDataSource("http://music-api.example/media/song2.wav"), shadowOf(ActivityPlayer.mediaPlayer).getDataSource());
        assertEquals("Megh Boleche", ((TextView) player.findViewById(R.id.tvTitle)).getText().toString());
        // Several showState calls leave exactly one notification behind.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());

        // at the end of a song the next one plays
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Idling 61 seconds passes the one-minute duration, so onCompletion moves pos from 1 to 2,
        // which is song 3.
        waitForSong("Bhatiyali Sur");
    }

    @Test
    public void theGateSubscribesAPaidUserBeforePlayingAndLeavesOnCancel() throws Exception {
        // Nothing is subscribed yet, so onCreate opens ActivitySubscribe for a result instead of
        // playing.
        ActivityPlayer refused = Robolectric.buildActivity(ActivityPlayer.class, playlist(0, 1, 2)).setup().get();
        Intent gate = shadowOf(refused).getNextStartedActivityForResult().intent;
        assertEquals(ActivitySubscribe.class.getName(), gate.getComponent().getClassName());
        // The cancelled result makes onActivityResult finish the player before playAt ever runs,
        // so no MediaPlayer exists.
        shadowOf(refused).receiveResult(gate, Activity.RESULT_CANCELED, null);
        assertTrue(refused.isFinishing());
        assertNull(ActivityPlayer.mediaPlayer);

        ActivityPlayer player = Robolectric.buildActivity(ActivityPlayer.class, playlist(0, 1, 2)).setup().get();
        gate = shadowOf(player).getNextStartedActivityForResult().intent;
        ActivitySubscribe subscribe = subscribe(gate);
        // The result is handed to the waiting player by hand, because the two separately built
        // activities are not linked by Robolectric.
        assertEquals(Activity.RESULT_OK, shadowOf(subscribe).getResultCode());
        shadowOf(player).receiveResult(gate, Activity.RESULT_OK, null);
        waitForSong("Ekla Cholo");
    }

    @Test
    public void commandsToggleSkipAndStopWhereverTheyComeFrom() throws Exception {
        subscribe(null);
        Robolectric.buildActivity(ActivityPlayer.class, playlist(0, 1, 2, 3)).setup();
        waitForSong("Ekla Cholo");
        PDHelper pdHelper = new PDHelper(app);
        // sendBroadcast is synchronous, so each toggle can be checked on the very next line.
        pdHelper.sendBroadcast("PLAY");
        assertFalse(ActivityPlayer.mediaPlayer.isPlaying());
        pdHelper.sendBroadcast("PLAY");
        assertTrue(ActivityPlayer.mediaPlayer.isPlaying());
        pdHelper.sendBroadcast("NEXT");
        waitForSong("Megh Boleche");
        pdHelper.sendBroadcast("PREV");
        waitForSong("Ekla Cholo");
        // PREV from position 0 wraps: (0-1+3)%3 = 2, which is song 3.
        pdHelper.sendBroadcast("PREV");
        waitForSong("Bhatiyali Sur");

        // the notification's buttons go through HelperActivity
        Robolectric.buildActivity(HelperActivity.class, new Intent().putExtra("DO", "play")).setup();
        assertFalse(ActivityPlayer.mediaPlayer.isPlaying());
        Robolectric.buildActivity(HelperActivity.class, new Intent().putExtra("DO", "next")).setup();
        waitForSong("Ekla Cholo");
        // An ActivityAlbum is built before "layout", which then has to open ActivityPlayer.
        Robolectric.buildActivity(ActivityAlbum.class).setup();
        Robolectric.buildActivity(HelperActivity.class, new Intent().putExtra("DO", "layout")).setup();
        nextStarted(ActivityPlayer.class);

        pdHelper.sendBroadcast("STOP");
        // STOP releases the player and clears the static field.
        assertNull(ActivityPlayer.mediaPlayer);
    }

    @Test
    public void theFooterShowsTheSongAndItsButtonsAct() throws Exception {
        subscribe(null);
        Robolectric.buildActivity(ActivityPlayer.class, playlist(0, 1, 2)).setup();
        waitForSong("Ekla Cholo");
        ActivityController<ActivityAlbum> controller = Robolectric.buildActivity(ActivityAlbum.class).setup();
        ActivityAlbum album = controller.get();
        // The footer is visible once a song plays, and its buttons send the same commands as the
        // player screen.
        assertEquals(View.VISIBLE, album.findViewById(R.id.footerPlayer).getVisibility());
        assertEquals("Ekla Cholo", ((TextView) album.findViewById(R.id.fp_tvTitle)).getText().toString());
        album.findViewById(R.id.fp_ivPlay).performClick();
        assertFalse(ActivityPlayer.mediaPlayer.isPlaying());
        album.findViewById(R.id.fp_ivNext).performClick();
        waitForSong("Megh Boleche");
        // A tap on the footer itself opens the player screen.
        album.findViewById(R.id.footerPlayer).performClick();
        nextStarted(ActivityPlayer.class);

        // one refresh every two seconds, however often the screen comes back, and only the one due once it is closed
        controller.pause().resume().pause().resume();
        // An array, so the anonymous watcher can increment the count.
        int[] refreshes = {0};
        ((TextView) album.findViewById(R.id.fp_tvTitle)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                refreshes[0]++;
            }

            public void afterTextChanged(Editable s) {
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Each footer refresh sets the title, and every setText fires onTextChanged, so exactly
        // one refresh ran in these two seconds.
        assertEquals(1, refreshes[0]);
        album.finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // After finish, four more seconds add just one refresh, the one already due.
        assertEquals(2, refreshes[0]);
    }

    @Test
    public void aCallPausesWhileRingingAndResumesWhenIdle() throws Exception {
        subscribe(null);
        Robolectric.buildActivity(ActivityPlayer.class, playlist(0, 1)).setup();
        waitForSong("Ekla Cholo");
        // The broadcast is delivered and the main looper run, so the app's handling of the phone
        // state is done before any call state is set.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Ringing pauses the music, and going idle again resumes it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(ActivityPlayer.mediaPlayer.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(ActivityPlayer.mediaPlayer.isPlaying());

        // music that the user paused stays paused, when a new listener hears the phone is idle and after a call
        new PDHelper(app).sendBroadcast("PLAY");
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // A fresh phone-state broadcast while idle must not restart music the user paused.
        assertFalse(ActivityPlayer.mediaPlayer.isPlaying());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        // A whole call, ringing then idle, leaves a user pause in place.
        assertFalse(ActivityPlayer.mediaPlayer.isPlaying());
    }

    @Test
    public void anUnpaidNumberIsRefusedAfterTheConfirmationsTheConfigAsksFor() throws Exception {
        // No number is marked paid here, so the gateway refuses the request the second tap sends.
        ActivitySubscribe subscribe = Robolectric.buildActivity(ActivitySubscribe.class).setup().get();
        TextView message = (TextView) subscribe.findViewById(R.id.textView22);
        TextView positive = (TextView) subscribe.findViewById(R.id.btnSubscriptionDone);
        // The first message and label come from value2 and value4 of the config row; after one tap
        // they switch to value3 and value5.
        assertEquals("Subscribe?", message.getText().toString());
        assertEquals("Yes", positive.getText().toString());
        positive.performClick();
        assertEquals("Sure?", message.getText().toString());
        assertEquals("Confirm", positive.getText().toString());
        positive.performClick();
        // The refusal arrives from a background request, so the toast is waited for rather than
        // checked at once.
        waitFor(() -> "Sorry! This operator is not supported!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(new Subscription(app).isSubscribed());
        // A refused subscription leaves the screen open.
        assertFalse(subscribe.isFinishing());

        // a config row that asks for one confirmation subscribes on the first tap
        db.insertConfig(new HolderConfig(2, "subscription_confirmation", "1", "Subscribe?", "", "Yes", "", ""));
        // Clears the earlier toast so it cannot satisfy the next wait.
        ShadowToast.reset();
        Robolectric.buildActivity(ActivitySubscribe.class).setup().get().findViewById(R.id.btnSubscriptionDone).performClick();
        waitFor(() -> "Sorry! This operator is not supported!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void unsubscribingClearsTheSubscription() throws Exception {
        subscribe(null);
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        AdapterView<?> list = (AdapterView<?>) settings.findViewById(R.id.lstNotification);
        // The settings list has 8 entries, and the last one, at position 7, opens the unsubscribe
        // dialog.
        assertEquals(8, list.getAdapter().getCount());
        list.performItemClick(null, 7, 0);
        ActivityDialogUnsubscribe dialog = Robolectric.buildActivity(ActivityDialogUnsubscribe.class, nextStarted(ActivityDialogUnsubscribe.class)).setup().get();
        // Confirming sends the unsubscribe request, and the dialog finishes once it is done.
        dialog.findViewById(R.id.btnSubscriptionDone).performClick();
        waitFor(dialog::isFinishing);
        assertFalse(new Subscription(app).isSubscribed());
    }
}
