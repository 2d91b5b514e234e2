// Stand-in for the JPush push service's InstrumentedActivity: a plain Activity (no push service
// here to report the activity's life cycle to).
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity
{
}
