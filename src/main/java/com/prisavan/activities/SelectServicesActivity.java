/*
 * Shows the products that can be bought for the selected course, lets the user pick one,
 * optionally switch to the bundle of lessons not yet bought, choose a coupon, and then create an
 * order that is paid in SafePaymentActivity. onCreate reads the intent extras and requests the
 * product list from one of three endpoints; the JSON reply is kept in the shared response field
 * and rendering is posted to the handler, which runs handleServiceList, bindServices and
 * selectService. selectService sets the prices and then requests coupons, and the coupon reply
 * preselects one coupon and recomputes the discounted total. The commit button sends one of two
 * order requests, and a successful order reply opens the payment screen with request code 0, whose
 * result can close this screen.
 */
package com.prisavan.activities;

import adapter.CouponAdapter;
import adapter.ServiceAdapter;

import dialog.CouponDialog;
import dialog.CustomDialog;

import util.CollectionUtil;
import util.DateParser;
import util.FormatUtils;
import util.LoginChecker;
import util.LogUtil;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.NetworkImageView;
import com.prisavan.App;
import com.prisavan.ChannelConfig;
import com.prisavan.R;
import com.prisavan.bean.Account;
import com.prisavan.bean.SelectServices;
import com.prisavan.bean.UseableCoupon;
import com.prisavan.fragments.HomeFragment;
import com.prisavan.view.CircleNetworkImage;
import com.prisavan.view.CommonDialog;
import com.prisavan.view.ToastUtils;
import com.prisavan.view.xlist.XListView;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程商品页
 */
public class SelectServicesActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, XListView.XListViewListener {

    private TextView totalText;
    private TextView discountText;
    private TextView validityText;
    private TextView notBuyText;
    private TextView subtractText;
    private TextView titleText;
    private TextView courseTitle;
    private TextView commitButton;
    private TextView couponTitleText;

    private CheckBox notBuyCheckBox;
    private CircleNetworkImage courseImage;
    private RelativeLayout inviteHelpLayout;
    private RelativeLayout inviteBuyLayout;
    private RelativeLayout tokutenLayout;
    private RelativeLayout buyNotLayout;
    private RelativeLayout useTokutenLayout;
    private RelativeLayout fuzuView;
    private LinearLayout noTokutenLayout;
    private LinearLayout haveTokutenLayout;
    private LinearLayout advertisementLayout;
    /**
     * Not read or written anywhere else in this class.
     */
    private LinearLayout[] tabLayouts = new LinearLayout[4];
    private RecyclerView serviceRecycler;
    private XListView couponListView;

    /**
     * Products parsed from the reply's "list" array; bindServices replaces it with a new list, and
     * positions in it match adapter positions in serviceRecycler.
     */
    private List<SelectServices> services;
    /**
     * Coupons shown in the coupon dialog; created once in initViews and shared with CouponAdapter.
     * Page 1 clears it and later pages append to it.
     */
    private List<UseableCoupon> coupons;
    private CouponAdapter couponAdapter;
    /**
     * Last product-list or order reply. handleServiceList reads it after the handler message, so a
     * newer reply replaces it before rendering.
     */
    private JSONObject response;

    /**
     * Coupon currently applied to the price. It is sent to the payment screen, and null means no
     * coupon.
     */
    private UseableCoupon selectedCoupon;
    private SelectServices currentService;
    private Account account;
    /**
     * Product cell currently highlighted in serviceRecycler; it is deselected when another cell is
     * tapped.
     */
    private View selectedView;
    /**
     * Starts at 1, so the second product is preselected by default; handleServiceList resets it to
     * 0 when the list has fewer than two items.
     */
    private int selectedServiceIndex = 1;
    /**
     * Coupon index chosen while the coupon dialog is open; -1 means none. It becomes
     * couponPosition only when the dialog's commit button is pressed.
     */
    private int selectedCouponIndex = -1;
    private int pageIndex = 1;
    /**
     * Total coupon pages derived from the reply's count; setLoadMoreEnabled compares pageIndex
     * against it.
     */
    private int pageCount;
    private int notBuyCount;
    private int fromId;
    /**
     * Index in coupons of the coupon that is applied; -1 means none. It is reset at the start of
     * every coupon reply.
     */
    private int couponPosition = -1;//优惠券在列表中的位置
    /**
     * Identifier of the selected product. It starts from the intent extra and selectService
     * overwrites it; loadCoupons, buyMember and the payment intent all send it.
     */
    private String memberSystemid;
    private String orderId;
    private String selectedMemberId;
    private String orderGuid; //订单标识
    private String expirationDate;
    private String module;
    private double orderPrice;//订单金额
    private JSONArray serviceJsonArray;
    /**
     * Price before any coupon. setActualPayment stores it, and it is both the base of every coupon
     * calculation and the limit against a coupon's minimum spend.
     */
    private Double payableAmount = 0.0;//总金额
    /**
     * Mirrors notBuyCheckBox. When true, selectService prices the bundle, commit orders the
     * bundle, and with fromId 4 the bundle coupon endpoint is used.
     */
    private boolean notBuyChecked = false;
    private boolean highBuy = false;
    private Bitmap qrBitmap;
    /**
     * Static, so other screens can see that a payment finished here; it is set just before this
     * screen finishes after a successful payment.
     */
    public static boolean paymentDone = false;
    private boolean initialized = false;
    /**
     * Coupon page size sent to the server and used to derive pageCount.
     */
    private int pageSize = 8;//每页加载多少数据
    /**
     * Request code that ties the storage permission request in showAttentionDialog to
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode = 1638;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_select_services_layout);
        // fromId selects the banner in initViews, the list endpoint, the bundle ordering path and
        // the coupon endpoint.
        fromId = getIntent().getIntExtra("fromid", 0);
        highBuy = getIntent().getBooleanExtra("highBuy", false);
        // A value of 1 takes priority over fromId and loads the upgradeable products instead.
        int type = getIntent().getIntExtra("upcoursetag", 0);
        module = getIntent().getStringExtra("module");
        memberSystemid = getIntent().getStringExtra("memberSystemid");
        account = App.getAccount(this);
        // Runs before any request is sent, because the replies and the handler messages write to
        // these views.
        initViews();
        if (type == 1) {
            loadUpgradeMembers();
        } else {
            if (fromId == 3) {
                loadMembersByModule(module);
            } else {
                loadMembersByChild();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is shown at most once per change of channelIndex: 1 passes true, 0 passes
        // false, and both reset the index to -1 so that a later resume does not show it again.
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
            // The request asks for READ then WRITE external storage, so index 1 is the write
            // result; the QR code is saved only when that one was granted.
            if (grantResults.length > 0 && grantResults[1] == PackageManager.PERMISSION_GRANTED) {//Passed user authorization
                saveQrCode(qrBitmap);
            } else {
                showPermissionDeniedDialog();
            }
        } else {
            // Codes other than the QR code permission request go to the base class.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /************************* net request ***************************/

    /**
     * 查询指定节点下该课程所有可购买的商品
     */
    public void loadMembersByChild() {
        // Request code 20. The reply goes through handleResponse, which posts message 1 to render
        // the list; a failure posts message 4, which disables commit.
        HashMap<String, String> data = new HashMap<>();
        data.put("courseid", App.getInstance().selectedCourse.getId());
        // The module is sent only when the intent supplied one.
        if (module != null) {
            data.put("module", module);
        }
        // The node comes straight from the intent's "nodeid" extra on every call, including
        // reloads triggered by the checkbox.
        data.put("childId", getIntent().getStringExtra("nodeid"));
        data.put("market", App.channel);
        data.put("uid", App.getAccount(context).getUid());
        request(App.baseUrl + "/commodity/getMembersByChildid", data, 20, true,
                false);
    }

    /**
     * 查询可用优惠券
     */
    public void loadCoupons() {
        // Request code 2089; pageIndex must be set before calling (1 for a refresh or a new
        // product, incremented for load more).
        HashMap<String, String> data = new HashMap<>();
        data.put("uid", account.getUid());
        data.put("sessionid", account.getSessionid());
        // memberSystemid must already hold the selected product, which selectService sets just
        // before it calls this method.
        data.put("id", memberSystemid);
        data.put("pageIndex", String.valueOf(pageIndex));
        data.put("pageSize", String.valueOf(pageSize));
        request(App.baseUrl + "/coupon/useableCoupon", data, 2089, true, true);
    }


    /**
     * 未购买打包购买再优惠商品可使用的优惠卷列表
     * <p>
     * 接口路径：/coupon/getBuyRestUseableCoupon
     */
    public void loadBuyRestCoupons() {
        // Request code 774, used instead of loadCoupons when the bundle option is checked and
        // fromId is 4.
        HashMap<String, String> data = new HashMap<>();
        data.put("uid", account.getUid());
        data.put("sessionid", account.getSessionid());
        data.put("courseid", App.getInstance().selectedCourse.getId());
        data.put("module", module);
        data.put("market", App.channel);
        data.put("pageIndex", String.valueOf(pageIndex));
        data.put("pageSize", String.valueOf(pageSize));
        // expirationDate comes from the selected product in selectService.
        data.put("ExpirationDate", expirationDate);
        request(App.baseUrl + "/coupon/getBuyRestUseableCoupon", data, 774, true, true);
    }

    /**
     * 查询用户可升级商品
     */
    public void loadUpgradeMembers() {
        // Request code 23; chosen in onCreate when the "upcoursetag" extra is 1.
        HashMap<String, String> data = new HashMap<>();
        data.put("courseid", App.getInstance().selectedCourse.getId());
        data.put("market", App.channel);
        data.put("uid", App.getAccount(context).getUid());
        request(App.baseUrl + "/commodity/getUpgradeMembersByCourse", data, 23, true,
                false);
    }

    /**
     * 非打包购买
     */
    private void buyMember() {
        // Request code 22; orders the single product that memberSystemid currently identifies. The
        // coupon is not sent here but is passed later to the payment screen.
        HashMap<String, String> data = new HashMap<>();
        data.put("uid", account.getUid());
        data.put("sessionid", account.getSessionid());
        data.put("memberSystemid", memberSystemid);
        data.put("market", App.channel);
        request(App.baseUrl + "/order/buymember", data, 22);
    }

    /**
     * 打包购买所有未购买课时
     */
    public void buyAllNotBuy() {
        // Request code 801; orders every lesson not yet bought for the course and module, and is
        // used when the bundle box is checked and fromId is not 3.
        HashMap<String, String> data = new HashMap<>();
        data.put("uid", App.getAccount(context).getUid());
        data.put("sessionid", App.getAccount(context).getSessionid());
        data.put("courseid", App.getInstance().selectedCourse.getId());
        data.put("module", module);
        data.put("market", App.channel);
        data.put("ExpirationDate", expirationDate);
        request(App.baseUrl + "/order/buyAllNotBuy", data, 801);
    }

    /**
     * 购买非高频考点 or 错题
     */
    public void loadMembersByModule(String module) {
        // The parameter hides the module field. onCheckedChanged passes "20,21" to load both
        // modules together and passes the field value to go back.
        HashMap<String, String> data = new HashMap<>();
        data.put("module", module);
        data.put("market", App.channel);
        data.put("courseid", App.getInstance().selectedCourse.getId());
        data.put("uid", App.getAccount(this).getUid());
        request(App.baseUrl + "/commodity/getMembersByModule", data, 19, true,
                false);
    }

    @Override
    protected void handleResponse(String response, int requestCode) throws Exception {
        // The shared list view exists only after the coupon dialog has been opened once; until
        // then the refresh and load-more state is not touched.
        super.handleResponse(response, requestCode);
        // 完成刷新和加载, 如果刷新，改变刷新时间
        if (!CollectionUtil.isEmpty(couponListView) && couponListView != null) {
            finishRefresh(true);
        }
        // Request codes 2089 and 774 are coupon pages, 19, 20 and 23 are product lists, and 22 and
        // 801 are order creations.
        switch (requestCode) {
            case 2089:
                try {
                    // Cleared before parsing, so an error reply or a failed parse leaves no coupon
                    // position applied.
                    couponPosition = -1;
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("errcode") == 0) {
                        //返回JSON，封装
                        JSONArray jsonArray = jsonObject.getJSONArray("couponList");

                        int count = jsonObject.optInt("count");

                        // Rounds the page count up: a count of 16 gives 2 pages, 17 gives 3, and 0
                        // gives 1.
                        if (count > 0 && count % pageSize == 0) {
                            pageCount = count / pageSize;
                        } else {
                            pageCount = count / pageSize + 1;
                        }
                        // 设置是否支持加载更多, 根据大小和页索引，来决定
                        if (pageIndex < 1 || pageIndex >= pageCount) {
                            setLoadMoreEnabled(false);
                        } else {
                            setLoadMoreEnabled(true);
                        }
                        if (!CollectionUtil.isEmpty(jsonArray) && jsonArray.length() > 0) {
                            //第一页  清空数据
                            if (1 == pageIndex) {
                                // Only the first page clears the list; later pages append to what
                                // was already loaded.
                                coupons.clear();
                            }
                            long currentRequestTime = System.currentTimeMillis();//当前请求时间
                            long lastTime = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                UseableCoupon coupon = new Gson().fromJson(jsonArray.getString(i), UseableCoupon.class);
                                coupon.setSelect(false);
                                coupons.add(coupon);
                            }
                            // Runs over every coupon loaded so far, not just the new page. It
                            // keeps the last index whose remaining time is smaller than that of
                            // the entry just before it, or index 0 if none is. For remaining hours
                            // 5, 3 and 4, index 1 is chosen; for 5, 3, 4 and 2, index 3 is chosen.
                            for (int i = 0; i < coupons.size(); i++) {
                                // The end time is parsed by DateParser, and the remaining time can
                                // be negative if it has already passed.
                                long limitTime = DateParser.parse(coupons.get(i).getEndtime()).getTime() - currentRequestTime;
                                coupons.get(i).setSelect(false);
                                if (i == 0 || limitTime < lastTime) {
                                    couponPosition = i;
                                }
                                lastTime = limitTime;
                            }
                            // Because index 0 always sets the position, this branch is taken
                            // whenever the list is not empty.
                            if (couponPosition != -1) {
                                coupons.get(couponPosition).setSelect(true);
                                selectedCoupon = coupons.get(couponPosition);
                                setCouponVisibility(true);
                                selectedCouponIndex = couponPosition;
                            } else {
                                //隐藏优惠兑换示图
                                selectedCoupon = null;
                                setCouponVisibility(false);
                            }
                            //更新优惠卷信息
                            handler.obtainMessage(2089).sendToTarget();
                        } else {
                            //隐藏优惠兑换示图
                            setCouponVisibility(false);
                            // An empty page clears every coupon, including those from earlier
                            // pages, and removes the applied coupon.
                            coupons.clear();
                            selectedCoupon = null;
                            if (!CollectionUtil.isEmpty(couponAdapter) && couponAdapter != null) {
                                //优惠器视图更新
                                couponAdapter.refresh();
                            }
                        }
                    } else {
                        // A non-zero errcode hides the coupon area but keeps the coupon list as it
                        // was.
                        setCouponVisibility(false);
                    }
                } catch (JsonParseException e) {
                    // Parse errors are only logged; couponPosition has already been reset to -1,
                    // while selectedCoupon keeps its previous value.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 23:
                // Upgradeable products. Rendering is deferred to the handler, which reads the
                // stored reply through handleServiceList.
                this.response = new JSONObject(response);
                handler.obtainMessage(1).sendToTarget();
                break;
            case 19:
                // Products for a module; same deferred rendering as the upgrade list.
                this.response = new JSONObject(response);
                handler.obtainMessage(1).sendToTarget();
                break;
            case 20:
                // Products for a node; same deferred rendering as the upgrade list.
                this.response = new JSONObject(response);
                handler.obtainMessage(1).sendToTarget();
                break;
            case 801:
                // Bundle order reply. Only errcode 0 opens payment; any other value leaves the
                // screen unchanged.
                this.response = new JSONObject(response);
                if (this.response.optInt("errcode") == 0) {
                    orderGuid = this.response.optString("orderguid");
                    orderId = this.response.optString("orderid");
                    orderPrice = this.response.optDouble("orderprice");
                    Intent intent = new Intent(this, SafePaymentActivity.class);
                    intent.putExtra("orderguid", orderGuid);
                    intent.putExtra("accountRecharge", false);
                    intent.putExtra("needSuccesssReturn", true);
                    intent.putExtra("memberSystemid", memberSystemid);
                    if (!CollectionUtil.isEmpty(selectedCoupon) && selectedCoupon != null) {//使用了优惠卷
                        intent.putExtra("couponId", selectedCoupon.getCouponId());
                        intent.putExtra("couponIds", selectedCoupon);
                    }
                    // Request code 0 is the one onActivityResult checks to finish this screen
                    // after payment.
                    startActivityForResult(intent, 0);
                }
                break;
            case 774:
                try {
                    // Bundle coupon reply; it is parsed exactly as the 2089 branch, including the
                    // paging arithmetic and the choice of the preselected coupon.
                    couponPosition = -1;
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.optInt("errcode") == 0) {
                        //返回JSON，封装
                        JSONArray jsonArray = jsonObject.getJSONArray("couponList");

                        int count = jsonObject.optInt("count");

                        if (count > 0 && count % pageSize == 0) {
                            pageCount = count / pageSize;
                        } else {
                            pageCount = count / pageSize + 1;
                        }
                        // 设置是否支持加载更多, 根据大小和页索引，来决定
                        if (pageIndex < 1 || pageIndex >= pageCount) {
                            setLoadMoreEnabled(false);
                        } else {
                            setLoadMoreEnabled(true);
                        }
                        if (!CollectionUtil.isEmpty(jsonArray) && jsonArray.length() > 0) {
                            //第一页  清空数据
                            if (1 == pageIndex) {
                                coupons.clear();
                            }
                            long currentRequestTime = System.currentTimeMillis();//当前请求时间
                            long lastTime = 0;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                UseableCoupon coupon = new Gson().fromJson(jsonArray.getString(i), UseableCoupon.class);
                                coupon.setSelect(false);
                                coupons.add(coupon);
                            }
                            for (int i = 0; i < coupons.size(); i++) {
                                long limitTime = DateParser.parse(coupons.get(i).getEndtime()).getTime() - currentRequestTime;
                                coupons.get(i).setSelect(false);
                                if (i == 0 || limitTime < lastTime) {
                                    couponPosition = i;
                                }
                                lastTime = limitTime;
                            }
                            if (couponPosition != -1) {
                                coupons.get(couponPosition).setSelect(true);
                                selectedCoupon = coupons.get(couponPosition);
                                setCouponVisibility(true);
                                selectedCouponIndex = couponPosition;
                            } else {
                                //隐藏优惠兑换示图
                                selectedCoupon = null;
                                setCouponVisibility(false);
                            }
                            //更新优惠卷信息
                            handler.obtainMessage(2089).sendToTarget();
                        } else {
                            //隐藏优惠兑换示图
                            setCouponVisibility(false);
                            coupons.clear();
                            selectedCoupon = null;
                            if (!CollectionUtil.isEmpty(couponAdapter) && couponAdapter != null) {
                                //优惠器视图更新
                                couponAdapter.refresh();
                            }
                        }
                    } else {
                        setCouponVisibility(false);
                    }
                } catch (JsonParseException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 22:
                // Single product order reply; same hand-off to payment as the bundle order, with
                // the same extras.
                this.response = new JSONObject(response);
                if (this.response.optInt("errcode") == 0) {
                    orderGuid = this.response.optString("orderguid");
                    orderId = this.response.optString("orderid");
                    orderPrice = this.response.optDouble("orderprice");
                    Intent intent = new Intent(this, SafePaymentActivity.class);
                    intent.putExtra("orderguid", orderGuid);
                    intent.putExtra("accountRecharge", false);
                    intent.putExtra("needSuccesssReturn", true);
                    intent.putExtra("memberSystemid", memberSystemid);
                    if (!CollectionUtil.isEmpty(selectedCoupon) && selectedCoupon != null) {//使用了优惠卷
                        intent.putExtra("couponId", selectedCoupon.getCouponId());
                        intent.putExtra("couponIds", selectedCoupon);
                    }
                    startActivityForResult(intent, 0);
                }
                break;
        }
    }

    @Override
    protected void onRequestError(int requestCode) {
        super.onRequestError(requestCode);
        // A failed product-list request disables the commit button through message 4; other codes
        // only roll back paging.
        switch (requestCode) {
            case 23:
                handler.obtainMessage(4).sendToTarget();
                break;
            case 19:
                handler.obtainMessage(4).sendToTarget();
                break;
            case 20:
                handler.obtainMessage(4).sendToTarget();
                break;
        }
        // Rolls back the increment made by onLoadMore so the same page is requested again; page 1
        // is never decremented.
        if (pageIndex > 1) {
            pageIndex--;
        }
        // 完成刷新和加载, 不改变刷新时间
        if (!CollectionUtil.isEmpty(couponListView) && couponListView != null) {
            finishRefresh(false);
        }
    }

    @Override
    protected void onRequestFinished(int requestCode) {
        // This override also steps pageIndex back when it is above 1, and stops the coupon list
        // spinners without a new refresh time.
        super.onRequestFinished(requestCode);
        if (pageIndex > 1) {
            pageIndex--;
        }
        // 完成刷新和加载, 不改变刷新时间
        if (!CollectionUtil.isEmpty(couponListView) && couponListView != null) {
            finishRefresh(false);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Every message first re-enables commit with the active background; message 4 then
        // overrides this, so the order of these lines matters.
        commitButton.setBackground(getResources().getDrawable(R.drawable.com_getshortok_btn_layerlist));
        commitButton.setOnClickListener(this);
        switch (msg.what) {
            case 1:
                handleServiceList();
                break;
            case 4:
                commitButton.setBackground(getResources().getDrawable(R.drawable.com_getshort_btn_layerlist));
                commitButton.setOnClickListener(null);
                break;
            case 2089:
                updateCouponPrice();
                break;
        }
    }


    /************************* data handle ***************************/
    /**
     * 支付成功后返回并关闭页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 40055 is the result code this screen treats as a finished payment; it is passed on to
        // the caller before finishing.
        if (resultCode == 40055) {
            if (requestCode == 0) {
                setResult(resultCode);
                paymentDone = true;
                finish();
            }
        }
    }

    /**
     * 刷新商品列表
     */
    public void handleServiceList() {
        // Reads the reply stored by handleResponse, so it must be called only after a product-list
        // reply has been received.
        serviceJsonArray = response.optJSONArray("list");
        if (!CollectionUtil.isEmpty(serviceJsonArray) && serviceJsonArray.length() != 0) {
            try {
                bindServices(response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clamps the default index 1: with a single product, 1 + 1 > 1, so the first product
            // is selected.
            if ((selectedServiceIndex + 1) > serviceJsonArray.length()) selectedServiceIndex = 0;
            selectService(selectedServiceIndex);
        } else {
            if (fromId == 3) {//如果是错题未购买
                // When the list is empty and fromId is 3 with the box checked, the original module
                // is reloaded and the box is unchecked; unchecking also fires onCheckedChanged,
                // which sends the same request.
                showDialog(null, "此服务还未发布，敬请期待", "确定", new CommonDialog.ButtonClickListener() {
                    @Override
                    public void onClick(int which, View view) {
                        if (!notBuyCheckBox.isChecked()) {
                            finish();
                        } else {
                            loadMembersByModule(module);
                            notBuyCheckBox.setChecked(false);
                        }
                    }
                });
            } else {
                showDialog("提示", "暂无商品可选", "确定", (which, view) -> finish());
            }
        }
    }

    /**
     * 设置实付的价格
     */
    public void setActualPayment(Double actualPayment) {
        // The amount is stored even when negative, but the texts are written only for values of
        // zero or more. totalText shows it until a coupon calculation replaces it.
        TextView actualPaymentView = (TextView) findViewById(R.id.actual_payment_text);
        payableAmount = actualPayment;
        if (actualPayment >= 0) {
            actualPaymentView.setText("￥" + FormatUtils.formatPrice(actualPayment));
            totalText.setText("￥" + FormatUtils.formatPrice(actualPayment));
        }
    }

    /**
     * 设置商品原价
     */
    public void setPayableText(Double payablePrice) {
        TextView payableView = (TextView) findViewById(R.id.payable_text);
        // Shows the price before discounts; in bundle mode selectService passes cost price times
        // the number of unbought lessons.
        if (payablePrice >= 0) {
            payableView.setText("￥" + FormatUtils.formatPrice(payablePrice));
        }
    }


    /************************* ui operation  ***************************/
    /**
     * 初始化业务视图
     */
    private void initViews() {
        commitButton = (TextView) findViewById(R.id.id_commit);
        commitButton.setOnClickListener(this);
        buyNotLayout = (RelativeLayout) findViewById(R.id.id_buy_not_rl);
        notBuyText = (TextView) findViewById(R.id.id_buy_not_tv);
        notBuyCheckBox = (CheckBox) findViewById(R.id.id_buy_not_rb);
        courseImage = (CircleNetworkImage) findViewById(R.id.course_img_iv);
        notBuyCheckBox.setOnCheckedChangeListener(this);
        serviceRecycler = (RecyclerView) findViewById(R.id.select_time);
        inviteHelpLayout = (RelativeLayout) findViewById(R.id.invita_help);
        inviteHelpLayout.setOnClickListener(this);
        inviteBuyLayout = (RelativeLayout) findViewById(R.id.invita_buy);
        inviteBuyLayout.setOnClickListener(this);
        fuzuView = (RelativeLayout) findViewById(R.id.fuzu_view);
        advertisementLayout = (LinearLayout) findViewById(R.id.advertisement);
        services = new ArrayList<>();
        titleText = (TextView) findViewById(R.id.tetle_tv);
        courseTitle = (TextView) findViewById(R.id.buy_course_title_tv);
        validityText = (TextView) findViewById(R.id.service_choose_time);
        tokutenLayout = (RelativeLayout) findViewById(R.id.id_tokuten);
        tokutenLayout.setOnClickListener(this);
        noTokutenLayout = (LinearLayout) findViewById(R.id.no_tokutens);
        haveTokutenLayout = (LinearLayout) findViewById(R.id.hava_tokutens);
        useTokutenLayout = (RelativeLayout) findViewById(R.id.use_tokuten);

        discountText = (TextView) findViewById(R.id.discountMoney);
        subtractText = (TextView) findViewById(R.id.id_subtract);
        totalText = (TextView) findViewById(R.id.id_total);
        couponTitleText = (TextView) findViewById(R.id.title);
        coupons = new ArrayList<>();
        // Sets the banner for each entry point; fromId 3 has no banner and uses the
        // order-confirmation title instead.
        switch (fromId) {
            case 1:
                courseImage.setDefaultImageResId(R.mipmap.preexam_banner);
                break;
            case 2:
                courseImage.setDefaultImageResId(R.mipmap.upgrade_banner);
                break;
            case 3:
                courseImage.setVisibility(View.GONE);
                titleText.setText("确认订单");
                break;
            case 4:
                courseImage.setDefaultImageResId(R.mipmap.chapter_banner);
                break;
        }
    }

    @Override
    public void dismissLoading() {
        super.dismissLoading();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_tokuten:
                showCouponDialog();
                break;
            case R.id.id_commit:
                // In debug mode, commit only runs the login check and sends no order.
                if (!App.debugMode) {
                    if (notBuyChecked) {
                        // For fromId 3 the list was reloaded with both modules, so the selected
                        // product already covers the bundle and the single purchase path is used.
                        if (fromId == 3) {
                            buyMember();
                        } else {
                            buyAllNotBuy();
                        }
                    } else {
                        buyMember();
                    }
                } else {
                    LoginChecker.checkLogin(context);
                }
                break;
            case R.id.invita_help:
                showAttentionDialog();
                break;
            case R.id.invita_buy:
                openInvitation();
                break;
        }
    }

    /**
     * Needs currentService, which is set only after selectService has run, because the QR image,
     * the title and the activity id all come from it.
     */
    public void showAttentionDialog() {
        CustomDialog customDialog = new CustomDialog(context, 0, 0,
                View.inflate(context, R.layout.dialog_take_attention, null),
                R.style.MyDialogStyle);
        customDialog.show();
        TextView titleTextView = (TextView) customDialog.findViewById(R.id.dialog_title_tv);
        NetworkImageView qrImageView = (NetworkImageView) customDialog.findViewById(R.id.qr_code_niv);
        TextView goTextView = (TextView) customDialog.findViewById(R.id.btn_go_tv);
        TextView bottomTipView = (TextView) customDialog.findViewById(R.id.bottom_tip_tv);
        goTextView.setText("去关注");
        qrImageView.setImageUrl(currentService.getGzhQrCode(), App.imageLoader);
        titleTextView.setText(currentService.getQrCodeTitle());
        customDialog.findViewById(R.id.btn_go_ll).setOnClickListener(v -> {
            customDialog.dismiss();
            HomeFragment.copyPublicAccountAndOpen(context, currentService.getZfActivityId());
        });
        bottomTipView.setOnClickListener(v -> {
            // The bitmap is kept in a field so that onRequestPermissionsResult can save it once
            // access is granted. Until the image has loaded there is no bitmap to save.
            qrBitmap = qrImageView.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) qrImageView.getDrawable()).getBitmap() : null;
            if (qrBitmap == null) {
                return;
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {//这里开始动态获取权限
                // When the rationale check is true, the dialog closes and the settings prompt is
                // shown instead of asking again.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    customDialog.dismiss();
                    showPermissionDeniedDialog();
                } else {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                }
            } else {//保存二维码
                saveQrCode(qrBitmap);
            }
        });
        customDialog.findViewById(R.id.dialog_close).setOnClickListener(v -> customDialog.dismiss());
    }

    /**
     * 显示获取读写权限失败的弹出框，可去设置页面或取消
     */
    private void showPermissionDeniedDialog() {
        showDialog("温馨提示", "获取读写权限失败,\n请前往设置！",
                "去设置", (which, v) -> {
                    //点击的是去设置
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivity(intent);
                }, "取 消", (which, view) ->
                        //点击的是取消
                        dismissDialog());
    }

    /**
     * 保存邀请二维码
     */
    private void saveQrCode(Bitmap inputBitmap) {
        // Saves to the public DCIM folder under one fixed name, so each save replaces the previous
        // image.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
        if (!file.exists()) file.mkdir();
        File downloadFile = new File(file, "ytk_QR_code.jpg");
        try (FileOutputStream fileOutputStream = new FileOutputStream(downloadFile)) {
            // JPEG at quality 100. The stream is closed by try-with-resources; an IOException
            // shows a failure toast and returns before the success toast.
            inputBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (IOException e) {
            ToastUtils.makeText(this, "保存失败~", Toast.LENGTH_SHORT).show();
            LogUtil.d(tag, "保存二维码到手机失败！" + e.getMessage());
            e.printStackTrace();
            return;
        }
        ToastUtils.makeText(this, "保存成功~", Toast.LENGTH_SHORT).show();
        //通知图库更新
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + downloadFile.getAbsolutePath()));
        context.sendBroadcast(scanFileIntent);
    }

    public void openInvitation() {
        if (!CollectionUtil.isEmpty(currentService)) {
            // Commission amount passed to the invitation screen: a proportion of "0.2" and a price
            // of 100 give 20.0.
            Double price = Double.parseDouble(currentService.getCommissionProportion()) * currentService.getPrice();
            startActivity(new Intent(context, InvitationFriend.class)
                    .putExtra("commdityid", currentService.getMemberSystemid())
                    .putExtra("cumulativePrice", price)
                    .putExtra("zekou", currentService.getCommissionProportion()));
        }
    }

    @Override
    public void onRefresh() {
        LogUtil.i(tag, "课程商品----下拉刷新开始！");
        // A refresh always restarts from page 1; the coupon reply then decides whether load more
        // stays available.
        pageIndex = 1;
        setLoadMoreEnabled(true);//支持加载更多
        //未购买的打包购买的优惠卷
        if (notBuyChecked && fromId == 4) {
            loadBuyRestCoupons();
        } else {
            loadCoupons();
        }
    }

    @Override
    public void onLoadMore() {
        LogUtil.i(tag, "课程商品----上拉加载更多开始！");
        // Incremented before the request; a failed or finished request steps it back.
        pageIndex++;
        //未购买的打包购买的优惠卷
        if (notBuyChecked && fromId == 4) {
            loadBuyRestCoupons();
        } else {
            loadCoupons();
        }
    }

    /**
     * 设置加载更多是否生效
     */
    private void setLoadMoreEnabled(boolean enabled) {
        // Has no effect until the coupon dialog has created couponListView. Enabling also needs
        // pageIndex below pageCount, so passing true on the last page still hides load more.
        if (!CollectionUtil.isEmpty(couponListView) && couponListView != null) {
            if (enabled && pageIndex < pageCount) {
                //支持加载更多
                couponListView.setPullLoadEnable(true);
            } else {
                //隐藏加载更多按钮
                couponListView.setPullLoadEnable(false);
            }
        }
    }

    /**
     * 停止列表的刷新和下拉
     *
     * @param isRefresh 是否刷新
     */
    private void finishRefresh(boolean isRefresh) {
        couponListView.stopRefresh();
        couponListView.stopLoadMore();
        if (isRefresh) {
            // Only a successful reply updates the refresh time and redraws the coupon rows.
            couponListView.setRefreshTime(FormatUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"));
            if (!CollectionUtil.isEmpty(couponAdapter) && couponAdapter != null) {
                couponAdapter.notifyDataSetChanged();
            }
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Both directions reload the products, and selectService then prices either the bundle or
        // the single product from notBuyChecked.
        pageIndex = 1;
        if (isChecked) {
            notBuyChecked = true;
            if (fromId == 3) {
                // fromId 3 reloads with both modules together; other entry points reload the same
                // node list, and only the pricing changes.
                loadMembersByModule("20,21");
            } else {
                loadMembersByChild();
            }
        } else {
            notBuyChecked = false;
            if (fromId == 3) {
                loadMembersByModule(module);
            } else {
                loadMembersByChild();
            }
        }
    }

    private void showCouponDialog() {
        CouponDialog couponDialog = new CouponDialog(this);
        couponDialog.show();
        // Starts from the applied coupon, so pressing commit without tapping a row keeps the
        // current choice.
        selectedCouponIndex = couponPosition;
        TextView commitView = (TextView) couponDialog.findViewById(R.id.id_commit);
        if (!CollectionUtil.isEmpty(coupons) && coupons != null) {
            couponDialog.setHasCoupons(true);
            // The list view and adapter are rebuilt each time the dialog opens, and the list view
            // is also shared with the paging methods.
            couponListView = (XListView) couponDialog.findViewById(R.id.id_tokuten_xl);
            couponListView.setXListViewListener(this);
            if (pageIndex == pageCount) {
                setLoadMoreEnabled(false);
            } else {
                setLoadMoreEnabled(true);
            }
            couponAdapter = new CouponAdapter(coupons, payableAmount, context);
            couponListView.setAdapter(couponAdapter);
            couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // List positions are one ahead of adapter indexes, so tapping position 1
                    // addresses coupon 0.
                    selectedCouponIndex = position - 1;
                    UseableCoupon useableCoupon = (UseableCoupon) couponAdapter.getItem(selectedCouponIndex);
                    //可以使用这个优惠卷标识
                    if (Double.parseDouble(useableCoupon.getNeedMoney()) <= payableAmount) {
                        if (useableCoupon.isSelect()) {
                            couponAdapter.unselect(selectedCouponIndex);
                            selectedCouponIndex = -1;
                        } else {
                            couponAdapter.select(selectedCouponIndex);
                        }
                    } else {
                        showToast("不能使用这个优惠卷");
                        selectedCouponIndex = -1;
                    }
                }
            });
        } else {
            couponDialog.setHasCoupons(false);
        }
        commitView.setOnClickListener(v -> {
            couponDialog.dismiss();
            // The selection is applied only when commit is pressed; with no choice the coupon is
            // cleared and the undiscounted total is shown.
            if (selectedCouponIndex != -1) {
                couponPosition = selectedCouponIndex;
                selectedCoupon = (UseableCoupon) couponAdapter.getItem(couponPosition);
                setCouponVisibility(true);
                updateCouponPrice();
            } else {
                couponPosition = -1;
                selectedCoupon = null;
                resetCouponView();
            }
        });
        // Highlights the applied coupon when the dialog opens; couponPosition can be -1 when none
        // is applied.
        if (!CollectionUtil.isEmpty(couponAdapter) && couponAdapter.getCount() > 0) {
            couponAdapter.select(couponPosition);
        }
    }

    /**
     * 设置优惠卷视图的可见性
     */
    private void setCouponVisibility(boolean haveCoupon) {
        // The show branch changes only views in the wrong state; the hide branch always sets all
        // three.
        if (haveCoupon) {
            if (haveTokutenLayout.getVisibility() == View.GONE) haveTokutenLayout.setVisibility(View.VISIBLE);
            if (useTokutenLayout.getVisibility() == View.GONE) useTokutenLayout.setVisibility(View.VISIBLE);
            if (noTokutenLayout.getVisibility() == View.VISIBLE) noTokutenLayout.setVisibility(View.GONE);
        } else {
            noTokutenLayout.setVisibility(View.VISIBLE);
            useTokutenLayout.setVisibility(View.GONE);
            haveTokutenLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 重置优惠器视图
     */
    private void resetCouponView() {
        // Unlike setCouponVisibility(false), this also hides the no-coupon row, and it shows the
        // undiscounted price.
        haveTokutenLayout.setVisibility(View.GONE);
        useTokutenLayout.setVisibility(View.GONE);
        noTokutenLayout.setVisibility(View.GONE);
        totalText.setText("￥" + FormatUtils.formatPrice(payableAmount));
    }

    /**
     * 更新优惠后的价格
     */
    public void updateCouponPrice() {
        // With no coupon, the price text changes only when no product is selected and coupons
        // exist; otherwise the existing texts stay.
        if (CollectionUtil.isEmpty(selectedCoupon) || selectedCoupon == null) {
            if (selectedServiceIndex == -1 && coupons.size() > 0) {
                //隐藏优惠兑换示图
                setCouponVisibility(false);
                totalText.setText("￥" + FormatUtils.formatPrice(payableAmount));
            }
        } else {
            String couponType = selectedCoupon.getCouponType();
            switch (couponType) {
                // Type "1" treats discountMoney as a multiplier: 0.85 on 200 shows "-￥30", a label
                // of 8.5折 from round(85) / 10, and a total of 170.
                case "1":
                    Double discount = Double.parseDouble(selectedCoupon.getDiscountMoney());
                    String resDiscountMoney = FormatUtils.formatPrice(payableAmount - payableAmount * discount);
                    couponTitleText.setText(selectedCoupon.getTitle());
                    subtractText.setText("-￥" + resDiscountMoney);
                    discountText.setText(String.valueOf(Math.round(discount * 100) / 10.0) + "折");
                    totalText.setText("￥" + FormatUtils.formatPrice(payableAmount * discount));
                    break;
                // Type "2" is a fixed amount: 50 off 200 leaves 150, and 300 off 200 is capped so
                // the total is 0 and the subtraction shows 200.
                case "2":
                    String resDiscount = FormatUtils.formatPrice(Double.parseDouble(selectedCoupon.getDiscountMoney()));
                    // The shown discount is the formatted amount, while the total subtracts that
                    // formatted text parsed back into a number.
                    if (Double.parseDouble(selectedCoupon.getDiscountMoney()) > payableAmount) {
                        totalText.setText("￥" + FormatUtils.formatPrice(0d));
                        subtractText.setText("-￥" + FormatUtils.formatPrice(payableAmount));
                    } else {
                        subtractText.setText("-￥" + resDiscount);
                        totalText.setText("￥" + FormatUtils.formatPrice(payableAmount - Double.parseDouble(resDiscount)));
                    }
                    couponTitleText.setText(selectedCoupon.getTitle());
                    discountText.setText("￥" + resDiscount);
                    break;
                // Other coupon types leave every price text as it was.
                default:
                    break;
            }
        }
    }

    /**
     * 解析商品列表
     *
     * @param jsonObject
     * @throws Exception
     */
    public void bindServices(JSONObject jsonObject) throws Exception {
        // Replaces the products list with a new one, so positions that were set earlier refer to
        // this list from now on.
        services = new Gson().fromJson(jsonObject.getString("list"), new TypeToken<List<SelectServices>>() {
        }.getType());
        if (services != null && services.size() > 0) {
            ServiceAdapter serviceAdapter;
            //将显示数据的个数赋值给网格的列数
            if (services.size() <= 4) {
                serviceAdapter = new ServiceAdapter(services);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, services.size());
                serviceRecycler.setLayoutManager(gridLayoutManager);
                serviceRecycler.setAdapter(serviceAdapter);
            } else {
                serviceAdapter = new ServiceAdapter(services);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
                serviceRecycler.setLayoutManager(gridLayoutManager);
                serviceRecycler.setAdapter(serviceAdapter);
            }
            serviceRecycler.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            //默认选中当前商品
                            serviceRecycler.getLayoutManager().findViewByPosition(selectedServiceIndex).setSelected(true);
                            selectedView = serviceRecycler.getLayoutManager().findViewByPosition(selectedServiceIndex);
                            serviceRecycler.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
            serviceAdapter.setOnItemClickListener(new ServiceAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Until the first layout has set selectedView, a tap only toggles the tapped
                    // cell and does not change the product.
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                        pageIndex = 1;
                        selectService(position);
                    }
                    // Tapping the selected cell again only removes its highlight; the product
                    // stays selected.
                    if (view.isSelected()) {
                        view.setSelected(false);
                    } else {
                        view.setSelected(true);
                        selectedMemberId = services.get(position).getMemberSystemid();
                        selectedView = view;
                    }
                }
            });
        }
    }

    /**
     * 选中指定商品并刷新页面内容
     *
     * @param position
     */
    public void selectService(int position) {
        selectedServiceIndex = position;
        currentService = services.get(position);
        // The flags isShowFree and isJoinExtension, each compared with "1", decide the promotion
        // rows: free only shows invite-help, extension only shows invite-buy, and both show both
        // rows and hide fuzuView.
        if ("1".equals(currentService.getIsShowFree()) || "1".equals(currentService.getIsJoinExtension())) {
            //免费
            if ("1".equals(currentService.getIsShowFree()) && !"1".equals(currentService.getIsJoinExtension())) {
                advertisementLayout.setVisibility(View.VISIBLE);
                inviteHelpLayout.setVisibility(View.VISIBLE);
                inviteBuyLayout.setVisibility(View.GONE);
                fuzuView.setVisibility(View.INVISIBLE);
            }
            //邀约购买
            else if (!"1".equals(currentService.getIsShowFree()) && "1".equals(currentService.getIsJoinExtension())) {
                advertisementLayout.setVisibility(View.VISIBLE);
                inviteHelpLayout.setVisibility(View.GONE);
                inviteBuyLayout.setVisibility(View.VISIBLE);
                fuzuView.setVisibility(View.INVISIBLE);
            }
            //免费   邀约购买    都有
            else if ("1".equals(currentService.getIsShowFree()) && "1".equals(currentService.getIsJoinExtension())) {
                advertisementLayout.setVisibility(View.VISIBLE);
                inviteHelpLayout.setVisibility(View.VISIBLE);
                inviteBuyLayout.setVisibility(View.VISIBLE);
                fuzuView.setVisibility(View.GONE);
            }
        } else {
            //既不是免费，也不是邀约购买
            advertisementLayout.setVisibility(View.GONE);
        }
        //未购买打包购买节点
        notBuyCount = currentService.getNotBuyCount();
        // The bundle row appears only when unbought lessons exist, and nothing here hides it again
        // for later products unless fromId is 3. A buyAllDiscount of 0.85 becomes 8.5 before
        // formatting.
        if (!CollectionUtil.isEmpty(notBuyCount) && notBuyCount > 0) {
            String notBuyDiscount = currentService.getBuyAllDiscount() * 10 + "";
            notBuyDiscount = FormatUtils.formatNumber(Double.valueOf(notBuyDiscount));
            notBuyText.setText("共" + notBuyCount + "个课时还未购买，打包购买再" + notBuyDiscount + "折");
            buyNotLayout.setVisibility(View.VISIBLE);
        }
        //错题页面特殊处理
        if (fromId == 3) {
            if (module.equals("20")) {
                notBuyText.setText("同时购买高频易错");
            } else {
                notBuyText.setText("同时购买高频考点");
            }
            if (highBuy) {
                buyNotLayout.setVisibility(View.VISIBLE);
            } else {
                buyNotLayout.setVisibility(View.GONE);
            }
        }
        // Updated before the coupon request below, which sends it as the product id.
        memberSystemid = services.get(position).getMemberSystemid();
        expirationDate = currentService.getExpirationDate();
        String title = currentService.getTitle();
        String endtime = currentService.getEndtime();
        //打包购买剩下的
        if (notBuyChecked && !CollectionUtil.isEmpty(notBuyCount) && notBuyCount > 0) {
            setActualPayment(currentService.getNotBuyPrice());
            setPayableText(currentService.getCostPrice() * notBuyCount);
        } else {
            setActualPayment(currentService.getPrice());
            setPayableText(currentService.getCostPrice());
        }
        //未购买的打包购买的优惠卷
        if (notBuyChecked && fromId == 4) {
            loadBuyRestCoupons();
        } else {
            loadCoupons();
        }
        courseTitle.setText("《" + App.getInstance().selectedCourse.getTitle() + "》" + title);
        validityText.setText("有效期至: " + endtime);
    }
}
