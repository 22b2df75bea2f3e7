package com.prisavan.loginandregister;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;

/** Binding a WeChat identity that has no account yet: shows its picture and nickname. */
public class BindingWxActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_binding_wx);
        NetworkImageView head = findViewById(R.id.binding_wx_head_iv);
        head.setImageUrl(getIntent().getStringExtra("headimgurl"), App.imageLoader);
        ((TextView) findViewById(R.id.binding_wx_nick_tv)).setText(getIntent().getStringExtra("nick"));
    }
}
