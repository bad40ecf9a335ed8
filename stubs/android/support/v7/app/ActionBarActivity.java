// Stand-in for the Android support library's ActionBarActivity (not served here): a plain
// Activity; the platform theme in the manifest gives the action bar.
package android.support.v7.app;

import android.app.Activity;

/**
 * Adds nothing to Activity, unlike the support library class, which offers getSupportActionBar().
 */
public class ActionBarActivity extends Activity {
}
