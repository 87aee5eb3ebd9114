package com.app.tuanhua;

import android.app.Activity;

public class OrderComfirmActivity extends Activity {
}
