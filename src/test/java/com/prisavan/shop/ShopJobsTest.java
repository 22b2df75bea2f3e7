package com.prisavan.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.prisavan.R;
import com.prisavan.activities.ConsumptionDetailsActivity;
import com.prisavan.activities.CourseGoodsActivity;
import com.prisavan.activities.InvitationFriend;
import com.prisavan.activities.PlayCourseScheduleActivity;
import com.prisavan.bean.CommodityData;
import com.prisavan.view.xlist.XListView;

import org.junit.Test;

import video.PlayerView;

/** One test per shop job, started by the screen's Intent or its hub. */
public class ShopJobsTest extends ShopTestBase {

    @Test
    public void courseGoodsShowsTheCourseSplit() {
        CourseGoodsActivity a = start(CourseGoodsActivity.class, new Intent()
                .putExtra("bigClass", "201").putExtra("categoryId", "1003").putExtra("courseName", "初级会计实务"));
        assertEquals("初级会计实务", text(a, R.id.id_title));
        assertEquals("201", text(a, R.id.split_big_class_tv));
        assertFalse(a.findViewById(R.id.split_course_tv).isShown());
    }

    @Test
    public void consumptionListsOrdersAndRechargesNewestFirstAndPages() throws Exception {
        for (int i = 10; i < 21; i++) {
            addRow("recharges", "{uid:'10001',title:'充值" + i + "',amount:" + i + ",addtime:'2023-01-" + i + " 08:00:00'}");
        }
        ConsumptionDetailsActivity a = start(ConsumptionDetailsActivity.class, new Intent());
        XListView list = a.findViewById(R.id.consumption_details_lv);
        assertTrue(waitFor(() -> shows(a, "-￥98.00")));
        assertTrue(shows(a, "+￥100.00"));
        int rows = list.getAdapter().getCount();
        a.onLoadMore();
        assertTrue(waitFor(() -> list.getAdapter().getCount() == rows + 3));
    }

    @Test
    public void invitationShowsTheCommission() {
        InvitationFriend a = start(InvitationFriend.class, new Intent()
                .putExtra("commdityid", "c1").putExtra("cumulativePrice", Double.valueOf(19.8)).putExtra("zekou", "0.1"));
        assertEquals("赚￥19.80", text(a, R.id.invite_money_tv));
        assertEquals("0.1", text(a, R.id.invite_rate_tv));
        assertEquals("c1", text(a, R.id.invite_commodity_tv));
    }

    @Test
    public void continueCourseShowsTheLastVideo() {
        CommodityData data = GSON.fromJson("{coursename:'经济法基础',title:'精讲班',recentVodStudy:{videoid:'v201',title:'第一讲 总论'}}",
                CommodityData.class);
        PlayCourseScheduleActivity a = start(PlayCourseScheduleActivity.class, new Intent()
                .putExtra("kpid", "v201").putExtra("courseid", "202").putExtra("commodityData", data));
        assertEquals("经济法基础精讲班", text(a, R.id.id_title));
        assertEquals("第一讲 总论", text(a, R.id.video_title_tv));
        View player = ((FrameLayout) a.findViewById(R.id.video_container)).getChildAt(0);
        assertEquals("v201", ((PlayerView) player).getKpid());
    }
}
