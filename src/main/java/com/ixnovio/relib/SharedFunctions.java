package com.ixnovio.relib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * <b>Useful static functions for usage inside any Android, Java or other project</b>
 */
public class SharedFunctions {
	
	/**
	 * Converts string to double number. <i>Fails silently.</i>
	 * @param stringToConvert string to convert.
	 * @return 0 on conversion fail or double number. 
	 */
	public static double convertStringToDouble(String stringToConvert) {
		// Newlines and commas are stripped first, so "1,234.5" parses as 1234.5. A null input
		// throws inside the try and also yields 0.
		try { return Double.parseDouble(stringToConvert.replace("\n", "").replace(",", ""));}
		catch (Exception e) {return  0.0;}
	}
	
	/**
	 * Converts string to integer number. <i>Fails silently.</i>
	 * @param stringToConvert string to convert.
	 * @return 0 on conversion fail or integer number. 
	 */
	public static int convertStringToInteger(String stringToConvert) {
		try { 
			stringToConvert = stringToConvert.replace("\n", "").replace(",", "");
			
			// Everything from the first dot on is dropped, so "12.9" becomes 12 (truncation, not
			// rounding). Values beyond int range, like "3000000000", fail the parse and give 0.
			if (stringToConvert.indexOf('.') > -1) {
				stringToConvert = stringToConvert.substring(0, stringToConvert.indexOf('.'));
			}
			
			return Integer.parseInt(stringToConvert);
		}
		catch (Exception e) {return 0;}
	}
	
	/**
	 * Converts string to long integer number. <i>Fails silently.</i>
	 * @param stringToConvert string to convert.
	 * @return 0 on conversion fail or long integer number. 
	 */
	public static long convertStringToLong(String stringToConvert) {
		try { 
			stringToConvert = stringToConvert.replace("\n", "").replace(",", "");
			
			// Same truncation as the int version: "-7.8" becomes -7. Only values beyond long range
			// give 0.
			if (stringToConvert.indexOf('.') > -1) {
				stringToConvert = stringToConvert.substring(0, stringToConvert.indexOf('.'));
			}
			
			return Long.parseLong(stringToConvert);
		}
		catch (Exception e) {return 0L;}
	}
	
	// Reads a text file from an InputStream and returns a String
	public static String readTextFile(InputStream inputStream) {
	    ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
	    byte buf[] = new byte[1024];
	    int len;
	    try {
	        // The stream is read in 1 KB chunks until read returns -1. On an IOException the bytes
	        // read so far are still returned, and the input stream is closed as well.
	        while((len = inputStream.read(buf)) != -1) {
	            outputStream.write(buf, 0, len);
	        }
	        outputStream.close();
	        inputStream.close();
	    } catch (IOException e) {
	        try { inputStream.close(); } catch (IOException ignore) { }
	    }
	    // The bytes are decoded with the platform default charset.
	    return outputStream.toString();
	}
	
	
	/**
	 * Returns string-joined items of a string array using a delimeter. <i>Fails silently.</i>
	 * No delimeter after last item.
	 * @param stringArray string array to process.
	 * @param delimeter delimeter to put between array items.
	 * @return new string || empty string.
	 */
	public static String doStringJoin(String[] stringArray, String delimeter) {
		String returnStringJoined = "";

		// A null or empty array gives "". A single item is returned as is, and no delimiter is
		// added after the last item.
		if (stringArray != null && stringArray.length >= 1) {
			if (stringArray.length == 1) {returnStringJoined = stringArray[0];}
			else if (stringArray.length > 1) {
				returnStringJoined = stringArray[0];
				for (int i=1; i<(stringArray.length); i++) {
					// Each item is appended with its own delimiter, so ["a","b","c"] with "-"
					// gives "a-b-c". A null item is appended as "null".
					returnStringJoined += delimeter + stringArray[i];
				}
			}
		}
		return returnStringJoined;
	}
	
	/**
	 * Gives substring of given string from left beginning.
	 */
	public static String leftToChar(String theString, int numOfChars) {
		// Throws if numOfChars is negative or greater than the length.
		return theString.substring(0, numOfChars);
	}
	
	/**
	 * Gives substring of given string from right beginning.
	 */
	public static String rightToChar(String theString, int numOfChars) {
		int theStringLength = theString.length();
		// When numOfChars is longer than the string, the whole string comes back instead of an
		// exception.
		if (theStringLength >= numOfChars) return theString.substring(theStringLength-numOfChars);
		else return theString; 
	}
	
	/**
	 * Takes numOfChars characters starting at startFrom, so ("abcdef", 1, 3) gives "bcd". Throws
	 * if the range runs past the end.
	 */
	public static String midFromString(String theString, int startFrom, int numOfChars) {
		return theString.substring(startFrom, startFrom+numOfChars);
	}
	
	/**
	 * Checks if some kind of network connection is available. <i>Doesn't check if the network is available to the internet!</i>
	 * @param ctx Context (usually an Activity)
	 * @return true/false
	 */
	public static boolean isNetworkAvailable(Context ctx) { 
	        ConnectivityManager connectivityManager = (ConnectivityManager)  
	                ctx.getSystemService(Context.CONNECTIVITY_SERVICE); 
	        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo(); 
	        // A network that is still connecting also counts as available.
	        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting(); 
	}
	
	/**
	 * Checks if the network connection is on Wi-Fi.
	 * @param ctx Context (usually an Activity)
	 * @return true/false
	 */
	public static boolean isNetworkOnWifi(Context ctx) {
		ConnectivityManager connManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the Wi-Fi network type is queried. Unlike isNetworkAvailable, a connecting state
		// does not count here.
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi != null && mWifi.isConnected();
	}
	
	
	
	/**
	 * Converts Date object to DateTime SQL format (yyyy-MM-dd HH:mm:ss).
	 * @param datetimeValue Date object.
	 * @return datetime string with SQL format.
	 */
	public static String dateToSqlDatetime(Date datetimeValue) {
	    // Locale.US keeps the digits ASCII whatever the device locale is. The time zone is the
	    // device default.
	    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
	    return formatter.format(datetimeValue);
	}
	
	/**
	 * Converts DateTime SQL format (yyyy-MM-dd HH:mm:ss) to Date object. <i>Fails silently.</i>
	 * @param datetimeFromSql datetime string with SQL format.
	 * @return Date object (or date 1970-01-01 00:00:00 on conversion fail).
	 */
	public static Date sqlDatetimeToDate(String datetimeFromSql) {
	    DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.US);
	    // An unparsable or null string gives new Date(0), the epoch, so callers cannot tell that
	    // apart from a real epoch value.
	    try {return formatter.parse(datetimeFromSql);}
		catch (Exception e) {return new Date(0);}
	}
	
	
	/** 
	 * Adds a leading char to a string
	 * @param originalString original string to add leading char to.
	 * @param addedChar char to add from left.
	 * @param maxLengthOfString add chars max times to reach.
	 * @return new string with added leading char.
	 */
	public static String addleadingChar(String originalString, char addedChar, int maxLengthOfString) {
		if (originalString.length() < maxLengthOfString) {
			// Characters are prepended until the target length is reached. ("7", '0', 3) gives
			// "007". Longer strings are returned unchanged.
			while (originalString.length() < maxLengthOfString) {
				originalString = addedChar + originalString;
			}
		}
		return originalString;
	}

	/**
	 * Converts HTML string to text.
	 * @param html String to convert from HTML.
	 * @return text without HTML tags.
	 */
	public static String html2text(String html) {
	   // U+FFFC, the object replacement character that images become, is removed from the text.
	   return Html.fromHtml(html).toString().replace("\uFFFC","");
	}
	
	

	/**
	 * Generates a random number between two given numbers.
	 * @param lowestNumber the lowest number from which to start.
	 * @param highestNumber the highest number to go up to (exclusive).
	 * @return number from lowestNumber up to, but not including, highestNumber.
	 */
	public static int generateRandomNumber(int lowestNumber, int highestNumber) {
		Random r = new Random();
		// The range is [lowestNumber, highestNumber). (5, 8) yields 5, 6 or 7. nextInt throws when
		// highest is not greater than lowest.
		return r.nextInt(highestNumber-lowestNumber) + lowestNumber;
	}
	
	/**
	 * Opens the dialog to share the specified text.
	 * @param shareSubject subject to share.
	 * @param shareBody body of sharing text.
	 * @param parentActivity activity from where intent started.
	 * @param shareViaTitle title of share chooser.
	 */
	public static void shareButtonIntentAction(String shareSubject, String shareBody, Activity parentActivity, String shareViaTitle) {
		try {
			// Only a blank title is replaced with the string resource. A null title throws inside
			// the try and reaches the chooser unchanged.
			if (shareViaTitle.trim().equals("")) shareViaTitle = parentActivity.getString(R.string.Share_via_);
			} catch (Exception e) {}
		
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
		parentActivity.startActivity(Intent.createChooser(sharingIntent, shareViaTitle));
	}
	
	public static void shareButtonIntentActionMultiple(String[] shareSubject, String[] shareBody, Activity parentActivity, String shareViaTitle) {
		try {
			if (shareViaTitle.trim().equals("")) shareViaTitle = parentActivity.getString(R.string.Share_via_);
			} catch (Exception e) {}
		
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
		sharingIntent.setType("text/plain");
		// Subjects and bodies are sent as lists, one pair per index of the shorter array.
		ArrayList<String> subjects = new ArrayList<String>();
		ArrayList<String> bodies = new ArrayList<String>();
		for (int i=0; i<Math.min(shareSubject.length, shareBody.length); i++) {
			subjects.add(shareSubject[i]);
			bodies.add(shareBody[i]);
		}
		sharingIntent.putStringArrayListExtra(android.content.Intent.EXTRA_SUBJECT, subjects);
		sharingIntent.putStringArrayListExtra(Intent.EXTRA_TEXT, bodies);
		parentActivity.startActivity(Intent.createChooser(sharingIntent, shareViaTitle));
	}
	
	/**
	 * Puts a background color to the Activity through any view in the root View. <i>Fails silently.</i>
	 * @param anyViewInTheRoot any view in the root view layout.
	 * @param backgroundColor background color to put.
	 */
	public static void putBgColorForRootView(View anyViewInTheRoot, int backgroundColor) {
		try {
			View root = anyViewInTheRoot.getRootView();
			root.setBackgroundColor(backgroundColor);
			} catch (Exception e) {}
	}
	
	/**
	 * Puts a background drawable to the Activity through any view in the root View. <i>Fails silently.</i>
	 * @param anyViewInTheRoot any view in the root view layout.
	 * @param drawableResourceId background drawable to put.
	 */
	public static void putBgDrawableForRootView(View anyViewInTheRoot, int drawableResourceId) {
		try {
			View root = anyViewInTheRoot.getRootView();
			root.setBackgroundResource(drawableResourceId);
			} catch (Exception e) {}
	}
	
	/**
	 * Puts a background color and a background drawable to the Activity through any view in the root View. <i>Fails silently.</i>
	 * @param anyViewInTheRoot any view in the root view layout.
	 * @param drawableResourceId background drawable to put.
	 * @param backgroundColor background color to put.
	 */
	public static void setBgWithColorOrDrawable(View anyViewInTheRoot, int backgroundColor, int drawableResourceId) {
		// The drawable is set after the colour, so a valid drawable replaces the colour
		// background.
		putBgColorForRootView(anyViewInTheRoot, backgroundColor);
		putBgDrawableForRootView(anyViewInTheRoot, drawableResourceId);
	}
	

	/**
	 * Converts int array to String array. <i>NullPointerException can occur</i>
	 * @param intArrToConvert array of integers to convert.
	 * @return string array.
	 */
	public static String[] convertIntArrayToStringArray(int[] intArrToConvert) {
		String[] tmpStringArr = new String[intArrToConvert.length];
		for (int i=0; i < intArrToConvert.length; i++) {
			// Each element is converted with string concatenation, so -5 becomes "-5". A null
			// array throws, as the doc says.
			tmpStringArr[i] = ""+intArrToConvert[i];
		}
		return tmpStringArr;
	}
	
	/**
	 * Starts another app from an app. <i>Fails silently</i>
	 * @param appContext activity from which to start the other app.
	 * @param appToRunPackageAddress full package address of app to run.
	 */
	public static void startApp(Context appContext, String appToRunPackageAddress) {
		try {
			Intent LaunchIntent = appContext.getPackageManager().getLaunchIntentForPackage(appToRunPackageAddress);
			// If the package has no launch intent, it is null and startActivity throws. The catch
			// swallows that.
			appContext.startActivity(LaunchIntent);
		} catch (Exception e) {}
	}
	
	public static String escapeApostrophesCharForSql(String stringValueToEscape) {
		// Each apostrophe is doubled, as SQL literals require. Null becomes "".
		if (stringValueToEscape != null) return stringValueToEscape.replace("'", "''"); else return "";
	}
	
	public static Bitmap getResizedBitmap(Bitmap bm, int newHeight, int newWidth) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // When both sizes are below 1, the original size is kept. When only one is below 1, it is
        // derived from the aspect ratio. A 200x100 bitmap with newWidth 50 gets newHeight 25.
        if (newHeight < 1 && newWidth < 1) {
        	newWidth = width;
        	newHeight = height;
        }
        else if (newHeight < 1 && newWidth > 0){
        	double bmOrgRatio = (double) height / width;
        	newHeight = (int)(newWidth * bmOrgRatio);
        }
        else if (newWidth < 1 && newHeight > 0){
        	double bmOrgRatio = (double) width / height;
        	newWidth = (int)(newHeight * bmOrgRatio);
        }
        
       float scaleWidth = ((float) newWidth) / width;
       float scaleHeight = ((float) newHeight) / height;
       Matrix matrix = new Matrix();
       matrix.postScale(scaleWidth, scaleHeight);
         // The scale matrix is applied to the full source rectangle, without filtering.
         Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);  
       return resizedBitmap;
   }
	
	public static String setOnlyLettersAndDigits(CharSequence source){
    	
    	String newValue ="";
    	
        for(int i = 0; i<source.length(); i++){	        	
        	// Letters and digits are judged by Unicode, so accented letters and non-Latin digits
        	// are kept.
        	if (Character.isLetterOrDigit(source.charAt(i))) {
        		newValue += source.charAt(i); 
        	}
        	
        }
        
        return newValue;
	}
	
	/**
	 * Copies specified text to clip board.
	 * @param context Context for system services.
	 * @param stringToPutInClipboard String to copy to clipboard.
	 * @return true if copied successfully; else false.
	 */
	public static boolean copyTextToClipBoard(Context context, String stringToPutInClipboard) {
		return copyTextToClipBoard(context, stringToPutInClipboard, true);
	}
	
	/**
	 * Copies specified text to clip board.
	 * @param context Context for system services.
	 * @param stringToPutInClipboard String to copy to clipboard.
	 * @param makeToastAfterCopiedToClipboard True if you want to show toast after copying (On true: also checks if result of copy = true to show the toast).
	 * @return true if copied successfully; else false.
	 */
	@SuppressLint("NewApi")
	public static boolean copyTextToClipBoard(Context context, String stringToPutInClipboard, boolean makeToastAfterCopiedToClipboard) {
		boolean success = false;
		try {
			// Devices below API 11 only have the older text ClipboardManager.
			if (android.os.Build.VERSION.SDK_INT < 11) {
			    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			    clipboard.setText(stringToPutInClipboard);
			}
			else {
			    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
			    // The text serves as both the clip label and the content.
			    android.content.ClipData clip = android.content.ClipData.newPlainText(stringToPutInClipboard, stringToPutInClipboard);
			    clipboard.setPrimaryClip(clip);
			}
			success = true;
		}
		catch (Exception e) {}
		if (makeToastAfterCopiedToClipboard) {
			// The toast appears only when copying succeeded and it was asked for.
			if (success) Toast.makeText(context, context.getString(R.string.Text_copied), Toast.LENGTH_SHORT).show();
		}
		return success;
	}
	
	public static void showAlertDialog(Context context, String title, String message) {
		SharedFunctions.showAlertDialog(context, title, message, context.getString(android.R.string.ok), null);
	}
	
	public static void showAlertDialog(Context context, String title, String message, DialogInterface.OnClickListener buttonClickListener) {
		SharedFunctions.showAlertDialog(context, title, message, context.getString(android.R.string.ok), buttonClickListener);
	}
	
	public static void showAlertDialog(Context context, String title, String message, boolean cancelable, DialogInterface.OnClickListener buttonClickListener) {
		SharedFunctions.showAlertDialog(context, title, message, context.getString(android.R.string.ok), cancelable, buttonClickListener);
	}
	
	public static void showAlertDialog(Context context, String title, String message, String buttonText, DialogInterface.OnClickListener buttonClickListener) {
		SharedFunctions.showAlertDialog(context, title, message, buttonText, true, buttonClickListener);
	}
	
	public static void showAlertDialog(Context context, String title, String message, String buttonText, boolean cancelable, DialogInterface.OnClickListener buttonClickListener) {
		AlertDialog alert;
		
		// A null context silently shows nothing.
		if (context != null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

		    builder.setTitle(title)
		           .setMessage(message)
		           .setCancelable(cancelable)
		           .setPositiveButton(buttonText, buttonClickListener);

		    alert = builder.create();
		    alert.show();
		}
	}
	
	/**
	 * Creates an alert dialog with two buttons (not shown).
	 * @return New AlertDialog object, or null if context is null.
	 */
	public static AlertDialog showAlertDialog(Context context, String title, String message, String positiveButtonText, String negativeButtonText, DialogInterface.OnClickListener positiveButtonlistener, DialogInterface.OnClickListener negativeButtonlistener) {
		AlertDialog dialog;
		
		// Unlike the other overloads, this one does not call show() on the dialog.
		if (context == null) dialog=null; else {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);

		    builder.setTitle(title)
		           .setMessage(message)
		           .setCancelable(true)
		           .setPositiveButton(positiveButtonText, positiveButtonlistener)
		           .setNegativeButton(negativeButtonText, negativeButtonlistener);

		    dialog = builder.create();
		}

		return dialog;
	}
	
	/**
	 * Returns a 3x3 grid index, where columns are left=0, same=1, right=2 and rows add 0 below, 3
	 * level and 6 above. Y grows downward, so "bottom" means greater y. It returns -1 only when a
	 * NaN makes every comparison false.
	 */
	public static int getObjectRelation(float targetObjectX, float targetObjectY, float touchX, float touchY) {
		
		if (touchX > targetObjectX) {
			if (touchY > targetObjectY) {
				// bottom right
				return 2; 
			}
			else if (touchY == targetObjectY) {
				// right
				return 5;
			}
			else if (touchY < targetObjectY) {
				// top right
				return 8;
			}
		}
		else if (touchX == targetObjectX) {
			if (touchY > targetObjectY) {
				// bottom
				return 1;
			}
			else if (touchY == targetObjectY) {
				// center
				return 4;
			}
			else if (touchY < targetObjectY) {
				// top
				return 7;
			}
		}
		else if (touchX < targetObjectX) {
			if (touchY > targetObjectY) {
				// bottom left
				return 0;
			}
			else if (touchY == targetObjectY) {
				// left
				return 3;
			}
			else if (touchY < targetObjectY) {
				// top left
				return 6;
			}
		}
		
		return -1;
		
	}
	
	/**
	 * Same grid codes as the point version, measured against the box from Start to Stop. The edges
	 * count as inside. It expects Start <= Stop on each axis, and returns -1 otherwise.
	 */
	public static int getObjectRelation(float targetObjectStartX, float targetObjectStartY, float targetObjectStopX, float targetObjectStopY,  float touchX, float touchY) {
		
		if (touchX > targetObjectStopX) {
			if (touchY > targetObjectStopY) {
				// bottom right
				return 2; 
			}
			else if (touchY >= targetObjectStartY && touchY <= targetObjectStopY) {
				// right
				return 5;
			}
			else if (touchY < targetObjectStartY) {
				// top right
				return 8;
			}
		}
		else if (touchX >= targetObjectStartX && touchX <= targetObjectStopX) {
			if (touchY > targetObjectStopY) {
				// bottom
				return 1;
			}
			else if (touchY >= targetObjectStartY && touchY <= targetObjectStopY) {
				// center
				return 4;
			}
			else if (touchY < targetObjectStartY) {
				// top
				return 7;
			}
		}
		else if (touchX < targetObjectStartX) {
			if (touchY > targetObjectStopY) {
				// bottom left
				return 0;
			}
			else if (touchY >= targetObjectStartY && touchY <= targetObjectStopY) {
				// left
				return 3;
			}
			else if (touchY < targetObjectStartY) {
				// top left
				return 6;
			}
		}

		return -1;
		
	}
	
	public static void gotoPlayStoreMyApps(final Context activityContext) {
		if (activityContext != null) {
			Runnable runnable = new Runnable() {
		        public void run() {
		        	final String defaultPublisher = "Example Developer";
		            try {
		                Intent intent = new Intent(Intent.ACTION_VIEW);
		                intent.setData(Uri.parse("market://search?q=pub:" + defaultPublisher));
		                activityContext.startActivity(intent);
		            } catch (Exception e) {
		                try {
		                    Intent intent = new Intent(Intent.ACTION_VIEW);
		                    intent.setData(Uri.parse("http://play.google.com/store/search?q=pub:" + defaultPublisher));
		                    activityContext.startActivity(intent);
		                } catch (Exception e2) {}
		            }
		        }
		    };
		    // The intent is started from a new background thread. If the market: scheme fails, the
		    // web URL is tried next.
		    new Thread(runnable).start();
		}
	}
	
	public static void gotoPlayStoreAppDetails(final Context activityContext, final String fullPackageName) {
		if (activityContext != null) {
			Runnable runnable = new Runnable() {
		        public void run() {
		        	String theFullPackageName;
		        	
		        	// A blank package name means this app's own package. A null name throws inside
		        	// the thread.
		        	if (fullPackageName.trim().equals("")) {
		        		theFullPackageName = activityContext.getApplicationContext().getPackageName();
		        	}
		        	else theFullPackageName = fullPackageName;
		        	
		            try {
		                Intent intent = new Intent(Intent.ACTION_VIEW);
		                intent.setData(Uri.parse("market://details?id=" + theFullPackageName));
		                activityContext.startActivity(intent);
		            } catch (Exception e) {
		                try {
		                    Intent intent = new Intent(Intent.ACTION_VIEW);
		                    intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + theFullPackageName));
		                    activityContext.startActivity(intent);
		                } catch (Exception e2) {}
		            }
		        }
		    };
		    new Thread(runnable).start();
		}
	}
	
	public static void restartApp(Context context, Class<?> targetActivityClass) {
		try {
			Intent mStartActivity = new Intent(context, targetActivityClass);
			// FLAG_CANCEL_CURRENT with a fixed request code replaces any earlier pending restart.
			int mPendingIntentId = 123456;
			PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId,    mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// The alarm is set 100 ms ahead, and then the process is killed so the activity starts
			// fresh.
			mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
			System.exit(0);
		} catch (Exception e) {}
	}
	
	public static int getApkVersionCode(Context context) {
		int v = 0;
		try {
			// Any failure returns 0 for the version code.
			v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {}
		
		return v;
	}
	
	public static String getApkVersionName(Context context) {
		String v = "";
		try {
			// Any failure returns "". The call can still return null when the manifest sets no
			// versionName.
			v = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {}
		
		return v;
	}
	
}
