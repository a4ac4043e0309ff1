package com.lanvevo.videoedit;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the video editor's activities: keeps the activity the screens work with and colours the
 * status bar.
 */
public class BaseActivity extends AppCompatActivity {

    private Activity mActivity;

    public void setMActivity(Activity activity) {
        this.mActivity = activity;
    }

    public Activity getMActivity() {
        return mActivity;
    }

    /**
     * Colours the status bar, given as a colour string such as "#808080".
     */
    public void updateStatusBarColor(String color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(color));
        }
    }
}
