/*
 * A ListView subclass whose constructor only forwards the context.
 */
package com.ixnovio.relib;

import android.content.Context;
import android.widget.ListView;

public class ReorderableListView extends ListView {
    public ReorderableListView(Context context) {
        super(context);
    }
}
