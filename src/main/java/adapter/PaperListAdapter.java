/*
 * Lists paper titles. setData adopts the given list itself rather than copying it, so the caller's
 * later changes to it appear once the adapter is notified.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.HotPaper;

import java.util.ArrayList;
import java.util.List;

/** Rows of paper titles. */
public class PaperListAdapter extends BaseAdapter {

    private List<HotPaper> papers = new ArrayList<>();

    public PaperListAdapter() {
    }

    public void setData(List<HotPaper> data) {
        // Null becomes a new empty list, so getCount never meets a null list.
        papers = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return papers.size();
    }

    @Override
    public Object getItem(int position) {
        return papers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is offered. Otherwise it inflates from the parent's
        // context, since the adapter holds no Context.
        View row = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_paper, parent, false);
        ((TextView) row.findViewById(R.id.paper_title_tv)).setText(papers.get(position).getTitle());
        return row;
    }
}
