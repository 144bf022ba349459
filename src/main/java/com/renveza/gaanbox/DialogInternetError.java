/*
 * Shows a screen with two buttons. One closes it. The other opens the system data roaming settings
 * and then closes it.
 */
package com.renveza.gaanbox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class DialogInternetError extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_internet_error);
	}
	public void btnSubscriptionCancel(View btn)
	{
		finish();
	}
	public void btnSubscriptionDone(View btn)
	{
		startActivity(new Intent(android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS));
		
		
		finish();
	}
}
