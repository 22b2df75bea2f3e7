package com.prisavan.activities;

import android.os.Bundle;

import com.prisavan.R;

/** Exam selection: this build offers no other exam. */
public class SelectExaminActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_select_examin);
    }
}
