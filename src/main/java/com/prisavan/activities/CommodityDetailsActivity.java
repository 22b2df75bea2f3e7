/*
 * Shows one course product fetched from the server and drives its purchase, invite, follow and
 * teacher-contact actions. Loading the details posts request code 2056; handleResponse parses the
 * JSON into commodityDetails and posts a message, and handleMessage then calls updateView to fill
 * the views. For activity products, computeSeckillLabel compares the current time with the start
 * and end times and picks the button label, the order price and useFlag. It then starts a
 * per-second countdown through the shared handler. The fields price, goodsPrice, useFlag and
 * cumulativePrice are written while the view is built and read later when the buttons are clicked.
 */
package com.prisavan.activities;

import dialog.CustomDialog;

import util.ClickCallback;
import util.FormatUtils;
import util.LogUtil;

import android.Manifest.permission;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.ChannelConfig;
import com.prisavan.R;
import com.prisavan.bean.CommodityData;
import com.prisavan.bean.CommodityDetails;
import com.prisavan.fragments.CourseIntroductionFragment;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.ToastUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

public class CommodityDetailsActivity extends BaseActivity {

    private TextView titleText;
    private TextView moneyText;
    private TextView freeText;
    private TextView commodityTitleText;
    private TextView commodityTipText;
    private TextView commodityPeopleText;
    private TextView seckillNumberText;
    private CircleNetworkImage seckillImage;
    private TextView seckillTipText;
    private TextView seckillDayText;
    private TextView seckillHoursText;
    private TextView seckillMinText;
    private TextView seckillSecText;
    private TextView seckillPriceText;
    private TextView headmasterContentText;
    private CircleNetworkImage coverImage;
    private TextView buyButton;
    private SwipeRefreshLayout swipeContainer;
    private LinearLayout headmasterLayout;
    private LinearLayout seckillLayout;
    /**
     * The last parsed server response; each click handler and the dialog read it, and clicks are
     * ignored while it is null.
     */
    private CommodityDetails commodityDetails;
    private String commodityId, couponId;
    /**
     * price is the activity price and goodsPrice the normal price. computeSeckillLabel overwrites
     * goodsPrice with price while an activity is running, so the order screen gets whichever price
     * applies.
     */
    private Double price, goodsPrice;
    /**
     * Commission shown on the invite button and passed to the invite screen. If the server sends
     * no commission proportion, it keeps its previous value, which starts at 0.
     */
    private Double cumulativePrice = 0.00;
    /**
     * Request code that onRequestPermissionsResult matches to resume saving the QR image.
     */
    private int permissionRequestCode = 1638;
    /**
     * Hours before the activity start at which the countdown block is revealed; the -1 default
     * means no preheat reveal.
     */
    private Double preheatHour = -1d;
    /**
     * Remaining time split into fields: hours 0-23, minutes and seconds 0-59. startCountdown sets
     * them, tickCountdown decrements them and the runnable displays them.
     */
    private long countdownDays, countdownHours, countdownMinutes, countdownSeconds;
    /**
     * Bitmap taken from the QR view on tap and kept so that it can still be saved after the
     * permission prompt returns.
     */
    private Bitmap qrBitmap;
    /**
     * Sent to the order screen as "useFlag": 1 while an activity is running, otherwise 0. Only
     * computeSeckillLabel writes it.
     */
    private int useFlag = 0;
    /**
     * Runs once a second on the shared handler. It ticks the countdown, refreshes the digits, may
     * reveal the preheat block, and reposts itself until the time reaches zero.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            tickCountdown();
            updateCountdown(countdownDays, countdownHours, countdownMinutes, countdownSeconds);
            // preheatHour stays at -1 unless activity data sets it, so the block only appears
            // during a preheat. The hours left are the whole days plus the within-day remainder.
            if (preheatHour > 0 && seckillLayout.getVisibility() == View.GONE && countdownDays * 24 + countdownHours < preheatHour) {
                seckillLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.seckill_line).setVisibility(View.VISIBLE);
            }
            if (countdownSeconds == 0 && countdownMinutes == 0 && countdownHours == 0 && countdownDays == 0) {
                // 倒计时结束
                if (!"1".equals(commodityDetails.getIsBuy())) {
                    // At zero the label is recomputed from the current time. If the start time has
                    // just passed, this enters the running branch and starts a fresh countdown to
                    // the end time; if the end has passed, the label falls back to the original
                    // price.
                    buyButton.setText(computeSeckillLabel(commodityDetails));
                }
            } else {
                // Not reposting at zero is what stops the loop.
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_commodity_details);
        initViews();
        // Reads the product id from the intent and loads it, showing the loading indicator.
        loadIntentExtras();
    }

    private void loadIntentExtras() {
        if (getIntent() != null) {
            couponId = getIntent().getStringExtra("couponId");
            commodityId = getIntent().getStringExtra("id");
            requestDetails(true);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return to the activity re-reads the intent and fetches the details again, so
        // purchase state such as isBuy is refreshed after the user leaves and comes back.
        loadIntentExtras();
    }

    private void initViews() {
        swipeContainer = findViewById(R.id.swipe_container);
        swipeContainer.setColorSchemeResources(R.color.theme_bar_title);
        // Pull-to-refresh reloads without the loading indicator, because the swipe spinner already
        // shows progress.
        swipeContainer.setOnRefreshListener(this::reloadDetails);
        titleText = findViewById(R.id.id_title);
        moneyText = findViewById(R.id.money_tv);
        freeText = findViewById(R.id.free_tv);
        commodityTitleText = findViewById(R.id.commodity_title);
        commodityTipText = findViewById(R.id.commodity_tip);
        commodityPeopleText = findViewById(R.id.commodity_people);
        seckillNumberText = findViewById(R.id.seckill_number_tv);
        seckillLayout = findViewById(R.id.seckill_ll);
        seckillImage = findViewById(R.id.seckill_cni);
        seckillTipText = findViewById(R.id.seckill_tip_tv);
        seckillDayText = findViewById(R.id.seckill_day_tv);
        seckillHoursText = findViewById(R.id.seckill_hours_tv);
        seckillMinText = findViewById(R.id.seckill_min_tv);
        seckillSecText = findViewById(R.id.seckill_sec_tv);
        seckillPriceText = findViewById(R.id.seckill_price_tv);
        headmasterLayout = findViewById(R.id.headmaster_ll);
        headmasterContentText = findViewById(R.id.headmaster_content_tv);
        coverImage = findViewById(R.id.cover_cni);
        buyButton = findViewById(R.id.btn_go);
        buyButton.setOnClickListener(clickListener);
        freeText.setOnClickListener(clickListener);
        moneyText.setOnClickListener(clickListener);
        headmasterLayout.setOnClickListener(clickListener);
    }

    private void reloadDetails() {
        requestDetails(false);
    }

    /**
     * Without a product id there is nothing to load, so it logs and returns without making a
     * request. The request code 2056 is what routes the reply to the matching case in
     * handleResponse.
     */
    private void requestDetails(boolean showLoading) {
        if (TextUtils.isEmpty(commodityId)) {
            LogUtil.d(tag, "------getDetailsData() commodityId is null------");
            return;
        }
        HashMap<String, String> map = new HashMap<>(16);
        map.put("id", commodityId);
        map.put("uid", App.getAccount(context).getUid());
        map.put("sessionid", App.getAccount(context).getSessionid());
        map.put("market", App.channel);
        request(App.baseUrl + "/fanli/getCommodityDetail", map, 2056, showLoading, true);
    }

    @Override
    protected void handleResponse(JSONObject response, int requestCode) {
        // The refresh spinner is stopped for every reply, whatever its request code.
        swipeContainer.setRefreshing(false);
        switch (requestCode) {
            case 2056:
                // The old countdown is removed before new data arrives, so the countdown that
                // updateView starts does not run alongside the previous one and tick twice a
                // second.
                handler.removeCallbacks(countdownRunnable);
                commodityDetails = new Gson().fromJson(response.optString("commodityDetail"), CommodityDetails.class);
                // The view update is routed through the handler so that it runs in handleMessage
                // rather than inside the response callback.
                handler.obtainMessage(2056).sendToTarget();
                break;
            default:
                super.handleResponse(response, requestCode);
                break;
        }
    }

    @Override
    protected void onRequestError(int requestCode) {
        super.onRequestError(requestCode);
        swipeContainer.setRefreshing(false);
    }

    @Override
    protected void onRequestFinished(int requestCode) {
        super.onRequestFinished(requestCode);
        swipeContainer.setRefreshing(false);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 2056:
                updateView(commodityDetails);
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateView(CommodityDetails commodityDetails) {
        if (commodityDetails == null) {
            LogUtil.d(tag, "------updateView(CommodityDetails commodityDetails) commodityDetails is null------");
            return;
        }
        // Empty prices count as 0; a non-numeric string would make Double.valueOf throw
        // NumberFormatException.
        price = TextUtils.isEmpty(commodityDetails.getPrice()) ? 0.00 : Double.valueOf(commodityDetails.getPrice());
        goodsPrice = TextUtils.isEmpty(commodityDetails.getGoodsPrice()) ? 0.00 : Double.valueOf(commodityDetails.getGoodsPrice());
        Double costPrice = TextUtils.isEmpty(commodityDetails.getCostPrice()) ? 0.00 : Double.valueOf(commodityDetails.getCostPrice());
        String btnContent;
        titleText.setText(commodityDetails.getTitle());
        coverImage.setImageUrl(commodityDetails.getCoverUrl(), App.imageLoader);
        if ("1".equals(commodityDetails.getIsJoinExtension())) {
            moneyText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(commodityDetails.getCommissionProportion())) {
                // While an activity is in state "2" the commission is based on goodsPrice,
                // otherwise on the activity price. Example: price 100 and proportion 0.1 give a
                // commission of 10.
                if (commodityDetails.getIsActivity() == 1 && "2".equals(commodityDetails.getState())) {
                    cumulativePrice = goodsPrice * Double.valueOf(commodityDetails.getCommissionProportion());
                } else {
                    cumulativePrice = price * Double.valueOf(commodityDetails.getCommissionProportion());
                }
            }
            moneyText.setText("赚￥" + FormatUtils.formatPrice(cumulativePrice));
        } else {
            moneyText.setVisibility(View.GONE);
        }
        if ("1".equals(commodityDetails.getIsShowFree())) {
            freeText.setVisibility(View.VISIBLE);
        } else {
            freeText.setVisibility(View.GONE);
        }
        commodityTitleText.setText(commodityDetails.getLongTitle());
        commodityTipText.setText(commodityDetails.getDescription());
        if (!TextUtils.isEmpty(commodityDetails.getSalesVolume())) {
            int salesVolume = Integer.parseInt(commodityDetails.getSalesVolume());
            // Counts of ten thousand or more are shown in units of 10000 with a "W" suffix. An
            // exact multiple is divided as is (20000 gives 2.0), while any remainder adds 0.1
            // before formatNumber (12345 gives 1.2345 + 0.1 = 1.3345). Integer.parseInt throws on
            // a non-integer string.
            if (salesVolume >= 10000) {
                if (salesVolume % 10000 == 0) {
                    commodityPeopleText.setText(FormatUtils.formatNumber(Double.valueOf(((double) salesVolume) / 10000)) + "W人开通");
                } else {
                    commodityPeopleText.setText(FormatUtils.formatNumber(Double.valueOf((((double) salesVolume) / 10000) + 0.1)) + "W人开通");
                }
            } else {
                commodityPeopleText.setText(commodityDetails.getSalesVolume() + "人开通");
            }
        } else {
            commodityPeopleText.setText("0人开通");
        }
        // Activity products get the activity button background even when their state hides the
        // countdown block.
        if (commodityDetails.getIsActivity() == 1) {
            updateButtonBackground(true);
            // An empty state or state "3" hides the activity block entirely and sells at the
            // original goodsPrice. useFlag is not reset here and keeps its last value.
            if (TextUtils.isEmpty(commodityDetails.getState()) || "3".equals(commodityDetails.getState())) {
                seckillLayout.setVisibility(View.GONE);
                findViewById(R.id.seckill_line).setVisibility(View.GONE);
                btnContent = "原价订购" + "  ￥" + FormatUtils.formatPrice(goodsPrice);
            } else {
                TextView seckillTxtText = findViewById(R.id.seckill_txt_tv);
                // A server icon replaces the text tag. Without an icon, the text is the server tag
                // if present, otherwise chosen by type: "1" gives the limited-discount text and
                // any other type gives the flash-sale text.
                if (TextUtils.isEmpty(commodityDetails.getActivityIcon())) {
                    seckillTxtText.setVisibility(View.VISIBLE);
                    if (TextUtils.isEmpty(commodityDetails.getActivityTag())) {
                        if ("1".equals(commodityDetails.getType())) {
                            seckillTxtText.setText("限时折扣");
                        } else {
                            seckillTxtText.setText("秒杀");
                        }
                    } else {
                        seckillTxtText.setText(commodityDetails.getActivityTag());
                    }
                } else {
                    seckillTxtText.setVisibility(View.GONE);
                    seckillImage.setImageUrl(commodityDetails.getActivityIcon(), App.imageLoader);
                }
                // The remaining-stock line appears only for limited products with stock above
                // zero; otherwise the text is cleared.
                if ("1".equals(commodityDetails.getIsLimited()) && commodityDetails.getRest() > 0) {
                    seckillNumberText.setText(String.format(getString(R.string.seckill_number), commodityDetails.getRest()));
                } else {
                    seckillNumberText.setText("");
                }
                String secKillContent = "￥" + FormatUtils.formatPrice(costPrice) + "    ￥" + FormatUtils.formatPrice(price);
                // priceStart indexes the first character of the activity price. Example: "￥99.00
                // ￥9.90" has the second ￥ at 10, so priceStart is 11. The activity price from 11
                // to the end is enlarged 1.6 times and made bold.
                int priceStart = secKillContent.lastIndexOf("￥") + 1;
                SpannableString spannableString = new SpannableString(secKillContent);
                // 设置活动价格的字号
                spannableString.setSpan(new RelativeSizeSpan(1.6f), priceStart, secKillContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.BOLD), priceStart, secKillContent.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // 历史价格删除线
                spannableString.setSpan(new StrikethroughSpan(), 0, priceStart - 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                seckillPriceText.setText(spannableString);
                // Must be set before the countdown starts, because the runnable reads it on every
                // tick.
                preheatHour = Double.valueOf(commodityDetails.getPreheatHour());
                // Also sets goodsPrice, useFlag, the block's visibility and the countdown, not
                // just the label.
                btnContent = computeSeckillLabel(commodityDetails);
            }
        } else {
            updateButtonBackground(false);
            seckillLayout.setVisibility(View.GONE);
            findViewById(R.id.seckill_line).setVisibility(View.GONE);
            // A price of 0 or below shows a bare "￥0" and skips formatPrice.
            btnContent = (goodsPrice.doubleValue() <= 0) ? "立即购买" + "  ￥" + 0 : "立即购买" + "  ￥" + FormatUtils.formatPrice(goodsPrice);
        }
        // An already bought product always shows the study label, whichever price label was chosen
        // above.
        if ("1".equals(commodityDetails.getIsBuy())) {
            btnContent = "立即学习";
        }
        buyButton.setText(btnContent);
        // 班助信息
        if ("1".equals(commodityDetails.getIsShowBanzhuren())) {
            headmasterLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.headmaster_line).setVisibility(View.VISIBLE);
            headmasterContentText.setText(commodityDetails.getBanzhurenLabelTitle());
        } else if ("0".equals(commodityDetails.getIsShowBanzhuren())) {
            headmasterLayout.setVisibility(View.GONE);
            findViewById(R.id.headmaster_line).setVisibility(View.GONE);
        }
        // 详情
        CourseIntroductionFragment courseIntroductionFragment = new CourseIntroductionFragment();
        Bundle bundle = new Bundle();
        bundle.putString("commodityDetails", commodityDetails.getCourseDetail());
        courseIntroductionFragment.setArguments(bundle);
        // A new intro fragment replaces the old one on every update. commitAllowingStateLoss lets
        // a response that arrives after the activity saved its state commit without throwing
        // IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.commodity_details_fl, courseIntroductionFragment).commitAllowingStateLoss();
    }

    private void updateButtonBackground(boolean isSeckill) {
        if (isSeckill) {
            buyButton.setBackgroundResource(R.drawable.shape_commodity_details_btn_activity);
        } else {
            buyButton.setBackgroundResource(R.drawable.shape_commodity_details_btn);
        }
    }

    /**
     * Before the start time, the block stays hidden, with a countdown to the start that the
     * runnable may reveal during preheat. Between start and end it shows a countdown to the end,
     * the rush-buy label, the activity price and useFlag 1. Otherwise it returns the
     * original-price label with no countdown.
     */
    private String computeSeckillLabel(CommodityDetails commodityDetails) {
        String startTime = commodityDetails.getStarttime();
        String endTime = commodityDetails.getEndtime();
        // Until the running branch below says otherwise, the order takes the goods price and no
        // activity flag.
        goodsPrice = TextUtils.isEmpty(commodityDetails.getGoodsPrice()) ? 0.00 : Double.valueOf(commodityDetails.getGoodsPrice());
        useFlag = 0;
        // Default result for a missing start time, an ended activity or a zero offset.
        String btnContent = "原价订购" + "  ￥" + FormatUtils.formatPrice(goodsPrice);
        long offsetTime = 0;
        seckillLayout.setVisibility(View.GONE);
        findViewById(R.id.seckill_line).setVisibility(View.GONE);
        // A missing start time only shows a toast and logs, and the product is then sold at
        // goodsPrice.
        if (TextUtils.isEmpty(startTime)) {
            ToastUtils.makeText(context, getString(R.string.unknown_error), Toast.LENGTH_SHORT).show();
            LogUtil.d(tag, "---------starttime is null （活动开始时间为空）.---------");
        } else if (FormatUtils.getCurrentTime().compareTo(startTime) < 0) {
            seckillTipText.setText("距活动开始时间:");
            // 开始时间 - 当前时间
            offsetTime = FormatUtils.timeDiff(FormatUtils.getCurrentTime(), startTime);
        } else if (FormatUtils.getCurrentTime().compareTo(endTime) < 0) {
            seckillLayout.setVisibility(View.VISIBLE);
            findViewById(R.id.seckill_line).setVisibility(View.VISIBLE);
            seckillTipText.setText("活动倒计时:");
            // 结束时间 - 当前时间
            offsetTime = FormatUtils.timeDiff(FormatUtils.getCurrentTime(), endTime);
            btnContent = "立即抢购";
            goodsPrice = price;
            useFlag = 1;
        }
        // A zero offset means there is nothing to count down, so the block is hidden and no
        // runnable is posted. This also covers the ended case, which never sets the offset.
        if (offsetTime == 0) {
            seckillLayout.setVisibility(View.GONE);
            findViewById(R.id.seckill_line).setVisibility(View.GONE);
        } else {
            startCountdown(offsetTime);
        }
        return btnContent;
    }

    /**
     * time is treated as milliseconds. Example: 90061000 gives 1 day (86400000), then (90061 -
     * 86400) / 3600 = 1 hour, 61 / 60 = 1 minute, and 1 second; any leftover milliseconds are
     * dropped.
     */
    private void startCountdown(long time) {
        countdownDays = (time / (1000 * 60 * 60 * 24));
        countdownHours = ((time / 1000) - countdownDays * 60 * 60 * 24) / (60 * 60);
        countdownMinutes = ((time / 1000) - countdownDays * 60 * 60 * 24 - countdownHours * 60 * 60) / 60;
        countdownSeconds = (time / 1000) - countdownDays * 60 * 60 * 24 - countdownHours * 60 * 60 - countdownMinutes * 60;
        updateCountdown(countdownDays, countdownHours, countdownMinutes, countdownSeconds);
        // The first tick is a second later, because the current value has just been displayed.
        handler.postDelayed(countdownRunnable, 1000);
    }

    private void updateCountdown(long countdownDays, long countdownHours, long countdownMinutes, long countdownSeconds) {
        seckillDayText.setText(formatTwoDigits(countdownDays));
        seckillHoursText.setText(formatTwoDigits(countdownHours));
        seckillMinText.setText(formatTwoDigits(countdownMinutes));
        seckillSecText.setText(formatTwoDigits(countdownSeconds));
    }

    private String formatTwoDigits(long value) {
        // Pads to two characters: 7 becomes "07", and 12 stays "12".
        return value >= 10 ? value + "" : "0" + value;
    }

    /**
     * Borrows down the chain: 1 day 0:00:00 becomes 0 days 23:59:59. Decrementing past zero clamps
     * all four fields at 0, so the runnable's zero check will always be reached.
     */
    private void tickCountdown() {
        countdownSeconds--;
        if (countdownSeconds < 0) {
            countdownMinutes--;
            countdownSeconds = 59;
            if (countdownMinutes < 0) {
                countdownMinutes = 59;
                countdownHours--;
                if (countdownHours < 0) {
                    countdownHours = 23;
                    countdownDays--;
                    if (countdownDays < 0) {
                        countdownDays = 0;
                        countdownHours = 0;
                        countdownMinutes = 0;
                        countdownSeconds = 0;
                    }
                }
            }
        }
    }

    /**
     * 展示弹框
     *
     * @param qrCodeType 二维码类型 0 班主任二维码 1 公众号二维码
     */
    private void showAttentionDialog(int qrCodeType) {
        final CustomDialog customDialog = new CustomDialog(context, 0, 0, View.inflate(context, R.layout.dialog_take_attention, null), R.style.MyDialogStyle);
        customDialog.show();
        TextView dialogTitleText = customDialog.findViewById(R.id.dialog_title_tv);
        TextView headmasterNameText = customDialog.findViewById(R.id.headmaster_name_tv);
        NetworkImageView qrCodeImage = customDialog.findViewById(R.id.qr_code_niv);
        TextView goText = customDialog.findViewById(R.id.btn_go_tv);
        TextView bottomTipText = customDialog.findViewById(R.id.bottom_tip_tv);
        switch (qrCodeType) {
            case 0:
                // 班主任二维码
                dialogTitleText.setText(commodityDetails.getBanzhurenDescribe());
                headmasterNameText.setVisibility(View.VISIBLE);
                headmasterNameText.setText(commodityDetails.getBanzhurenQrcodeTitle());
                // The existing size is copied into new LinearLayout params so that only the top
                // and bottom margins change for the teacher layout.
                LinearLayout.LayoutParams qrCodeImageLayoutParams = new LinearLayout.LayoutParams(qrCodeImage.getLayoutParams());
                qrCodeImageLayoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.dimen_12_dip), 0, getResources().getDimensionPixelSize(R.dimen.dimen_18_dip));
                qrCodeImage.setLayoutParams(qrCodeImageLayoutParams);
                qrCodeImage.setImageUrl(commodityDetails.getBanzhurenQrcodeUrl(), App.imageLoader);
                goText.setText("复制微信号并打开微信");
                customDialog.findViewById(R.id.btn_go_ll).setOnClickListener(view -> {
                    customDialog.dismiss();
                    HeadmasterActivity.copyWeixinAndOpen(context, commodityDetails.getBanzhurenwx());
                });
                bottomTipText.setText("操作提示：点击按钮直接进入微信添加\n好友页面，直接粘贴即可");
                break;
            case 1:
                // 公众号二维码
                dialogTitleText.setText(commodityDetails.getQrCodeTitle());
                headmasterNameText.setVisibility(View.GONE);
                // The bundled image shows until the remote QR loads, and also if that load fails.
                qrCodeImage.setDefaultImageResId(R.mipmap.public_code);
                qrCodeImage.setImageUrl(commodityDetails.getGzhQrCode(), App.imageLoader);
                goText.setText("去关注");
                customDialog.findViewById(R.id.btn_go_ll).setOnClickListener(view -> {
                    customDialog.dismiss();
                    HomeFragment.copyPublicAccountAndOpen(context, commodityDetails.getZfActivityId());
                });
                bottomTipText.setOnClickListener(view -> {
                    // The bitmap is taken from whatever the view shows at tap time, which may be
                    // the default image, and is stored for the permission callback.
                    qrBitmap = ((BitmapDrawable) qrCodeImage.getDrawable()).getBitmap();
                    if (ActivityCompat.checkSelfPermission(this, permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission.CAMERA)) {
                            customDialog.dismiss();
                            showPermissionSettingsDialog();
                        } else {
                            // permissionRequestCode 1638 is what onRequestPermissionsResult matches
                            // to save the bitmap captured on tap.
                            ActivityCompat.requestPermissions(this, new String[]{permission.READ_EXTERNAL_STORAGE, permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    } else {
                        // Permission is already granted, so the image is saved right away.
                        saveQrCode(qrBitmap);
                    }
                });
                break;
            default:
                break;
        }
        // Close always just dismisses, whichever type of dialog is shown.
        customDialog.findViewById(R.id.dialog_close).setOnClickListener(view -> customDialog.dismiss());
    }

    /**
     * 保存二维码到手机
     *
     * @param bitmap 二维码图片
     */
    private void saveQrCode(Bitmap bitmap) {
        // Writes to the public DCIM folder, creating it if missing.
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
        if (!directory.exists()) {
            directory.mkdir();
        }
        // A fixed file name, so each save overwrites the previous QR image.
        File file = new File(directory, "ytk_QR_code.jpg");
        // try-with-resources closes the stream on both success and failure; JPEG quality 100 keeps
        // the QR readable.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (IOException e) {
            ToastUtils.makeText(this, "保存失败~", Toast.LENGTH_SHORT).show();
            LogUtil.d(tag, "保存二维码到手机失败！" + e.getMessage());
            e.printStackTrace();
            // Returning here keeps the success toast and scan broadcast for writes that completed.
            return;
        }
        ToastUtils.makeText(this, "保存成功~", Toast.LENGTH_SHORT).show();
        // Asks the media scanner to index the file so that it appears in the gallery.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
    }

    /**
     * 展示无权限提示框
     */
    private void showPermissionSettingsDialog() {
        showDialog("温馨提示", "获取读写权限失败,\n" + "请前往设置！", "去设置", (dialog, which) -> {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivity(intent);
        }, "取 消", (dialog, which) -> dismissDialog());
    }

    /**
     * Every action needs loaded details, so taps before the first successful load are logged and
     * ignored.
     */
    private ClickCallback clickListener = new ClickCallback() {
        @Override
        public void onViewClick(View v) {
            if (commodityDetails == null) {
                LogUtil.d(tag, "---------commodityDetails is null------");
                return;
            }
            switch (v.getId()) {
                case R.id.btn_go:
                    if ("1".equals(commodityDetails.getIsBuy())) {
                        // Bought products go to the main screen with showtag 1 instead of the
                        // order flow.
                        startActivity(new Intent(context, MainActivity.class).putExtra("showtag", 1));
                    } else {
                        CommodityData commodityData = new CommodityData();
                        commodityData.setCourseid(commodityDetails.getCourseId());
                        // goodsPrice here is whatever computeSeckillLabel or updateView last set,
                        // so a running activity orders at the activity price together with useFlag
                        // 1.
                        commodityData.setPrice(FormatUtils.formatPrice(goodsPrice));
                        commodityData.setCoursename(commodityDetails.getLongTitle());
                        commodityData.setId(commodityDetails.getId());
                        commodityData.setValidity(commodityDetails.getExpirationDate());
                        commodityData.setTitle(commodityDetails.getTitle());
                        commodityData.setCover(commodityDetails.getCoverUrl());
                        startActivity(new Intent(context, ConfirmationOrdersActivity.class).putExtra("useFlag", useFlag).putExtra("fromid", 5).putExtra("commodityData", commodityData).putExtra("couponId", couponId));
                    }
                    break;
                case R.id.free_tv:
                    showAttentionDialog(1);
                    break;
                case R.id.money_tv:
                    //邀请好友
                    startActivity(new Intent(context, InvitationFriend.class).putExtra("commdityid", commodityDetails.getId()).putExtra("cumulativePrice", cumulativePrice).putExtra("zekou", commodityDetails.getCommissionProportion()));
                    break;
                case R.id.headmaster_ll:
                    showAttentionDialog(0);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void performBack() {
        super.performBack();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (ChannelConfig.channelIndex == 1) {
            HomeFragment.showWxAuthorizeDialog(context, true);
            ChannelConfig.channelIndex = -1;
        } else if (ChannelConfig.channelIndex == 0) {
            HomeFragment.showWxAuthorizeDialog(context, false);
            ChannelConfig.channelIndex = -1;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == permissionRequestCode) {
            // Index 1 is WRITE_EXTERNAL_STORAGE, the second permission in the request array, which
            // is the one the save needs. A denial sends the user to the settings dialog.
            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                saveQrCode(qrBitmap);
            } else {
                showPermissionSettingsDialog();
            }
        } else {
            // Codes other than the QR-save code are handled by the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}
