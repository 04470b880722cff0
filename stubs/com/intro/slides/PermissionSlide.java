package com.intro.slides;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import agency.tango.materialintroscreen.SlideFragment;

/**
 * Part of the intro-slides stand-in (com.intro.slides, not served): a slide that asks for its
 * permissions, and while they are missing holds the pager when it is required. The settings
 * actions among them (write settings, draw over apps) open that settings screen instead.
 */
public class PermissionSlide extends SlideFragment {

    public static SlideFragment newInstance(String[] permissions, String title, String description, String step, int icon, boolean required) {
        PermissionSlide slide = new PermissionSlide();
        Bundle args = new Bundle();
        args.putStringArray("permissions", permissions);
        args.putStringArray("texts", new String[]{title, description, step});
        args.putInt("icon", icon);
        args.putBoolean("required", required);
        slide.setArguments(args);
        return slide;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = IntroSlide.column(this, getArguments().getStringArray("texts"));
        ImageView icon = new ImageView(getActivity());
        icon.setImageResource(getArguments().getInt("icon"));
        layout.addView(icon, 0);
        return layout;
    }

    @Override
    public boolean canMoveFurther() {
        return !getArguments().getBoolean("required") || missingPermissions().isEmpty();
    }

    @Override
    public void askForPermissions() {
        List<String> missing = missingPermissions();
        List<String> permissions = new ArrayList<>();
        for (String permission : missing) {
            if (permission.startsWith("android.settings.")) {
                startActivity(new Intent(permission, Uri.parse("package:" + getActivity().getPackageName())));
            } else {
                permissions.add(permission);
            }
        }
        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(getActivity(), permissions.toArray(new String[0]), 1);
        }
    }

    private List<String> missingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String permission : getArguments().getStringArray("permissions")) {
            boolean granted;
            if (Settings.ACTION_MANAGE_WRITE_SETTINGS.equals(permission)) {
                granted = Settings.System.canWrite(getActivity());
            } else if (Settings.ACTION_MANAGE_OVERLAY_PERMISSION.equals(permission)) {
                granted = Settings.canDrawOverlays(getActivity());
            } else {
                granted = ActivityCompat.checkSelfPermission(getActivity(), permission) == PackageManager.PERMISSION_GRANTED;
            }
            if (!granted) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
