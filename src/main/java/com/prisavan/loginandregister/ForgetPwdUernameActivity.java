package com.prisavan.loginandregister;

import android.os.Bundle;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.BaseActivity;

/** Forgotten password: shows the phone number it was opened with, if any. */
public class ForgetPwdUernameActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_forget_pwd);
        String phone = getIntent().getStringExtra("phoneNumber");
        ((TextView) findViewById(R.id.forget_phone_tv)).setText(phone == null ? "" : phone);
    }
}
