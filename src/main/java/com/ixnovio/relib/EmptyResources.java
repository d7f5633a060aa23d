/*
 * Supplies a dialog click listener whose onClick does nothing, for places that need a listener but
 * no action.
 */
package com.ixnovio.relib;

import android.content.DialogInterface;

public class EmptyResources {
	public static DialogInterface.OnClickListener emptyDialogInterface_OnClickListener() {
		// listener that does nothing when clicked
		DialogInterface.OnClickListener returnVal = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		return returnVal;
	}

}
