// Stand-in for the record_view library's com.devlomi.record_view.RecordButton (not served by any registry).
package com.devlomi.record_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Microphone button: pressing it starts a recording on its RecordView, releasing it finishes the
 * recording, and sliding the finger to the left past the view's cancel bounds cancels it. Without
 * a RecordView a tap goes to the OnRecordClickListener.
 */
public class RecordButton extends AppCompatImageView implements View.OnTouchListener {

    private RecordView recordView;
    private OnRecordClickListener onRecordClickListener;
    private float startX;

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setClickable(true);
        setOnTouchListener(this);
    }

    public void setRecordView(RecordView recordView) {
        this.recordView = recordView;
    }

    public void setOnRecordClickListener(OnRecordClickListener onRecordClickListener) {
        this.onRecordClickListener = onRecordClickListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (recordView == null) {
            if (event.getAction() == MotionEvent.ACTION_UP && onRecordClickListener != null) {
                onRecordClickListener.onClick(v);
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                recordView.onPressed();
                break;
            case MotionEvent.ACTION_MOVE:
                recordView.onMoved(startX - event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                recordView.onReleased();
                break;
            case MotionEvent.ACTION_CANCEL:
                recordView.cancelRecording();
                break;
        }
        return true;
    }
}
