/*
 * Builds a two-level catalogue. Each chapter is an outer group, and each child row is itself a new
 * ExpandableListView with one group (the lesson header) whose children are that lesson's items.
 * Each lesson's chechk flag records whether its nested list is open, so rebinding a child reopens
 * it. The row helper colours whichever entry's vid equals selectedVid. Clicks reach
 * OnItemClickListener as chapter and lesson indexes, plus the item index for item clicks.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ChaptersAndLessons;

import java.util.List;

/**
 * The catalogue beside the player: chapters, each lesson a nested one-group list of its items.
 * The entry with the selected vid is drawn in the theme colour.
 */
public class CatalogAdapter extends BaseExpandableListAdapter {

    /**
     * group is the chapter index and child is the lesson index within it. grandson is the item
     * index within that lesson.
     */
    public interface OnItemClickListener {
        void onGroupItemClick(int group, int child);

        void onChildItemClick(int group, int child, int grandson);
    }

    private final Context context;
    private final List<ChaptersAndLessons.ListBean> list;
    private final String module;
    private final ChaptersAndLessons data;
    /**
     * Changed by setSelectedVid, which does not notify, so rows show the new highlight only when
     * they are next drawn.
     */
    private String selectedVid;
    private OnItemClickListener listener;
    /** The nested adapter last clicked (or else last bound). */
    public InnerAdapter innerAdapter;

    public CatalogAdapter(Context context, List<ChaptersAndLessons.ListBean> list, String module, String vid,
                          ChaptersAndLessons data, int selectedChild) {
        this.context = context;
        this.list = list;
        this.module = module;
        this.selectedVid = vid;
        this.data = data;
        // Scans every item of every lesson. holder ends as the last chapter with an item whose vid
        // matches.
        ChaptersAndLessons.ListBean holder = null;
        for (ChaptersAndLessons.ListBean chapter : list) {
            for (ChaptersAndLessons.ListBean.OnelistBean lesson : chapter.getOnelist()) {
                for (ChaptersAndLessons.ListBean.OnelistBean.TwolistBean item : lesson.getTwolist()) {
                    if (item.getVid().equals(vid)) {
                        holder = chapter;
                    }
                }
            }
        }
        // The bounds check skips a negative or too-large selectedChild. Example: vid found in
        // chapter 2 with selectedChild 1 sets chechk on that chapter's second lesson, which
        // getChildView then expands.
        if (holder != null && selectedChild >= 0 && selectedChild < holder.getOnelist().size()) {
            holder.getOnelist().get(selectedChild).setChechk(true);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setSelectedVid(String vid) {
        selectedVid = vid;
    }

    private int rowHeight() {
        // Every catalogue row is this tall. The nested lists are sized in whole multiples of it.
        return (int) context.getResources().getDimension(R.dimen.dimen_55_dip);
    }

    /**
     * Shared by outer chapter rows and nested rows. A row whose vid equals selectedVid gets
     * theme_bar_title and any other row gets g333333. A null vid never matches.
     */
    private View row(View convertView, String text, String vid) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_catalog, null);
        }
        TextView tv = (TextView) convertView.findViewById(R.id.catalog_item_tv);
        tv.setText(text);
        tv.setTextColor(context.getResources().getColor(vid != null && vid.equals(selectedVid)
                ? R.color.theme_bar_title : R.color.g333333));
        return convertView;
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return list.get(groupPosition).getOnelist().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getOnelist().get(childPosition);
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
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Chapter rows pass a null vid, so a chapter header is never highlighted.
        return row(convertView, list.get(groupPosition).getOne(), null);
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        // convertView is ignored: every bind builds a fresh nested list and a fresh InnerAdapter
        // for the lesson.
        final ChaptersAndLessons.ListBean.OnelistBean lesson = list.get(groupPosition).getOnelist().get(childPosition);
        final ExpandableListView nested = new ExpandableListView(context);
        // The collapsed height is a single row, so only the lesson header shows.
        nested.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight()));
        nested.setDividerHeight(0);
        nested.setGroupIndicator(null);
        final InnerAdapter inner = new InnerAdapter(lesson);
        // Each bind overwrites the field, so after a layout pass it holds the adapter of whichever
        // lesson was bound last.
        innerAdapter = inner;
        nested.setAdapter(inner);
        nested.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int innerGroupPosition, long id) {
                if (listener != null) {
                    listener.onGroupItemClick(groupPosition, childPosition);
                }
                // Returning false lets the nested list toggle its one group, and that toggle fires
                // the expand and collapse listeners below.
                return false;
            }
        });
        nested.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int innerGroupPosition, int itemPosition, long id) {
                // Points the public field at the clicked lesson's adapter before the host is told.
                innerAdapter = inner;
                if (listener != null) {
                    listener.onChildItemClick(groupPosition, childPosition, itemPosition);
                }
                // Returning true marks the item click as handled.
                return true;
            }
        });
        nested.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int innerGroupPosition) {
                // The expanded height is the header plus one row per item. Example: 3 items give 4
                // × rowHeight().
                nested.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        (lesson.getTwolist().size() + 1) * rowHeight()));
                // Storing the state on the lesson itself lets a fresh nested list, built on the
                // next bind, reopen it.
                lesson.setChechk(true);
            }
        });
        nested.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int innerGroupPosition) {
                nested.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, rowHeight()));
                lesson.setChechk(false);
            }
        });
        // Restores the lesson's expansion, whether set by the constructor or by an earlier expand.
        if (lesson.isChechk()) {
            nested.expandGroup(0);
        }
        return nested;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /** One lesson: its header row and its items. */
    public class InnerAdapter extends BaseExpandableListAdapter {
        private final ChaptersAndLessons.ListBean.OnelistBean lesson;

        InnerAdapter(ChaptersAndLessons.ListBean.OnelistBean lesson) {
            this.lesson = lesson;
        }

        @Override
        public int getGroupCount() {
            // There is always exactly one group: the lesson header.
            return 1;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return lesson.getTwolist().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return lesson;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return lesson.getTwolist().get(childPosition);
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // The lesson header is highlighted when the lesson's own vid matches.
            return row(convertView, lesson.getTwo(), lesson.getVid());
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            ChaptersAndLessons.ListBean.OnelistBean.TwolistBean item = lesson.getTwolist().get(childPosition);
            // An item row is highlighted when its vid equals selectedVid.
            return row(convertView, item.getTitle(), item.getVid());
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}
