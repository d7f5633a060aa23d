/*
 * Shows a background image, then checks the jokes database on a worker thread and repopulates it
 * if the check fails. Progress goes back to the UI thread as keyed messages. The worker's Runnable
 * sends requests to show, update and dismiss a progress dialog, to show a toast and to move on to
 * MainActivity. mainThreadHandler acts on each key in the received Bundle, so dialog and activity
 * changes happen only on the UI thread. The screen orientation is locked to the one current at
 * startup, so the screen does not rotate while loading.
 */
package com.ixnovio.ijoke;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ixnovio.relib.SharedFunctions;
import com.ixnovio.relib.ThreadMessageHandler;

import java.util.HashMap;
import java.util.Map;

/*****
 * Checks the jokes database and initializes it when it isn't valid
 * Removes the title bar , positions the BG and sets default layout's parameters
 */


public class SplashActivity extends Activity {
	LinearLayout contentLL;
	/**
	 * Created by the putProgressDialog request and set back to null on dismissal. It is touched
	 * only inside the handler.
	 */
	ProgressDialog loadingDialog;
	
    Runnable runnable = new Runnable() {
        public void run() {
    		//set the dialog
        	//notify UI thread to set the dialog
        	String keyToSend = "putProgressDialog";
        	// Title and message are joined with ';' and split apart again in the handler. If
        	// either string contained a ';', the dialog would get the wrong parts.
        	String valToSend = getString(R.string.Preparing_application) + ";" + getString(R.string.Verifing_data_integrity) + "...";
    		new ThreadMessageHandler(keyToSend, valToSend, mainThreadHandler);
    		//check the database
        	Boolean valsLoadedOk = MyApplication.dbh.isDbOk();
    		// If the first check fails, the data is repopulated and checked again. The second
    		// result decides which toast is shown.
    		if(!valsLoadedOk)
    		{
            	//notify UI thread to update the dialog content
            	keyToSend = "updateProgressDialogContent";
            	// Only the message text is updated. This value has no ';', so valsArr[0] in the
            	// handler is the whole string.
            	valToSend = getString(R.string.First_time_activation) + ", " + getString(R.string.Initializing_application_data) + "...";
        		new ThreadMessageHandler(keyToSend, valToSend, mainThreadHandler);
    			//repopulate the database
        		initializeAppData();
        		valsLoadedOk = MyApplication.dbh.isDbOk();
    		}
        	
        	// The final requests travel in one message. A toast is added only on first use or when
        	// the data could not be loaded.
        	Map<String, String> stringKeysAndValues = new HashMap<String, String>();
        	//dismiss the dialog
        	stringKeysAndValues.put("dismissProgressDialog" , "1");
        	//	make toast
        	if (MyApplication.dbh.isThisFirstTimeUsage || !valsLoadedOk)     		
        		stringKeysAndValues.put("makeToast", getString(valsLoadedOk ? R.string.Data_loaded_successfully : R.string.Data_load_Failed) + "!");
    		//intent to main activity
        	stringKeysAndValues.put("intentMainActivity" , "1");
        	//notify UI thread
    		new ThreadMessageHandler(stringKeysAndValues, mainThreadHandler);
        	
        }
    };
	private Handler mainThreadHandler = new Handler() {
	     public void handleMessage(Message msg) {
	    	 Bundle myBundle = msg.getData();
	    	 // The keys are copied into an array and each is handled on its own, so one message
	    	 // can carry several requests.
	    	 String[] allKeys = myBundle.keySet().toArray(new String[0]);
	    	 for (String key : allKeys) {
			    	 if (key == "putProgressDialog") {
		    			Log.d(getString(R.string.app_name), "Showing the dialog");
		    			String[] valsArr = myBundle.getString("putProgressDialog").split(";");
		    	        loadingDialog = ProgressDialog.show(SplashActivity.this, valsArr[0], valsArr[1], true); 
			    	 }
			    	 else if (key == "updateProgressDialogContent") {
		    			Log.d(getString(R.string.app_name), "Update the dialog content's text");
		    			String[] valsArr = myBundle.getString("updateProgressDialogContent").split(";");
		    			if (null != loadingDialog && loadingDialog.isShowing()) {
		    				loadingDialog.setMessage(valsArr[0]); 
		    			}
			    	 }
			    	 else if (key == "dismissProgressDialog") {
		    			Log.d(getString(R.string.app_name), "Dismissing the dialog"); 
		    	        // The worker sends putProgressDialog in an earlier message, so the dialog
		    	        // exists by the time this runs.
		    	        loadingDialog.dismiss();
		    	        loadingDialog = null;
			    	 }
			    	 else if (key == "makeToast") {
		    			Log.d(getString(R.string.app_name), "Making Toast"); 
		    			Toast.makeText(SplashActivity.this, myBundle.getString("makeToast"), Toast.LENGTH_SHORT).show(); 
			    	 }
			    	 else if (key == "intentMainActivity") {
		    			Log.d(getString(R.string.app_name), "Intent Main Activity"); 
		    			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		    			startActivity(intent);
		    			// finish removes the splash from the back stack, so pressing Back on the
		    			// main menu does not return here.
		    			finish();
			    	 }
			    	 else if (key == "showAlertDialogWithOkButton") {
		    			Log.d(getString(R.string.app_name), "showAlertDialogWithOkButton"); 
			    	 }
	    	 }
	     }
	};
	

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //hide title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //force screen orientation
        int currentScreenOrientation = getResources().getConfiguration().orientation;
        // The orientation current at startup is requested explicitly, which locks it for the life
        // of this screen.
        if (currentScreenOrientation  == Configuration.ORIENTATION_PORTRAIT) {
        	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else if (currentScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
    		setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    	}
        //create the main LinearLayout
        contentLL = new LinearLayout(this);
		SharedFunctions.putBgColorForRootView(contentLL, MyApplication.settings.getValueFromSP(MyApplication.SP_BACKGROUND_COLOR, getResources().getInteger(R.color.defaultBackgroundColor)));
        //set the LinearLayout BG image
        try { 
        	// If the full-size image does not fit in memory, the OutOfMemoryError branch below
        	// decodes a smaller copy instead.
        	contentLL.setBackgroundResource(R.drawable.splash);
        }
        catch(OutOfMemoryError e){
            //prevent out of memory exceptions
        	//decode with a growing sample size until the image fits in memory
        	for(int i = 0 ; i<=4 ; i++)
        	{
	            BitmapFactory.Options options = new BitmapFactory.Options();
	            // Sample sizes 1, 2, 4, 8 and 16 are tried in turn. For example, size 4 keeps
	            // every fourth pixel on each side, about one-sixteenth of the memory. The first
	            // decode that succeeds sets the background and breaks the loop. If all five fail,
	            // no image is set.
	            options.inSampleSize = (int) Math.pow(2,i);
	            try { 
		            //set bitmap options to scale the image decode
		            Bitmap preview_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.splash, options);
		            BitmapDrawable drwBtmp = new BitmapDrawable(preview_bitmap);
		            contentLL.setBackgroundDrawable(drwBtmp);
		            break;
	            } 
	            catch(OutOfMemoryError e2) {
	            }
        	}
        }
        //arrange layout in a vertical line
        contentLL.setOrientation(LinearLayout.VERTICAL);
        setContentView(contentLL);
        //initialize application's data
        Thread initializeAppData = new Thread(runnable);
        // The database work runs off the UI thread, and the Runnable posts every UI change back
        // through mainThreadHandler.
        initializeAppData.start();
    }
	private void initializeAppData() {
		// Called only from the worker thread in runnable, after the first isDbOk check has failed.
		MyApplication.dbh.repopulateDb();
	}
}
