/*
 * Binds a three-level download tree. Chapters from a ChaptersAndLessons bean are the outer groups,
 * each lesson in a chapter's getOnelist() is an outer child, and each lesson's getTwolist()
 * entries are its sub items. getChildView wraps each lesson in its own nested ExpandableListView
 * holding one group, backed by a SectionAdapter. The nested list's height is set by hand, and its
 * expanded state is stored on the lesson bean through setChechk so it survives rebinding. Taps
 * leave through three listeners: chapter icons go to GroupDownloadListener, lesson icons to
 * LessonDownloadListener, and sub-item rows to ChildClickListener with all three positions.
 * Sub-item rows take their state label from the activity's cachedVideos list, matched by vid.
 */
package adapter;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.offline.DownloadState;
import com.prisavan.offline.activity.ChapterClassDowloadActivity;

import java.util.ArrayList;
import java.util.List;

public class ChapterTreeAdapter extends BaseExpandableListAdapter {

    private ChapterClassDowloadActivity activity;
    private List<ChaptersAndLessons.ListBean> chapters;
    /**
     * Adapter of the nested list built by the latest getChildView call; it is replaced on every
     * call.
     */
    private SectionAdapter childAdapter;

    /**
     * Keeps the list returned by getList(). A null bean leaves chapters null, which getGroupCount
     * reports as zero chapters.
     */
    public ChapterTreeAdapter(ChapterClassDowloadActivity activity, ChaptersAndLessons chapters) {
        this.activity = activity;
        if (chapters != null) {
            this.chapters = chapters.getList();
        }else {
            this.chapters = null;
        }
    }

    @Override
    public int getGroupCount() {
        return chapters != null ? chapters.size() : 0;
    }

    /**
     * A chapter whose getOnelist() is null counts as having no lessons.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return chapters.get(groupPosition).getOnelist() != null ? chapters.get(groupPosition).getOnelist().size() : 0;
    }

    /**
     * Typed accessors used by the overrides and click handlers below. Both index straight into the
     * lists, so positions must be in range.
     */
    public ChaptersAndLessons.ListBean getChapter(int groupPosition) {
        return chapters.get(groupPosition);
    }

    public ChaptersAndLessons.ListBean.OnelistBean getLesson(int groupPosition, int childPosition) {
        return chapters.get(groupPosition).getOnelist().get(childPosition);
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getChapter(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getLesson(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ChapterViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_one, null);
            viewHolder = new ChapterViewHolder();
            viewHolder.expandIcon = (ImageView) convertView.findViewById(R.id.chapter_expaland);
            viewHolder.downloadIcon = (ImageView) convertView.findViewById(R.id.chapter_down_image);
            viewHolder.titleView = (TextView) convertView.findViewById(cn.udesk.R.id.title);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ChapterViewHolder) convertView.getTag();
        }
        viewHolder.titleView.setText(getChapter(groupPosition).getOne());
        if (isExpanded) {
            viewHolder.expandIcon.setImageResource(R.mipmap.siecondaryconnd);
        }else {
            viewHolder.expandIcon.setImageResource(R.mipmap.siecondaryconjd);
        }
        //当某一章下所有课程都下载完成后，该图标将隐藏
        if (getChapter(groupPosition).isIsdownall()) {
            viewHolder.downloadIcon.setVisibility(View.GONE);
        }else {
            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
        }
        // The closure calls getChapter at tap time with the captured position, so it reports
        // whichever chapter sits at that position when tapped. Taps are ignored while no
        // groupListener is set.
        viewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupListener != null) {
                    groupListener.onDownloadClick(getChapter(groupPosition));
                }
            }
        });
        return convertView;
    }

    /**
     * Builds a fresh nested list on every call instead of using convertView. That is why the
     * expanded state has to be restored from the bean and not from a recycled view.
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        //每个子项是一个只含一组的嵌套列表
        ExpandableListView childView = createListView();
        // The nested adapter sees a one-element list, so its only group index is 0, which
        // expandGroup(0) and collapseGroup(0) below rely on.
        ArrayList<ChaptersAndLessons.ListBean.OnelistBean> items = new ArrayList<>();
        final ChaptersAndLessons.ListBean.OnelistBean bean = getLesson(groupPosition, childPosition);
        items.add(bean);
        childAdapter = new SectionAdapter(items);
        childView.setAdapter(childAdapter);
        // item is the sub-item index inside this lesson; together with the captured outer
        // positions it identifies one TwolistBean. Returning false leaves the click unconsumed.
        childView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int section, int item, long id) {
                if (childClickListener != null) {
                    childClickListener.onSubItemClick(groupPosition, childPosition, item);
                }
                return false;
            }
        });
        // Registered before the expandGroup or collapseGroup call below, which notify these
        // handlers. Restoring the saved state therefore also applies the matching height.
        childView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int section) {
                // Height is one 55dip row for the lesson header plus one per sub item, since the
                // nested list does not size itself inside the outer list. getDimension returns
                // pixels and the cast truncates one row before multiplying. For example, 151.25px
                // becomes 151, so 3 sub items give 4 × 151 = 604px. A null sub-item list counts as
                // none, as in getChildrenCount.
                ExpandableListView.LayoutParams layout = new ExpandableListView.LayoutParams(ExpandableListView.LayoutParams.MATCH_PARENT, ((bean.getTwolist() != null ? bean.getTwolist().size() : 0) + 1)*(int) activity.getResources().getDimension(R.dimen.dimen_55_dip));
                childView.setLayoutParams(layout);
                // Records the expansion on the lesson bean, so the next rebuild of this row
                // reopens it.
                bean.setChechk(true);
            }
        });
        childView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int section) {
                // When collapsed only the lesson header row shows, so the height goes back to a
                // single 55dip row.
                ExpandableListView.LayoutParams layout = new ExpandableListView.LayoutParams(ExpandableListView.LayoutParams.MATCH_PARENT, (int) activity.getResources().getDimension(R.dimen.dimen_55_dip));
                childView.setLayoutParams(layout);
                bean.setChechk(false);
            }
        });
        // isChechk() holds the state saved by the handlers above; false reopens the row collapsed.
        if (bean.isChechk()) {
            childView.expandGroup(0);
        } else {
            childView.collapseGroup(0);
        }
        return childView;
    }

    /**
     * Starts the nested list one 55dip row high, with no dividers and no default group indicator,
     * because the section row draws its own expand arrow.
     */
    public ExpandableListView createListView() {
        ExpandableListView listView = new ExpandableListView(activity);
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, (int) (activity.getResources().getDimension(R.dimen.dimen_55_dip)));
        listView.setLayoutParams(params);
        listView.setDividerHeight(0);
        listView.setGroupIndicator(null);
        return listView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Receives sub-item taps from every nested list. If it is null, taps only fall through
     * unconsumed.
     */
    private ChildClickListener childClickListener;
    public void setChildClickListener(ChildClickListener clickListener) {
        this.childClickListener = clickListener;
    }

    public interface ChildClickListener{
        void onSubItemClick(int groupPosition, int childPosition, int position);
    }

    class ChapterViewHolder {
        ImageView expandIcon;
        ImageView downloadIcon;
        TextView titleView;
    }

    /**
     * Adapter for one nested list: each group is a lesson (OnelistBean) and each child is one of
     * its getTwolist() sub items. The outer getChildView always gives it a list of exactly one
     * lesson.
     */
    public class SectionAdapter extends BaseExpandableListAdapter {

        private ArrayList<ChaptersAndLessons.ListBean.OnelistBean> items;

        public SectionAdapter(ArrayList<ChaptersAndLessons.ListBean.OnelistBean> items) {
            this.items = items;
        }

        @Override
        public int getGroupCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A lesson whose getTwolist() is null counts as having no sub items, so it expands to
            // nothing.
            return items.get(groupPosition).getTwolist() != null ? items.get(groupPosition).getTwolist().size() : 0;
        }

        /**
         * Returns null for a null or empty list instead of throwing. A non-empty list is indexed
         * directly, so position must be in range.
         */
        public ChaptersAndLessons.ListBean.OnelistBean getSection(int position) {
            if (items != null && items.size() > 0) {
                return items.get(position);
            }else {
                return null;
            }
        }

        /**
         * Returns null when the lesson has no sub items; otherwise item must be in range.
         */
        public ChaptersAndLessons.ListBean.OnelistBean.TwolistBean getSubItem(int section, int item) {
            if (items.get(section).getTwolist() != null && items.get(section).getTwolist().size() > 0) {
                return items.get(section).getTwolist().get(item);
            }else {
                return null;
            }
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getSection(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getSubItem(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            SectionViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_two, null);
                viewHolder = new SectionViewHolder();
                viewHolder.downloadIcon = (ImageView) convertView.findViewById(R.id.knob_down_image);
                viewHolder.expandIcon = (ImageView) convertView.findViewById(R.id.konb_expland);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.knobtitle);
                viewHolder.lineView = convertView.findViewById(R.id.knob_line);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (SectionViewHolder) convertView.getTag();
            }
            // The section row shows the lesson's title from getTwo().
            viewHolder.titleView.setText(items.get(groupPosition).getTwo());
            // When expanded, the line under the row is shown and the arrow switches image; when
            // collapsed, both change back.
            if (isExpanded) {
                viewHolder.lineView.setVisibility(View.VISIBLE);
                viewHolder.expandIcon.setImageResource(R.mipmap.siecondaryconn);
            }else {
                viewHolder.lineView.setVisibility(View.GONE);
                viewHolder.expandIcon.setImageResource(R.mipmap.siecondaryconj);
            }
            //当某一知识点下所有课程都下载完成后，该图标将隐藏
            if (items.get(groupPosition).isIsdownall()) {
                viewHolder.downloadIcon.setVisibility(View.GONE);
            }else {
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
            }
            // Passes the whole lesson bean, not a sub item, to the outer adapter's childListener.
            // Nothing happens if none is set.
            viewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (childListener != null) {
                        childListener.onLessonDownload(items.get(groupPosition));
                    }
                }
            });
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            LessonViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_three, null);
                viewHolder = new LessonViewHolder();
                viewHolder.pointLine = convertView.findViewById(R.id.point_line);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.point_title);
                viewHolder.videoSizeView = (TextView) convertView.findViewById(R.id.void_size);
                viewHolder.downloadIcon = (ImageView) convertView.findViewById(R.id.void_down_image);
                viewHolder.stateView = (TextView) convertView.findViewById(R.id.down_state);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (LessonViewHolder) convertView.getTag();
            }
            // getSubItem returns null only for a lesson with no sub items. getChildrenCount
            // reports zero children for such a lesson, so this bind is never reached for it.
            viewHolder.titleView.setText(getSubItem(groupPosition, childPosition).getTitle());
            viewHolder.videoSizeView.setText(getSubItem(groupPosition,childPosition).getVideo_size().equals("0") ? "" : getSubItem(groupPosition,childPosition).getVideo_size());
            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
            viewHolder.stateView.setVisibility(View.GONE);
            // Example: with 4 sub items, only childPosition 3 hides the line below its dot, ending
            // the timeline there.
            if (childPosition == items.get(groupPosition).getTwolist().size() - 1) {
                viewHolder.pointLine.setVisibility(View.GONE);
            }else {
                viewHolder.pointLine.setVisibility(View.VISIBLE);
            }

            // A tip window is created on each bind but shown only for the first sub item while the
            // static ClassFragment.showTip flag is set. The flag is cleared right away, so the tip
            // shows once.
            popup = new ClassFragment.TipPopupWindow(activity);
            preferences = PreferenceManager.getDefaultSharedPreferences(activity);
            //课程列表第一项弹出气泡提示作用
            if (childPosition == 0 && ClassFragment.showTip) {
                popup.showAsDropDown(viewHolder.titleView, 0, 0, 5);
                ClassFragment.showTip = false;
            }
            // Runs after the defaults set above. A sub item with no matching cached video keeps
            // the download icon and no state label, even in a recycled row.
            updateState(getSubItem(groupPosition,childPosition), viewHolder);
            return convertView;
        }

        /**
         * Scans the whole cachedVideos list without breaking at a match. If several entries share
         * this vid, the last one's state wins.
         */
        private void updateState(ChaptersAndLessons.ListBean.OnelistBean.TwolistBean child, LessonViewHolder viewHolder) {
            for (int i = 0; i < activity.cachedVideos.size(); i++) {
                if (TextUtils.equals(activity.cachedVideos.get(i).getUrlid(), child.getVid())) {
                    DownloadState state = activity.cachedVideos.get(i).getState();
                    // WAITING, STARTED, ERROR and STOPPED all hide the download icon and show the
                    // same caching label. FINISHED shows the cached label, and any other state
                    // restores the icon and hides the label.
                    switch (state) {
                        case WAITING:
                            viewHolder.downloadIcon.setVisibility(View.GONE);
                            viewHolder.stateView.setVisibility(View.VISIBLE);
                            viewHolder.stateView.setText("缓存中");
                            break;
                        case STARTED:
                            viewHolder.downloadIcon.setVisibility(View.GONE);
                            viewHolder.stateView.setVisibility(View.VISIBLE);
                            viewHolder.stateView.setText("缓存中");
                            break;
                        case ERROR:
                            viewHolder.downloadIcon.setVisibility(View.GONE);
                            viewHolder.stateView.setVisibility(View.VISIBLE);
                            viewHolder.stateView.setText("缓存中");
                            break;
                        case STOPPED:
                            viewHolder.downloadIcon.setVisibility(View.GONE);
                            viewHolder.stateView.setVisibility(View.VISIBLE);
                            viewHolder.stateView.setText("缓存中");
                            break;
                        case FINISHED:
                            viewHolder.downloadIcon.setVisibility(View.GONE);
                            viewHolder.stateView.setVisibility(View.VISIBLE);
                            viewHolder.stateView.setText("已缓存");
                            break;
                        default:
                            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                            viewHolder.stateView.setVisibility(View.GONE);
                            viewHolder.stateView.setText("");
                            break;
                    }
                }
            }

        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Holds the section row's views in its tag; lineView is the connector shown only while the
         * section is expanded.
         */
        class SectionViewHolder{
            ImageView expandIcon;
            ImageView downloadIcon;
            TextView titleView;
            View lineView;
        }

        class LessonViewHolder{
            private View pointLine;
            private TextView titleView;
            private TextView videoSizeView;
            private TextView stateView;
            private ImageView downloadIcon;
        }
    }


    /**
     * Both listeners are optional; the click handlers check for null before calling them.
     */
    private GroupDownloadListener groupListener;
    private LessonDownloadListener childListener;

    public void setGroupListener(GroupDownloadListener groupListener) {
        this.groupListener = groupListener;
    }

    public void setChildListener(LessonDownloadListener childListener) {
        this.childListener = childListener;
    }

    public interface GroupDownloadListener{
        void onDownloadClick(ChaptersAndLessons.ListBean chapter);
    }

    public interface LessonDownloadListener{
        void onLessonDownload(ChaptersAndLessons.ListBean.OnelistBean lesson);
    }


    /**
     * Tip window from the latest sub-item bind. It lives on the outer adapter, so all nested
     * SectionAdapters share it.
     */
    ClassFragment.TipPopupWindow popup;
    /**
     * Default shared preferences, fetched again on each sub-item bind.
     */
    SharedPreferences preferences;
}
