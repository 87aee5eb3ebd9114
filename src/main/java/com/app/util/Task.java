/*
 * A callback that receives the result map of a successful request.
 */
package com.app.util;

import java.util.Map;

/**
 * 网络请求成功后的回调，由TaskHandler在主线程调用
 */
public interface Task {

	void doTask(Map<String, Object> result);

}
