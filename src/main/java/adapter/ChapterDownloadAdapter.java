/*
 * Binds a two-level expandable download list. Each chapter in a ChaptersAndLessons bean is a
 * group, and each entry of that chapter's getOnelist() is a child row. Group rows show the chapter
 * title, an expand arrow and a download icon that is hidden once isIsdownall() is true; tapping
 * the icon passes the chapter to the registered DownloadClickListener. Child rows draw a dotted
 * timeline, the video size and a download state. updateState finds that state in the activity's
 * cachedVideos list by matching getUrlid() to the lesson's getVid(). The first lesson bound while
 * ClassFragment.showTip is set also pops a tip window.
 */
package adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ChaptersAndLessons;
import com.prisavan.fragments.ClassFragment;
import com.prisavan.offline.DownloadState;
import com.prisavan.offline.activity.ChapterClassDowloadActivity;

import java.util.List;

//章节下载列表：章为组，课程为子项
public class ChapterDownloadAdapter extends BaseExpandableListAdapter{

    /**
     * Tip window created in getChildView; the field holds only the most recent one.
     */
    private ClassFragment.TipPopupWindow popup;
    private ChapterClassDowloadActivity activity;
    private List<ChaptersAndLessons.ListBean> chapters;

    /**
     * Keeps the list returned by getList() rather than copying it. A null bean leaves chapters
     * null, which getGroupCount reports as zero groups.
     */
    public ChapterDownloadAdapter(ChapterClassDowloadActivity activity, ChaptersAndLessons chapters) {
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
     * A chapter whose getOnelist() is null counts as having no lessons, so expanding it shows
     * nothing.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        return chapters.get(groupPosition).getOnelist() != null ? chapters.get(groupPosition).getOnelist().size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return chapters.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return chapters.get(groupPosition).getOnelist().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Ids are plain positions and child ids are unique only within one group. hasStableIds returns
     * false, so the list does not rely on these ids across data changes.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled view is passed in; otherwise the holder stored
        // in the view's tag is reused. Because rows are recycled between chapters, every
        // visibility and image below is set in both branches rather than left from the last use.
        ChapterViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_one, null);
            viewHolder = new ChapterViewHolder();
            viewHolder.expandIcon = (ImageView) convertView.findViewById(R.id.chapter_expaland);
            viewHolder.downloadIcon = (ImageView) convertView.findViewById(R.id.chapter_down_image);
            viewHolder.titleView = (TextView) convertView.findViewById(cn.udesk.R.id.title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ChapterViewHolder) convertView.getTag();
        }
        // Fetched through getGroup so the click listener below can capture this exact chapter
        // bean.
        final ChaptersAndLessons.ListBean listBean = (ChaptersAndLessons.ListBean) getGroup(groupPosition);
        viewHolder.titleView.setText(listBean.getOne());
        //当某一章下所有课程都下载完成后，该图标将隐藏
        if (listBean.isIsdownall()) {
            viewHolder.downloadIcon.setVisibility(View.GONE);
        }else {
            viewHolder.downloadIcon.setVisibility(View.VISIBLE);
        }
        // The arrow image follows the expanded flag the list passes for this group.
        if (isExpanded) {
            viewHolder.expandIcon.setImageResource(R.mipmap.siecondaryconnd);
        }else {
            viewHolder.expandIcon.setImageResource(R.mipmap.siecondaryconjd);
        }
        // A new listener is attached on each bind because a recycled row may now show a different
        // chapter. The closure captures this position's listBean, and taps do nothing while no
        // listener is set.
        viewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDownloadClick(listBean);
                }
            }
        });
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        LessonViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_chapter_down_three, null);
            viewHolder = new LessonViewHolder();
            viewHolder.pointLine = convertView.findViewById(R.id.point_line);
            viewHolder.pointOnLine = convertView.findViewById(R.id.point_on_line);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.point_title);
            viewHolder.videoSizeView = (TextView) convertView.findViewById(R.id.void_size);
            viewHolder.downloadIcon = (ImageView) convertView.findViewById(R.id.void_down_image);
            viewHolder.stateView = (TextView) convertView.findViewById(R.id.down_state);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LessonViewHolder) convertView.getTag();
        }
        final ChaptersAndLessons.ListBean.OnelistBean child = (ChaptersAndLessons.ListBean.OnelistBean) getChild(groupPosition, childPosition);
        //默认显示下载图标
        viewHolder.downloadIcon.setVisibility(View.VISIBLE);
        //默认不显示状态标签
        viewHolder.stateView.setVisibility(View.GONE);
        viewHolder.titleView.setText(child.getTitle());
        //控制每一章中第一个标题小点上方的线隐藏
        if (childPosition == 0) {
            viewHolder.pointOnLine.setVisibility(View.GONE);
        }else {
            viewHolder.pointOnLine.setVisibility(View.VISIBLE);
        }

        //课程列表第一项弹出气泡提示作用
        if (childPosition == 0 && ClassFragment.showTip) {
            // showTip is a static flag read and cleared here. Clearing it right after showing
            // means the tip appears under the first lesson of whichever chapter is bound first,
            // and not again while the flag stays false.
            popup = new ClassFragment.TipPopupWindow(activity);
            popup.showAsDropDown(viewHolder.titleView, 0, 0, 5);
            ClassFragment.showTip = false;
        }
        //控制每一章中最后一个标题小点下方的线隐藏
        if (childPosition == chapters.get(groupPosition).getOnelist().size() - 1) {
            viewHolder.pointLine.setVisibility(View.GONE);
        }else {
            viewHolder.pointLine.setVisibility(View.VISIBLE);
        }
        // A size of "0" is shown as an empty label; any other value is shown as given.
        viewHolder.videoSizeView.setText(child.getVideo_size().equals("0") ? "" : child.getVideo_size());
        // Runs after the defaults set above. A lesson with no matching cached video therefore
        // keeps the download icon and no state label, even in a recycled row that last showed a
        // cached lesson.
        updateState(child, viewHolder);
        return convertView;
    }

    /**
     * Scans every cached video without stopping at a match. If several entries share this vid, the
     * state of the last one is what stays on screen.
     */
    private void updateState(ChaptersAndLessons.ListBean.OnelistBean child, LessonViewHolder viewHolder) {
        for (int i = 0; i < activity.cachedVideos.size(); i++) {
            if (TextUtils.equals(activity.cachedVideos.get(i).getUrlid(), child.getVid())) {
                DownloadState state = activity.cachedVideos.get(i).getState();
                // WAITING, STARTED, ERROR and STOPPED all hide the download icon and show the same
                // in-progress label. FINISHED shows the done label, and any other state restores
                // the icon and hides the label.
                switch (state) {
                    case WAITING:
                        viewHolder.downloadIcon.setVisibility(View.GONE);
                        viewHolder.stateView.setVisibility(View.VISIBLE);
                        viewHolder.stateView.setText("离线中");
                        break;
                    case STARTED:
                        viewHolder.downloadIcon.setVisibility(View.GONE);
                        viewHolder.stateView.setVisibility(View.VISIBLE);
                        viewHolder.stateView.setText("离线中");
                        break;
                    case ERROR:
                        viewHolder.downloadIcon.setVisibility(View.GONE);
                        viewHolder.stateView.setVisibility(View.VISIBLE);
                        viewHolder.stateView.setText("离线中");
                        break;
                    case STOPPED:
                        viewHolder.downloadIcon.setVisibility(View.GONE);
                        viewHolder.stateView.setVisibility(View.VISIBLE);
                        viewHolder.stateView.setText("离线中");
                        break;
                    case FINISHED:
                        viewHolder.downloadIcon.setVisibility(View.GONE);
                        viewHolder.stateView.setVisibility(View.VISIBLE);
                        viewHolder.stateView.setText("已离线");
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
     * Holds the group row's child views in the row's tag so recycled rows skip findViewById.
     */
    class ChapterViewHolder {
        private ImageView expandIcon;
        private ImageView downloadIcon;
        private TextView titleView;
    }

    /**
     * Holds a lesson row's views, including the two timeline segments drawn above and below the
     * dot.
     */
    class LessonViewHolder {
        private View pointLine;
        private View pointOnLine;
        private TextView titleView;
        private TextView videoSizeView;
        private ImageView downloadIcon;
        private TextView stateView;
    }

    /**
     * Receives chapter download taps from getGroupView. It may stay null, in which case taps do
     * nothing.
     */
    private DownloadClickListener listener;

    public void setListener(DownloadClickListener listener) {
        this.listener = listener;
    }

    public interface DownloadClickListener{
        void onDownloadClick(ChaptersAndLessons.ListBean chapter);
    }
}
