/*
 * Shows the signed-in user's shopping cart as a paged pull-to-refresh list where the user chooses
 * lines, changes quantities, deletes lines and checks out, with a running total of the chosen
 * lines. Each server call goes through TaskHandler with a Task callback, and status "0" means
 * success. On success the callback updates mListItems, the single list the adapter was built with,
 * then notifies the adapter and calls countnum. Quantity changes are checked against start count,
 * purchase limit and stock first, and deletion waits for a confirm dialog handled by this
 * fragment's onClick.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.member.LoginActivity;
import com.app.ui.PullToRefreshBase;
import com.app.ui.PullToRefreshListView;
import com.app.util.Cart;
import com.app.util.Config;
import com.app.util.CustomDialog;
import com.app.util.LazyAdapter_cartFragment;
import com.app.util.ParamsMapBuilder;
import com.app.util.Task;
import com.app.util.TaskHandler;
import com.app.util.Tool;
import com.app.util.WebViewCommon;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Implements the dialog click listener so the delete confirmation's positive button can call back
 * into this fragment.
 */
public class CartFragment extends Fragment implements
		android.content.DialogInterface.OnClickListener {
	private LazyAdapter_cartFragment mAdapter;
	private PullToRefreshListView mPullListView;
	private ListView mListView;
	/**
	 * Created once in initListView and handed to the adapter; later code only clears and appends
	 * to it, so the adapter always sees the current items and the list must not be replaced.
	 */
	private ArrayList<Cart> mListItems;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private TextView allpricecount;
	/**
	 * Next page to request for scroll loading. It is static, so every instance of this fragment
	 * shares the same counter.
	 */
	private static String pn = "1";
	private ImageView carbacimg;
	/**
	 * True while the select-all control is in its "none chosen" state (icon a13), so the next tap
	 * chooses every line; false after choosing all (icon a12).
	 */
	private boolean nextTapChoosesAll = true;
	private ImageView imagerviewallchoose;
	private LinearLayout linearallchoose;
	private LinearLayout tocomfiglin;
	/**
	 * Runs when a quantity box loses focus. The box's tag holds its row position, and the typed
	 * value is checked in order: parse, purchase limit, stock, start count. The first failing
	 * check shows a toast and sends nothing.
	 */
	private View.OnFocusChangeListener focusChangelistener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Only the moment focus leaves the box counts as a finished edit; gaining focus does
			// nothing.
			if (!v.hasFocus()) {
				final int postion = Integer.parseInt(v.getTag().toString());
				Cart cart = mListItems.get(postion);
				float num = 0f;

				try {
					num = Float.parseFloat(((EditText) v).getText().toString()
							.trim());
				} catch (Exception e) {
					Toast.makeText(getActivity(), "请输入正确的数量！",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// A null end count means the product has no purchase limit, so only stock and
				// start count apply.
				if(cart.getPd().getEndcount() != null){
					if (num > cart.getPd().getEndcount()) {
						Toast.makeText(getActivity(),
								"本产品限购 " + cart.getPd().getEndcount() + " 吨！",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}

				if (num > cart.getWarehouse().getStock()) {
					Toast.makeText(getActivity(),
							"库存剩余 " + cart.getWarehouse().getStock() + " 吨！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// For example, with a start count of 5, typing 3 is refused here. The local
				// quantity changes only after the server accepts the update.
				if (num < 0 || num < cart.getPd().getStartcount()) {
					Toast.makeText(getActivity(),
							"本产品起订量" + cart.getPd().getStartcount() + " 吨！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				getDataAndSetComponentupdatenum(
						"" + mListItems.get(postion).getId(), true, num,
						postion);
			}
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without stored credentials the pager goes back to its first page instead of loading a
		// cart.
		if (!islogin()) {
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.getmViewPager().setCurrentItem(0);
		} else {
			// back from checkout (or login): the ordered lines have left the server's cart
			getDataAndSetComponents("1", true);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Logged in means both userName and password in the private "loginInfo" preferences are
	 * non-empty. No server check is made.
	 */
	public boolean islogin() {
		SharedPreferences uPreferences = this.getActivity()
				.getSharedPreferences("loginInfo", Activity.MODE_PRIVATE);
		if (uPreferences.getString("userName", "") == null
				|| "".equals(uPreferences.getString("userName", ""))
				|| uPreferences.getString("password", "") == null
				|| "".equals(uPreferences.getString("password", ""))) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (islogin()) {
				getDataAndSetComponents("1", true);
				nextTapChoosesAll = true;
				// The icon view may not exist yet if the pager makes this page visible before
				// onCreateView has run, hence the null check.
				if (imagerviewallchoose != null)
					imagerviewallchoose.setImageResource(R.drawable.a13);
			} else {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				// Started from the activity, so the result goes to the activity rather than
				// straight to this fragment.
				getActivity().startActivityForResult(intent, 1);
			}
		}
	}

	/**
	 * Adds price × quantity for each chosen line. Type 0 uses getPrice, type 1 uses getTemaiprice,
	 * and any other type adds nothing. For example, a chosen type 0 line at 100 with quantity 2.5
	 * adds 250. Unchosen lines are skipped, so the total is 0 when nothing is chosen.
	 */
	public void countnum() {
		float allnum = 0f;
		for (int i = 0; i < mListItems.size(); i++) {
			Cart cart = mListItems.get(i);
			if (cart.isIschoose()) {
				if (cart.getType() == 0) {
					allnum += cart.getPs().getPrice() * cart.getNum();
				} else if (cart.getType() == 1) {
					allnum += cart.getPs().getTemaiprice() * cart.getNum();
				}
			}
		}

		// The sum is formatted by Tool.twoFloat before being shown with the currency sign.
		allpricecount.setText("￥" + Tool.twoFloat(allnum));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View messageLayout = inflater.inflate(R.layout.activity_car, container,
				false);
		allpricecount = (TextView) messageLayout.findViewById(R.id.allpricecount);
		carbacimg = (ImageView) messageLayout.findViewById(R.id.carbacimg);
		TextView alltitle = (TextView) messageLayout.findViewById(R.id.alltitle);
		alltitle.setText("购物车");
		mPullListView = (PullToRefreshListView) messageLayout
				.findViewById(R.id.attentionlistView);
		initListView();
		imagerviewallchoose = (ImageView) messageLayout
				.findViewById(R.id.imagerviewallchoose);
		// Toggles every line between chosen and unchosen, flips the icon, then refreshes the rows
		// and the total. Nothing happens on an empty cart.
		imagerviewallchoose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListItems.size() > 0) {
					if (nextTapChoosesAll) {
						for (int i = 0; i < mListItems.size(); i++) {
							mListItems.get(i).setIschoose(true);
						}
						imagerviewallchoose.setImageResource(R.drawable.a12);
						nextTapChoosesAll = false;
					} else {
						for (int i = 0; i < mListItems.size(); i++) {
							mListItems.get(i).setIschoose(false);
						}
						imagerviewallchoose.setImageResource(R.drawable.a13);
						nextTapChoosesAll = true;
					}
					mAdapter.notifyDataSetChanged();
					countnum();
				}

			}
		});

		linearallchoose = (LinearLayout) messageLayout.findViewById(R.id.linearallchoose);
		// Does the same toggle as the icon, so tapping anywhere on the select-all row works.
		linearallchoose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListItems.size() > 0) {
					if (nextTapChoosesAll) {
						for (int i = 0; i < mListItems.size(); i++) {
							mListItems.get(i).setIschoose(true);
						}
						imagerviewallchoose.setImageResource(R.drawable.a12);
						nextTapChoosesAll = false;
					} else {
						for (int i = 0; i < mListItems.size(); i++) {
							mListItems.get(i).setIschoose(false);
						}
						imagerviewallchoose.setImageResource(R.drawable.a13);
						nextTapChoosesAll = true;
					}
					mAdapter.notifyDataSetChanged();
					countnum();
				}

			}
		});
		tocomfiglin = (LinearLayout) messageLayout.findViewById(R.id.tocomfiglin);
		// Gathers the chosen lines in list order and passes them as one serializable list under
		// "mListItems" to the order confirmation screen. With no line chosen it only shows a
		// toast.
		tocomfiglin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent toIntent = new Intent(getActivity(),
						OrderconfiActivity.class);
				Bundle bundle = new Bundle();
				ArrayList<Cart> cartlist = new ArrayList<Cart>();
				for (int i = 0; i < mListItems.size(); i++) {
					Cart cart = mListItems.get(i);
					if (cart.isIschoose()) {
						cartlist.add(cart);
					}
				}
				if (cartlist.size() < 1) {
					Toast.makeText(getActivity(), "请至少选择一个商品去结算！",
							Toast.LENGTH_SHORT).show();
				} else {
					bundle.putSerializable("mListItems", cartlist);
					toIntent.putExtras(bundle);
					getActivity().startActivityForResult(toIntent, 1);
				}
			}
		});
		// Each new view starts in the "none chosen" select-all state to match freshly loaded
		// items.
		nextTapChoosesAll = true;
		imagerviewallchoose.setImageResource(R.drawable.a13);
		return messageLayout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	/**
	 * Passing "1" reloads from the first page and replaces the list. Passing "" requests page pn
	 * and appends. istigparams is the progress flag given to TaskHandler.
	 */
	public void getDataAndSetComponents(String pntemp,
			final boolean istigparams) {
		final String pntempfinal = pntemp;
		boolean istig = istigparams;
		// An empty page argument means "load the next page" without a progress indicator
		if (pntemp.equals("")) {
			pntemp = pn;
			istig = false;
		} else {
			// The counter is reset before the request; the callback then advances it. For example,
			// a reload that returns items leaves pn at "2", so the next scroll load asks for page
			// 2.
			pn = "1";
		}
		String[] keys = { "pn" };
		String[] values = { pntemp };
		new TaskHandler(this.getActivity(), istig, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				String status = data.get("status").toString();
				if (status.equals("0")) {
					// The response's data field is turned back into text and parsed as a list of
					// Cart, with dates read as year-month-day hour:minute:second.
					Type listType = new TypeToken<LinkedList<Cart>>() {
					}.getType();
					Gson gson = new GsonBuilder().setDateFormat(
							"yyyy-MM-dd HH:mm:ss").create();
					boolean valuesize = false;
					List<Cart> mListItems_temp = gson.fromJson("" + data.get("data"),
							listType);

					if (mListItems_temp.size() > 0) {
						valuesize = true;
					}
					// Clear only when reloading, so scroll-loads append. The reloaded items come
					// unchosen, so select-all goes back to "none chosen" with them.
					if (!pntempfinal.equals("")) {
						mListItems.clear();
						nextTapChoosesAll = true;
						imagerviewallchoose.setImageResource(R.drawable.a13);
					}
					if (mListItems_temp.size() != 0) {
						for (int i = 0; i < mListItems_temp.size(); i++) {
							mListItems.add(mListItems_temp.get(i));
						}

					}
					mAdapter.notifyDataSetChanged();
					countnum();
					// Both refresh indicators are ended, since either pull-down or scroll loading
					// may have started this call.
					mPullListView.onPullDownRefreshComplete();
					mPullListView.onPullUpRefreshComplete();
					// An empty page stops further scroll loading and leaves pn unchanged. A
					// non-empty page advances pn by one.
					if (!valuesize) {
						mPullListView.setHasMoreData(false);
					} else {
						mPullListView.setHasMoreData(true);
						pn = (new Integer(pn) + 1) + "";
					}
					setLastUpdateTime();
					// An empty cart hides the list and shows the carbacimg image in its place.
					if (mListItems.size() > 0) {
						mPullListView.setVisibility(View.VISIBLE);
						carbacimg.setVisibility(View.GONE);
					} else {
						mPullListView.setVisibility(View.GONE);
						carbacimg.setVisibility(View.VISIBLE);
					}
				} else {
					Toast.makeText(getActivity(),
							"操作失败，" + data.get("message"), Toast.LENGTH_LONG)
							.show();
				}
			}
		}, new WebViewCommon(getActivity(), null)).execute(ParamsMapBuilder
				.buildParams(Config.mycart, keys, values));
	}

	/**
	 * Sends the line's id as "ids" to the delete endpoint. On success the whole cart is reloaded
	 * from page 1, which also resets the selection and the total.
	 */
	public void getDataAndSetComponentsfordel(String id,
			final boolean istigparams, final int postion) {
		boolean istig = istigparams;
		String[] keys = { "ids" };
		String[] values = { id };
		new TaskHandler(this.getActivity(), istig, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				String status = data.get("status").toString();
				if (status.equals("0")) {
					getDataAndSetComponents("1", true);
					Toast.makeText(getActivity(),
							"删除商品成功！" , Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(),
							"操作失败，" + data.get("message"), Toast.LENGTH_LONG)
							.show();
				}
			}
		}, new WebViewCommon(getActivity(), null)).execute(ParamsMapBuilder
				.buildParams(Config.delcart, keys, values));
	}

	/**
	 * Sends the line id and the new quantity, passed through Tool.subZeroAndDot as text, with no
	 * progress indicator whatever istigparams says. The row's quantity and the total change only
	 * after the server returns status "0".
	 */
	public void getDataAndSetComponentupdatenum(String id,
			final boolean istigparams, final float num, final int postion) {
		String[] keys = { "id", "numparm" };
		String[] values = { id, Tool.subZeroAndDot("" + num) };
		new TaskHandler(this.getActivity(), false, new Task() {
			@Override
			public void doTask(Map<String, Object> data) {
				String status = data.get("status").toString();
				if (status.equals("0")) {
					mListItems.get(postion).setNum(num);
					mAdapter.notifyDataSetChanged();
					countnum();
				} else {
					Toast.makeText(getActivity(),
							"操作失败，" + data.get("message"), Toast.LENGTH_LONG)
							.show();
				}
			}
		}, new WebViewCommon(getActivity(), null)).execute(ParamsMapBuilder
				.buildParams(Config.cartnumchange, keys, values));
	}

	private CustomDialog.Builder ibuilder;

	/**
	 * Handles the row buttons. Each button's tag carries its row position, and the view id picks
	 * the action: choose toggle, delete, minus one or plus one.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.choosesp:
				if (mListItems.size() > 0) {
					final int postion = Integer.parseInt(v.getTag().toString());
					if (mListItems.get(postion).isIschoose())
						mListItems.get(postion).setIschoose(false);
					else
						mListItems.get(postion).setIschoose(true);
					mAdapter.notifyDataSetChanged();
					countnum();
				}
				break;
			case R.id.delsp:
				if (mListItems.size() > 0) {
					// The row position is kept in a field because the confirm dialog reports back
					// later through onClick, which reads it.
					deletePosition = Integer.parseInt(v.getTag().toString());
					ibuilder = new CustomDialog.Builder(getActivity());
					ibuilder.setTitle(R.string.prompt);
					ibuilder.setMessage("您确定要删除该商品？");
					ibuilder.setPositiveButton(R.string.confirm,
							CartFragment.this);
					ibuilder.setNegativeButton(R.string.cancel, null);
					ibuilder.create().show();
				}
				break;
			case R.id.cutsp:
				if (mListItems.size() > 0) {
					final int postion = Integer.parseInt(v.getTag().toString());
					Cart cart = mListItems.get(postion);
					float num = cart.getNum();
					num -= 1;
					// For example, with a start count of 2 and a current quantity of 2, the
					// decrement would make 1 and is refused. The negative check also stops
					// quantities below zero.
					if (num < 0 || num < cart.getPd().getStartcount()) {
						Toast.makeText(getActivity(),
								"本产品起订量" + cart.getPd().getStartcount() + " 吨！",
								Toast.LENGTH_SHORT).show();
						return;
					}
					getDataAndSetComponentupdatenum(
							"" + mListItems.get(postion).getId(), true, num,
							postion);
				}
				break;
			case R.id.addsp:
				if (mListItems.size() > 0) {
					final int postion = Integer.parseInt(v.getTag().toString());
					Cart cart = mListItems.get(postion);
					float num = cart.getNum();
					num += 1;
					
					// Plus-one applies the same limit and stock checks as typed quantities. No
					// start-count check is needed when increasing.
					if(cart.getPd().getEndcount() != null){
						if (num > cart.getPd().getEndcount()) {
							Toast.makeText(getActivity(),
									"本产品限购 " + cart.getPd().getEndcount() + " 吨！",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}

					if (num > cart.getWarehouse().getStock()) {
						Toast.makeText(getActivity(),
								"库存剩余 " + cart.getWarehouse().getStock() + " 吨！",
								Toast.LENGTH_SHORT).show();
						return;
					}
					getDataAndSetComponentupdatenum(
							"" + mListItems.get(postion).getId(), true, num,
							postion);
				}

				break;
			}
		}
	};

	public void initListView() {

		// Pull-up by gesture is off but loading on reaching the list end is on. Reaching the end
		// fires onPullUpToRefresh, which loads the next page; pull-down reloads page 1. Neither
		// shows a progress indicator.
		mPullListView.setPullLoadEnabled(false);
		mPullListView.setScrollLoadEnabled(true);
		mListItems = new ArrayList<Cart>();
		mAdapter = new LazyAdapter_cartFragment(getActivity(), mListItems,
				itemsOnClick, focusChangelistener);

		mListView = mPullListView.getRefreshableView();
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
			}
		});
		mPullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getDataAndSetComponents("1", false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getDataAndSetComponents("", false);
					}
				});
		setLastUpdateTime();

	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * A time of 0 gives an empty label. Any other time is shown as month-day hour:minute through
	 * mDateFormat.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/**
	 * Row whose delete was last tapped; set in itemsOnClick before the dialog opens.
	 */
	private int deletePosition;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the positive button deletes. Cancel has a null listener, so the dialog just closes.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			dialog.dismiss();
			getDataAndSetComponentsfordel(mListItems.get(deletePosition).getId().toString(), true,
					deletePosition);
		}
	}

}
