/*
 * Hosts two agreement lists, not signed and signed, in one container, and switches between fresh
 * fragment instances when a tab row is tapped. It starts on the not-signed list. On Back it
 * returns that fragment's total to the caller with result code 257.
 */
package com.prisavan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.fragments.NotSigneFragment;
import com.prisavan.fragments.SignedFragment;

public class MyAgreementActivity extends BaseActivity implements View.OnClickListener {




    //===Fragment===
    private SignedFragment signedFragment;
    /**
     * Replaced by a new instance on every tap of the not-signed tab; onBackPressed reads its
     * total.
     */
    private NotSigneFragment notSignedFragment;
    private FragmentManager fragmentManager = null;
    //===标签===
    private LinearLayout notSignedLayout;
    private LinearLayout signedLayout;
    private TextView notSignedText;
    private TextView signedText;
    private View signedLine;
    private View notSignedLine;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_my_agreement_activity_layout);
        notSignedFragment = new NotSigneFragment();
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The not-signed list is placed in the container before initViews wires the tab rows.
        fragmentTransaction.replace(R.id.my_agreement_fl,notSignedFragment);
        fragmentTransaction.commit();
        initViews();


    }

    @Override
    public void onBackPressed() {
        // Reads the total from the most recently created not-signed fragment, even when the signed
        // tab is showing. setResult is called before App.finishSameClass closes the screen.
        Intent intent = new Intent();
        intent.putExtra("total",notSignedFragment.getTotal());
        setResult(257, intent);
        App.finishSameClass(this);
    }

    @Override
    public void onFinishRequest() {
        super.onFinishRequest();
    }

    private void initViews() {
        notSignedLayout = (LinearLayout) findViewById(R.id.not_signed_ll);
        signedLayout = (LinearLayout) findViewById(R.id.signed_ll);
        notSignedText = (TextView) findViewById(R.id.not_signed_tv);
        signedText = (TextView) findViewById(R.id.signed_tv);
        notSignedLine = findViewById(R.id.lineforbuypre1);
        signedLine = findViewById(R.id.lineforbuypre2);
        notSignedLayout.setOnClickListener(this);
        signedLayout.setOnClickListener(this);
    }

    /**
     * 切换标签页
     */
    @Override
    public void onClick(View view) {
        // Each tap builds a new fragment and replaces the container content, so the previous tab's
        // fragment state is not kept. The chosen tab gets the checked color and a visible
        // underline; the other gets the unchecked color and a hidden line. A click on any other
        // view commits an empty transaction.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.not_signed_ll:
                notSignedFragment = new NotSigneFragment();
                notSignedText.setTextColor(this.getResources()
                        .getColor(R.color.theme_title_tab_checked));
                notSignedLine.setVisibility(View.VISIBLE);
                signedText.setTextColor(this.getResources()
                        .getColor(R.color.theme_title_tab_unchecked));
                signedLine.setVisibility(View.GONE);
                fragmentTransaction.replace(R.id.my_agreement_fl,notSignedFragment);
                break;
            case R.id.signed_ll:
                signedFragment = new SignedFragment();
                signedText.setTextColor(this.getResources()
                        .getColor(R.color.theme_title_tab_checked));
                signedLine.setVisibility(View.VISIBLE);
                notSignedText.setTextColor(this.getResources()
                        .getColor(R.color.theme_title_tab_unchecked));
                notSignedLine.setVisibility(View.GONE);
                fragmentTransaction.replace(R.id.my_agreement_fl,signedFragment);
                break;
        }
        fragmentTransaction.commit();
    }
}
