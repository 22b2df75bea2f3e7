/*
 * Builds the profile tab: it shows a display name and wires taps to the account, agreement,
 * settings, consumption and coupon screens, plus a login entry that is visible only in debug mode.
 * The agreement screen is started for a result; when it returns with result code 257 and data, its
 * total extra is shown as the unsigned count.
 */
package com.prisavan.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.ConsumptionDetailsActivity;
import com.prisavan.activities.MyCouponActivity;
import com.prisavan.activities.MyAccountActivity;
import com.prisavan.activities.MyAgreementActivity;
import com.prisavan.activities.SetUpActivity;
import com.prisavan.bean.Account;

import util.LoginChecker;

/** Tab 4, "my": the user's name and the entries to the account screens. */
public class MyFragment extends Fragment {

    /**
     * Kept so that onActivityResult can reach the count view after onCreateView has returned.
     */
    private View root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_my, container, false);
        Account account = App.getAccount(getContext());
        // Uses the nickname if it is non-empty, else the username, else the fixed trial-user
        // label. For example, an empty nickname and username "u1" show "u1".
        String name = !TextUtils.isEmpty(account.getNickname()) ? account.getNickname()
                : !TextUtils.isEmpty(account.getUsername()) ? account.getUsername() : "试用用户";
        ((TextView) root.findViewById(R.id.my_name_tv)).setText(name);
        root.findViewById(R.id.my_account_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), MyAccountActivity.class)));
        root.findViewById(R.id.my_agreement_tv).setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), MyAgreementActivity.class), 257));
        root.findViewById(R.id.my_setting_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), SetUpActivity.class)));
        View login = root.findViewById(R.id.my_login_tv);
        // Visible only while App.debugMode is true; otherwise the view is GONE and takes no space.
        login.setVisibility(App.debugMode ? View.VISIBLE : View.GONE);
        login.setOnClickListener(v -> LoginChecker.checkLogin(getActivity()));
        root.findViewById(R.id.my_consumption_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), ConsumptionDetailsActivity.class)));
        root.findViewById(R.id.my_coupon_tv).setOnClickListener(v -> startActivity(new Intent(getActivity(), MyCouponActivity.class)));
        return root;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This tests the result code, not the request code 257 sent above. A missing total extra
        // shows 0.
        if (resultCode == 257 && data != null) {
            ((TextView) root.findViewById(R.id.my_agreement_total_tv)).setText("未签署 " + data.getIntExtra("total", 0));
        }
    }
}
