/*
 * Lets the user queue every free or purchased item of a class term for offline caching, as video
 * or as courseware depending on the selected tab. onCreate reads the cache lists from two
 * singleton managers, prunes the chapter tree from the intent to the entries the user may access
 * (lesson level for grade "3", chapter level for grade "2"), sums the finished cache size for the
 * footer, and builds a two-page pager whose tabs set tabType. Tapping cache-all collects the
 * accessible items, drops those already cached, trims them to a 100-item limit, joins their ids
 * into a "|"-separated channel string and posts it to the backend. handleResponse stores the
 * returned URLs and hands them, with titles, to VideoBatchCacher or CoursewareBatchCacher.
 * tabType, the grade and the selection lists are shared state read across these steps, so the
 * request and the later cacher call rely on the same tab.
 */
package com.prisavan.offline.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.BaseActivity;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.bean.ClassTrem;
import com.prisavan.bean.HomeSelectCourse;
import com.prisavan.offline.CourseCacheManager;
import com.prisavan.offline.DownloadPDFInfo;
import com.prisavan.offline.DownloadVideoInfo;
import download.StorageUtils;
import com.prisavan.offline.VideoCacheManager;
import com.prisavan.offline.fragment.SelectDowloadjiangyifragment;
import com.prisavan.offline.fragment.SelectDowloadshipingfragment;
import com.prisavan.view.NoScrollViewPager;
import com.prisavan.view.SelectdwBottomBar;
import com.prisavan.view.ToastUtils;

import download.CoursewareBatchCacher;
import download.VideoBatchCacher;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 章节课程选择缓存界面activity
 */
public class ChapterClassDowloadActivity extends BaseActivity implements View.OnClickListener {

    private NoScrollViewPager viewPager;
    private List<Fragment> fragments = new ArrayList<>();
    private Fragment videoFragment, lectureFragment;//视频，课件fragment
    private FragmentPagerAdapter pagerAdapter;
    private ImageView backIv;
    private LinearLayout lectureTab, videoTab;//课件，视频选项
    private View videoLine, lectureLine;//视频，课件下划线
    private TextView videoTabTv, lectureTabTv;//视频，课件选项tv
    public TextView cacheAllTv;
    public SelectdwBottomBar bottomBar;
    /**
     * Number of downloaded videos shown on the bottom bar; set once in initViews from
     * downloadedVideos alone, so courseware downloads are not counted.
     */
    public int downloadedCount;
    public TextView downloadedSizeTv, remainingSizeTv;//已下载，剩余text
    public int tabType = 1;//选项卡，1表示视频页，2表示课件页
    /**
     * These lists come from the singleton cache managers in initCacheManagers; the cached lists
     * are what a cache-all round checks ids and the 100-item limit against.
     */
    public List<DownloadVideoInfo> cachedVideos, downloadedVideos;
    /**
     * The "|"-joined ids of the latest selection, overwritten each time a cache-all round builds a
     * request.
     */
    private String channelNumbers;
    public List<DownloadPDFInfo> cachedPdfs, downloadedPdfs;
    /**
     * Sum in bytes of the file lengths of finished video and courseware entries, filled by
     * sumCachedSize and shown formatted in downloadedSizeTv.
     */
    public long cachedBytes = 0;
    public VideoCacheManager videoCacheManager;
    public CourseCacheManager pdfCacheManager;
    public HomeSelectCourse.CourseListBean course;//课程信息
    public ClassTrem.ListBean classTrem;//班次信息
    public ChaptersAndLessons chaptersAndLessons;
    /**
     * Decoded video URLs from the last code-50 response, handed to VideoBatchCacher in the order
     * the response listed them.
     */
    private ArrayList<String> videoUrls = new ArrayList<>();
    private boolean isWifi;//当前是否为wifi网络
    /**
     * Holds the lessons chosen in the last grade "3" round; selectedChapters holds the chapters
     * from the last grade "2" round, and each round clears and refills its own list.
     */
    public ArrayList<ChaptersAndLessons.ListBean.OnelistBean.TwolistBean> selectedLessons = new ArrayList<>();
    public ArrayList<ChaptersAndLessons.ListBean.OnelistBean> selectedChapters = new ArrayList<>();
    /**
     * Parallel lists from the last code-51 response: index i of lectureUrls and index i of
     * lectureChannels come from the same response entry.
     */
    private ArrayList<String> lectureUrls = new ArrayList<>();
    private ArrayList<String> lectureChannels = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selectdowload_act_layout);
        // The order matters: the cache lists must exist before initViews reads downloadedVideos,
        // sumCachedSize must run before initViews formats cachedBytes, and the fragments must be
        // added before the pager adapter reads them.
        initCacheManagers();
        loadIntentData(getIntent());
        sumCachedSize();
        initFragments();
        initViews();
        initViewPager();

    }

    /**
     * Keeps references to the lists returned by the two singleton managers; later methods compare
     * against these fields rather than asking the managers again.
     */
    private void initCacheManagers() {
        videoCacheManager = VideoCacheManager.getInstance();
        cachedVideos = videoCacheManager.getCachedList();
        downloadedVideos = videoCacheManager.getDownloadedList();
        pdfCacheManager = CourseCacheManager.getInstance();
        cachedPdfs = pdfCacheManager.getCachedList();
        downloadedPdfs = pdfCacheManager.getDownloadedList();
    }

    @Override
    public void refreshPage() {
        super.refreshPage();
    }

    /**
     * 初始化intent数据
     */
    private void loadIntentData(Intent intent) {
        // course falls back to the app-wide selected course when the intent has none; classTrem
        // and chaptersAndLessons are read with no fallback.
        course = (HomeSelectCourse.CourseListBean) intent.getSerializableExtra("course");
        classTrem = (ClassTrem.ListBean) intent.getSerializableExtra("classTrembean");
        if (course == null) {
            course = App.getInstance().selectedCourse;
        }

        chaptersAndLessons = (ChaptersAndLessons) intent.getSerializableExtra("chaptersAndLessons");
        //只保留免费或已购买的课时，子项被全部删除时删除上一级
        if (TextUtils.equals("3", classTrem.getGrade())) {
            for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
                ChaptersAndLessons.ListBean listBean = chaptersAndLessons.getList().get(i);
                boolean isOnlistNeedDel = false;
                for (int m = 0; m < listBean.getOnelist().size(); m++) {
                    ChaptersAndLessons.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(m);
                    boolean isNeedDel = false;
                    for (int j = 0; j < onelistBean.getTwolist().size(); j++) {
                        ChaptersAndLessons.ListBean.OnelistBean.TwolistBean twoListBean = onelistBean.getTwolist().get(j);
                        if (TextUtils.equals(twoListBean.getIsfree(), "1") || TextUtils.equals(twoListBean.getIsbuy(), "1")) {
                            isNeedDel = false;
                        } else {
                            // Removing shifts later items left, so j is set to -1 and the loop's
                            // j++ restarts the scan at 0. isNeedDel ends true only when a removal
                            // left the list empty: for [free, paid] the paid lesson is removed and
                            // the rescan keeps the free one, resetting the flag to false; for
                            // [paid] the rescan finds nothing and the flag stays true.
                            onelistBean.getTwolist().remove(twoListBean);
                            isNeedDel = true;
                            j = -1;
                        }
                    }
                    // A chapter is dropped only when this filter emptied its lessons; a chapter
                    // that arrived with no lessons keeps isNeedDel false and stays. The restart at
                    // -1 rescans the remaining chapters, whose lessons are by then all kept.
                    if (isNeedDel) {
                        listBean.getOnelist().remove(onelistBean);
                        isOnlistNeedDel = true;
                        m = -1;
                    } else {
                        isOnlistNeedDel = false;
                    }
                }
                // The top-level entry goes only if the chapter pass ended with a removal that
                // emptied its onelist; i = -1 restarts at the first entry, which re-runs the
                // checks on entries already filtered without removing anything more from them.
                if (isOnlistNeedDel) {
                    chaptersAndLessons.getList().remove(listBean);
                    i = -1;
                }
            }
            //只保留免费或已购买的章节
        } else if (TextUtils.equals("2", classTrem.getGrade())) {
            for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
                ChaptersAndLessons.ListBean listBean = chaptersAndLessons.getList().get(i);
                boolean isOnlistNeedDel = false;
                for (int m = 0; m < listBean.getOnelist().size(); m++) {
                    ChaptersAndLessons.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(m);
                    if (TextUtils.equals(onelistBean.getIsfree(), "1") || TextUtils.equals(onelistBean.getIsbuy(), "1")) {
                        isOnlistNeedDel = false;
                    } else {
                        listBean.getOnelist().remove(onelistBean);
                        m = -1;
                        isOnlistNeedDel = true;
                    }
                }
                if (isOnlistNeedDel) {
                    chaptersAndLessons.getList().remove(listBean);
                    i = -1;
                }
            }
        }
    }

    /**
     * The add order fixes the pager positions: 0 is the video page and 1 the courseware page,
     * which onPageSelected and onClick rely on.
     */
    private void initFragments() {
        videoFragment = new SelectDowloadshipingfragment();
        fragments.add(videoFragment);
        lectureFragment = new SelectDowloadjiangyifragment();
        fragments.add(lectureFragment);
    }

    /**
     * 初始化views
     */
    private void initViews() {
        videoTab = (LinearLayout) findViewById(R.id.shiping_ll);
        lectureTab = (LinearLayout) findViewById(R.id.jiangyi_ll);
        videoTab.setOnClickListener(this);
        lectureTab.setOnClickListener(this);
        videoTabTv = (TextView) findViewById(R.id.shiping_tv);
        lectureTabTv = (TextView) findViewById(R.id.jiangyi_Tv);
        videoLine = findViewById(R.id.lineforbuypre1s);
        lectureLine = findViewById(R.id.lineforbuypre2s);
        backIv = (ImageView) findViewById(R.id.dwgobcak_iv);
        backIv.setOnClickListener(this);
        cacheAllTv = (TextView) findViewById(R.id.huancunall_tv);
        cacheAllTv.setEnabled(true);
        cacheAllTv.setOnClickListener(this);
        bottomBar = (SelectdwBottomBar) findViewById(R.id.chakanhc_tvbar);
        bottomBar.setOnClickListener(this);
        // Only downloadedVideos feeds the badge; an empty list clears the badge instead of showing
        // zero.
        downloadedCount = downloadedVideos.size();
        if (downloadedCount > 0) {
            // setCacheCount is wrapped so that an exception from the bar is printed and the page
            // still opens.
            try {
                bottomBar.setCacheCount(downloadedCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            bottomBar.clearCacheCount();
        }

        downloadedSizeTv = (TextView) findViewById(R.id.yixiazaiTv);
        remainingSizeTv = (TextView) findViewById(R.id.shengyuTv);
        // cachedBytes is already summed here because onCreate ran sumCachedSize first; the
        // free-space text comes from StorageUtils for the storage root path.
        downloadedSizeTv.setText("已下载" + StorageUtils.formatFileSize(cachedBytes));
        remainingSizeTv.setText("剩余" + StorageUtils.getAvailableSize(StorageUtils.getRootPath(), false));
    }

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        viewPager = (NoScrollViewPager) findViewById(R.id.download_viewPager);
        // The adapter serves the pre-built fragment instances from the fragments list, so the
        // pager shows the two pages added in initFragments.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) { //设置ViewPagerAdapter

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        };
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Keeps tabType and the tab styling in step when the page changes, whether by a swipe
            // or by setCurrentItem from onClick; any other position falls to default and changes
            // nothing.
            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        tabType = 1;
                        videoLine.setVisibility(View.VISIBLE);
                        videoTabTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                        lectureTabTv.setTextColor(getResources().getColor(R.color.g333333));
                        lectureLine.setVisibility(View.GONE);
                        break;
                    case 1:
                        tabType = 2;
                        videoLine.setVisibility(View.GONE);
                        lectureTabTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                        videoTabTv.setTextColor(getResources().getColor(R.color.g333333));
                        lectureLine.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // handler is not declared in this class; passing null removes every pending callback and
        // message queued on it, so none of them runs after the activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dwgobcak_iv:
                onBackPressed();
                break;
            case R.id.jiangyi_ll://课件

                // tabType is set before switching pages so that a cache-all tap right after sees
                // the new tab; setCurrentItem then fires onPageSelected, which applies the same
                // styling again.
                tabType = 2;
                videoLine.setVisibility(View.GONE);
                lectureTabTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                videoTabTv.setTextColor(getResources().getColor(R.color.g333333));
                lectureLine.setVisibility(View.VISIBLE);
                if (viewPager != null) {
                    viewPager.setCurrentItem(1);
                }

                break;
            case R.id.shiping_ll://视频

                tabType = 1;
                videoLine.setVisibility(View.VISIBLE);
                videoTabTv.setTextColor(getResources().getColor(R.color.theme_bar_title));
                lectureTabTv.setTextColor(getResources().getColor(R.color.g333333));
                lectureLine.setVisibility(View.GONE);
                if (viewPager != null) {
                    viewPager.setCurrentItem(0);
                }

                break;
            case R.id.huancunall_tv://全部缓存
                // Cache-all acts on whichever tab tabType says is shown at that moment.
                cacheSelected();
                break;
            case R.id.chakanhc_tvbar://查看已缓存
                Intent intent = new Intent(context, MyCacheActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * 按班次等级收集全部可缓存的内容
     */
    public void cacheSelected() {
        // The class term grade picks the level: "2" caches whole chapters, "3" caches single
        // lessons, and any other grade makes the tap do nothing. Either level then fetches video
        // or courseware URLs according to tabType.
        if (TextUtils.equals(classTrem.getGrade(), "2")) {
            collectLectureChapters();
        } else if (TextUtils.equals(classTrem.getGrade(), "3")) {

            collectVideoLessons();
        }
    }

    /**
     * 收集可缓存的课时
     */
    private void collectVideoLessons() {


        // selectedLessons is rebuilt from scratch on every tap so that items from an earlier round
        // do not carry over.
        if (selectedLessons.size() > 0) selectedLessons.clear();
        ArrayList<ChaptersAndLessons.ListBean.OnelistBean.TwolistBean> lessons = new ArrayList<>();
        for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
            ChaptersAndLessons.ListBean listBean = chaptersAndLessons.getList().get(i);
            for (int j = 0; j < listBean.getOnelist().size(); j++) {
                ChaptersAndLessons.ListBean.OnelistBean onelistBean = listBean.getOnelist().get(j);
                for (int k = 0; k < onelistBean.getTwolist().size(); k++) {
                    ChaptersAndLessons.ListBean.OnelistBean.TwolistBean lesson = onelistBean.getTwolist().get(k);
                    // The tree was already filtered in loadIntentData for grade "3", so this check
                    // applies the same rule again.
                    if (TextUtils.equals(lesson.getIsbuy(), "1") || TextUtils.equals(lesson.getIsfree(), "1")) {//筛选出已购买或免费的

                        lessons.add(lesson);

                    }
                }
            }
        }
        selectedLessons.addAll(lessons);

        //剔除已在缓存列表中的
        for (int i = 0; i < selectedLessons.size(); i++) {
            ChaptersAndLessons.ListBean.OnelistBean.TwolistBean twolistBean = selectedLessons.get(i);
            if (tabType == 1) {//视频tab
                for (int j = 0; j < cachedVideos.size(); j++) {
                    String urId = cachedVideos.get(j).getUrlid();
                    if (TextUtils.equals(twolistBean.getVid(), urId)) {
                        selectedLessons.remove(i);
                        i = -1;
                        break;
                    }
                }
            } else {//课件tab
                for (int j = 0; j < cachedPdfs.size(); j++) {
                    String urId = cachedPdfs.get(j).getUrlid();
                    if (TextUtils.equals(twolistBean.getVid(), urId)) {
                        selectedLessons.remove(i);
                        i = -1;
                        break;
                    }
                }
            }
        }

        //超出100个上限的部分从末尾移除
        if (selectedLessons.size() > 100 - (tabType == 1 ? cachedVideos : cachedPdfs).size()) {
            for (int j = selectedLessons.size() - 1; j < selectedLessons.size() && selectedLessons.size() > 100 - (tabType == 1 ? cachedVideos : cachedPdfs).size(); j = selectedLessons.size() - 1) {
                selectedLessons.remove(j);
            }
        }
        // An empty result with a full cache means the limit stopped the round, so a long toast
        // tells the user to delete cached items first; an empty result with room left ends
        // silently.
        if (selectedLessons.size() < 1 && (tabType == 1 ? cachedVideos : cachedPdfs).size() >= 100) {
            ToastUtils.makeText(context, tabType == 1 ? "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！" : "您最多只能缓存100个讲义,\n如果还需要下载讲义，\n请先到离线缓存管理界面删除已经看过的讲义！", Toast.LENGTH_LONG).show();
            return;
        }
        if (selectedLessons.size() < 1) return;


        // Puts "|" between the vids; for example, vids a, b, c give "a|b|c", which is sent as the
        // channelnumber parameter.
        StringBuffer lessonsChannel = new StringBuffer();
        for (int i = 0; i < selectedLessons.size(); i++) {
            if (i != 0 && selectedLessons.size() > 0 && !selectedLessons.toString().endsWith("|")) {
                lessonsChannel.append("|");
            }
            lessonsChannel.append(selectedLessons.get(i).getVid());
        }
        channelNumbers = lessonsChannel.toString();
        // The tab decides which request goes out; its reply comes back through handleResponse by
        // request code.
        if (tabType == 1) {//视频tab
            requestVideoUrls(channelNumbers);
        } else {//课件tab
            requestKejianList(channelNumbers);
        }
    }

    /**
     * Reached from handleResponse for grade "3". Titles and ids are taken from selectedLessons in
     * selection order; the video cacher gets videoUrls plus those ids, while the courseware cacher
     * gets lectureUrls with lectureChannels from the response in place of the selection ids.
     * isWifi is refreshed first so the cacher gets the current network type.
     */
    private void openVideoCachepage() {
        checkNetworkType();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> urIds = new ArrayList<>();
        for (int i = 0; i < selectedLessons.size(); i++) {
            titles.add(selectedLessons.get(i).getTitle());
            urIds.add(selectedLessons.get(i).getVid());
        }
        if (tabType == 1) {
            VideoBatchCacher.cacheVideos(this, isWifi, videoUrls, titles, urIds, classTrem.getModule(), classTrem.getTitle(), true);
        } else {
            CoursewareBatchCacher.cacheCourseware(this, isWifi, lectureUrls, titles, lectureChannels, classTrem.getModule(), classTrem.getTitle(), true);
        }
    }


    /**
     * 选择章节课程
     */
    private void collectLectureChapters() {
        // Mirrors the lesson path one level up, working on onelist entries and their vid.
        if (selectedChapters.size() > 0) selectedChapters.clear();
        ArrayList<ChaptersAndLessons.ListBean.OnelistBean> lessons = new ArrayList<>();
        for (int i = 0; i < chaptersAndLessons.getList().size(); i++) {
            ChaptersAndLessons.ListBean listBean = chaptersAndLessons.getList().get(i);
            for (int j = 0; j < listBean.getOnelist().size(); j++) {
                ChaptersAndLessons.ListBean.OnelistBean onlist = listBean.getOnelist().get(j);
                // The non-short-circuit | evaluates both comparisons; the result is the same as
                // with ||.
                if (TextUtils.equals(onlist.getIsbuy(), "1") | TextUtils.equals(onlist.getIsfree(), "1")) {//筛选出已购买或免费的

                    lessons.add(onlist);
                }

            }
        }
        selectedChapters.addAll(lessons);
        //剔除缓存了的视频
        for (int i = 0; i < selectedChapters.size(); i++) {
            ChaptersAndLessons.ListBean.OnelistBean chapter = selectedChapters.get(i);
            for (int j = 0; j < (tabType == 1 ? cachedVideos : cachedPdfs).size(); j++) {
                String urId = tabType == 1 ? cachedVideos.get(j).getUrlid() : cachedPdfs.get(j).getUrlid();
                if (TextUtils.equals(chapter.getVid(), urId)) {//已经在缓存中不自动选中
                    selectedChapters.remove(i);
                    i = -1;
                    break;
                }
            }
        }
        //超出100个上限的部分从末尾移除
        if (tabType == 1) {//视频选项卡
            if (selectedChapters.size() > 100 - cachedVideos.size()) {
                for (int j = selectedChapters.size() - 1; j < selectedChapters.size() && selectedChapters.size() > 100 - cachedVideos.size(); j = selectedChapters.size() - 1) {
                    selectedChapters.remove(j);
                }
            }
            if (selectedChapters.size() < 1 && cachedVideos.size() >= 100) {
                ToastUtils.makeText(context, "您最多只能缓存100个视频,\n如果还需要下载视频，\n请先到离线缓存管理界面删除已经看过的视频！", Toast.LENGTH_LONG).show();
                return;
            }
        } else {//课件选项卡

            if (selectedChapters.size() > 100 - cachedPdfs.size()) {
                for (int j = selectedChapters.size() - 1; j < selectedChapters.size() && selectedChapters.size() > 100 - cachedPdfs.size(); j = selectedChapters.size() - 1) {
                    selectedChapters.remove(j);
                }
            }
            if (selectedChapters.size() < 1 && cachedPdfs.size() >= 100) {
                ToastUtils.makeText(context, "您最多只能缓存100个讲义,\n如果还需要下载讲义，\n请先到离线缓存管理界面删除已经看过的讲义！", Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Joins the chapter vids into the same "|"-separated channel string as the lesson path.
        if (selectedChapters.size() < 1) return;
        StringBuffer lessonsChannel = new StringBuffer();
        for (int i = 0; i < selectedChapters.size(); i++) {
            if (i != 0 && selectedChapters.size() > 0 && !selectedChapters.toString().endsWith("|")) {
                lessonsChannel.append("|");
            }
            lessonsChannel.append(selectedChapters.get(i).getVid());
        }
        channelNumbers = lessonsChannel.toString();
        if (tabType == 1) {
            requestVideoUrls(channelNumbers);
        } else {
            requestKejianList(channelNumbers);
        }

    }

    /**
     * 网络请求获得url后发起批量缓存
     */
    private void openLectureCachePage() {
        // Reached from handleResponse for grade "2"; it hands off the same way as
        // openVideoCachepage but takes titles and ids from selectedChapters.
        checkNetworkType();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<String> urIds = new ArrayList<>();
        for (int i = 0; i < selectedChapters.size(); i++) {
            titles.add(selectedChapters.get(i).getTitle());
            urIds.add(selectedChapters.get(i).getVid());
        }
        if (tabType == 1) {//视频课件
            VideoBatchCacher.cacheVideos(this, isWifi, videoUrls, titles, urIds, classTrem.getModule(), classTrem.getTitle(), true);
        } else {//讲义课件
            CoursewareBatchCacher.cacheCourseware(this, isWifi, lectureUrls, titles, lectureChannels, classTrem.getModule(), classTrem.getTitle(), true);
        }

    }

    /**
     * 检查网络状态
     */
    private void checkNetworkType() {
        // Read right before each batch cache call so the cacher gets the network type current at
        // that moment; any type other than Wi-Fi, mobile included, gives false.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo currentNetInfo = connectivityManager.getActiveNetworkInfo();
        if (currentNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            isWifi = true;
        } else {
            isWifi = false;
        }
    }

    /**
     * 计算已缓存的大小
     */
    public void sumCachedSize() {
        // Adds onto the current value of cachedBytes rather than resetting it; onCreate calls it
        // once, while the field still holds 0. Each null check skips that manager's total.
        if (videoCacheManager != null) {
            for (int i = 0; i < videoCacheManager.getFinishedList().size(); i++) {
                cachedBytes += videoCacheManager.getFinishedList().get(i).getFileLength();
            }
        }
        if (pdfCacheManager != null) {
            for (int i = 0; i < pdfCacheManager.getFinishedList().size(); i++) {
                cachedBytes += pdfCacheManager.getFinishedList().get(i).getFileLength();
            }
        }
    }


    /**
     * 向后台发起url获取请求
     */
    public void requestVideoUrls(String lessonsChannel) {
        Map<String, String> param = new HashMap<String, String>();
        // courseid comes from course, which loadIntentData may have taken from the app-wide
        // selection; uid and sessionid come from the stored account, and type from the class
        // term's module.
        param.put("courseid", course.getId());
        param.put("uid", App.getAccount(context).getUid());
        param.put("sessionid", App.getAccount(context).getSessionid());
        param.put("definition", "ld");
        param.put("channelnumber", lessonsChannel);
        param.put("type", classTrem.getModule());
        // handleResponse matches request code 50 to treat the reply as video URLs.
        request(App.baseUrl + "/knowPoint/getVideocodeBatch", param, 50);
    }

    /**
     * 课件
     */
    public void requestKejianList(String lessonsChannel) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("uid", App.getAccount(context).getUid());
        param.put("sessionid", App.getAccount(context).getSessionid());
        param.put("type", classTrem.getModule());
        param.put("channelnumber", lessonsChannel);
        // Request code 51 marks the reply as courseware in handleResponse; this call sends no
        // courseid.
        request(App.baseUrl + "/knowPoint/getKejianList", param, 51);
    }

    @Override
    protected void handleResponse(JSONObject response, int code) {
        // Only replies with errcode 0 and a "list" key are used; anything else leaves the page
        // unchanged. Once the URLs are stored, the grade, not the tab, picks which open method
        // runs, and that method then picks the cacher by tabType.
        super.handleResponse(response, code);
        switch (code) {
            case 50://视频
                if (response.optInt("errcode") == 0) {
                    if (response.has("list")) {
                        JSONArray jsonArray = response.optJSONArray("list");
                        if (jsonArray != null || jsonArray.length() > 0) {
                            saveVideoUrls(jsonArray);
                        }
                        if (TextUtils.equals(classTrem.getGrade(), "2")) {
                            openLectureCachePage();
                        } else if (TextUtils.equals(classTrem.getGrade(), "3")) {
                            openVideoCachepage();
                        }
                    }
                }
                break;
            case 51://课件
                if (response.optInt("errcode") == 0) {
                    if (!response.has("list")) return;
                    JSONArray jsonArray = response.optJSONArray("list");
                    if (jsonArray != null || jsonArray.length() > 0) {
                        savePdfUrls(jsonArray);
                    }
                    if (TextUtils.equals(classTrem.getGrade(), "2")) {
                        openLectureCachePage();
                    } else if (TextUtils.equals(classTrem.getGrade(), "3")) {
                        openVideoCachepage();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 视频url写入本地列表
     */
    private void saveVideoUrls(JSONArray jsonArray) {
        // Clears the list before refilling so that URLs from an earlier round are not passed along
        // with the new ones.
        if (videoUrls != null && videoUrls.size() > 0) videoUrls.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject entry = jsonArray.optJSONObject(i);
            // optString gives an empty string for a missing "url", and that entry is still added,
            // so the list stays index-aligned with the response.
            String videourl = entry.optString("url");
            try {
                // Every Java platform must support UTF-8, so this catch is not expected to run; if
                // it did, the undecoded URL would be kept.
                videourl = URLDecoder.decode(videourl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            videoUrls.add(videourl);
        }
    }

    /**
     * 课件url写入本地列表
     */
    private void savePdfUrls(JSONArray jsonArray) {
        // Both parallel lists are cleared together so that their indexes stay matched entry for
        // entry.
        if (lectureUrls != null && lectureUrls.size() > 0) lectureUrls.clear();
        if (lectureChannels.size() > 0) lectureChannels.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject entry = jsonArray.optJSONObject(i);
            String kejianUrl = entry.optString("kejian");
            // "kejian" holds the encoded courseware URL and "channelnumber" the id passed with it
            // to CoursewareBatchCacher.
            String lectureChannel = entry.optString("channelnumber");
            try {
                kejianUrl = URLDecoder.decode(kejianUrl, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            lectureUrls.add(kejianUrl);
            lectureChannels.add(lectureChannel);
        }
    }
}
