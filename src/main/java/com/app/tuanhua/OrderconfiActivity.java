package com.app.tuanhua;

import android.app.Activity;

public class OrderconfiActivity extends Activity {
}
