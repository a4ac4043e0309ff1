package com.lanvevo.videoedit;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Base of the video editor's screens: mActivity is the hosting activity (set when the fragment
 * is attached) and mView the root view the screen built.
 */
public class BaseFragment extends Fragment {

    public AppCompatActivity mActivity;
    public View mView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) getActivity();
    }

    public AppCompatActivity getMActivity() {
        return mActivity;
    }

    public void setMView(View view) {
        this.mView = view;
    }

    public View getMView() {
        return mView;
    }
}
