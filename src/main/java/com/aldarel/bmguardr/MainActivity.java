package com.aldarel.bmguardr;

import android.app.Activity;

/**
 * The launcher screen; the React host shows the app's views in its window and treats it as the
 * current activity.
 */
public class MainActivity extends Activity {
}
