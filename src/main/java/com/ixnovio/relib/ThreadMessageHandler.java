package com.ixnovio.relib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

/**
 * Used to send messages to a Thread Handler.
 */
public class ThreadMessageHandler {
	
	/**
	 * One bundle and one message per instance. A Message must not be sent again while it is still
	 * queued, so a fresh instance is needed for each send.
	 */
	Bundle bundle = new Bundle();
	Message msg = new Message();
	
	/**
	 * Constructor for a message to be filled and sent manually with <code>msgSendToHandler</code>.
	 */
	public ThreadMessageHandler() {
	}
	/**
	 * Constructor for a message with one string, to be sent manually with <code>msgSendToHandler</code>.
	 */
	public ThreadMessageHandler(String keyAsString, String valueAsString) {
		bundleAddString(keyAsString, valueAsString);
	}
	/**
	 * Constructor that sends a message with one string to a single handler right away.
	 */
	public ThreadMessageHandler(String keyAsString, String valueAsString, Handler targetHandler) {
		bundleAddString(keyAsString, valueAsString);
		msgSendToHandler(targetHandler);
	}
	/**
	 * Constructor that sends a message with several strings to a single handler right away.
	 */
	public ThreadMessageHandler(Map<String, String> stringKeysAndValues, Handler targetHandler) {
		bundleAddString(stringKeysAndValues);
		msgSendToHandler(targetHandler);
	}
	
	/**
	 * Sends the message to a single handler.
	 * @param targetHandler handler to send the message to.
	 */
	public void msgSendToHandler(Handler targetHandler) {
		// The bundle is attached at send time, so strings added beforehand are included.
		msg.setData(bundle);
		targetHandler.sendMessage(msg);
	}
	
	/**
	 * Adds a string to the message with a key, to be read via the target handler.
	 * @param stringToAddKey key of the string.
	 * @param stringToAddValue string to add.
	 */
	public void bundleAddString(String stringToAddKey, String stringToAddValue) {
		if (bundle != null) {
			bundle.putString(stringToAddKey, stringToAddValue);
		}
	}
	
	/**
	 * Adds a few strings to the message with the keys, to be read via the target handler.
	 * @param stringKeysAndValues keys and strings to add.
	 */
	public void bundleAddString(Map<String, String> stringKeysAndValues) {
		// The keys are copied to an array before the loop, and each value is then looked up again.
		String[] allKeys = stringKeysAndValues.keySet().toArray(new String[0]);
		
		for (String key: allKeys) {
			bundleAddString(key, stringKeysAndValues.get(key));
		}
	}
	
}
