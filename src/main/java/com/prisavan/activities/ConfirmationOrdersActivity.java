/*
 * Shows an item for confirmation and creates its order. The item comes either from a serialized
 * commodityData extra or from separate extras. Submitting posts the item id with request code 22,
 * and the order id in the reply is passed to SafePaymentActivity, which is started for a result.
 * Only result 40055 from that screen is passed back to this screen's caller, which then closes.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.bean.CommodityData;

import java.util.HashMap;

import org.json.JSONObject;

import util.FormatUtils;

/**
 * Confirm order: shows the item (extra "commodityData", or "nodeid"/"price"/"endtime"/"title"),
 * creates the order (/order/buymember) and hands it to SafePaymentActivity; a paid
 * order's result 40055 is passed back to the caller.
 */
public class ConfirmationOrdersActivity extends BaseActivity {

    /**
     * Item id sent to /order/buymember and forwarded to payment; submit does nothing while it is
     * empty.
     */
    private String memberSystemid;
    /**
     * Optional; forwarded to payment only when it is non-empty.
     */
    private String couponId;
    private int fromId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation_orders);
        Intent intent = getIntent();
        fromId = intent.getIntExtra("fromid", 0);
        couponId = intent.getStringExtra("couponId");
        CommodityData data = (CommodityData) intent.getSerializableExtra("commodityData");
        String title, courseName, price, validity;
        // commodityData takes precedence. Without it the course name stays blank and the double
        // price extra is formatted, defaulting to 0 when absent.
        if (data != null) {
            memberSystemid = data.getId();
            title = data.getTitle();
            courseName = data.getCoursename();
            price = data.getPrice();
            validity = data.getValidity();
        } else {
            memberSystemid = intent.getStringExtra("nodeid");
            title = intent.getStringExtra("title");
            courseName = "";
            price = FormatUtils.formatPrice(intent.getDoubleExtra("price", 0));
            validity = intent.getStringExtra("endtime");
        }
        ((TextView) findViewById(R.id.id_title)).setText("确认订单");
        ((TextView) findViewById(R.id.order_title_tv)).setText(title);
        ((TextView) findViewById(R.id.order_course_tv)).setText(courseName);
        ((TextView) findViewById(R.id.order_price_tv)).setText("￥" + price);
        ((TextView) findViewById(R.id.order_validity_tv)).setText("有效期至: " + validity);
        // The activity label is visible only when extra useFlag is 1.
        findViewById(R.id.order_activity_tv).setVisibility(intent.getIntExtra("useFlag", 0) == 1 ? View.VISIBLE : View.GONE);
        findViewById(R.id.id_commit).setOnClickListener(v -> submit());
    }

    private void submit() {
        if (TextUtils.isEmpty(memberSystemid)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", App.getAccount(context).getUid());
        params.put("sessionid", App.getAccount(context).getSessionid());
        params.put("memberSystemid", memberSystemid);
        params.put("market", App.channel);
        request(App.baseUrl + "/order/buymember", params, 22);
    }

    @Override
    protected void handleResponse(JSONObject response, int code) {
        // 22 matches the code used in submit; replies to other codes are ignored.
        if (code == 22) {
            Intent intent = new Intent(this, SafePaymentActivity.class);
            intent.putExtra("orderguid", response.optString("orderguid"));
            intent.putExtra("accountRecharge", false);
            intent.putExtra("needSuccesssReturn", true);
            intent.putExtra("memberSystemid", memberSystemid);
            if (!TextUtils.isEmpty(couponId)) {
                intent.putExtra("couponId", couponId);
            }
            // Request code 0 is the one onActivityResult checks.
            startActivityForResult(intent, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, including a cancel, leaves this screen open.
        if (requestCode == 0 && resultCode == 40055) {
            setResult(40055);
            finish();
        }
    }
}
