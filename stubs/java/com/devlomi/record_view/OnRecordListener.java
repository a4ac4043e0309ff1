// Stand-in for the record_view library's com.devlomi.record_view.OnRecordListener (not served by any registry).
package com.devlomi.record_view;

/**
 * Reports a hold-to-record session of a RecordView: start, cancel (slid away), finish with the
 * recorded time in ms, or a press shorter than a second when that is not allowed.
 */
public interface OnRecordListener {
    void onStart();

    void onCancel();

    void onFinish(long recordTime);

    void onLessThanSecond();
}
