/*
 * Hosts the app store screen: it sets a layout holding a fragment placeholder, puts a new
 * AppStoreFragment into it and titles the action bar with the app name.
 */
package com.selnedor.lib.ads.appstore;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.mikhaellopez.circularimageview.R;

public class AppStoreActivity extends AppCompatActivity {

    public static boolean debugMode = false;

    public AppStoreActivity() {
        super();
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, AppStoreActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_overscroll_demo_content);
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the shown fragment and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment(new AppStoreFragment(), R.string.app_name);
        }
    }

    private void showFragment(Fragment fragment, int title) {
        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in_slow, R.anim.fade_out_quick).replace(R.id.fragment_placeholder, fragment).commit();
        getSupportActionBar().setTitle(title);
    }
}
