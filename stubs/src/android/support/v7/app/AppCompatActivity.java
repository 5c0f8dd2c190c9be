/*
 * Stand-in for the support library's AppCompatActivity (appcompat-v7), which cannot run here: it
 * needs android.arch.lifecycle, which is not served. It is the platform Activity, and its fragment
 * manager is the platform's.
 */
package android.support.v7.app;

import android.app.Activity;
import android.app.FragmentManager;

public class AppCompatActivity extends Activity {

    /**
     * Gives the platform fragment manager here; appcompat's gives the support library's own
     * FragmentManager type.
     */
    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }
}
