/*
 * Opens the course to continue. The title bar joins the course name and the item title from the
 * serialized CommodityData, and the video title comes from its recent study record. A PlayerView
 * built with the extra kpid is added to video_container.
 */
package com.prisavan.activities;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.CommodityData;

import video.PlayerView;

/** Continue a course: the last video studied (extra "kpid") in the video view. */
public class PlayCourseScheduleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_course_schedule);
        CommodityData data = (CommodityData) getIntent().getSerializableExtra("commodityData");
        // Without commodity data both titles keep their layout text, but the player is still added
        // below.
        if (data != null) {
            ((TextView) findViewById(R.id.id_title)).setText(data.getCoursename() + data.getTitle());
            if (data.getRecentVodStudy() != null) {
                ((TextView) findViewById(R.id.video_title_tv)).setText(data.getRecentVodStudy().getTitle());
            }
        }
        ((FrameLayout) findViewById(R.id.video_container)).addView(new PlayerView(this, getIntent().getStringExtra("kpid")));
    }
}
