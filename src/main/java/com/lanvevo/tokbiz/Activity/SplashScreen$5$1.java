package com.lanvevo.tokbiz.Activity;

import android.view.View;

class SplashScreen$5$1 implements View.OnClickListener {
    final  SplashScreen$5 parent;

    SplashScreen$5$1(SplashScreen$5 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        parent.this$0.loadallUrl();
    }
}
