package com.prisavan.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.prisavan.R;

/** 修改密码: shows the account's phone (extra "phoneNumber"); no endpoint exists for the change. */
public class ModifyPassWordActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        ((TextView) findViewById(R.id.phone_number_tv)).setText(getIntent().getStringExtra("phoneNumber"));
    }
}
