/*
 * Renders coupons straight from the caller's list, so select and unselect write the select flag
 * into the caller's own objects. Each row shows a value chosen by coupon type, a minimum-spend
 * line and an end time. payableAmount, fixed at construction, decides whether rows carry a check
 * box and dimming. parse turns the money strings into numbers and treats bad or missing text as 0.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.prisavan.R;
import com.prisavan.bean.UseableCoupon;

import java.util.List;

/**
 * Coupon rows over the caller's own list (indexes match the caller's). With a payable amount the
 * rows carry a check box and coupons whose minimum spend is above it are greyed; without one
 * (null) the rows are for display only.
 */
public class CouponAdapter extends BaseAdapter {

    private final List<UseableCoupon> coupons;
    private final Double payableAmount;
    private final Context context;

    public CouponAdapter(List<UseableCoupon> coupons, Double payableAmount, Context context) {
        this.coupons = coupons;
        this.payableAmount = payableAmount;
        this.context = context;
    }

    /**
     * Redraws after the caller has changed the list or its flags directly.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /** Marks the coupon at position selected and every other one not (-1 clears all). */
    public void select(int position) {
        // Every coupon is written, so at most one stays selected. An out-of-range position also
        // leaves none selected.
        for (int index = 0; index < coupons.size(); index++) {
            coupons.get(index).setSelect(index == position);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears only the given coupon. An out-of-range position changes nothing but still redraws.
     */
    public void unselect(int position) {
        if (position >= 0 && position < coupons.size()) {
            coupons.get(position).setSelect(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_coupon, parent, false);
        }
        UseableCoupon coupon = coupons.get(position);
        ((TextView) convertView.findViewById(R.id.coupon_title_tv)).setText(coupon.getTitle());
        String value = "";
        // Type "1" is a rate shown as ten times the number plus 折. Example: "0.8" gives "8.0折",
        // since a double is concatenated. Type "2" shows the amount after ￥, and any other type
        // shows an empty value that clears recycled text.
        if ("1".equals(coupon.getCouponType())) {
            value = parse(coupon.getDiscountMoney()) * 10 + "折";
        } else if ("2".equals(coupon.getCouponType())) {
            value = "￥" + coupon.getDiscountMoney();
        }
        ((TextView) convertView.findViewById(R.id.coupon_value_tv)).setText(value);
        ((TextView) convertView.findViewById(R.id.coupon_limit_tv)).setText("满" + coupon.getNeedMoney() + "可用");
        ((TextView) convertView.findViewById(R.id.coupon_endtime_tv)).setText(coupon.getEndtime());
        CheckBox selectBox = convertView.findViewById(R.id.coupon_select_cb);
        // The alpha is reset to 1 here because a recycled row may still be dimmed from the
        // selectable mode.
        if (payableAmount == null) {
            selectBox.setVisibility(View.GONE);
            convertView.setAlpha(1f);
        } else {
            selectBox.setVisibility(View.VISIBLE);
            selectBox.setChecked(coupon.isSelect());
            // A coupon is dimmed only when its minimum spend is strictly above the payable amount.
            // Example: need 100 and payable 80 give 0.5, while need 80 stays 1. An unparseable
            // need counts as 0 and is never dimmed.
            convertView.setAlpha(parse(coupon.getNeedMoney()) > payableAmount ? 0.5f : 1f);
        }
        return convertView;
    }

    /**
     * A null string makes parseDouble throw NullPointerException. Both that and bad text return 0
     * instead of failing the bind.
     */
    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
