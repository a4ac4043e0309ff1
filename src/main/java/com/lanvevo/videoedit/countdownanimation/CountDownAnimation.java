package com.lanvevo.videoedit.countdownanimation;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Counts down from a start number to zero in a TextView, one number a second, playing the given
 * animation on each number. At the end the TextView is hidden and the listener is told.
 */
public class CountDownAnimation {

    public interface CountDownListener {
        /**
         * Called on the main thread once the count reaches zero.
         */
        void onCountDownEnd(CountDownAnimation animation);
    }

    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Animation animation;
    private int startCount;
    private int currentCount;
    private CountDownListener listener;

    private final Runnable countDown = new Runnable() {
        @Override
        public void run() {
            currentCount--;
            if (currentCount > 0) {
                showCount();
                handler.postDelayed(this, 1000);
            } else {
                textView.clearAnimation();
                textView.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onCountDownEnd(CountDownAnimation.this);
                }
            }
        }
    };

    public CountDownAnimation(TextView textView, int startCount) {
        this.textView = textView;
        this.startCount = startCount;
    }

    /**
     * Starts counting from the start count; a count already running starts over.
     */
    public void start() {
        handler.removeCallbacks(countDown);
        currentCount = startCount;
        textView.setVisibility(View.VISIBLE);
        showCount();
        handler.postDelayed(countDown, 1000);
    }

    /**
     * Stops the count without telling the listener.
     */
    public void cancel() {
        handler.removeCallbacks(countDown);
        textView.clearAnimation();
        textView.setText("");
        textView.setVisibility(View.GONE);
    }

    private void showCount() {
        textView.setText(String.valueOf(currentCount));
        if (animation != null) {
            textView.startAnimation(animation);
        }
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
        // Each number stays for one second.
        this.animation.setDuration(1000);
    }

    public void setStartCount(int startCount) {
        this.startCount = startCount;
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }
}
