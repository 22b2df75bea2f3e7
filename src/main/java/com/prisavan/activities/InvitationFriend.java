/*
 * Fills the invitation screen from intent extras, namely the earnings amount, the zekou text and
 * the commdityid text, with no network request.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.prisavan.R;

import util.FormatUtils;

/** Invite a friend: what the user earns for item "commdityid" (extras cumulativePrice, zekou). */
public class InvitationFriend extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_friend);
        ((TextView) findViewById(R.id.id_title)).setText("邀请好友");
        ((TextView) findViewById(R.id.invite_money_tv))
                .setText("赚￥" + FormatUtils.formatPrice(getIntent().getDoubleExtra("cumulativePrice", 0)));
        ((TextView) findViewById(R.id.invite_rate_tv)).setText(getIntent().getStringExtra("zekou"));
        ((TextView) findViewById(R.id.invite_commodity_tv)).setText(getIntent().getStringExtra("commdityid"));
    }
}
