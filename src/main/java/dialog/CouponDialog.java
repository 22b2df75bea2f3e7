package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.prisavan.R;

/** The coupon picker of the choose-service page: a coupon list, or a "no coupon" line. */
public class CouponDialog extends Dialog {

    public CouponDialog(Context context) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_coupon);
    }

    public void setHasCoupons(boolean hasCoupons) {
        findViewById(R.id.id_tokuten_xl).setVisibility(hasCoupons ? View.VISIBLE : View.GONE);
        findViewById(R.id.no_coupon_tv).setVisibility(hasCoupons ? View.GONE : View.VISIBLE);
    }
}
