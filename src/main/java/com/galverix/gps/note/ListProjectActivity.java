/*
 * Shows the saved projects in a list and runs the actions chosen for each one. The list is read
 * from the Project database helper, which is opened before and closed after each use. The rows
 * come from ProjectAdapter, and tapping a row sends a Message back to eventHandler, which opens a
 * menu with five actions: map, altimeter, delete, rename and export. Delete, rename and export
 * each go through one or more dialogs. When an action or a child activity finishes, the list is
 * rebuilt through reLoadList. Delete passes its target through the deleteID and deleteFileNam
 * fields, and export passes its source through fileName.
 */
package com.galverix.gps.note;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galverix.altitude.R;
import com.galridor.utils.AdmodBanner;
import com.galridor.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sql.Project;
import sql.ProjetsEntity;

public class ListProjectActivity extends Activity {
    ProjectAdapter adapter;
    private Project ProjectDomain;
    /**
     * Not read or written anywhere in this class; the rows live in the adapter.
     */
    ArrayList<ProjetsEntity> arrPoint = new ArrayList<>();
    ListView lvProject = null;
    private TextView lvempty;
    private ImageView imv_add_project, back_imv_project;

    /**
     * Extension added to a project name to get its data file name, so project "trip" maps to
     * "trip.txt".
     */
    private String format_file = ".txt";

    /**
     * Name of the project, without extension, whose data file export reads; menu item 4 sets it
     * before the export dialogs open.
     */
    private String fileName;

    /**
     * Set by menu item 2 just before the delete confirmation is shown, and read by mHandler once
     * the user confirms.
     */
    int deleteID;
    String deleteFileNam;
    /** Called when the user confirms deletion */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Uses the fields set when the delete menu item was chosen; a later choice of delete
            // overwrites them.
            deleteItemProject(deleteID, deleteFileNam);
        }
    };

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_projects);
        initView();
    }

    private LinearLayout lin_back_app;
    private void initView(){
        lvProject = (ListView) findViewById(R.id.lvproject);
        // Must exist before loadListProject runs, since that method opens this helper.
        ProjectDomain = new Project(this);
        imv_add_project = (ImageView) findViewById(R.id.imv_add_project);
        back_imv_project = (ImageView) findViewById(R.id.back_imv_project);
        lvempty = (TextView) findViewById(R.id.lvempty);
        lin_back_app = (LinearLayout) findViewById(R.id.lin_back_app);
        loadListProject();
        lin_back_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        imv_add_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addItemProject();
            }
        });

        back_imv_project.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        AdmodBanner admobBanner = (AdmodBanner) findViewById(R.id.admodBanner);
        // The banner is shown only when the user is not premium.
        admobBanner.show(!com.galverix.gps.note.MainActivity.mIsPremium);
    }
    /**
     * Opens the database, fills the adapter and closes the database again. The adapter is created
     * only once, so later reloads reuse it. The adapter skips ids it already holds, so a reload
     * only drops deleted or renamed rows if reLoadList empties it first. When there are no
     * projects, the list is hidden and the empty text is shown; otherwise it is the other way
     * round.
     */
    private void loadListProject(){
        ProjectDomain.open();
        if(adapter == null)
            adapter = new ProjectAdapter(this, eventHandler);
        // getAllProject is called a second time on the next line but one, so the database is read
        // twice when projects exist.
        if(ProjectDomain.getAllProject().size() > 0){
            lvempty.setVisibility(View.GONE);
            lvProject.setVisibility(View.VISIBLE);
            adapter.addItemNoti(ProjectDomain.getAllProject());
        }else {
            lvempty.setVisibility(View.VISIBLE);
            lvProject.setVisibility(View.GONE);
        }
        lvProject.setAdapter(adapter);
        ProjectDomain.close();
    }


    /**
     * The adapter must be emptied first, because addItemNoti ignores ids it already has and stale
     * names would remain.
     */
    private void reLoadList(){
        adapter.removeItem();
        loadListProject();

    }

    /**
     * Receives the row clicks that ProjectAdapter posts. Only arg1 == 0 opens the project menu;
     * any other value is consumed without effect.
     */
    private Handler eventHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            ProjetsEntity obj = (ProjetsEntity) msg.obj;
            if(msg.arg1 == 0) {
                openDialog(obj);
            }
            return true;
        }
    });


    /**
     * Removes the database record first, then the project's data file by name, for example
     * "trip.txt", and then rebuilds the list.
     */
    private void deleteItemProject(int id, String name){
        ProjectDomain.open();
        ProjectDomain.deleteProject(id);
        ProjectDomain.close();
        FileUtil.deleteFile(name, ListProjectActivity.this);
        reLoadList();
    }

    /**
     * showDialogRename only shows the dialog and returns at once, so this reload runs before the
     * user types a name; the actual rename reloads again in renameFileData.
     */
    private void renameItemProject(int id, String name){
       showDialogRename(id, name);
        reLoadList();

    }

    /**
     * Passes the whole entity under ITEM_PROJECT; onActivityResult reloads the list when this
     * request code returns.
     */
    private void openFileToMap(ProjetsEntity obj){
        final Intent intent = new Intent(this, AddLocationToProfileActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(ITEM_PROJECT, obj);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_VIEW);
    }

    private void openDialog(final ProjetsEntity obj){
        showProjectMenu(obj);
    }

    public static final String ITEM_PROJECT = "project_item";
    private void showProjectMenu(final ProjetsEntity obj){

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setText(getString(R.string.txt_title_dialog_long_click));
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(20);
        title.setPadding(0,20,0,20);
        title.setTextColor(Color.WHITE);
        builder.setCustomTitle(title);

        // The position of each label here sets which case below handles it: 0 map, 1 altimeter, 2
        // delete, 3 rename, 4 export.
        builder.setItems(new CharSequence[]
                        {getString(R.string.txt_goto_map),getString(R.string.txt_goto_altimeter), getString(R.string.txt_delete), getString(R.string.txt_rename), getString(R.string.export)},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which){
                            case 0:
                                openFileToMap(obj);
                                break;
                            case 1:
                                // The altimeter screen gets the data file name, for example
                                // "trip.txt", under the "altitude" extra.
                                startActivity(new Intent(ListProjectActivity.this, AltimeterActivity.class)
                                        .putExtra("altitude", obj.getName()+format_file));
                                break;
                            case 2:
                                deleteID = obj.getId();
                                deleteFileNam = obj.getName()+format_file;
                                showAlertDelete();
                                break;
                            case 3:
                                renameItemProject(obj.getId(), obj.getName()+format_file);
                                break;
                            case 4:
                                setFileName(obj.getName());
                                showDialogExport();
                                break;
                        }
                    }
                });
        builder.show();
    }

    private void showAlertDelete() {
        // The confirmation is wired to mHandler, which performs the delete.
        FileUtil.alertboxWithHandler(
                getString(R.string.chuy), getString(R.string.delete_file),
                this, mHandler);
    }

    public static final int REQUEST_CODE_PROJECT = 8391;
    public static final int REQUEST_CODE_VIEW = 91;

    private void addItemProject(){
        Intent eIntent = new Intent(this, AdProjectActivity.class);
        startActivityForResult(eIntent, REQUEST_CODE_PROJECT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list is reloaded whenever either child activity returns, whatever its result code or
        // data.
        if (requestCode == REQUEST_CODE_PROJECT||requestCode == REQUEST_CODE_VIEW) {

                reLoadList();
        }
    }

    private void showDialogRename(final int id, final String fileNameOld) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);

        title.setText(getString(R.string.alert_dialog_title));
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(20);
        title.setPadding(0,20,0,20);
        title.setTextColor(Color.WHITE);

        final EditText input = new EditText(this);
        input.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT)
        );

        builder.setView(input);
        builder.setCustomTitle(title);
        // The dialog cannot be cancelled by tapping outside it, so it can only be left through its
        // buttons.
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Same validation as export: an empty name gives flag 1, a name with whitespace
                // gives flag 2, and only flag 3 renames and dismisses.
                int flag = checkProjectName(input.getText().toString());
                if(flag == 1){
                    Toast.makeText(ListProjectActivity.this, getString(R.string.alert_dialog_not_null), Toast.LENGTH_LONG).show();
                }else if(flag == 2){
                    Toast.makeText(ListProjectActivity.this, getString(R.string.txt_name_not_space), Toast.LENGTH_LONG).show();
                }else if(flag == 3){
                        //rename file
                        renameFileData(id, fileNameOld, input.getText().toString());
                    dialog.dismiss();
                }
            }
        });

        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * The old name already carries ".txt", and the new one gets it added here. Only result 2 from
     * FileUtil.renameFile updates the database record to the bare new name and reloads the list.
     * Results 1 and 3 show two different error toasts, and any other value does nothing.
     */
    private void renameFileData(int id, String nameOld, String nameNew){
        int flag = FileUtil.renameFile(nameOld, nameNew+format_file, this);
        if(flag == 1){
            Toast.makeText(this, getString(R.string.txt_error3), Toast.LENGTH_LONG).show();
        }else if(flag == 2){
            ProjectDomain.open();
            ProjectDomain.updateProject(id, nameNew);
            ProjectDomain.close();
            reLoadList();
        }else if(flag == 3){
            Toast.makeText(this, getString(R.string.txt_error2), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Returns 1 for an empty string, 2 if any character is whitespace (space, tab, newline), and
     * otherwise 3. Every branch assigns flag, so 0 is never returned. Examples: "" gives 1, "my
     * trip" gives 2, and "trip1" gives 3.
     */
    private int checkProjectName(String name){
        int flag = 0;
        if(name.equals("")){
            // ko ky tu nao
            flag = 1;
        }else {
            int spacecount = 0;
            for ( int i = 0, len = name.length() ; i < len; i++ )
            {
                if ( Character.isWhitespace( name.charAt( i ) ) )
                {
                    spacecount++;
                }
            }
            if(spacecount > 0){
                //co khoang trong
                flag = 2;
            }else{
                // khong cos space
                flag = 3;
            }
        }
        return flag;
    }

    /**
     * First step of export, reached from menu item 4. Picking position 0 passes type 0 (.txt), and
     * position 1 passes type 1 (.dxf), to the name dialog.
     */
    private void showDialogExport() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);

        title.setText(getString(R.string.txt_text_ext_port));
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(20);
        title.setPadding(0,20,0,20);
        title.setTextColor(Color.WHITE);
        builder.setCustomTitle(title);

        builder.setItems(new CharSequence[]
                        {getString(R.string.txt_export_type_choise1), getString(R.string.txt_export_type_choise2)},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        switch (which){
                            case 0:
                                showDialogExport(0);
                                break;
                            case 1:
                                showDialogExport(1);
                                break;
                        }
                    }
                });
        builder.show();
    }

    /**
     * Second step of export. It asks for the output name, validates it with checkProjectName, and
     * calls exportToFile with the type chosen in the first step.
     */
    private void showDialogExport(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView title = new TextView(this);

        title.setText(getString(R.string.alert_dialog_title));
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(20);
        title.setPadding(0,20,0,20);
        title.setTextColor(Color.WHITE);

        final EditText input = new EditText(this);
        input.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT)
        );

        builder.setView(input);
        builder.setCustomTitle(title);
        builder.setCancelable(false);

        builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                int flag = checkProjectName(input.getText().toString());
                if(flag == 1){
                    Toast.makeText(ListProjectActivity.this, getString(R.string.alert_dialog_not_null), Toast.LENGTH_LONG).show();
                }else if(flag == 2){
                    Toast.makeText(ListProjectActivity.this, getString(R.string.txt_name_not_space), Toast.LENGTH_LONG).show();
                }else if(flag == 3){
                    //export file
                    exportToFile(input.getText().toString(), type);
                    dialog.dismiss();
                }
            }
        });

        builder.setNegativeButton(getString(R.string.btn_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * The output path and file name depend on type: 0 writes "name.txt" under the txt data folder,
     * and 1 writes "name.dxf" under the dxf data folder. For any other type both stay null. The
     * source data is read from getFileName() plus ".txt", so the export menu must have set
     * fileName beforehand. Only flag 1 from createFileTxtFullPath continues; flags 0 and 2 show
     * error toasts.
     */
    private void exportToFile(String name, int type){
        String fileName = null, path = null;
        if(type == 0){
            path = Environment.getExternalStorageDirectory().getPath() + getString(R.string.data_dir_txt)+ File.separator + name+".txt";
            fileName = name+".txt";
        }else if(type == 1){
            path = Environment.getExternalStorageDirectory().getPath() + getString(R.string.data_dir_dxf)+ File.separator +   name+".dxf";
            fileName = name+".dxf";

        }
        int flag = FileUtil.createFileTxtFullPath(fileName, this, type);
        if(flag == 1){
            //ok
            String dataGet = FileUtil.getTextFile(getFileName()+format_file, this);
            // The file is split into lines and cleaned, so blank lines and literal "null" lines
            // are removed before parsing.
            String[] lineData = dataGet.split("\n");
            lineData = cleanArray(lineData);

            if(type == 0) {
                // write txt file
                for (String dataItem : lineData) {
                    if(!dataItem.equals("")){
                        String[] items = dataItem.split(";");
                        // Each line must have at least nine ";"-separated fields. Fields 7, 8, 2,
                        // 3, 4 and 5 are joined with commas in that order, so "a;b;c;d;e;f;g;h;i"
                        // becomes "h,i,c,d,e,f".
                        String item = items[7]+","+items[8]+","+items[2]+","+items[3]+","+items[4]+","+items[5];
                        FileUtil.addLineToFileFullPath(item, fileName, this, type);
                    }
                }

            }else if(type == 1){
                // write dxf file
                String tempFileName = "temp"+System.currentTimeMillis()+".txt";
                int count = 0;
                for (String dataItem : lineData) {
                    if(!dataItem.equals("")){
                        String[] items = dataItem.split(";");
                        String item = items[7]+","+items[8]+","+items[2]+","+items[3]+","+items[4]+","+items[5];
                        FileUtil.addLineToFile(item, tempFileName, this);
                    }
                    count++;
                }
                // count is incremented for every element, including empty ones, so it equals
                // lineData.length once the loop has ended.
                if(count == lineData.length){
                    File myNewDXFFile = new File(path);
                    ExportDxf.ExportDxfFile(new File(Environment.getExternalStorageDirectory().getPath() +  getString(R.string.main_dir)+ File.separator+tempFileName), myNewDXFFile);
                }
            }
            // The completion dialog is shown after either type has been written, and it shows the
            // full output path.
            showDialogCompeleteExport(path);
        }else if(flag == 0){
            Toast.makeText(this, getString(R.string.txt_error3), Toast.LENGTH_LONG).show();
        }else if(flag == 2){
            Toast.makeText(this, getString(R.string.txt_error2), Toast.LENGTH_LONG).show();
        }
    }

    private void showDialogCompeleteExport(String path) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.txt_export_title));
        builder.setMessage(getString(R.string.txt_export_message)+"\n"+path);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        builder.show();
    }

    /**
     * Returns a new array without the "" and "null" entries, keeping the order of the others.
     * After a removal, i is decremented so the element that shifted into that slot is still
     * checked. Trace for ["a","","null","b"]: "" at index 1 is removed, "null" moves to index 1
     * and is removed too, and the result is ["a","b"].
     */
    public static String[] cleanArray(final String[] v) {
        List<String> list = new ArrayList<String>(Arrays.asList(v));
        for(int i = 0; i < list.size(); i++)
            if(list.get(i).equals("") || list.get(i).equals("null"))
                list.remove(i--);
        return list.toArray(new String[list.size()]);
    }
}
