package com.renveza.gaanbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.renveza.gaanbox.GaanActivity.ActivityPlayer;

/**
 * Each broadcast received registers a new call-state listener with the TelephonyManager in place
 * of the one before.
 */
public class PDCallHandler extends BroadcastReceiver {

	private static MyPhoneStateListener PhoneListener;
	// Set when a call paused the music, so that only such a pause is undone when the call ends.
	private static boolean pausedByCall;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		TelephonyManager tmgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		if (PhoneListener != null)
			tmgr.listen(PhoneListener, PhoneStateListener.LISTEN_NONE);
		PhoneListener = new MyPhoneStateListener();   
		tmgr.listen(PhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	// Pauses playback while the phone rings and resumes what it paused once the call state is idle again
	private class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// The pause is skipped when no player exists yet, and any error from the player is
			// ignored.
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				try {
					if(ActivityPlayer.mediaPlayer!=null){
						pausedByCall |= ActivityPlayer.mediaPlayer.isPlaying();
						ActivityPlayer.mediaPlayer.pause();
					}
				} catch (Exception e) {
				}
			} else if (state == TelephonyManager.CALL_STATE_IDLE && pausedByCall) {
				// No null check here: if no player exists, the exception is caught and only
				// printed.
				pausedByCall = false;
				try {
					ActivityPlayer.mediaPlayer.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
