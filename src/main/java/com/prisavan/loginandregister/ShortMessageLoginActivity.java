package com.prisavan.loginandregister;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.EditText;

import com.prisavan.App;
import com.prisavan.R;
import com.prisavan.activities.AdvertisementActivity;
import com.prisavan.activities.BaseActivity;
import com.prisavan.activities.SelectSubjectActivity;

/**
 * The login screen of this build: a phone field and the way to password login. Also the shared
 * steps of every login: the agreement/policy pages and what follows a successful login.
 */
public class ShortMessageLoginActivity extends BaseActivity {

    private EditText phoneEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_short_message_login_layout);
        phoneEdit = findViewById(R.id.sms_phone_et);
        findViewById(R.id.sms_password_login_tv).setOnClickListener(v -> startActivity(
                new Intent(this, PassWordLoginActivity.class).putExtra("ShortMsgTel", phoneEdit.getText().toString())));
    }

    public static void openUserAgreement(Context context) {
        openPage(context, App.baseUrl + "/html/userAgreement.html");
    }

    public static void openPrivacyPolicy(Context context) {
        openPage(context, App.baseUrl + "/html/privacyPolicy.html");
    }

    private static void openPage(Context context, String link) {
        Intent intent = new Intent(context, AdvertisementActivity.class).putExtra("link", link);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** After a login: subject selection, which answers the handler with message 1824. */
    public static void navigateAfterLogin(Context context, Handler handler) {
        SelectSubjectActivity.start(context, handler, "1003");
    }
}
