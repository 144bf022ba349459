/*
 * Wraps the command in an intent with action ACTION_PLAYER and extra COMMAND, the pair
 * ActivityPlayer's receiver filters on. Delivery goes through LocalBroadcastManager, so it stays
 * within this process, and a command sent before any receiver is registered is simply lost.
 */
package com.renveza.gaanbox;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Sends a player command (PLAY, NEXT, PREV or STOP) to ActivityPlayer, which obeys it whether or
 * not its screen is in front. The command is delivered before this call returns.
 */
public class PDHelper {
	public static final String ACTION_PLAYER = "com.renveza.gaanbox.PLAYER";
	public static final String COMMAND = "command";
	Context context;

	public PDHelper(Context context) {
		this.context = context;
	}

	public void sendBroadcast(String command) {
		LocalBroadcastManager.getInstance(context).sendBroadcastSync(new Intent(ACTION_PLAYER).putExtra(COMMAND, command));
	}
}
