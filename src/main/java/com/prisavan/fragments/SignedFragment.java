package com.prisavan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** 已签署 agreements: the user's signed agreements, listed as NotSigneFragment lists the unsigned ones. */
public class SignedFragment extends NotSigneFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return load(inflater, container, "暂无已签署协议", "1");
    }
}
