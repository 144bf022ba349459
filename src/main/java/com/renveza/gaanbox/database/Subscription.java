/*
 * Manages a subscription tied to the phone's mobile number. A user counts as subscribed when a
 * marker file exists on external storage or when the private "subscription_memory" preferences
 * hold a "phone_number" entry. subscribe and unSubscribe run AsyncTasks that fetch the mobile
 * number from a lookup service, call the subscriber service with that number and a request type,
 * and compare the plain-text reply against fixed messages. On success the tasks update the
 * preferences, set RESULT_OK and finish the context, so the context must be an Activity.
 */
package com.renveza.gaanbox.database;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class Subscription {
    Context context;

    String SUBSCRIPTION_MEMORY_NAME = "subscription_memory";
    String SUBSCRIBED_AS = "phone_number";
    /**
     * Assigned only inside isSubscribed, and only when the marker file is missing;
     * SubscriptionTask writes through it, so it stays null unless isSubscribed reached the
     * preferences on this instance.
     */
    SharedPreferences subscriptionMemory;

    /**
     * Static, so one task is tracked across all Subscription instances and each new subscribe
     * cancels the one before it.
     */
    static SubscriptionTask subscriptionTask;
    static UnSubscriptionTask unSubscriptionTask;

    /**
     * The tasks compare service replies to these strings with equals, so a reply must match one
     * exactly to count.
     */
    private static final String MSG_TELCO_NOT_SUPPORTED_ERROR = "System Error. Requested Telco Not Supported.";
    private static final String MSG_PARAM_ERROR = "System Error. Parameter Require.";

    // For Subscriber
    private static final String MSG_NEW_SUBS_DONE = "New Subscriber Process Done.";
    private static final String MSG_RE_SUBS_TRY = "Subscriber Already In Active Mode.";
    private static final String MSG_RENEW_SUBS_DONE = "Renew Subscriber Process Done.";

    // For Unsubscriber
    private static final String MSG_UNSUBS_DONE = "Un-subscription Process Done.";
    private static final String MSG_RE_UNSUBS_TRY = "Subscriber Already In Inactive Mode.";

    public Subscription(Context c) {
        this.context = c;
    }

    public void subscribe() {
        // cancel(true) interrupts the running background work, and AsyncTask then calls
        // onCancelled instead of onPostExecute.
        if (subscriptionTask != null) {
            subscriptionTask.cancel(true);
            subscriptionTask = null;
        }

        subscriptionTask = new SubscriptionTask();

        // executeOnExecutor exists from API 11; the thread pool keeps this task from queuing
        // behind other AsyncTasks on the serial executor.
        if (Build.VERSION.SDK_INT >= 11){
            subscriptionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else {
            subscriptionTask.execute();
        }
    }

    public void unSubscribe(){
        // Replaces the static reference without cancelling any unsubscription task that is still
        // running.
        unSubscriptionTask = new UnSubscriptionTask();

        if (Build.VERSION.SDK_INT >= 11){
            unSubscriptionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else {
            unSubscriptionTask.execute();
        }
    }

    public boolean isSubscribed() {

        boolean isOk = false;

        // The marker file is checked first; when it exists the preferences are not read and
        // subscriptionMemory keeps its earlier value.
        if (isSubscribedLocally()){
            isOk = true;
        }else {
            // checking memory for subscription
            subscriptionMemory = context.getSharedPreferences(SUBSCRIPTION_MEMORY_NAME, Activity.MODE_PRIVATE);
            if (subscriptionMemory.contains(SUBSCRIBED_AS)){
                subscriptionMemory.getString(SUBSCRIBED_AS, "");
                isOk = true;
            }
        }

        return isOk;
    }

    private boolean isSubscribedLocally(){
        // exists() returns false whenever the file cannot be seen, including when external storage
        // is not readable.
        File f = new File(Environment.getExternalStorageDirectory() + "/.pdbd/allow.txt");
        return f.exists();
    }

    public boolean isInternetConnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and reports itself connected.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Returns true when a network is active and either mobile data is connected or the user
     * already counts as subscribed. With no active network it returns false, so a subscribed user
     * on Wi-Fi passes and an unsubscribed one does not.
     */
    public boolean isMobileDataConnected() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean isConnected = false;
        // checking connection
        if (connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected()){
            // checking mobile data is on or not
            if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnected()){
                isConnected = true;
            }else {
                // checking it is already subscribed or not
                if (isSubscribed()){
                    isConnected = true;
                }else {
                    isConnected = false;
                }
            }
        }
        return isConnected;

    }

    /**
     * Runs one subscription attempt. doInBackground records success in isOk and picks a message
     * slot in errorIndx. onPostExecute, on the UI thread, then saves the number, closes the
     * activity and shows the matching toast.
     */
    private class SubscriptionTask extends AsyncTask{

        private String message = "";
        private String mobileNumber = "";
        /**
         * The value -1 means no toast is shown; it stays -1 when the reply matches none of the
         * known messages. For example, MSG_RENEW_SUBS_DONE sets isOk and index 5, which shows
         * "Subscription Renewed.".
         */
        private int errorIndx = -1;
        private String[] errorMessage = new String[]{
                "Please connect mobile data.",
                "Mobile number cannot be retrieved!",
                "Sorry! This operator is not supported!",
                "You are already subscribed.",
                "Subscription done.",
                "Subscription Renewed."
        };

        private boolean isOk = false;

        /**
         * Built from the stored context, which must be an Activity for the dialog to show.
         */
        private ProgressDialog progressDialog = new ProgressDialog(context);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.progressDialog.setMessage("Subscribing...");
            this.progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {

            // checking internet data plan
            if (isMobileDataConnected()){
                // then retrieve mobile number
                mobileNumber = getReturnFromUrl(getMobileNumberApiLink());

                // checking mobile number is empty or filled
                if (!mobileNumber.equals("")) {
                    // filled then save the retrieve mobile number
                    String url = getSubscriptionApiLink(mobileNumber);
                    String response = getReturnFromUrl(url);

                    // Any reply with extra text or whitespace matches nothing here and leaves
                    // errorIndx at -1.
                    if (response.equals(MSG_NEW_SUBS_DONE)){
                        // return done process
                        isOk = true;
                        errorIndx = 4;
                    }else if (response.equals(MSG_RENEW_SUBS_DONE)){
                        //  return renewed done process
                        isOk = true;
                        errorIndx = 5;
                    }else if (response.equals(MSG_RE_SUBS_TRY)){
                        // return already subscribed mode
                        isOk = true;
                        errorIndx = 3;
                    }else if (response.equals(MSG_TELCO_NOT_SUPPORTED_ERROR)){
                        // return telco not supported
                        errorIndx = 2;
                    }

                }else {
                    // return mobile no retrieve problem
                    errorIndx = 1;
                }
            }else {
                // return no data plan
                errorIndx = 0;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (this.progressDialog.isShowing()){
                // cancel also dismisses the dialog; dropping the reference releases it.
                this.progressDialog.cancel();
                this.progressDialog = null;
            }

            // isOk alone does not save anything: the number is stored only when subscriptionMemory
            // was assigned earlier, otherwise a retry toast shows before the success toast.
            if (isOk){
                // Saving subscription value to the pref memory
                if (subscriptionMemory != null){
                    // commit writes synchronously, so isSubscribed returns true right after;
                    // setResult and finish then end the calling activity, for example handing
                    // RESULT_OK back from ActivitySubscribe.
                    subscriptionMemory.edit().putString(SUBSCRIBED_AS, mobileNumber).commit();
                    ((Activity)context).setResult(Activity.RESULT_OK);
                    ((Activity)context).finish();
                }else {
                    Toast.makeText(context, "Please try again later!", Toast.LENGTH_LONG).show();
                }
            }

            if (errorIndx != -1){
                // Still runs after finish, so the message shows while the activity closes.
                Toast.makeText(context, errorMessage[errorIndx], Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Runs one unsubscription attempt without checking mobile data first; a reply of either "done"
     * or "already inactive" counts as success.
     */
    private class UnSubscriptionTask extends AsyncTask{

        String message = "";
        String mobileNumber = "";
        boolean isOk = false;
        boolean notSupportedError = false;

        ProgressDialog progressDialog = new ProgressDialog(context);


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.progressDialog.setMessage("Un Subscribing...");
            this.progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object... params) {

            try {
                mobileNumber = getReturnFromUrl(getMobileNumberApiLink());
                if (!mobileNumber.equals("")){

                    String url = getUnSubscriptionApiLink(mobileNumber);
                    String response = getReturnFromUrl(url);

                    if (response.equals(MSG_UNSUBS_DONE) || response.equals(MSG_RE_UNSUBS_TRY)){
                        isOk = true;
                    }else if (response.equals(MSG_TELCO_NOT_SUPPORTED_ERROR)){
                        notSupportedError = true;
                    }

                }

            }catch (Exception e){
            }

            // Any exception above leaves isOk false, which leads to the failure toast.
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            if (this.progressDialog != null && this.progressDialog.isShowing()){
                this.progressDialog.hide();
                this.progressDialog = null;
            }

            if (isOk){
                // Clears the whole preferences file, including the stored number; the marker file
                // is untouched, so isSubscribed still returns true while that file exists.
                context.getSharedPreferences(SUBSCRIPTION_MEMORY_NAME, Activity.MODE_PRIVATE).edit().clear().commit();
                ((Activity)context).setResult(Activity.RESULT_OK);
                ((Activity)context).finish();
            }else {
                // Every reply other than success, including an unsupported operator, shows this
                // same message.
                Toast.makeText(context, "Sorry! You are not subscribed yet!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the whole response body into a string, decoding with the platform default charset. str
     * is replaced only after the read completes, so any exception returns the empty string instead
     * of a partial body.
     */
    public String getReturnFromUrl(String url) {
        String str = "";
        try {
            URL requestUrl = new URL(url);

            URLConnection con = requestUrl.openConnection();

            BufferedReader in
                    = new BufferedReader(
                    new InputStreamReader(
                            con.getInputStream()
                    )
            );

            StringBuilder sb = new StringBuilder();

            int intChar = 0;
            // read returns an int so that the end marker -1 stays distinct from every character
            // value.
            while ((intChar = in.read()) != -1) {
                char c = (char) intChar;
                sb.append(c);
            }

            str = sb.toString();

        }  catch (Exception b) {
        }

        return str;
    }

    private String getSubscriptionApiLink(String msisdn) {
        // trim removes surrounding whitespace, such as a trailing newline in the lookup reply,
        // before the number goes into the query.
        return "http://203.0.113.10:8088/service/subscriber.php?msisdn=" + msisdn.trim() + "&requestType=subs";
    }

    private String getUnSubscriptionApiLink(String msisdn) {
        return "http://203.0.113.10:8088/service/subscriber.php?msisdn=" + msisdn.trim() + "&requestType=unsubs";
    }

    private String getIsSubscribedApiLink(String msisdn){
        return "http://203.0.113.10:8088/service/subscriber.php?msisdn=" + msisdn.trim() + "&requestType=checkST";
    }

    private String getMobileNumberApiLink(){
        // Its reply body is used as the mobile number, changed only by the trim in the link
        // builders.
        return "http://msisdn-lookup.example/usermobileno.php";
    }
}
