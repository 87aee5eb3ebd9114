/*
 * Keeps one shared list of the activities that register themselves in onCreate, so that exit can
 * finish them all at once.
 */
package com.app.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录启动过的Activity，退出程序时全部关闭
 */
public class ActivityManager {

	private static ActivityManager instance;

	private List<Activity> activityList = new LinkedList<Activity>();

	private ActivityManager() {
	}

	public static synchronized ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有记录的Activity
	 */
	public void exit() {
		// Finishes each activity in the order it was added, then empties the list.
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}

}
