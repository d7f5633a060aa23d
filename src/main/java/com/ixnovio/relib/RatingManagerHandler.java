/*
 * Shows a rating dialog at most once per set number of days, and opens a store link when the
 * positive button is pressed. Construction stores the texts and link. A worker thread then passes
 * a message back to the handler created with this object. That handler compares the days elapsed
 * against a seconds timestamp kept in shared preferences and, once enough days have passed, shows
 * the dialog, which saves a new timestamp.
 */
package com.ixnovio.relib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class RatingManagerHandler {
    /**
     * Static, so every instance shares it, and each construction replaces it with a store bound to
     * the newest context.
     */
    public static SharedPreferencesHandler _settings=null;
    private Context _applicationContext=null;

    private final String DEFAULT_MESSAGE_TITLE="";
    private final String DEFAULT_MESSAGE_CONTENT="הודעה";
    private final String DEFAULT_BUTTON_RATE_TEXT="מת עליכם";
    private final String DEFAULT_BUTTON_BAD_RATE_TEXT="לא אהבתי";
    /**
     * Still empty when the constructors pass it as an argument, because it is only filled in
     * inside setInitializeAllValues; an empty link then falls back to the filled value there.
     */
    private String DEFAULT_APPLICATION_MARKET_FULL_LINK="";
    private final int DEFAULT_DAYS_INTERVAL_BETWEEN_PROMPTS=7;

    private String _messageTitle="";
    private String _messageContent ="";
    private String _messageButtonRateText ="";
    private String _messageButtonBadRateText ="";
    private String _applicationMarketFullLink="";
    /**
     * Stays -1 only until setInitializeAllValues runs; afterwards it is at least 1.
     */
    private int _daysIntervalBetweenPrompts=-1;

    /**
     * A null context yields an empty name, so the default link becomes the bare market prefix.
     */
    private String getAppPackageName(Context ctx){
        if(ctx==null){
            return "";
        }
        return ctx.getApplicationContext().getPackageName();
    }

    /**
     * Built with the no-argument constructor, so it processes messages on the looper of the thread
     * that creates this object, and that thread must have one; the dialog and the toast run there
     * rather than on the worker threads.
     */
    @SuppressLint("HandlerLeak")
    private Handler mainThreadHandler = new Handler() {
        /*
         * handleMessage() defines the operations to perform when
         * the Handler receives a new Message to process.
         */
        @Override
        public void handleMessage(Message msg) {

            Bundle myBundle = msg.getData();
            String[] allKeys = myBundle.keySet().toArray(new String[0]);

            for (String key : allKeys) {
                // Bundle keys are compared with the literal initializeStuff, and a match runs the
                // prompt check on this handler's thread.
                if (key == "initializeStuff") {
                    initializeStuff();
                }
            }
        }
    };

    public RatingManagerHandler(Context applicationContext) {
        setInitializeAllValues(applicationContext, "", DEFAULT_MESSAGE_CONTENT, DEFAULT_BUTTON_RATE_TEXT, DEFAULT_BUTTON_BAD_RATE_TEXT, DEFAULT_APPLICATION_MARKET_FULL_LINK, DEFAULT_DAYS_INTERVAL_BETWEEN_PROMPTS);
    }
    public RatingManagerHandler(Context applicationContext, String applicationMarketFullLink) {
        setInitializeAllValues(applicationContext, "", DEFAULT_MESSAGE_CONTENT, DEFAULT_BUTTON_RATE_TEXT, DEFAULT_BUTTON_BAD_RATE_TEXT, applicationMarketFullLink, DEFAULT_DAYS_INTERVAL_BETWEEN_PROMPTS);
    }
    public RatingManagerHandler(Context applicationContext, String messageTitle, String messageContent, int daysIntervalBetweenPrompts) {
        setInitializeAllValues(applicationContext, messageTitle, messageContent, DEFAULT_BUTTON_RATE_TEXT, DEFAULT_BUTTON_BAD_RATE_TEXT, DEFAULT_APPLICATION_MARKET_FULL_LINK, daysIntervalBetweenPrompts);
    }
    public RatingManagerHandler(Context applicationContext, String messageTitle, String messageContent, String applicationMarketFullLink, int daysIntervalBetweenPrompts) {
        setInitializeAllValues(applicationContext, messageTitle, messageContent, DEFAULT_BUTTON_RATE_TEXT, DEFAULT_BUTTON_BAD_RATE_TEXT, applicationMarketFullLink, daysIntervalBetweenPrompts);
    }
    public RatingManagerHandler(Context applicationContext, String messageTitle, String messageContent, String messageButtonRateText, String messageButtonBadRateText, String applicationMarketFullLink) {
        setInitializeAllValues(applicationContext, messageTitle, messageContent, messageButtonRateText, messageButtonBadRateText, applicationMarketFullLink, DEFAULT_DAYS_INTERVAL_BETWEEN_PROMPTS);
    }
    public RatingManagerHandler(Context applicationContext, String messageTitle, String messageContent, String messageButtonRateText, String messageButtonBadRateText, String applicationMarketFullLink, int daysIntervalBetweenPrompts) {
        setInitializeAllValues(applicationContext, messageTitle, messageContent, messageButtonRateText, messageButtonBadRateText, applicationMarketFullLink,daysIntervalBetweenPrompts);
    }

    /**
     * Every constructor funnels here; a null link throws at the equals call, and the prompt check
     * is scheduled from a worker thread instead of running inside the constructor.
     */
    private void setInitializeAllValues(Context applicationContext, String messageTitle, String messageContent, String messageButtonRateText, String messageButtonBadRateText, String applicationMarketFullLink, int daysIntervalBetweenPrompts) {
        _applicationContext=applicationContext;
        DEFAULT_APPLICATION_MARKET_FULL_LINK="market://details?id="+ getAppPackageName(applicationContext);
        _messageTitle = messageTitle;
        _messageContent = messageContent;
        _messageButtonRateText = messageButtonRateText;
        _messageButtonBadRateText = messageButtonBadRateText;
        _applicationMarketFullLink = applicationMarketFullLink.equals("") ? DEFAULT_APPLICATION_MARKET_FULL_LINK : applicationMarketFullLink;
        // Zero or negative intervals fall back to 7 days, so 0 becomes 7 while 3 stays 3.
        _daysIntervalBetweenPrompts=daysIntervalBetweenPrompts<1 ? DEFAULT_DAYS_INTERVAL_BETWEEN_PROMPTS : daysIntervalBetweenPrompts;
        _settings = new SharedPreferencesHandler(_applicationContext);
        // ThreadMessageHandler receives the key initializeStuff, the value 1 and the handler, and
        // is created on a new thread.
        Runnable runnable = new Runnable() {public void run() {
            new ThreadMessageHandler("initializeStuff", "1", mainThreadHandler);
        }};
        new Thread(runnable).start();
    }

    private long getLastDateMessageShowed() {
        return _settings.getValueFromSP("RatingManagerHandler_lastDateMessageShowed", 0L);
    }

    /**
     * Both times are in whole seconds, and integer division truncates to full days, so 6.9 days
     * elapsed gives 6, which is below the default 7. With nothing stored the timestamp is 0, so
     * the result counts days since 1970 and the first check shows the prompt unless the interval
     * exceeds that count.
     */
    private long getTimePassedSinceMessageShowed() {
        return ((System.currentTimeMillis()/1000)-getLastDateMessageShowed())/86400;
    }

    /**
     * The timestamp is saved whether the user rates, declines or dismisses, so the prompt returns
     * only after another full interval.
     */
    private void showMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_applicationContext);
        // The default title is empty rather than null, so a title is still set unless a caller
        // passes null.
        if (_messageTitle != null) {
            builder.setTitle(_messageTitle);
        }
        builder.setMessage(_messageContent);
        builder.setPositiveButton(_messageButtonRateText, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                gotoRate();
            }
        });
        // A null listener means the negative button just closes the dialog.
        builder.setNegativeButton(_messageButtonBadRateText, null);

        builder.show();
        //after showing the message we save the time info to SP
        _settings.setValueToSP("RatingManagerHandler_lastDateMessageShowed", System.currentTimeMillis()/1000);
    }

    private void initializeStuff() {
        long timePassedSinceMessageShowed=getTimePassedSinceMessageShowed();
        // With the default interval, 7 or more full days since the last showing trigger the
        // dialog.
        if(timePassedSinceMessageShowed>=this._daysIntervalBetweenPrompts){
            showMessage();
        }
    }

    private void gotoRate(){
        if(_applicationContext!=null) {
            // The view intent is started from a worker thread. A missing store app shows a toast,
            // posted to the thread that created this object, and any other failure is dropped
            // without a message.
            Runnable runnable = new Runnable() {public void run() {
                try {
                    _applicationContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_applicationMarketFullLink)));
                } catch (ActivityNotFoundException anfe) {
                        mainThreadHandler.post(new Runnable() {public void run() {
                            Toast.makeText(_applicationContext, "Google Play is not installed", Toast.LENGTH_SHORT).show();
                        }});
                    }
                catch(Exception ex){

                    }
                }};
            new Thread(runnable).start();
        }
    }
}
