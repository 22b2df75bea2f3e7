/*
 * Lists pre-exam units with title, study-people count and a state label. The label depends only on
 * the type fixed at construction, so every row gets the same one.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.PreexamQuestionsListContentData;

import java.util.List;

/** Pre-exam unit rows over the caller's own list; type 3 = bought ("开始做题"), 2 = not ("未购买"). */
public class UnitListAdapter extends BaseAdapter {
    /**
     * Fixed per adapter: showing another state needs a new adapter.
     */
    private final int type;
    private final List<PreexamQuestionsListContentData> list;
    private final Context context;

    public UnitListAdapter(int type, List<PreexamQuestionsListContentData> list, Context context) {
        this.type = type;
        this.list = list;
        this.context = context;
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
            view = LayoutInflater.from(context).inflate(R.layout.item_unit_list, parent, false);
        }
        // Any type other than 3, not only 2, shows 未购买.
        PreexamQuestionsListContentData item = list.get(position);
        ((TextView) view.findViewById(R.id.unit_title_tv)).setText(item.getTitle());
        ((TextView) view.findViewById(R.id.unit_people_tv)).setText(item.getStudyPeople());
        ((TextView) view.findViewById(R.id.unit_state_tv)).setText(type == 3 ? "开始做题" : "未购买");
        return view;
    }
}
