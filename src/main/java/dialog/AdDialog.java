/*
 * Builds the first-launch ad from an image URL, a link and a title, and loads the image through
 * App's shared image loader. A tap on the image closes the dialog and opens the link in
 * AdvertisementActivity. The close view only dismisses the dialog.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.AdvertisementActivity;

/** The modal ad shown on the first launch: image and title; a tap on the image opens its link. */
public class AdDialog extends Dialog {

    public AdDialog(Context context, String img, String link, String title) {
        super(context, R.style.MyDialogStyle);
        setContentView(R.layout.dialog_ad);
        NetworkImageView image = findViewById(R.id.ad_image);
        image.setImageUrl(img, App.imageLoader);
        ((TextView) findViewById(R.id.ad_title_tv)).setText(title);
        image.setOnClickListener(v -> {
            // An empty or null link makes the tap do nothing, and the dialog stays open.
            if (!TextUtils.isEmpty(link)) {
                dismiss();
                String url = link.contains("http") ? link : "https://" + link;
                context.startActivity(new Intent(context, AdvertisementActivity.class).putExtra("link", url));
            }
        });
        findViewById(R.id.ad_close).setOnClickListener(v -> dismiss());
    }
}
