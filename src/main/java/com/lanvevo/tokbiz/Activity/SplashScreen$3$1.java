package com.lanvevo.tokbiz.Activity;

import android.view.View;

class SplashScreen$3$1 implements View.OnClickListener {
    final  SplashScreen$3 parent;

    SplashScreen$3$1(SplashScreen$3 parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        parent.this$0.loadallUrl();
    }
}
