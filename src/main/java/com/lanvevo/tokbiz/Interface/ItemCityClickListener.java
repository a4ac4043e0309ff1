package com.lanvevo.tokbiz.Interface;

import android.view.View;

/**
 * Told which city (or category) string was tapped in a City_Adapter list.
 */
public interface ItemCityClickListener {
    void onItemClick(View view, String city);
}
