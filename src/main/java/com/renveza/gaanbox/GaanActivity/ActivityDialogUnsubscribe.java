/*
 * A confirmation screen for ending a subscription, with two public handlers that take a View, the
 * form that a layout's onClick attribute calls. Cancel closes the screen, while Done unsubscribes
 * only when mobile data is connected and otherwise shows a toast and leaves the screen open.
 */
package com.renveza.gaanbox.GaanActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.renveza.gaanbox.R;
import com.renveza.gaanbox.database.Subscription;

public class ActivityDialogUnsubscribe extends Activity {
    Context context;
    Subscription subscription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_unsubscribe);
        context = this;
        subscription = new Subscription(ActivityDialogUnsubscribe.this);
    }

    public void btnSubscriptionCancel(View btn) {
        finish();
    }

    public void btnSubscriptionDone(View btn) {

        if (subscription.isMobileDataConnected()) {
            subscription.unSubscribe();
        } else {
            Toast.makeText(context, "Please connect mobile data!", Toast.LENGTH_LONG).show();
        }
    }
}
