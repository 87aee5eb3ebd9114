package com.app.produce;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.app.tuanhua.R;

import kankan.wheel.widget.WheelView;

/**
 * Bottom popup whose content depends on type:
 * "0" take a photo (btn_take_photo) or pick one (btn_pick_photo);
 * "1" renew (btn_opertor1) or add a subscription (btn_opertor2);
 * "2" province / city / district wheels with btn_sure;
 * "3" refuse (btn_opertor1) or accept (btn_opertor2) an order;
 * "4" quote (btn_opertor1); "5" delete the enquiry (btn_opertor1);
 * "6" a warehouse wheel with btn_sure.
 * Every button but btn_cancel goes to the caller's listener, which dismisses the popup; btn_cancel
 * only dismisses it. The wheels of types "2" and "6" are left in the static fields for the caller
 * to fill.
 * It holds its PopupWindow rather than extending it: callers pass findViewById(..) results to
 * showAtLocation, which is ambiguous against PopupWindow's showAtLocation(IBinder, ..) overload.
 */
public class SelectPicPopupWindow {

	public static WheelView mViewProvince;
	public static WheelView mViewCity;
	public static WheelView mViewDistrict;
	public static WheelView mViewhouse;

	private View mMenuView;
	private PopupWindow mPopupWindow;

	public SelectPicPopupWindow(Activity context, OnClickListener itemsOnClick, String type,
			WheelView province, WheelView city, WheelView district) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if ("0".equals(type)) {
			mMenuView = inflater.inflate(R.layout.select_pic_popup_photo, null);
			mMenuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
			mMenuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
		} else if ("2".equals(type)) {
			mMenuView = inflater.inflate(R.layout.select_pic_popup_city, null);
			mViewProvince = (WheelView) mMenuView.findViewById(R.id.id_province);
			mViewCity = (WheelView) mMenuView.findViewById(R.id.id_city);
			mViewDistrict = (WheelView) mMenuView.findViewById(R.id.id_district);
			mMenuView.findViewById(R.id.btn_sure).setOnClickListener(itemsOnClick);
		} else if ("6".equals(type)) {
			mMenuView = inflater.inflate(R.layout.select_pic_popup_house, null);
			mViewhouse = (WheelView) mMenuView.findViewById(R.id.id_house);
			mMenuView.findViewById(R.id.btn_sure).setOnClickListener(itemsOnClick);
		} else {
			mMenuView = inflater.inflate(R.layout.select_pic_popup_menu, null);
			Button opertor1 = (Button) mMenuView.findViewById(R.id.btn_opertor1);
			Button opertor2 = (Button) mMenuView.findViewById(R.id.btn_opertor2);
			opertor1.setOnClickListener(itemsOnClick);
			opertor2.setOnClickListener(itemsOnClick);
			if ("1".equals(type)) {
				opertor1.setText(R.string.popup_renew);
				opertor2.setText(R.string.popup_add_subscribe);
			} else if ("3".equals(type)) {
				opertor1.setText(R.string.popup_refuse_order);
				opertor2.setText(R.string.popup_accept_order);
			} else if ("4".equals(type)) {
				opertor1.setText(R.string.popup_quote);
				opertor2.setVisibility(View.GONE);
			} else if ("5".equals(type)) {
				opertor1.setText(R.string.popup_delete_enquiry);
				opertor2.setVisibility(View.GONE);
			}
		}
		mMenuView.findViewById(R.id.btn_cancel).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		mPopupWindow = new PopupWindow(mMenuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		// With a background, a tap outside the popup dismisses it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopupWindow.setOutsideTouchable(true);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		mPopupWindow.showAtLocation(parent, gravity, x, y);
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}
}
