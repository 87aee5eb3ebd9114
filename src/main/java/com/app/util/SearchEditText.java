/*
 * An EditText that turns the keyboard's search action, or an Enter key, into one call to the
 * registered OnSearchClickListener. The constructor installs an editor-action listener. A hardware
 * Enter fires the search on key down and only swallows key up. An IME search action fires the
 * search directly. If no listener is set, search does nothing.
 */
package com.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 搜索框：键盘的搜索键或回车键触发OnSearchClickListener
 * （布局中设置singleLine和imeOptions="actionSearch"）
 */
public class SearchEditText extends EditText {

	private OnSearchClickListener onSearchClickListener;

	public interface OnSearchClickListener {
		void onSearchClick(View view);
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Enter is tested before actionId, whatever actionId the event came with.
				// Returning true on both down and up consumes the whole key press, so one press
				// searches exactly once.
				if (event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					// 回车在按下时触发一次，抬起时只消费掉
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						search();
					}
					return true;
				}
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					search();
					return true;
				}
				return false;
			}
		});
	}

	public void setOnSearchClickListener(OnSearchClickListener listener) {
		this.onSearchClickListener = listener;
	}

	private void search() {
		if (onSearchClickListener != null) {
			onSearchClickListener.onSearchClick(this);
		}
	}

}
