/*
 * Shows how many videos and handouts each cache manager has queued, and opens the list screen for
 * either one. The counts are read from the managers' live lists in onResume, so they are current
 * again after the list screen deletes items.
 */
package com.prisavan.offline.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.offline.CourseCacheManager;
import com.prisavan.offline.VideoCacheManager;

/** Offline cache overview: how many videos and handouts are queued; a row opens that list. */
public class MyCacheActivity extends BaseActivity implements View.OnClickListener {
    private TextView videoCountTv, pdfCountTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cache);
        videoCountTv = (TextView) findViewById(R.id.my_cache_video_count_tv);
        pdfCountTv = (TextView) findViewById(R.id.my_cache_pdf_count_tv);
        findViewById(R.id.my_cache_back_iv).setOnClickListener(this);
        findViewById(R.id.my_cache_video_ll).setOnClickListener(this);
        findViewById(R.id.my_cache_pdf_ll).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This counts every queued item in any state, not only finished downloads.
        videoCountTv.setText(String.valueOf(VideoCacheManager.getInstance().getCachedList().size()));
        pdfCountTv.setText(String.valueOf(CourseCacheManager.getInstance().getCachedList().size()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.my_cache_back_iv) {
            finish();
        } else {
            Intent intent = new Intent(context, MyCacheInActivity.class);
            // The video row sends type 1; any other non-back click, which here can only be the
            // handout row, sends 2.
            intent.putExtra("type", v.getId() == R.id.my_cache_video_ll ? 1 : 2);
            startActivity(intent);
        }
    }
}
