// Stand-in for MaterialShowcaseView (uk.co.deanwild.materialshowcaseview), a first-run tutorial
// overlay that no registry serves: a plain stand-in with only the members the app uses. It keeps
// the settings and the "shown once" record, but draws no overlay.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

/** A tutorial hint pointing at one view of a screen. */
public class MaterialShowcaseView {
    private static final String PREFS_NAME = "material_showcaseview_prefs";

    private final Activity activity;
    private View target;
    private CharSequence dismissText;
    private CharSequence contentText;
    private long delayMillis;
    private String singleUseId;

    private MaterialShowcaseView(Activity activity) {
        this.activity = activity;
    }

    public View getTarget() {
        return target;
    }

    public CharSequence getDismissText() {
        return dismissText;
    }

    public CharSequence getContentText() {
        return contentText;
    }

    public long getDelay() {
        return delayMillis;
    }

    /** Whether this hint has been shown before under its single-use id. */
    public boolean hasFired() {
        if (singleUseId == null) {
            return false;
        }
        SharedPreferences prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(singleUseId, false);
    }

    private void markFired() {
        if (singleUseId != null) {
            activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(singleUseId, true).apply();
        }
    }

    public static class Builder {
        private final MaterialShowcaseView showcaseView;

        public Builder(Activity activity) {
            showcaseView = new MaterialShowcaseView(activity);
        }

        public Builder setTarget(View target) {
            showcaseView.target = target;
            return this;
        }

        public Builder setDismissText(CharSequence dismissText) {
            showcaseView.dismissText = dismissText;
            return this;
        }

        public Builder setContentText(CharSequence contentText) {
            showcaseView.contentText = contentText;
            return this;
        }

        public Builder setDelay(int delayMillis) {
            showcaseView.delayMillis = delayMillis;
            return this;
        }

        /** Shows the hint only the first time for this id. */
        public Builder singleUse(String showcaseId) {
            showcaseView.singleUseId = showcaseId;
            return this;
        }

        public MaterialShowcaseView build() {
            return showcaseView;
        }

        public MaterialShowcaseView show() {
            if (!showcaseView.hasFired()) {
                showcaseView.markFired();
            }
            return showcaseView;
        }
    }
}
