package com.prisavan.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prisavan.R;

/** 未签署 agreements: no endpoint lists agreements, so the tab holds none. */
public class NotSigneFragment extends Fragment {

    private int total = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_agreement, container, false);
        ((TextView) view.findViewById(R.id.agreement_empty_tv)).setText("暂无待签署协议");
        return view;
    }

    /** Number of unsigned agreements held. */
    public int getTotal() {
        return total;
    }
}
