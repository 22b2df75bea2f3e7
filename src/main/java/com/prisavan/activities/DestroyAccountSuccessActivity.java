/*
 * Confirms that the account was removed; its single button closes the screen.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.view.View;

import com.prisavan.R;

/** 账号已注销. */
public class DestroyAccountSuccessActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_destroy_account_success);
        // The button finishes only this screen; other tracked screens stay open.
        findViewById(R.id.destroy_success_ok_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
