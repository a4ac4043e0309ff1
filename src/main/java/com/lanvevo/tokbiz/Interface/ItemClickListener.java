package com.lanvevo.tokbiz.Interface;

import android.view.View;

/**
 * Told which row position of a list was tapped.
 */
public interface ItemClickListener {
    void onItemClick(View view, int position);
}
