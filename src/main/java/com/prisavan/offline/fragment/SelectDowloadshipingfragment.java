/*
 * Builds the download tab's expandable list from the host activity's chapters and grade, and turns
 * download taps into a request for the tapped items' vids. Each path gathers candidate items and
 * keeps those whose vids are not in the current tab's cache list and that fit under the 100-item
 * limit. It records those items on the activity, then asks the activity for video urls or for
 * handout lists. The host must be a ChapterClassDowloadActivity, because its fields drive every
 * step.
 */
package com.prisavan.offline.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.prisavan.R;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.offline.DownloadPDFInfo;
import com.prisavan.offline.DownloadVideoInfo;
import com.prisavan.offline.activity.ChapterClassDowloadActivity;
import com.prisavan.view.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adapter.ChapterDownloadAdapter;
import adapter.ChapterTreeAdapter;

/**
 * The video tab of the download screen: the term's chapter list (lesson items for grade "3", lessons
 * for other grades). A download tap hands the tapped items to the screen's request and queue flow.
 */
public class SelectDowloadshipingfragment extends Fragment {
    private BaseExpandableListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_download, container, false);
        // This cast fails for any other host activity.
        final ChapterClassDowloadActivity act = (ChapterClassDowloadActivity) getActivity();
        ExpandableListView listView = (ExpandableListView) view.findViewById(R.id.select_download_elv);
        listView.setGroupIndicator(null);
        // For grade "3", the tree adapter shows items under lessons, and download taps at chapter,
        // lesson or single-item level all end in cacheLessons.
        if (TextUtils.equals("3", act.classTrem.getGrade())) {
            final ChapterTreeAdapter tree = new ChapterTreeAdapter(act, act.chaptersAndLessons);
            tree.setGroupListener(chapter -> {
                List<ChaptersAndLessons.ListBean.OnelistBean.TwolistBean> items = new ArrayList<>();
                // A chapter tap flattens every lesson's items into one list, in display order.
                for (ChaptersAndLessons.ListBean.OnelistBean lesson : chapter.getOnelist()) {
                    items.addAll(lesson.getTwolist());
                }
                cacheLessons(act, items);
            });
            tree.setChildListener(lesson -> cacheLessons(act, lesson.getTwolist()));
            tree.setChildClickListener((group, child, position) ->
                    cacheLessons(act, Collections.singletonList(tree.getLesson(group, child).getTwolist().get(position))));
            adapter = tree;
        } else {
            ChapterDownloadAdapter chapters = new ChapterDownloadAdapter(act, act.chaptersAndLessons);
            // Only grade "2" gets a chapter listener; other grades show the list without one.
            if (TextUtils.equals("2", act.classTrem.getGrade())) {
                chapters.setListener(chapter -> cacheChapters(act, chapter.getOnelist()));
            }
            adapter = chapters;
        }
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            // Refreshing on resume makes the rows reflect the current cache after returning from
            // another screen.
            adapter.notifyDataSetChanged();
        }
    }

    private static void cacheLessons(ChapterClassDowloadActivity act,
                                     List<ChaptersAndLessons.ListBean.OnelistBean.TwolistBean> items) {
        List<String> vids = new ArrayList<>();
        for (ChaptersAndLessons.ListBean.OnelistBean.TwolistBean item : items) {
            vids.add(item.getVid());
        }
        // kept holds indices that apply to both vids and items, since the two lists were built in
        // the same order.
        List<Integer> kept = keep(act, vids);
        // Nothing is requested when every vid is already cached or there is no room left, and the
        // previous selection stays in place.
        if (kept.isEmpty()) {
            return;
        }
        // The selection is replaced, not appended, so it holds exactly the items whose vids are
        // about to be requested, in the same order.
        act.selectedLessons.clear();
        for (int i : kept) {
            act.selectedLessons.add(items.get(i));
        }
        request(act, kept, vids);
    }

    private static void cacheChapters(ChapterClassDowloadActivity act, List<ChaptersAndLessons.ListBean.OnelistBean> items) {
        List<String> vids = new ArrayList<>();
        for (ChaptersAndLessons.ListBean.OnelistBean item : items) {
            vids.add(item.getVid());
        }
        List<Integer> kept = keep(act, vids);
        if (kept.isEmpty()) {
            return;
        }
        act.selectedChapters.clear();
        for (int i : kept) {
            act.selectedChapters.add(items.get(i));
        }
        request(act, kept, vids);
    }

    /** Positions of the vids not yet in the tab's cache list, cut to the room left under 100. */
    private static List<Integer> keep(ChapterClassDowloadActivity act, List<String> vids) {
        List<String> cached = new ArrayList<>();
        // Tab type 1 compares against the cached videos; any other type compares against the
        // cached handouts.
        if (act.tabType == 1) {
            for (DownloadVideoInfo info : act.cachedVideos) {
                cached.add(info.getUrlid());
            }
        } else {
            for (DownloadPDFInfo info : act.cachedPdfs) {
                cached.add(info.getUrlid());
            }
        }
        List<Integer> kept = new ArrayList<>();
        for (int i = 0; i < vids.size(); i++) {
            // Repeated vids are each kept if they are not cached.
            if (!cached.contains(vids.get(i))) {
                kept.add(i);
            }
        }
        // For example, with 98 cached and 5 new, the room is 2, so kept becomes its first two
        // entries. With 100 or more cached, max gives 0, kept empties and the toast explains the
        // limit.
        if (!kept.isEmpty() && kept.size() > 100 - cached.size()) {
            kept = kept.subList(0, Math.max(0, 100 - cached.size()));
            if (kept.isEmpty()) {
                String what = act.tabType == 1 ? "视频" : "讲义";
                ToastUtils.makeText(act, "您最多只能缓存100个" + what + ",\n如果还需要下载" + what
                        + "，\n请先到离线缓存管理界面删除已经看过的" + what + "！", Toast.LENGTH_LONG).show();
            }
        }
        return kept;
    }

    private static void request(ChapterClassDowloadActivity act, List<Integer> kept, List<String> vids) {
        List<String> channels = new ArrayList<>();
        for (int i : kept) {
            // The kept indices map back to vids, which are joined with "|", giving "a|c" when
            // positions 0 and 2 were kept.
            channels.add(vids.get(i));
        }
        if (act.tabType == 1) {
            act.requestVideoUrls(TextUtils.join("|", channels));
        } else {
            act.requestKejianList(TextUtils.join("|", channels));
        }
    }
}
