package com.prisavan.activities;

import android.os.Bundle;

import com.prisavan.R;

/** 意见反馈: a plain screen; no endpoint exists for feedback. */
public class FeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
    }
}
