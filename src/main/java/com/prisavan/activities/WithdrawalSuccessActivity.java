/*
 * Shows a withdrawal result taken only from intent extras. A state of "0" reads 提现申请已提交, and any
 * other value, including a missing one, reads 提现成功. Name and time are shown as given, money gets a
 * ￥ prefix, and the button simply closes the screen.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisavan.R;

/** 提现结果: the withdrawal just requested (extras name, state, time, money). */
public class WithdrawalSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_success);
        ((TextView) findViewById(R.id.withdrawal_state_tv))
                .setText("0".equals(getIntent().getStringExtra("state")) ? "提现申请已提交" : "提现成功");
        ((TextView) findViewById(R.id.withdrawal_name_tv)).setText(getIntent().getStringExtra("name"));
        ((TextView) findViewById(R.id.withdrawal_money_tv)).setText("￥" + getIntent().getStringExtra("money"));
        ((TextView) findViewById(R.id.withdrawal_time_tv)).setText(getIntent().getStringExtra("time"));
        findViewById(R.id.withdrawal_finish_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
