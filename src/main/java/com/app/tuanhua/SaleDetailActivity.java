/*
 * Shows one sale order passed in as a serialized Attentionpojo under the "attentionPojo" extra,
 * fills the detail views from it, and picks from its status and otherstatus which action controls
 * appear. That choice is stored in isok, which the title-bar "操作" handler and the shared popup
 * listener itemsOnClick both read later. Actions either open SalequerenActivity or
 * CheckdidanActivity with request code 1, or post an accept or reject request through TaskHandler.
 * When a request succeeds, or a child screen returns result 1, this screen sets result 1 and
 * finishes. The list below holds only this order, with all refresh and loading turned off.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.produce.SelectPicPopupWindow;
import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshListView;
import com.app.util.ActivityManager;
import com.app.util.Config;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.WebViewCommon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class SaleDetailActivity extends Activity {
    /**
     * Built in initListView with exactly one element, the order shown on this screen.
     */
    private ArrayList<Object> mListItems;
    private PullToRefreshListView mPullListView;
    private AttentionDetailAdapter mAdapter;
    private ListView mListView;
    /**
     * Pattern for the list's last-updated label, month-day then hour:minute.
     */
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
    /**
     * Assigned only in the title-bar click handler, and dismissed at the start of itemsOnClick.
     */
    SelectPicPopupWindow menuWindow;

    private TextView producename;
    private TextView producepingpai;
    private TextView producehanliang;
    private TextView producedanwei;
    private TextView producejibie;
    private TextView purchasenum;
    private TextView produceprice;
    private TextView producejiaohuo;
    private TextView producejiaohuoriqi;
    TextView producejiaohuodizhi;
    TextView producebeizhu;
    private TextView shangchuandindan;
    TextView producezongjia;
    private LinearLayout didanlinear;
    private LinearLayout baojiaxinxilinear;
    private LinearLayout listviewlinear;
    private TextView baojiaxinxi;
    TextView checkdidantext;

    /**
     * Action mode: 0 means no popup, 1 is quote mode (otherstatus "1" or "2"), and 2 is an
     * accept-or-reject choice (status "5" with an order id). It is set once in onCreate.
     */
    private int isok = 0;
    /**
     * Read from the launching intent and handed on unchanged to any child activity started here.
     */
    Attentionpojo attentionpojo;
    @Override
    protected void onDestroy() {
        setContentView(R.layout.nullview);
        super.onDestroy();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is used for both child screens. Result 1 from either is passed on as
        // result 1 to this screen's caller and closes this screen. Any other result only reaches
        // the base class.
        if (requestCode==1&&resultCode==1){
            Intent intent = new Intent();
            this.setResult(1, intent);
            finish();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_detail);
        ActivityManager.getInstance().addActivity(this);
        // The extra must be present, because its getters are called straight away with no null
        // check.
        attentionpojo = (Attentionpojo) getIntent().getSerializableExtra("attentionPojo");
        producezongjia = (TextView) findViewById(R.id.producezongjia);
        producejiaohuodizhi = (TextView) findViewById(R.id.producejiaohuodizhi);
        producebeizhu=  (TextView) findViewById(R.id.producebeizhu);
        producezongjia.setText(attentionpojo.getAllprice());
        // Absent values arrive as the literal text "null" and are shown as a dash placeholder. The
        // getters must return non-null strings, or equals would throw.
        producejiaohuodizhi.setText(attentionpojo.getJiaohuoaddress().equals("null")?"- -":attentionpojo.getJiaohuoaddress());
        producebeizhu.setText(attentionpojo.getRemark().equals("null")?"- -":attentionpojo.getRemark());
        //设置标题栏
        TextView textView = (TextView) findViewById(R.id.alltitle);
        ImageButton leftButton = (ImageButton) findViewById(R.id.allLeft);
        textView.setText("销售单详情");
        leftButton.setImageResource(R.drawable.rounded_white);
        //添加返回按钮
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaleDetailActivity.this.finish();
                SaleDetailActivity.this.overridePendingTransition(android.R.anim.slide_in_left,
                        android.R.anim.slide_out_right);
            }
        });
        final TextView rightTextview = (TextView) findViewById(R.id.allrightText);
        rightTextview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With isok 0 a click does nothing. Modes 1 and 2 show the same popup with a
                // different type argument, anchored at the bottom of the screen.
                if (isok == 1) {
                    menuWindow = new SelectPicPopupWindow(SaleDetailActivity.this, itemsOnClick, "4", null, null, null);
                    //显示窗口
                    menuWindow.showAtLocation(findViewById(R.id.shangchuandindan), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else if (isok == 2) {
                    menuWindow = new SelectPicPopupWindow(SaleDetailActivity.this, itemsOnClick, "3", null, null, null);
                    //显示窗口
                    menuWindow.showAtLocation(findViewById(R.id.shangchuandindan), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        });
        producejiaohuoriqi = (TextView) findViewById(R.id.producejiaohuoriqi);
        producejiaohuoriqi.setText(attentionpojo.getDeliverydate());
        producename = (TextView) findViewById(R.id.producename);
        producename.setText(attentionpojo.getProducename());
        producepingpai = (TextView) findViewById(R.id.producepingpai);
        producepingpai.setText(attentionpojo.getProducepingpai());
        producehanliang = (TextView) findViewById(R.id.producehanliang);
        // A content value such as "60" is shown as "60%". An absent one becomes "--", without the
        // space used by the other placeholders.
        producehanliang.setText(attentionpojo.getProducehanliang().equals("null")?"--":attentionpojo.getProducehanliang() + "%");
        producedanwei = (TextView) findViewById(R.id.producedanwei);
        String packages;
        // Package size and unit are joined with each part dropped when it is "null". For example
        // "25" and "kg" give "25kg", and two absent parts leave the view empty.
        if(attentionpojo.getPackages().equals("null")){
        	packages="";
        }
        else{
        	packages=attentionpojo.getPackages().toString();
        }
        String packagesunit;
        if(attentionpojo.getPackageunit().equals("null")){
        	packagesunit="";
        }
        else{
        	packagesunit=attentionpojo.getPackageunit().toString();
        }
		producedanwei.setText(packages + packagesunit);
        producejibie = (TextView) findViewById(R.id.producejibie);
        producejibie.setText(attentionpojo.getProducejibie().equals("null")?"- -":attentionpojo.getProducejibie());
        purchasenum = (TextView) findViewById(R.id.purchasenum);
        purchasenum.setText(attentionpojo.getPurchasenum() + "吨");
        produceprice = (TextView) findViewById(R.id.produceprice);
        // A dash is shown when the price is a null reference, the text "null", or "0". Otherwise a
        // value such as "3200" becomes "3200 元/吨".
        produceprice.setText(!(attentionpojo.getProduceprice() != null && !attentionpojo.getProduceprice().equals("null") && !attentionpojo.getProduceprice().equals("0")) ? "- -" : attentionpojo.getProduceprice() + " 元/吨");
        producejiaohuo = (TextView) findViewById(R.id.producejiaohuo);
        baojiaxinxilinear = (LinearLayout) findViewById(R.id.baojiaxinxilinear);
        listviewlinear = (LinearLayout) findViewById(R.id.listviewlinear);
        // Any area id other than "null" means delivery ("送到"); an absent area means self pickup
        // ("自提").
        if (!"null".equals(attentionpojo.getAreaid())) {
            producejiaohuo.setText("送到");
        } else {
            producejiaohuo.setText("自提");
        }
        shangchuandindan = (TextView) findViewById(R.id.shangchuandindan);
        baojiaxinxi = (TextView) findViewById(R.id.baojiaxinxi);
        didanlinear = (LinearLayout) findViewById(R.id.didanlinear);
        // The branches are tested in order and the first match wins. Statuses 5, 7 and 8 need a
        // non-null order id. Because && binds tighter than ||, status 9 matches the second branch
        // even without an order id. Only status 5 enables the title-bar action. The otherstatus
        // checks run only when no status branch matched.
        if (attentionpojo.getStatus().equals("5") && attentionpojo.getOrderid() != null) {

            rightTextview.setText("操作");
            isok = 2;
            baojiaxinxi.setText("买家信息");
        } else if (attentionpojo.getStatus().equals("6") && attentionpojo.getOrderid() != null || attentionpojo.getStatus().equals("9")) {

            baojiaxinxi.setText("买家信息");
        } else if (attentionpojo.getStatus().equals("7") && attentionpojo.getOrderid() != null) {

            baojiaxinxi.setText("买家信息");
        } else if (attentionpojo.getStatus().equals("8") && attentionpojo.getOrderid() != null) {

            baojiaxinxi.setText("买家信息");
        } else if (attentionpojo.getOtherstatus().equals("3")) {
            // otherstatus "3" hides both the quote section and the list, which frees their space.
            baojiaxinxilinear.setVisibility(View.GONE);
            listviewlinear.setVisibility(View.GONE);
        } else if (attentionpojo.getOtherstatus().equals("1") || attentionpojo.getOtherstatus().equals("2")) {
            // Quote mode shows the bottom bar relabelled "立即报价". The list is made INVISIBLE rather
            // than GONE, so it keeps its space in the layout.
            didanlinear.setVisibility(View.VISIBLE);
            shangchuandindan.setText("立即报价");
            baojiaxinxilinear.setVisibility(View.GONE);
            listviewlinear.setVisibility(View.INVISIBLE);
            isok = 1;
        }
        //点击上传对单
        shangchuandindan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toIntent = new Intent(SaleDetailActivity.this, SalequerenActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("attentionPojo", attentionpojo);
                toIntent.putExtras(bundle);
                startActivityForResult(toIntent, 1);
            }
        });

        checkdidantext = (TextView) findViewById(R.id.checkdidantext);
        //点击查看对单
        checkdidantext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same status-8-with-order-id test also sets this link's visibility below.
                if (attentionpojo.getStatus().equals("8") && attentionpojo.getOrderid() != null) {
                    Intent toIntent = new Intent(SaleDetailActivity.this, CheckdidanActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("attentionPojo", attentionpojo);
                    toIntent.putExtras(bundle);
                    startActivityForResult(toIntent, 1);
                }
            }
        });
        if (attentionpojo.getStatus().equals("8") && attentionpojo.getOrderid() != null) {
            checkdidantext.setVisibility(View.VISIBLE);
        } else {
            checkdidantext.setVisibility(View.INVISIBLE);
        }
        mPullListView = (PullToRefreshListView) findViewById(R.id.attentionlistView);
        initListView();

    }

    /**
     * Needs mPullListView to be assigned first, as onCreate does. Pull, scroll loading and refresh
     * are all disabled and the refresh callbacks are empty, so the list only ever shows the single
     * order.
     */
    public void initListView() {
        // 关闭上拉加载、滚动加载和下拉刷新
        mPullListView.setPullLoadEnabled(false);
        mPullListView.setScrollLoadEnabled(false);
        mPullListView.setPullRefreshEnabled(false);
        mListItems = new ArrayList<Object>();
        mListItems.add(attentionpojo);
        // The adapter gets the same itemsOnClick listener that is used by the popup.
        mAdapter = new AttentionDetailAdapter(this, mListItems, "3", itemsOnClick);
        mListView = mPullListView.getRefreshableView();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
            }
        });
        // Set a listener to be invoked when the list should be refreshed.
        mPullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            }
        });
        // Stamps the header label once with the current time. Since refresh is disabled, the label
        // is never updated again.
        setLastUpdateTime();
    }

    /**
     * 弹出框的按钮监听事件
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Dismisses the popup before branching. Button 1 opens the quote-confirm screen in mode 1,
        // or asks for a refusal reason in mode 2. Button 2 sends an accept request only when the
        // status is "5".
        public void onClick(View v) {
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_opertor1:
                    if (isok == 1) {
                        Intent toIntent = new Intent(SaleDetailActivity.this, SalequerenActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("attentionPojo", attentionpojo);
                        toIntent.putExtras(bundle);
                        startActivityForResult(toIntent, 1);
                    } else if (isok == 2) {
                        // The text is read only when confirm is pressed, so an empty reason is
                        // sent as an empty string. The cancel button has a null listener and just
                        // closes the dialog.
                        final EditText reasonInput = new EditText(SaleDetailActivity.this);
                        AlertDialog.Builder builder = new AlertDialog.Builder(SaleDetailActivity.this);
                        builder.setTitle("请填写拒绝订单的理由!").setIcon(
                                R.drawable.icon_chat_talk_no).setView(
                                reasonInput).setNegativeButton("取消", null);
                        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Sends the order id with the typed reason to the reject
                                        // endpoint from Config.
                                        getDataAndSetComponentsjujue(Config.jujuedindan, attentionpojo.getOrderid(), reasonInput.getText().toString());
                                    }
                                });
                        builder.show();
                    }
                    break;

                case R.id.btn_opertor2:
                	if(attentionpojo.getStatus().equals("5")){
                		getDataAndSetComponents(Config.jieshoudindan, attentionpojo.getOrderid());
                	}
                    break;

                default:
                    break;
            }


        }
    };

    //拒绝订单
    public void getDataAndSetComponentsjujue(String geturl, String orderid, String reasion) {
        // The Task callback receives the parsed response map and decides what happens on this
        // screen.
        new TaskHandler(this, true, new Task() {
            @Override
            public void doTask(Map<String, Object> data) {
                if (data.get("status").toString().equals("0")) {
                    Toast.makeText(SaleDetailActivity.this, "操作成功!", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    SaleDetailActivity.this.setResult(1, intent);
                    SaleDetailActivity.this.finish();
                } else {
                    Toast.makeText(SaleDetailActivity.this, "操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
                }
            }
        }, new WebViewCommon(this, null)).execute(
                ParamsMapBuilder.buildParams(geturl, new String[]{"id", "reasion"}, new String[]{orderid, reasion})
        );
    }

    //接收订单
    public void getDataAndSetComponents(String geturl, String orderid) {
        // On success the caller receives result 1 in both request methods, so it can treat accept
        // and reject the same way.
        new TaskHandler(this, true, new Task() {
            @Override
            public void doTask(Map<String, Object> data) {
                if (data.get("status").toString().equals("0")) {
                    Toast.makeText(SaleDetailActivity.this, "操作成功!", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent();
                    SaleDetailActivity.this.setResult(1, intent);
                    SaleDetailActivity.this.finish();
                } else {
                    Toast.makeText(SaleDetailActivity.this, "操作失败，" + data.get("message"), Toast.LENGTH_LONG).show();
                }
            }
        }, new WebViewCommon(this, null)).execute(
                ParamsMapBuilder.buildParams(geturl, new String[]{"id"}, new String[]{orderid})
        );
    }

    /**
     * Formats the current time with mDateFormat and shows it as the pull header's last-updated
     * text.
     */
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        mPullListView.setLastUpdatedLabel(text);
    }


    private String formatDateTime(long time) {
        // A time of zero gives an empty label. Any other value is formatted as month-day
        // hour:minute.
        if (0 == time) {
            return "";
        }

        return mDateFormat.format(new Date(time));
    }

}
