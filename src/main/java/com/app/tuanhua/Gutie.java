/*
 * Builds one centred TextView for each string in R.array.gutie_pages and shows them in a
 * ViewPager. The adapter returns the prebuilt views themselves as page keys, so every page stays
 * in memory and is only attached and detached as the pager moves.
 */
package com.app.tuanhua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.app.util.ActivityManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页: shown once by SplanyActivity on the first launch (it clears the "firststart3" flag
 * itself). The pages are swiped; the button goes on to MainActivity.
 */
public class Gutie extends Activity {

	private ViewPager guidepager;
	private List<View> pages = new ArrayList<View>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gutiemain);
		ActivityManager.getInstance().addActivity(this);

		// 每页一段介绍文字
		String[] texts = getResources().getStringArray(R.array.gutie_pages);
		for (int i = 0; i < texts.length; i++) {
			TextView page = new TextView(this);
			page.setGravity(Gravity.CENTER);
			// The value 22 is in sp, the unit that setTextSize uses by default.
			page.setTextSize(22);
			page.setText(texts[i]);
			pages.add(page);
		}
		guidepager = (ViewPager) findViewById(R.id.guidepager);
		guidepager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// This works because instantiateItem returns the page view itself as the key
				// object.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Removes the view by position; this is the same view as object, because the keys
				// are the views.
				container.removeView(pages.get(position));
			}
		});

		// 进入首页
		Button startBtn = (Button) findViewById(R.id.startBtn);
		startBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Gutie.this, MainActivity.class);
				startActivity(intent);
				// Finishing drops the guide from the back stack, so Back from MainActivity does
				// not return to it.
				finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}
		});
	}
}
