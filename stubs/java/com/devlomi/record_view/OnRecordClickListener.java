// Stand-in for the record_view library's com.devlomi.record_view.OnRecordClickListener (not served by any registry).
package com.devlomi.record_view;

import android.view.View;

/**
 * Plain tap on a RecordButton that has no RecordView to record with.
 */
public interface OnRecordClickListener {
    void onClick(View v);
}
