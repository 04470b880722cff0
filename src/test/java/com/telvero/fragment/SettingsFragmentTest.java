package com.telvero.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.selnedor.lib.download.ServiceDownloader;
import com.telvero.activity.TKSetPatternActivity;
import com.telvero.activity.appintro.AppIntroActivity;
import com.telvero.dialogs.SecurityQuestionDialog;
import com.telvero.utils.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;
import java.util.Locale;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

    /**
     * The assertions read the stored values through the same AppSettings instance the tab writes
     * to.
     */
    private final AppSettings settings = AppSettings.getInstance(RuntimeEnvironment.getApplication());

    /** The tab in a plain support activity, as the main screen's pager holds it. */
    public static SettingsFragment showTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SettingsFragment fragment = new SettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Posted work from attaching the view runs here, before the test clicks any row.
        ShadowLooper.idleMainLooper();
        return fragment;
    }

    /**
     * This takes the intent off the host's queue, so each call returns only what was started since
     * the previous call.
     */
    private static Intent nextStarted(SettingsFragment tab) {
        return shadowOf(tab.getActivity()).getNextStartedActivity();
    }

    @Test
    public void lookRowsStoreWhatTheLockScreenReads() {
        SettingsFragment tab = showTab();
        // Both rows start off, so one click each turns them on.
        tab.clockModeLayout.performClick();
        tab.enableHideStatusBar.performClick();
        assertTrue(settings.isClock24h());
        assertTrue(settings.isHideStatusBar());

        tab.networkNameLayout.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("Home net");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button's handling is posted, so the stored text and the row label are
        // checked only after idling.
        ShadowLooper.idleMainLooper();
        assertEquals("Home net", settings.getNetworkText());
        assertEquals("Home net", tab.networkNameText.getText().toString());

        tab.clockColorLayout.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3); // red
        assertEquals(Color.RED, settings.getClockColor());
        assertEquals(Color.RED, ((ColorDrawable) tab.clockColorView.getBackground()).getColor());

        // Position 1 in the font list stores "Roboto-Light.ttf".
        tab.fontSpinner.setSelection(1);
        // The spinner reports a selection through the looper, so idle before reading the font.
        ShadowLooper.idleMainLooper();
        assertEquals("Roboto-Light.ttf", settings.getTextFont());
    }

    @Test
    public void securityQuestionSavesAndRejectsAnEmptyAnswer() {
        SettingsFragment tab = showTab();
        tab.securityQuestionlayout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SecurityQuestionDialog);

        // OK with an empty answer keeps the dialog open, shows the hint and stores no key.
        dialog.findViewById(R.id.btnOk).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.answerInformText).getVisibility());
        assertTrue(dialog.isShowing());
        assertEquals("", settings.getSecurityQuestionKey());

        ((Spinner) dialog.findViewById(R.id.questionSpinner)).setSelection(2);
        // Idle so the question spinner's selection reaches the dialog before OK is pressed.
        ShadowLooper.idleMainLooper();
        ((EditText) dialog.findViewById(R.id.answerText)).setText("Paris");
        dialog.findViewById(R.id.btnOk).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Paris", settings.getSecurityQuestionKey());
        assertEquals(2, settings.getSecurityQuestionNum());
        // The row label is the confirm_questions entry at the stored index, here 2.
        String question = tab.getResources().getStringArray(R.array.confirm_questions)[2];
        assertEquals(question, tab.questionSecurityText.getText().toString());
    }

    @Test
    public void languageRowAppliesTheChosenLocale() {
        SettingsFragment tab = showTab();
        tab.customLanguageLayout.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // de

        // The choice changes the default locale and the application's resource configuration, not
        // only the stored setting.
        assertEquals("de", settings.getSelectedLanguage(null));
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", RuntimeEnvironment.getApplication().getResources().getConfiguration().locale.getLanguage());
        assertEquals("Deutsch", tab.selected_language.getText().toString());
    }

    @Test
    public void notificationRowsAskForAccessAndChooseTheApps() {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Main");
        // The launcher activity is registered before the tab is built, so the chooser can list it
        // at item 0.
        packages.addActivityIfNotPresent(mail);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(mail, launcher);
        SettingsFragment tab = showTab();

        tab.setNotiLayout.performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", nextStarted(tab).getAction());

        tab.appForNotiLayout.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // A chosen app is stored as a boolean preference keyed by its package name.
        assertTrue(AppSettings.getPrefs().getBoolean("com.example.mail", false));
    }

    @Test
    public void otherRowsOpenTheirScreens() throws Exception {
        SettingsFragment tab = showTab();
        assertEquals("1.0", tab.appVersionText.getText().toString());

        tab.setPatternLayout.performClick();
        assertEquals(TKSetPatternActivity.class.getName(), nextStarted(tab).getComponent().getClassName());
        tab.helpLayout.performClick();
        assertEquals(AppIntroActivity.class.getName(), nextStarted(tab).getComponent().getClassName());
        tab.removeSystemClockLayout.performClick();
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, nextStarted(tab).getAction());
        tab.feedbackLayout.performClick();
        assertEquals("mailto:", nextStarted(tab).getDataString());
        tab.shareLayout.performClick();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted(tab).getAction());
        tab.rateLayout.performClick();
        assertEquals("market://details?id=" + tab.getContext().getPackageName(), nextStarted(tab).getDataString());
        tab.donateLayout.performClick();
        TextView donation = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_desc);
        assertEquals(tab.getString(R.string.dialog_content_donation), donation.getText().toString());
    }

    @Test
    public void updateRowOpensTheStoreOnlyForANewerVersion() throws Exception {
        SettingsFragment tab = showTab();
        tab.switchEnableAutoUpdateApp.performClick();
        // One click turns the check off, so it starts enabled.
        assertFalse(com.selnedor.lib.config.AppPrefs.getInstance(tab.getContext()).isVersionCheckEnabled());

        // The version file keys each app by its package name with dots replaced, e.g. "com.a.b"
        // becomes "com_a_b".
        String key = tab.getContext().getPackageName().replace('.', '_');
        // Version 1 leaves the latest-version toast; version 2 starts the store page, so the two
        // asserts below come from different passes.
        for (int version : new int[]{1, 2}) {
            // today's version file, as the content host served it
            com.selnedor.lib.config.AppPrefs.getInstance(tab.getContext()).setVersionDownloadDay(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_YEAR));
            // Mode 0 is private mode, which replaces the file's contents on each pass.
            FileOutputStream out = tab.getContext().openFileOutput(ServiceDownloader.versionFileName, 0);
            out.write(("{\"tk_app\":{\"values\":{\"" + key + "\":{\"appVersion\":" + version + "}}}}").getBytes());
            out.close();
            tab.updateappLayout.performClick();
            // Idle so the check's toast or store intent is posted before the next pass rewrites
            // the file.
            ShadowLooper.idleMainLooper();
        }
        assertEquals(tab.getString(R.string.latest_version), ShadowToast.getTextOfLatestToast());
        assertEquals("market://details?id=" + tab.getContext().getPackageName(), nextStarted(tab).getDataString());
    }
}
