package com.ixnovio.ijoke;

import android.app.Activity;

import com.ixnovio.relib.SharedFunctions;

public class LocalFunctions {
	// Shares a joke through a sharing intent.
	// Uses the name of the joke's category as the title and the joke text, followed by a link to the app, as the text
	public static void shareApp(int jokeId, Activity parentActivity){
		String shortLinkToApp = "http://app-link.example/share";
		// Literal backslash-n sequences are turned into real newlines, because plain text is being
		// shared here, not HTML.
		String theCategoryText = MyApplication.dbh.getCategoryNameByJokeId(jokeId).replace("\\n", "\n");
		String theJokeText = MyApplication.dbh.getJokeTextById(jokeId).replace("\\n", "\n");
		theJokeText += "\n\n" + parentActivity.getString(R.string.Sent_from_the_iJoke_app) + "\n" + shortLinkToApp;
		SharedFunctions.shareButtonIntentAction(theCategoryText, theJokeText, parentActivity, parentActivity.getString(R.string.Share_via) + ":");
	}

}
