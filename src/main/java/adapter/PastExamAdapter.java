/*
 * Shows one title row per paper entry. item_past_exam is inflated only when no recycled view is
 * offered.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.SimulationPastExam;

import java.util.List;

/** Rows of mock / past papers over the caller's own list (shared, not copied). */
public class PastExamAdapter extends BaseAdapter {
    private final Context context;
    private final List<SimulationPastExam> list;

    public PastExamAdapter(Context context, List<SimulationPastExam> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_past_exam, parent, false);
        }
        // A null entry shows an empty title instead of throwing, and that still overwrites stale
        // text on a recycled view.
        SimulationPastExam exam = list.get(position);
        ((TextView) view.findViewById(R.id.past_exam_title_tv)).setText(exam == null ? "" : exam.getTitle());
        return view;
    }
}
