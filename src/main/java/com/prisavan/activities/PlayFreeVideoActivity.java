package com.prisavan.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.prisavan.R;

/** Stand-in for the free-video player (a renderer): shows which video it was asked to play. */
public class PlayFreeVideoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_play_free_video);
        ((TextView) findViewById(R.id.free_video_info_tv)).setText(
                "termid: " + getIntent().getStringExtra("termid") + "\ngrad: " + getIntent().getStringExtra("grad"));
    }
}
