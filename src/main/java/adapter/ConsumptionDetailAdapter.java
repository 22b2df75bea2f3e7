/*
 * Lists purchase and recharge entries from a private list that only setData fills. Later changes
 * to the caller's list do not reach the rows until setData is called again. Each row shows the
 * title, the add time and a signed price.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.ConsumptionDetail;

import java.util.ArrayList;
import java.util.List;

/** Rows of purchases and recharges; keeps its own copy of the data it was given. */
public class ConsumptionDetailAdapter extends BaseAdapter {

    private final Context context;
    private final List<ConsumptionDetail> details = new ArrayList<>();

    public ConsumptionDetailAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears, then copies the data. Null leaves the list empty, and the notify redraws either way.
     */
    public void setData(List<ConsumptionDetail> data) {
        details.clear();
        if (data != null) {
            details.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return details.size();
    }

    @Override
    public Object getItem(int position) {
        return details.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_consumption_detail, parent, false);
        }
        // Type "2" shows "+￥" and every other type, including null, shows "-￥". Example: type "2"
        // with price 50 shows "+￥50".
        ConsumptionDetail detail = details.get(position);
        ((TextView) convertView.findViewById(R.id.consumption_title_tv)).setText(detail.getTitle());
        ((TextView) convertView.findViewById(R.id.consumption_time_tv)).setText(detail.getAddtime());
        ((TextView) convertView.findViewById(R.id.consumption_money_tv))
                .setText(("2".equals(detail.getType()) ? "+￥" : "-￥") + detail.getOrderprice());
        return convertView;
    }
}
