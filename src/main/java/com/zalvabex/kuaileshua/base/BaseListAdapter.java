/*
 * Holds only a long-press listener type that receives the pressed view and its position.
 */
package com.zalvabex.kuaileshua.base;

import android.view.View;

public class BaseListAdapter {

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View v, int pos);
    }
}
