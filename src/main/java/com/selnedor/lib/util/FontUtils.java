/*
 * Loads two typefaces from app assets once into static fields and applies them to text views.
 * loadFonts must run before the apply methods, or they apply whatever the fields hold, null at
 * first. The type number chooses the face: 0 and any unknown value mean light, 1 and 2 mean
 * regular. applyFontToGroup walks nested view groups recursively, while applyFontToView handles a
 * single view.
 */
package com.selnedor.lib.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Use to change font from asset
 */
public class FontUtils {

    /**
     * Shared process-wide once loaded; the apply methods read them directly.
     */
    public static Typeface lightTypeface = null;
    public static Typeface regularTypeface = null;

    private static String DEFAULT_LIGHT_FONT_FILE = "Roboto-Light.ttf";
    private static String DEFAULT_REGULAR_FONT_FILE = "Roboto-Regular.ttf";

    // Loaded font into memory
    public static Typeface loadFonts(Context context, String fontNameLight, String fontNameRegular){
        // Loads only while the field is null, so names passed on later calls are ignored. A null
        // or empty name falls back to the Roboto default file.
        if(lightTypeface == null){
            if(fontNameLight !=null && fontNameLight.length() >0)
                lightTypeface = Typeface.createFromAsset(context.getAssets(), fontNameLight);
            else
                lightTypeface = Typeface.createFromAsset(context.getAssets(), DEFAULT_LIGHT_FONT_FILE);
        }
        if(regularTypeface == null){
            if(fontNameRegular !=null && fontNameRegular.length() >0)
                regularTypeface = Typeface.createFromAsset(context.getAssets(), fontNameRegular);
            else
                regularTypeface = Typeface.createFromAsset(context.getAssets(), DEFAULT_REGULAR_FONT_FILE);
        }
        // Returns only the light face; read regularTypeface for the other one.
        return lightTypeface;
    }

    // Apply font to TextView, EditText, Button
    public static void applyFontToGroup(ViewGroup viewGroup,int type) {
        Typeface type_face = lightTypeface;
        // Cases 1 and 2 both choose regular; any other value, such as 5, chooses light.
        switch (type){
            case 0: // light
                type_face = lightTypeface;
                break;

            case 1: // regular
                type_face = regularTypeface;
                break;

            case 2:
                type_face = regularTypeface;
                break;

            default:
                type_face = lightTypeface;
                break;
        }
        // Apply type face to all TextView
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = viewGroup.getChildAt(i);
            // EditText and Button extend TextView, so the TextView check alone matches all three.
            if (v instanceof TextView || v instanceof EditText || v instanceof Button) {
                ((TextView) v).setTypeface(type_face);
            } else if (v instanceof ViewGroup){
                // Recursion reaches text views at any depth of nesting, not just direct children.
                applyFontToGroup((ViewGroup) v, type);
            }
        }
    }

    public static void applyFontToView(View v, int type){
        Typeface type_face = lightTypeface;
        switch (type){
            case 0: // light
                type_face = lightTypeface;
                break;

            case 1: // regular
                type_face = regularTypeface;
                break;

            case 2:
                type_face = regularTypeface;
                break;
            default:
                type_face = lightTypeface;
                break;
        }

        // Views that aren't TextViews are left unchanged, and child views aren't visited.
        if (v instanceof TextView || v instanceof EditText || v instanceof Button) {
            ((TextView) v).setTypeface(type_face);
        }
    }
}
