package com.galverix.gps.note;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.galverix.altitude.R;
import com.galverix.geopro.SettingsActivity;
import com.galridor.utils.FileUtil;

/**
 * The launcher: one button per top screen. The help opens by itself until HelpActivity has
 * stored its start flag.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    /** Set only by a completed purchase; read to hide the banners. */
    public static boolean mIsPremium = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FileUtil.initFileConfig(this);
        int[] ids = {R.id.btn_main_projects, R.id.btn_main_altimeter, R.id.btn_main_pressure,
                R.id.btn_main_settings, R.id.btn_main_help, R.id.btn_main_feedback};
        for (int id : ids) {
            findViewById(id).setOnClickListener(this);
        }
        // HelpActivity stores 1 under this literal key in "Person" each time it opens.
        if (getSharedPreferences("Person", MODE_PRIVATE).getInt("Constants.PREES_START", 0) != 1) {
            startActivity(new Intent(this, HelpActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        Class<?> screen;
        switch (v.getId()) {
            case R.id.btn_main_projects:
                screen = ListProjectActivity.class;
                break;
            case R.id.btn_main_altimeter:
                screen = AltimeterActivity.class;
                break;
            case R.id.btn_main_pressure:
                screen = AltimeterPressureActivity.class;
                break;
            case R.id.btn_main_settings:
                screen = SettingsActivity.class;
                break;
            case R.id.btn_main_help:
                screen = HelpActivity.class;
                break;
            case R.id.btn_main_feedback:
                screen = FeedbackActivity.class;
                break;
            default:
                return;
        }
        startActivity(new Intent(this, screen));
    }
}
