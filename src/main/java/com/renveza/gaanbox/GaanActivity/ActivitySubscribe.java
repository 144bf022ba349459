/*
 * Confirms a subscription with one or two taps before calling Subscription.subscribe. Screen texts
 * come from the config row labelled "subscription_confirmation": value2 and value4 for the first
 * step, value3 and value5 for the second. A value1 greater than 1 turns on the second
 * confirmation. An already subscribed user gets RESULT_OK at once; otherwise the subscription task
 * sets the result and finishes this activity when it succeeds.
 */
package com.renveza.gaanbox.GaanActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.renveza.gaanbox.R;
import com.renveza.gaanbox.database.DBHelper;
import com.renveza.gaanbox.database.HolderConfig;
import com.renveza.gaanbox.database.Subscription;

public class ActivitySubscribe extends Activity {
    Context context;
    TextView tvMessage;
    Button btnPositive,btnNegative;
    /**
     * Set after the first tap when a second confirmation is needed, so the next tap goes on to
     * subscribe.
     */
    boolean isDoubleConfirmation = false;

    DBHelper dbHelper;
    HolderConfig data;
    Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        context = this;
        dbHelper = new DBHelper(context);
        data = dbHelper.getConfigByLabel("subscription_confirmation");

        tvMessage = (TextView) findViewById(R.id.textView22);
        btnPositive = (Button) findViewById(R.id.btnSubscriptionDone);
        btnNegative = (Button) findViewById(R.id.btnSubscriptionCancel);

        // Without a config row the layout's own texts stay, and a single tap subscribes.
        if (data!=null){
            tvMessage.setText(data.value2);
            btnPositive.setText(data.value4);
        }

        subscription = new Subscription(context);

        // checking if already subscribed then subscription not required
        if (subscription.isSubscribed()) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    public void btnSubscriptionCancel(View btn){
        finish();
    }

    public void btnSubscriptionDone(View btn){

        // value1 must parse as an integer; for example "2" makes the first tap only swap the texts
        // and the second tap subscribe, while "1" subscribes on the first tap.
        if (!isDoubleConfirmation && data != null && Integer.parseInt(data.value1) > 1){

            isDoubleConfirmation = true;

            if (data != null) {
                tvMessage.setText(data.value3);
                btnPositive.setText(data.value5);
            }
        }else {
            // checking if data is connected to the phone or not
            if (subscription.isMobileDataConnected()){
                // Runs in the background and, on success, finishes this activity through the
                // context given to Subscription.
                subscription.subscribe();
            }else {
                Toast.makeText(context, "Please connect mobile data!", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
