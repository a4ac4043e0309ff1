// Stand-in for the record_view library's com.devlomi.record_view.OnBasketAnimationEnd (not served by any registry).
package com.devlomi.record_view;

/**
 * Called once a cancelled recording has been thrown away (the "basket" step after onCancel).
 */
public interface OnBasketAnimationEnd {
    void onAnimationEnd();
}
