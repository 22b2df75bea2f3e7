/*
 * Shows the order id and an optional coupon title, and checks payment only when the pay button is
 * pressed. Every press asks BillingService again. A paid order passes two of this screen's extras
 * on to SuccessPayActivity before closing.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.UseableCoupon;

import billing.BillingService;

/**
 * Pay an order (extra "orderguid"): asks the billing service whether it is paid. Unpaid keeps this
 * screen open; paid opens SuccessPayActivity and returns 40055 to the caller.
 */
public class SafePaymentActivity extends BaseActivity {

    private String orderguid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_payment);
        orderguid = getIntent().getStringExtra("orderguid");
        ((TextView) findViewById(R.id.id_title)).setText("支付订单");
        ((TextView) findViewById(R.id.order_guid_tv)).setText(orderguid);
        UseableCoupon coupon = (UseableCoupon) getIntent().getSerializableExtra("couponIds");
        TextView couponText = findViewById(R.id.coupon_tv);
        // With no coupon the line is set to GONE, so it takes no space, rather than being left
        // blank.
        if (coupon == null) {
            couponText.setVisibility(View.GONE);
        } else {
            couponText.setText(coupon.getTitle());
        }
        findViewById(R.id.pay_btn).setOnClickListener(v -> pay());
    }

    private void pay() {
        if (!BillingService.isPaid(orderguid)) {
            ((TextView) findViewById(R.id.pay_state_tv)).setText("未支付");
            showToast("支付未完成");
            return;
        }
        // needSuccesssReturn and memberSystemid are copied unchanged from this screen's intent;
        // needSuccesssReturn defaults to false when absent.
        startActivity(new Intent(this, SuccessPayActivity.class)
                .putExtra("needSuccesssReturn", getIntent().getBooleanExtra("needSuccesssReturn", false))
                .putExtra("memberSystemid", getIntent().getStringExtra("memberSystemid")));
        // The result is set before finish so the caller receives 40055. Leaving with back instead
        // gives the caller the default canceled result.
        setResult(40055);
        finish();
    }
}
