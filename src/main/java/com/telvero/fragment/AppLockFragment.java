/*
 * Runs the app-lock screen. It lists lockable apps through AppLockAdapter. Its main button opens
 * TKSetAppLockPatternActivity in setup mode when no pattern is stored, or in unlock mode while the
 * session is locked. Usage-stats access comes first: showPermissionDialog sends the user to the
 * system settings and sets permissionPending, so onResume can reopen the pattern screen on return.
 * onResume also detects a pattern stored after the view was built, then enables the lock and
 * starts the lock service. restartLockService sends one restart broadcast each time the shared
 * static restartPending flag is raised.
 */
package com.telvero.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selnedor.lib.Logger;
import com.selnedor.lib.banner.admob.AdmobBanner;
import com.telvero.activity.applock.ALSettingsActivity;
import com.telvero.activity.applock.AppLockAdapter;
import com.telvero.activity.applock.AppLockConfig;
import com.telvero.activity.applock.TKSetAppLockPatternActivity;
import com.telvero.activity.applock.state.AppLockState;
import com.telvero.utils.AppSettings;
import com.telvero.utils.AppUtils;
import com.telvero.utils.ContextCallback;
import com.telvero.view.ToastHelper;

import java.util.Date;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

public class AppLockFragment extends Fragment {

    final String TAG = AppLockFragment.class.getSimpleName();

    /**
     * Static, so it is shared by every instance and readable elsewhere. onCreateView resets it to
     * false, and onResume sets it true when a pattern appears that was not stored at view
     * creation. While it is true, the instruction overlay is hidden and the pattern screen opens
     * without the unlock extra.
     */
    public static boolean sessionUnlocked = false;
    /**
     * Records whether this view has already seen a stored pattern. A stored pattern with this
     * still false is treated by onResume as newly created, so that branch runs once.
     */
    private boolean patternSet = false;
    /**
     * Consumed by restartLockService, which sends one broadcast and clears it. While it is false,
     * that method does nothing.
     */
    public static boolean restartPending = false;

    /**
     * Set when the user confirms the permission dialog and leaves for the usage access settings.
     * The next onResume clears it and retries opening the pattern screen.
     */
    boolean permissionPending = false;
    /**
     * Auto-favourite setting as read at view creation. onResume refreshes the list when the stored
     * value differs.
     */
    boolean lastSettingState = false;

    AppLockAdapter appAdapter;
    Button unlockButton;
    TextView guideText;
    RelativeLayout instructionLayout;

    private LayoutInflater inflater;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;

        final View rootView =
                this.inflater.inflate(R.layout.fragment_app_lock, container, false);

        // A freshly built view starts locked, even if an earlier view of this screen had been
        // unlocked.
        patternSet = false;
        sessionUnlocked = false;

        lastSettingState = AppSettings.getInstance(getContext()).isAutoFavAppAppLock();

        instructionLayout = rootView.findViewById(R.id.layoutAppLockInstruction);
        guideText = rootView.findViewById(R.id.tvGuideAppLock);
        unlockButton = rootView.findViewById(R.id.btnnUnlockAppLock);
        unlockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (AppUtils.hasUsageStatsAccess(getContext())) {
                    Intent intent = TKSetAppLockPatternActivity.createIntent(getContext());
                    // A null or empty pattern means none exists yet, so the pattern screen opens
                    // in setup mode. Otherwise the unlock extra is added only while the session is
                    // locked, and an unlocked session sends neither extra.
                    if (AppSettings.getInstance(getContext()).getAppLockPattern() == null ||
                            AppSettings.getInstance(getContext()).getAppLockPattern().isEmpty()) {
                        intent.putExtra(TKSetAppLockPatternActivity.setupPasswordExtra, true);
                    } else {
                        if (!sessionUnlocked) {
                            intent.putExtra(TKSetAppLockPatternActivity.unlockFragmentExtra, true);
                        }
                    }
                    startActivity(intent);
                } else {
                    showPermissionDialog();
                }
            }
        });

        // Settings open only once a pattern is stored. Before that, a toast asks the user to set
        // one.
        final View settingButton = rootView.findViewById(R.id.imbSettingAppLock);
        settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppSettings.getInstance(getContext()).getAppLockPattern() != null
                        && !AppSettings.getInstance(getContext()).getAppLockPattern().isEmpty()) {
                    Intent i = ALSettingsActivity.createIntent(getContext());
                    startActivity(i);
                } else {
                    Toast.makeText(getContext(),
                            R.string.applock_guide_set_pattern,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Swallow clicks so they don't reach the list underneath
        instructionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        final ListView listView =  rootView.findViewById(R.id.lv_apps);
        appAdapter = new AppLockAdapter(getActivity());
        listView.setAdapter(appAdapter);

        // Setting patternSet here keeps onResume from running its first-pattern branch for a
        // pattern that existed before this view.
        if (AppSettings.getInstance(getContext()).getAppLockPattern() != null
                && !AppSettings.getInstance(getContext()).getAppLockPattern().isEmpty()) {
            patternSet = true;
            guideText.setText(R.string.applock_guide_unlock);
            unlockButton.setText(R.string.set_gesture_pattern);

            // The dialog appears only if usage access is still missing.
            if (AppSettings.getInstance(getContext()).isAppLockEnabled()) {
                showPermissionDialog();
            }

        } else {
            patternSet = false;
            guideText.setText(R.string.applock_guide_set_pattern);
            unlockButton.setText(R.string.set_pattern);
        }

        AdmobBanner mAdsBaner = new AdmobBanner(getContext());
        mAdsBaner.setParentView(rootView);
        mAdsBaner.setLayoutId(R.id.adsRelativeLayout);
        mAdsBaner.init(getActivity());

        // The banner is initialised in every case, but its container is shown only when
        // isWifiConnected reports a connection.
        if (AppUtils.isWifiConnected(getActivity(), true)) {
            rootView.findViewById(R.id.adsRelativeLayout).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.adsRelativeLayout).setVisibility(View.GONE);
        }

        return rootView;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();



        // Example: the screen opens with no pattern, so patternSet is false. The user saves one in
        // the pattern screen and returns, making this true. The session then counts as unlocked,
        // the lock is enabled, a timestamp is broadcast, the service is started and AppLockState
        // is marked active. Setting patternSet first stops this from repeating on later resumes.
        if (AppSettings.getInstance(getContext()).getAppLockPattern() != null
                && !AppSettings.getInstance(getContext()).getAppLockPattern().isEmpty()
                && !patternSet) {
            patternSet = true;
            sessionUnlocked = true;

            AppSettings.getInstance(getContext()).setAppLockEnabled(true);

            if (AppSettings.getInstance(getContext()).isAppLockEnabled()) {
                // The action and the extra key share one string. The payload is the current time
                // in epoch milliseconds.
                Intent intent = new Intent("LOCK_SERVICE_LASTTIME");
                intent.putExtra("LOCK_SERVICE_LASTTIME", (new Date()).getTime());
                getContext().sendBroadcast(intent);

                Intent mIntent = new Intent("com.telvero.activity.applock.service.AppLockService");
                // Setting the package makes the service intent explicit rather than action-only,
                // which startService requires on current Android.
                mIntent.setPackage(AppLockConfig.patternLockPackage);
                getContext().startService(mIntent);

                AppLockState.setActive(true);

                showPermissionDialog();
            }
        }
        if (instructionLayout != null) {
            if (sessionUnlocked) {
                instructionLayout.setVisibility(View.GONE);
            } else {
                instructionLayout.setVisibility(View.VISIBLE);
            }
        }

        // Returning from the permission settings screen
        if (permissionPending) {
            permissionPending = false;
            // Uses the same branching as the unlock button. If access is still missing, nothing
            // opens and the flag stays cleared, so the user must tap again.
            if (AppUtils.hasUsageStatsAccess(getContext())) {
                Intent intent = TKSetAppLockPatternActivity.createIntent(getContext());
                if (AppSettings.getInstance(getContext()).getAppLockPattern() == null ||
                        AppSettings.getInstance(getContext()).getAppLockPattern().isEmpty()) {
                    intent.putExtra(TKSetAppLockPatternActivity.setupPasswordExtra, true);
                } else {
                    if (!sessionUnlocked) {
                        intent.putExtra(TKSetAppLockPatternActivity.unlockFragmentExtra, true);
                    }
                }
                startActivity(intent);
            }
        }

        if (lastSettingState != AppSettings.getInstance(getContext()).isAutoFavAppAppLock()) {
            // onResume runs on the main thread, where runOnUiThread executes the refresh
            // immediately.
            getActivity().runOnUiThread(new Runnable() {

                public void run() {
                    appAdapter.notifyDataSetChanged();
                }
            });
        }

        // Called on both resume and pause, so a pending restart goes out at whichever comes next.
        restartLockService(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();

        restartLockService(getContext());
    }


    /**
     * Prompts only when usage access is missing. Cancel shows a toast, while OK opens the usage
     * access settings and sets permissionPending. Exceptions, such as those from a null context
     * after detaching, are reported through Logger and not rethrown.
     */
    public void showPermissionDialog() {
        try {
            if (!AppUtils.hasUsageStatsAccess(getContext())) {
                AppUtils.showConfirmDialog(getContext(),
                        getContext().getString(R.string.title_enable_permission),
                        getContext().getString(R.string.message_enable_app_lock_permission),
                        getContext().getString(R.string.cancel),
                        getContext().getString(R.string.ok), new ContextCallback() {
                            @Override
                            public void onContextAvailable(Context context) {
                                ToastHelper.showToast(getContext(),
                                        R.string.message_enable_app_lock_permission_cancel);
                            }
                        }, new ContextCallback() {

                            @Override
                            public void onContextAvailable(Context context) {
                                AppUtils.openUsageAccessSettings(getContext());
                                permissionPending = true;
                            }
                        });
            }
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }


    /**
     * Synchronized on the class, so the check and clear of restartPending happen together and
     * concurrent callers send at most one broadcast per raised flag. The broadcast carries the
     * current time under an extra named like its action.
     */
    public static synchronized void restartLockService(Context context) {
        if (!restartPending) {
            return;
        }

        restartPending = false;
        Intent intent = new Intent("LOCK_SERVICE_RESTART_LOCK_DB");
        intent.putExtra("LOCK_SERVICE_RESTART_LOCK_DB", new Date().getTime());
        context.sendBroadcast(intent);
    }
}
