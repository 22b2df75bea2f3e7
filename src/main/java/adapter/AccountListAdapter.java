/*
 * Turns account records into list rows. The adapter reads the host's list directly rather than a
 * copy, so changes the host makes appear after it notifies. With kind 2, every count, item and
 * view call rebuilds a list holding only the type "2" records. Any other kind uses the whole list
 * as it is.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.AccountRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the account records (AccountDetailActivity's tabs) over the host's live list: kind 1
 * shows every record, kind 2 only withdrawals (type "2").
 */
public class AccountListAdapter extends BaseAdapter {

    private final Context context;
    private final List<AccountRecord> list;
    private final int kind;

    public AccountListAdapter(Context context, List<AccountRecord> list, int kind) {
        this.context = context;
        this.list = list;
        this.kind = kind;
    }

    /**
     * The filtered list is rebuilt on every call, so getCount and getItem always agree with the
     * list's current contents. The cost is one full scan per call for kind 2. Example: types
     * ["1","2","2"] with kind 2 give a two-row list.
     */
    private List<AccountRecord> shown() {
        if (kind != 2) {
            return list;
        }
        List<AccountRecord> out = new ArrayList<>();
        for (AccountRecord r : list) {
            if ("2".equals(r.getType())) {
                out.add(r);
            }
        }
        return out;
    }

    @Override
    public int getCount() {
        return shown().size();
    }

    @Override
    public Object getItem(int position) {
        return shown().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused, so every field below must be rewritten for the current record.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account_record, parent, false);
        }
        AccountRecord record = (AccountRecord) getItem(position);
        // A withdrawal gets "-" and a state label: state "0" shows 提现中 and any other state shows
        // 已到账. Other types get "+" and an empty label, which clears any state text a recycled row
        // still holds.
        boolean withdrawal = "2".equals(record.getType());
        ((TextView) convertView.findViewById(R.id.item_account_name_tv)).setText(record.getName());
        ((TextView) convertView.findViewById(R.id.item_account_time_tv)).setText(record.getTime());
        ((TextView) convertView.findViewById(R.id.item_account_money_tv)).setText((withdrawal ? "-" : "+") + record.getMoney());
        ((TextView) convertView.findViewById(R.id.item_account_state_tv))
                .setText(withdrawal ? ("0".equals(record.getState()) ? "提现中" : "已到账") : "");
        return convertView;
    }
}
