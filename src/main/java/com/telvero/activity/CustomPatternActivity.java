package com.telvero.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.selnedor.lib.Logger;
import com.selnedor.lib.util.FileUtils;
import com.telvero.internal.widget.SetPatternView;
import com.telvero.utils.AppSettings;

import java.io.File;
import java.io.FileOutputStream;

import naruto.wallpaper.hd4k.anime.boruto.sasuke.uchiba.sakura.kakashi.itachi.onepiece.R;

/**
 * Shows the pattern cells in the selected shape; a tapped cell gets a picture from the gallery,
 * saved as files/pattern/cropped<index> where SetPatternView loads it.
 */
public class CustomPatternActivity extends AppCompatActivity {

    static final int PICK_IMAGE = 1;
    // the shapes SetPatternView draws
    static final int SHAPE_COUNT = 20;

    SetPatternView patternView;
    /**
     * This stays -1 until a cell is tapped. onActivityResult names the saved file with it.
     */
    int cellIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_pattern);
        patternView = (SetPatternView) findViewById(R.id.set_pattern);
        patternView.setOnPatternListener(new SetPatternView.PatternListener() {
            @Override
            public void onCellSelected(int col, int row) {
                // Column-major numbering: with a grid length of 3, column 1 and row 2 give 3 * 1 +
                // 2 = 5.
                cellIndex = patternView.getGridLength() * col + row;
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
            }
        });
        findViewById(R.id.btn_next_shape).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This cycles through shapes 0 to 19 and wraps from 19 back to 0, saving the
                // choice before redrawing.
                int shape = (AppSettings.getInstance(getApplicationContext()).getSelectedShape() + 1) % SHAPE_COUNT;
                AppSettings.getInstance(getApplicationContext()).setSelectedShape(shape);
                patternView.setMask(shape);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this activity's own pick, when the user confirmed it and returned data.
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK || data == null)
            return;
        try {
            File file = new File(getFilesDir() + "/pattern/", "cropped" + cellIndex);
            // Creates files/pattern the first time. Picking again for the same cell overwrites its
            // file.
            file.getParentFile().mkdirs();
            // On any failure the error is logged and the cell keeps its previous image.
            FileUtils.copyStream(getContentResolver().openInputStream(data.getData()), new FileOutputStream(file));
            patternView.setCellImage(file.getPath(), cellIndex);
        } catch (Exception e) {
            Logger.reportException(e);
        }
    }
}
