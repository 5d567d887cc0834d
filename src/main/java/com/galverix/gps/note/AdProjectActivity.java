/*
 * The save button passes the typed name and the spinner position to addProject. The name must pass
 * AddLocationToProfileActivity.checkProjectName, then a check against every stored project, then
 * createFile; each failure shows a toast and keeps the screen open. Only when all three pass are
 * the file line and the project row written and RESULT_OK returned, while cancel finishes without
 * setting a result.
 */
package com.galverix.gps.note;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.galverix.altitude.R;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.FileUtil;
import com.google.gson.Gson;

import java.io.File;

import sql.Project;
import sql.ProjetsEntity;

/**
 * Adds a project: a checked, unused name, a recording type (0 manual, 1 GPS, 2-12 timed, in the
 * order of R.array.project_types), the current local setup as its setting, and its point file
 * <name>.txt in main_dir holding one empty line.
 */
public class AdProjectActivity extends Activity {
    /**
     * Extension used for both the created file and the stored path, so the two names match.
     */
    private String format_file = ".txt";
    private EditText edt_project_name;
    private Spinner spn_project_type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_project);
        edt_project_name = (EditText) findViewById(R.id.edt_project_name);
        spn_project_type = (Spinner) findViewById(R.id.spn_project_type);
        findViewById(R.id.btn_project_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner position is stored as the project type without mapping.
                addProject(edt_project_name.getText().toString(), spn_project_type.getSelectedItemPosition());
            }
        });
        findViewById(R.id.btn_project_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void addProject(String name, int type) {
        // Code 1 and code 2 each get their own alert; any other code goes on to the duplicate
        // checks.
        int flag = AddLocationToProfileActivity.checkProjectName(name);
        if (flag == 1) {
            Toast.makeText(this, getString(R.string.alert_dialog_not_null), Toast.LENGTH_LONG).show();
            return;
        } else if (flag == 2) {
            Toast.makeText(this, getString(R.string.txt_name_not_space), Toast.LENGTH_LONG).show();
            return;
        }
        Project projectDomain = new Project(this);
        projectDomain.open();
        // Names are compared exactly and case-sensitively against every stored project.
        boolean taken = false;
        for (ProjetsEntity p : projectDomain.getAllProject()) {
            if (name.equals(p.getName()))
                taken = true;
        }
        // createFile gives 1 only when the file is new (0: a file of that name is left, 2: I/O error).
        int made = taken ? 0 : FileUtil.createFile(name + format_file, this);
        // The database is closed on this early return because it was opened above.
        if (made != 1) {
            projectDomain.close();
            Toast.makeText(this, getString(made == 0 ? R.string.txt_project_name_taken : R.string.txt_error2),
                    Toast.LENGTH_LONG).show();
            return;
        }
        // Written only after createFile reported a new file.
        FileUtil.addLineToFile("", name + format_file, this);
        ProjetsEntity project = new ProjetsEntity();
        project.setName(name);
        // The stored path is absolute, built on the external storage root.
        project.setPath(Environment.getExternalStorageDirectory().getPath() + getString(R.string.main_dir)
                + File.separator + name + format_file);
        // The current local setup is copied into the project as JSON, so later changes to the
        // local setup do not alter this project.
        project.setSetting(new Gson().toJson(CommonUtils.loadLocalSetup(this)));
        project.setType(type);
        project.setView(0);
        projectDomain.ProjectAdd(project);
        projectDomain.close();
        // RESULT_OK is set only here, after the row is inserted.
        setResult(RESULT_OK);
        finish();
    }
}
