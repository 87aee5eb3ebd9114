/*
 * Shows an order confirmation screen built from two Attentionpojo objects passed as intent extras.
 * The user can change count, price and remark through EditUserInfoActivity, and the date through a
 * calendar popup. Edits come back through onActivityResult, which writes the returned text into
 * the matching field and recomputes the total shown in producezongjia. The picked date is shared
 * between the popup and the activity through selectdateCommone and the jiaohuoriqi text. On submit
 * the fields are assembled into a JSON string for getDataAndSetComponents, which posts it to
 * Config.orderxiadan and finishes with result code 1 when the reply status is "0".
 */
package com.app.tuanhua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tuanhua.KCalendar.OnCalendarClickListener;
import com.app.tuanhua.KCalendar.OnCalendarDateChangedListener;
import com.app.util.ActivityManager;
import com.app.util.CommonDateParseUtil;
import com.app.util.Config;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.WebViewCommon;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderquerenActivity extends Activity {
	private TextView jiaohuoriqi;
	private TextView jiaohuofangshi;
	private LinearLayout querenxiadanlinear;
	private TextView ordershuliang;
	private TextView orderjiage;
	private TextView producename;
	private TextView producepingpai;
	private TextView producehanliang;
	private TextView packages;
	private TextView producejibie;
	private TextView querenxiadan;
	private LinearLayout jiagelinear;
	private LinearLayout shulianglinear;
	private LinearLayout jihuoriqilinear;
	private LinearLayout jihuofangshilinear;
	private LinearLayout beizhulinear;
	TextView producebeizhu;
	TextView producezongjia;
	TextView producejiaohuodizhi;
	private String startDay;
	String selectdateCommone = null;
	Attentionpojo attentionpojo;
	Attentionpojo attentionpojotemp;
	AlertDialog myalterDialog;
	LinearLayout zitilinear;
	LinearLayout songdaolinear;
	ImageView zitiimage;
	ImageView songdaoimage;
	/**
	 * Sent as 'deliverytype'. It is "2" when the pojo has an area id and "1" otherwise, and is set
	 * in onCreate before any submit can happen.
	 */
	private String zitisongdaotype = "1";
	/**
	 * These are the what codes for mHandler; the date popups in this class are opened with
	 * START_DATE only.
	 */
	static int START_CITY = 0;
	static int END_CITY = 1;
	static int START_DATE = 2;
	static int DOUBLE_START_DATE = 3;
	static int END_DATE = 4;

	/**
	 * Receives the what code when a PopupWindows confirm button is pressed. The picked date itself
	 * is already stored in selectdateCommone by the calendar click listener.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == START_DATE || msg.what == DOUBLE_START_DATE) {

			} else if (msg.what == END_DATE) {

			}
		}

	};

	@Override
	protected void onDestroy() {
		// Swaps in the nullview layout before the base teardown, so the order views are no longer
		// the window content when the activity is destroyed.
		this.setContentView(R.layout.nullview);
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderqueren);
		// Registers this activity with the app's ActivityManager singleton.
		ActivityManager.getInstance().addActivity(this);
		producezongjia = (TextView) this.findViewById(R.id.producezongjia);
		producejiaohuodizhi = (TextView) this
				.findViewById(R.id.producejiaohuodizhi);
		producebeizhu = (TextView) this.findViewById(R.id.producebeizhu);
		shulianglinear = (LinearLayout) this.findViewById(R.id.shulianglinear);
		// Tapping the count row or the count text opens the same editor with infoid "3" and
		// request code 3. The returned value is applied in onActivityResult under result code 3.
		shulianglinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderquerenActivity.this,
						EditUserInfoActivity.class);
				intent.putExtra("infoid", "3");
				intent.putExtra("infovalue", ordershuliang.getText());
				startActivityForResult(intent, 3);
			}
		});

		// Both pojos are read without a null check, so the "attentionPojo" and "attentionPojotemp"
		// extras must be present when this activity starts.
		attentionpojo = (Attentionpojo) getIntent().getSerializableExtra(
				"attentionPojo");
		// This placeholder stays until the total is computed at the end of onCreate, and it
		// remains if that computation throws.
		producezongjia.setText("- -");
		// A pojo field holding the text "null" is treated as absent and shown as "- -".
		producejiaohuodizhi.setText(attentionpojo.getJiaohuoaddress().equals(
				"null") ? "- -" : attentionpojo.getJiaohuoaddress());
		producebeizhu.setText(attentionpojo.getRemark().equals("null") ? "- -"
				: attentionpojo.getRemark());

		jiagelinear = (LinearLayout) this.findViewById(R.id.jiagelinear);
		// The price row and the price text both open the editor with infoid "4", and the result is
		// handled under code 4.
		jiagelinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderquerenActivity.this,
						EditUserInfoActivity.class);
				intent.putExtra("infoid", "4");
				intent.putExtra("infovalue", orderjiage.getText());
				startActivityForResult(intent, 4);
			}
		});
		jihuofangshilinear = (LinearLayout) this
				.findViewById(R.id.jihuofangshilinear);
		beizhulinear = (LinearLayout) this.findViewById(R.id.beizhulinear);
		// The remark row and the remark text both open the editor with infoid "5", and the result
		// is handled under code 5.
		beizhulinear.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderquerenActivity.this,
						EditUserInfoActivity.class);
				intent.putExtra("infoid", "5");
				intent.putExtra("infovalue", producebeizhu.getText());
				startActivityForResult(intent, 5);
			}
		});

		TextView textviewCenter = (TextView) this.findViewById(R.id.alltitle);
		ImageButton allLeft = (ImageButton) this.findViewById(R.id.allLeft);
		textviewCenter.setText("订单确认");
		allLeft.setImageResource(R.drawable.rounded_white);
		// The back button closes the screen with the platform slide animations.
		allLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		jiaohuoriqi = (TextView) this.findViewById(R.id.jiaohuoriqi);
		jiaohuofangshi = (TextView) this.findViewById(R.id.jiaohuofangshi);
		querenxiadanlinear = (LinearLayout) this
				.findViewById(R.id.querenxiadanlinear);
		// getDate returns comma-separated parts. The first three are joined with "-" into the
		// Y-M-D form that PopupWindows parses, and are shown with "/" separators.
		String[] temp = CommonDateParseUtil.getDate(
				attentionpojo.getDeliverydate(), 2).split(",");

		startDay = temp[0] + "-" + temp[1] + "-" + temp[2];
		selectdateCommone = startDay;
		jiaohuoriqi.setText(startDay.replace("-", "/"));
		// The date text and its row open the same calendar popup, anchored to querenxiadanlinear.
		// It preselects the last stored date, or one built from getDate with an empty input if
		// none is stored.
		jiaohuoriqi.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectdateCommone == null) {
					String[] temp = CommonDateParseUtil.getDate("", 2).split(
							",");

					startDay = temp[0] + "-" + temp[1] + "-" + temp[2];
				} else {
					startDay = selectdateCommone;
				}

				jiaohuoriqi.setText(startDay.replace("-", "/"));
				new PopupWindows(OrderquerenActivity.this,
						querenxiadanlinear, startDay, START_DATE);
			}
		});

		jihuoriqilinear = (LinearLayout) findViewById(R.id.jihuoriqilinear);
		jihuoriqilinear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectdateCommone == null) {
					String[] temp = CommonDateParseUtil.getDate("", 2).split(
							",");

					startDay = temp[0] + "-" + temp[1] + "-" + temp[2];
				} else {
					startDay = selectdateCommone;
				}

				jiaohuoriqi.setText(startDay.replace("-", "/"));
				new PopupWindows(OrderquerenActivity.this,
						querenxiadanlinear, startDay, START_DATE);
			}
		});

		ordershuliang = (TextView) this.findViewById(R.id.ordershuliang);
		ordershuliang.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderquerenActivity.this,
						EditUserInfoActivity.class);
				intent.putExtra("infoid", "3");
				intent.putExtra("infovalue", ordershuliang.getText());
				startActivityForResult(intent, 3);
			}
		});
		orderjiage = (TextView) this.findViewById(R.id.orderjiage);
		orderjiage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderquerenActivity.this,
						EditUserInfoActivity.class);
				intent.putExtra("infoid", "4");
				intent.putExtra("infovalue", orderjiage.getText());
				startActivityForResult(intent, 4);

			}
		});
		producebeizhu = (TextView) this.findViewById(R.id.producebeizhu);
		producebeizhu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderquerenActivity.this,
						EditUserInfoActivity.class);
				intent.putExtra("infoid", "5");
				intent.putExtra("infovalue", producebeizhu.getText());
				startActivityForResult(intent, 5);
			}
		});
		producename = (TextView) this.findViewById(R.id.producename);
		producepingpai = (TextView) this.findViewById(R.id.producepingpai);
		producehanliang = (TextView) this.findViewById(R.id.producehanliang);
		packages = (TextView) this.findViewById(R.id.packages);
		producejibie = (TextView) this.findViewById(R.id.producejibie);
		attentionpojotemp = (Attentionpojo) getIntent().getSerializableExtra(
				"attentionPojotemp");
		// Price starts from the second pojo's member price and count from the first pojo's
		// purchase number; both feed the total computed at the end of onCreate.
		orderjiage.setText(attentionpojotemp.getMemberprice());
		producename.setText(attentionpojo.getProducename());
		producepingpai.setText(attentionpojo.getProducepingpai());
		producehanliang.setText(attentionpojo.getProducehanliang().equals(
				"null") ? "--" : attentionpojo.getProducehanliang() + "%");
		String packagesstr = attentionpojo.getPackages().equals("null") ? ""
				: attentionpojo.getPackages();
		String packagesunit = attentionpojo.getPackageunit().equals("null") ? ""
				: attentionpojo.getPackageunit();
		packages.setText(packagesstr + packagesunit);
		producejibie.setText(attentionpojo.getProducejibie().equals("null") ? "- -"
				: attentionpojo.getProducejibie());
		ordershuliang.setText(attentionpojo.getPurchasenum());
		// Sets zitisongdaotype for 'deliverytype'. In the "1" case, the shown address is replaced
		// by the offer address when that is present.
		if (!"null".equals(attentionpojo.getAreaid())) {// 为null说明是自提
			jiaohuofangshi.setText("送到");
			zitisongdaotype = "2";
		} else {// 自提
			jiaohuofangshi.setText("自提");
			zitisongdaotype = "1";
			if (!attentionpojotemp.getOfferAddress().equals("null"))
				producejiaohuodizhi.setText(attentionpojotemp.getOfferAddress());

		}

		querenxiadan = (TextView) this.findViewById(R.id.querenxiadan);
		querenxiadan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order. An empty count stops first, then an empty price or the
				// "- -" placeholder; the order is sent only when both pass.
				if (ordershuliang.getText().toString().trim().equals("")) {
					Toast.makeText(OrderquerenActivity.this, "请输入数量！",
							Toast.LENGTH_LONG).show();
				} else if (orderjiage.getText().toString().trim().equals("")
						|| orderjiage.getText().toString().equals("- -")) {
					Toast.makeText(OrderquerenActivity.this, "请输入价格！",
							Toast.LENGTH_LONG).show();
				} else {
					// The date is read back from the screen and turned from "/" into "-" form
					// before it goes into 'deliverydate'.
					selectdateCommone = jiaohuoriqi.getText().toString()
							.replace("/", "-");
					// Keys are single-quoted, so the server parser must accept that form. Each value
					// is quoted and escaped by JSONObject.quote, so a quote in the remark, count or
					// price stays inside its string. Pojo fields holding "null" are sent as the
					// text "null".
					String json = "{"
							+ "'details': [" + "{" + "'productname': "
							+ JSONObject.quote(attentionpojo.getProducename())+ ","
							+ "'brandname': "+ JSONObject.quote(attentionpojo.getProducepingpai()) + ","
							+ "'assay': "+ JSONObject.quote(attentionpojo.getProducehanliang()) + ","
							+ "'level': "+ JSONObject.quote(attentionpojo.getProducejibie()) + ","
							+ "'packages': "+ JSONObject.quote(attentionpojo.getPackages()) + ","
							+ "'packageunit': "+ JSONObject.quote(attentionpojo.getPackageunit()) + ","
							+ "'count': " + JSONObject.quote(ordershuliang.getText().toString()) + ","
							+ "'price': " + JSONObject.quote(orderjiage.getText().toString())
							+ "}],"
							+ "'enquiryid': " + JSONObject.quote(attentionpojotemp.getEnquiryid())
							+ ","+"'offerid': " + JSONObject.quote(attentionpojotemp.getOfferid())
							+ ","+"'offermid': " + JSONObject.quote(attentionpojotemp.getOffermid())
							+ ","+"'deliverytype': " + JSONObject.quote(zitisongdaotype)
							+ ","+"'deliverydate': " + JSONObject.quote(selectdateCommone)
							+ ","+"'remark': " + JSONObject.quote(producebeizhu.getText().toString())
							+ "}";
					getDataAndSetComponents(json);
				}
			}
		});

		// This runs only after price and count are filled. An empty or non-numeric text throws,
		// and the total stays "- -". The product is formatted with two decimals, then up to two
		// trailing zeros are cut. For example, 2.5 × 4 gives "10.00"; the first check yields
		// "10.0", and the second drops two characters, leaving "10 元". Likewise 1.5 × 3 gives
		// "4.50", then "4.5". Values under one get no leading zero, so 0.5 shows as ".5".
		try {
			Float allprice = (new Float(orderjiage.getText().toString()
					.trim()) * new Float(ordershuliang.getText().toString()
					.trim()));
			DecimalFormat decimalFormat = new DecimalFormat(".00");
			String p = decimalFormat.format(allprice);
			if (p.substring(p.length() - 1, p.length()).equals("0")) {
				p = p.substring(0, p.length() - 1);
			}
			if (p.substring(p.length() - 1, p.length()).equals("0")) {
				p = p.substring(0, p.length() - 2);
			}
			producezongjia.setText(p + " 元");
		} catch (Exception e) {
		}
	}

	/**
	 * Sends the order JSON as the single parameter "json" to Config.orderxiadan through
	 * TaskHandler. The Task callback then reads "status" from the reply map.
	 */
	public void getDataAndSetComponents(String json) {
		TaskHandler task = new TaskHandler(OrderquerenActivity.this, true,
				new Task() {
					public void doTask(Map<String, Object> data) {
						// Status "0" shows a toast, gives the caller result code 1 and closes the
						// screen. Any other status keeps the screen open and shows the reply's
						// "message".
						if (data.get("status").toString().equals("0")) {
							Toast.makeText(OrderquerenActivity.this, "下单成功！",
									Toast.LENGTH_LONG).show();
							Intent intent = new Intent();
							OrderquerenActivity.this.setResult(1, intent);
							OrderquerenActivity.this.finish();
						} else {
							Toast.makeText(
									OrderquerenActivity.this,
									"操作失败，" + data.get("message"),
									Toast.LENGTH_LONG).show();
						}
					}
				}, new WebViewCommon(this, null));
		task.execute(ParamsMapBuilder.buildParams(Config.orderxiadan,
				new String[] { "json" }, new String[] { json }));
	}

	/**
	 * Dispatches on resultCode, not requestCode, so the editor's reply code decides which field
	 * gets the "key" extra: 3 sets the count, 4 the price and 5 the remark. Any other code,
	 * including a cancelled edit, changes nothing.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (resultCode == 3) {
			ordershuliang.setText(data.getStringExtra("key"));
			// Recomputes the total exactly as onCreate does. If parsing fails, the previous total
			// text stays.
			try {
				Float allprice = (new Float(orderjiage.getText().toString()
						.trim()) * new Float(ordershuliang.getText().toString()
						.trim()));
				DecimalFormat decimalFormat = new DecimalFormat(".00");
				String p = decimalFormat.format(allprice);
				if (p.substring(p.length() - 1, p.length()).equals("0")) {
					p = p.substring(0, p.length() - 1);
				}
				if (p.substring(p.length() - 1, p.length()).equals("0")) {
					p = p.substring(0, p.length() - 2);
				}
				producezongjia.setText(p + " 元");
			} catch (Exception e) {
			}
		} else if (resultCode == 4) {
			orderjiage.setText(data.getStringExtra("key"));
			// A price change recomputes the total the same way; a bad number leaves the old total
			// shown.
			try {
				Float allprice = (new Float(orderjiage.getText().toString()
						.trim()) * new Float(ordershuliang.getText().toString()
						.trim()));
				DecimalFormat decimalFormat = new DecimalFormat(".00");
				String p = decimalFormat.format(allprice);
				if (p.substring(p.length() - 1, p.length()).equals("0")) {
					p = p.substring(0, p.length() - 1);
				}
				if (p.substring(p.length() - 1, p.length()).equals("0")) {
					p = p.substring(0, p.length() - 2);
				}
				producezongjia.setText(p + " 元");
			} catch (Exception e) {
			}
		} else if (resultCode == 5) {
			// The remark does not enter the total, so no recomputation is needed here.
			producebeizhu.setText(data.getStringExtra("key"));
		}
	}

	/**
	 * popupwindow 日期的选择
	 * 
	 */
	public class PopupWindows extends PopupWindow {
		/**
		 * Full-screen calendar popup, anchored at the bottom of parent. currentDate must be
		 * "Y-M-D" or null. On confirm, mHandler is sent an empty message of this what.
		 */
		public PopupWindows(Context mContext, View parent,
				String currentDate, final int what) {

			View view = View.inflate(mContext, R.layout.popupwindow_calendar,
					null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.fade_in));
			LinearLayout ll_popup = (LinearLayout) view
					.findViewById(R.id.ll_popup);
			ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_1));
			setWidth(LayoutParams.MATCH_PARENT);
			setHeight(LayoutParams.MATCH_PARENT);
			// A background drawable combined with focus and outside touch lets a tap outside the
			// content, or the back key, dismiss the popup.
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			// The popup shows itself during construction, so callers only need to create it with
			// new.
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			final TextView popupwindow_calendar_month = (TextView) view
					.findViewById(R.id.popupwindow_calendar_month);
			final KCalendar calendar = (KCalendar) view
					.findViewById(R.id.popupwindow_calendar);
			Button popupwindow_calendar_bt_enter = (Button) view
					.findViewById(R.id.popupwindow_calendar_bt_enter);

			// The header starts at the calendar's own month and is replaced when a currentDate is
			// given.
			popupwindow_calendar_month
					.setText(calendar.getCalendarYear() + "年"
							+ calendar.getCalendarMonth() + "月");
			if (currentDate != null) {
				// The year is the text before the first "-", and the month is the text between the
				// first and last "-". A value without two dashes throws here.
				int years = Integer.parseInt(currentDate.substring(0,
						currentDate.indexOf("-")));
				int month = Integer.parseInt(currentDate.substring(
						currentDate.indexOf("-") + 1,
						currentDate.lastIndexOf("-")));
				popupwindow_calendar_month.setText(years + "年" + month + "月");
				calendar.showCalendar(years, month);// 显示指定calendarview日期
				// Highlights the incoming date so the current choice is visible when the popup
				// opens.
				calendar.setCalendarDayBgColor(currentDate,
						R.drawable.calendar_date_focused);
			}
			// 设置标记日期
			List<String> list = new ArrayList<String>();
			list.add("2014-04-01");
			list.add("2014-04-02");
			calendar.addMarks(list, 0);

			// 监听所选中的日期
			calendar.setOnCalendarClickListener(new OnCalendarClickListener() {

				// A tap on a day outside the shown month pages the calendar instead of selecting
				// it. The -11 cases cover the year boundary: with month 1 shown, tapping a
				// December day gives 1 - 12 = -11, so lastMonth runs; with month 12 shown, tapping
				// a January day gives 1 - 12 = -11 and nextMonth runs.
				public void onCalendarClick(int row, int col, String dateFormat) {
					int month = Integer.parseInt(dateFormat
							.substring(dateFormat.indexOf("-") + 1,
									dateFormat.lastIndexOf("-")));

					if (calendar.getCalendarMonth() - month == 1
							|| calendar.getCalendarMonth() - month == -11) {
						calendar.lastMonth();

					} else if (month - calendar.getCalendarMonth() == 1
							|| month - calendar.getCalendarMonth() == -11) {
						calendar.nextMonth();

					} else {
						// A day in the shown month clears older highlights, highlights this day,
						// and stores it at once in selectdateCommone and jiaohuoriqi. The choice
						// therefore holds even if the popup closes without the confirm button.
						calendar.removeAllBgColor();
						calendar.setCalendarDayBgColor(dateFormat,
								R.drawable.calendar_date_focused);
						selectdateCommone = dateFormat;
						jiaohuoriqi.setText(selectdateCommone.replace("-", "/"));
					}
				}
			});

			// Keeps the header in step whenever the calendar pages, whether by arrow or by tapping
			// an adjacent-month day.
			calendar.setOnCalendarDateChangedListener(new OnCalendarDateChangedListener() {
				public void onCalendarDateChanged(int year, int month) {
					popupwindow_calendar_month.setText(year + "年" + month
							+ "月");
				}
			});

			RelativeLayout popupwindow_calendar_last_month = (RelativeLayout) view
					.findViewById(R.id.popupwindow_calendar_last_month);
			popupwindow_calendar_last_month
					.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							// Steps the calendar back one month, and the date-changed listener
							// updates the header.
							calendar.lastMonth();
						}
					});

			RelativeLayout popupwindow_calendar_next_month = (RelativeLayout) view
					.findViewById(R.id.popupwindow_calendar_next_month);
			popupwindow_calendar_next_month
					.setOnClickListener(new OnClickListener() {

						public void onClick(View v) {
							// Steps the calendar forward one month, and the date-changed listener
							// updates the header.
							calendar.nextMonth();
						}
					});

			popupwindow_calendar_bt_enter
					.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							// Posts the what code given to the constructor to mHandler, then
							// closes the popup.
							mHandler.sendEmptyMessage(what);
							dismiss();
						}
					});

		}
	}
}
