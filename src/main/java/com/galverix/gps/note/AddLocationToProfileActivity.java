/*
 * Records survey points for one project on a Google map and stores them in a per-project text
 * file, one ';'-separated line per point: converted B and L, altitude, accuracy, formatted
 * latitude and longitude, address, X and Y. Points come from map taps for project type 0, from
 * each location broadcast while recording for type 1, and from a repeating CountDownTimer for
 * types 2 to 12. Each candidate is checked for duplicates and accuracy. It then gets an altitude
 * from the MapQuest elevation service, or 0 when offline, is converted with ConverterUtils and
 * appended to the file. Finally it appears as a marker joined to the previous point by a red line.
 * Recording is driven by on-screen buttons and by notification buttons that broadcast back to this
 * activity, and the file can be undone point by point, patched where altitudes are zero, or
 * exported as TXT or DXF.
 */
package com.galverix.gps.note;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.galverix.altitude.R;
import com.galverix.geopro.inapp.util.IabHelper;
import com.galverix.geopro.inapp.util.IabResult;
import com.galverix.geopro.inapp.util.Purchase;
import com.galverix.services.EtaxiService;
import com.galridor.model.Constants;
import com.galridor.model.GocDTO;
import com.galridor.model.LocalSetupDTO;
import com.galridor.model.PointDTO;
import com.galridor.model.PointblhDTO;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.ConverterUtils;
import com.galridor.utils.FileUtil;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import sql.Project;
import sql.ProjetsEntity;

/**
 * Every method shares itemConfig, the point file name itemConfig.getName() + formatFile, and
 * myMap, so onNewIntent must set itemConfig before any other method runs.
 */
@SuppressLint("InflateParams")
public class AddLocationToProfileActivity extends FragmentActivity {
    /**
     * Removes the last recorded point and redraws the map from the file. mHandler is handed to
     * FileUtil.alertboxWithHandler in showUndoLastPoint, and this method runs when that helper
     * sends it a message.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The file is moved to a .tmp copy before the fresh file is started, because both use
            // the same project file name.
            FileUtil.renameFile(itemConfig.getName() + formatFile, AddLocationToProfileActivity.this,
                    itemConfig.getName() + formatFile + ".tmp");
            FileUtil.addLineToFile("", itemConfig.getName() + formatFile, AddLocationToProfileActivity.this);
            String contentsOld = FileUtil
                    .getTextFile(itemConfig.getName() + formatFile + ".tmp", AddLocationToProfileActivity.this);
            if (contentsOld != null) {
                String[] z = contentsOld.split("\n");
                if (z != null && z.length >= 1) {
                    // The bound z.length - 1 leaves out the final element. For example, a copy
                    // reading "\nA\nB" splits to ["", "A", "B"], so i runs over 0 and 1, the empty
                    // entry is skipped, A is written back and B is dropped.
                    for (int i = 0; i < z.length - 1; i++) {
                        // Skipping empty entries keeps a single leading empty line, the one
                        // written just above.
                        if (!z[i].equals("")) {
                            FileUtil.addLineToFile(z[i], itemConfig.getName() + formatFile, AddLocationToProfileActivity.this);
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.chuy), Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.chuy), Toast.LENGTH_LONG).show();
            }
            // The .tmp copy is deleted whether or not any lines were copied back.
            FileUtil.deleteFile(itemConfig.getName() + formatFile + ".tmp", AddLocationToProfileActivity.this);
            // Clearing the map first removes the dropped point's marker and line; loadDataDefault
            // then redraws everything from the rewritten file.
            myMap.clear();
            loadDataDefault();
        }
    };
    /**
     * Latest fix as a LatLng, set only by the location receiver; type 1 recording passes it to
     * excuteCheckBegin.
     */
    private LatLng myLocationGPS;
    private TextView txt_project_name;
    private ProjetsEntity itemConfig;
    private ImageButton start, stop, pause;
    /**
     * Extension added to the project name to form the point file name; every read and write in
     * this class uses that same name.
     */
    private String formatFile = ".txt";
    SupportMapFragment supportMapFragment;
    GoogleMap myMap;
    private ProgressDialog pDialog;
    private SharedPreferences pref;
    private SharedPreferences.Editor editorPref;
    private Project ProjectDomain;
    private ImageView imv_export;
    /**
     * Becomes true on the first location broadcast that arrives while myMap exists, so the camera
     * is centered on the user only once.
     */
    private boolean isGPSFirst = false;
    /**
     * Recording interval in milliseconds for timed project types, set in onNewIntent; startButton
     * never starts the timer for types 0 and 1.
     */
    private long timeCount = 0;
    /**
     * Altitude from the latest elevation request; both AsyncTasks reset it to 0 before asking, so
     * a failed or empty answer leaves 0.
     */
    private double elevationDF = 0;
    private CountDownTimer countDownTimer;
    /**
     * Last full Location received from the service; the timer reads it on each cycle, so timed
     * recording stores nothing until a first fix has arrived.
     */
    private Location mycurrentLocation;
    /**
     * Single id used by every notify and cancel call, so each update replaces the one notification
     * instead of adding another.
     */
    private int idNotification = 8391;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager myNotificationManager;
    private RemoteViews remoteViews;
    /**
     * Receives the broadcasts fired by the notification buttons built in showNotification. It runs
     * the same start, stop and pause logic as the on-screen buttons, after updating the
     * notification views. The close action only removes the notification and leaves recording as
     * it is.
     */
    private final BroadcastReceiver myReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("kien.notifi.action.start")) {
                startButtonNotifi();
                startButton();
            } else if (action.equalsIgnoreCase("kien.notifi.action.stop")) {
                stopButtonNotifi();
                stopButton();
            } else if (action.equalsIgnoreCase("kien.notifi.action.pause")) {
                pauseButtonNotifi();
                pauseButton();
            } else if (action.equalsIgnoreCase("kien.notifi.action.close")) {
                closeNotifi();
            }
        }
    };
    /**
     * One listener for all buttons, dispatched by view id. The two map-type icons swap visibility,
     * so only the icon that switches to the other map type is shown.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imv_export:
                    showDialogExport();
                    break;
                case R.id.start:
                    startButton();
                    break;
                case R.id.stop:
                    stopButton();
                    break;
                case R.id.pause:
                    pauseButton();
                    break;
                case R.id.mapnomal:
                    mapnomal.setVisibility(View.GONE);
                    satellite.setVisibility(View.VISIBLE);
                    myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    break;
                case R.id.satellite:
                    mapnomal.setVisibility(View.VISIBLE);
                    satellite.setVisibility(View.GONE);
                    myMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                    break;
                case R.id.btnundo:
                    showUndoLastPoint();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Handles location broadcasts. Every non-null fix updates the stored location, and the first
     * one also moves the camera. For a type 1 project, while recording, each broadcast is passed
     * on as a candidate point together with its reported accuracy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra("location");
            String action = intent.getAction();
            if (action == null)
                return;
            if (action.equals("com.galverix.gpsnote.action_location_update")) {
                if (location != null) {
                    mycurrentLocation = location;
                    myLocationGPS = new LatLng(location.getLatitude(), location.getLongitude());
                    if (myMap != null) {
                        if (isGPSFirst == false) {
                            isGPSFirst = true;
                            LatLng position = new LatLng(location.getLatitude(), location.getLongitude());

                            gotoLocation(position);
                            // A type 0 project adds points by tapping, so it needs only this one
                            // fix to center the map, and the service is stopped here.
                            if (itemConfig.getType() == 0) {
                                stopservice();
                            }
                        }
                    }
                }
                // A hidden start button marks an active recording; while paused or stopped, start
                // is visible and broadcasts add no points.
                if (itemConfig.getType() == 1 && start.getVisibility() == View.GONE) {
                    if (myLocationGPS != null) {
                        excuteCheckBegin(myLocationGPS, location.getAccuracy());
                    }
                }
            }
        }
    };
    /**
     * Counts calls to addToFile in this activity instance; from the fourth call on, points are not
     * saved for users without premium.
     */
    private int countAds = 0;
    /**
     * Handler given to the upgrade popup in addToFile; any message it receives starts the
     * subscription purchase flow.
     */
    Handler callUpgrade = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            onUpgradeAppButtonClicked(null);
            return false;
        }
    });
    IabHelper mHelper;
    /**
     * Sets MainActivity.mIsPremium after a successful purchase of SKU_PREMIUM12, which lifts the
     * save limit in addToFile. It returns early if the helper is gone, the result failed or
     * payload verification fails.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null)
                return;

            if (result.isFailure()) {
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                return;
            }

            if (purchase.getSku().equals(SKU_PREMIUM12)) {
                MainActivity.mIsPremium = true;
            }

        }
    };
    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;
    // SKU for our subscription
    static final String SKU_PREMIUM12 = "newupdate12usd";
    FragmentManager mFragmentManager;
    ImageView satellite;
    ImageView mapnomal;
    ImageView btnundo;

    /**
     * Loads the project from the activity's "project_item" extra and derives timeCount from its
     * type. Types 2 to 12 map to intervals from 10 s to 30 min (type 6 gives 60000 ms), while 0
     * and 1 leave timeCount unchanged. The project's setting JSON is parsed into a LocalSetupDTO
     * and saved, so the coordinate converters below load this project's setup.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getExtras() != null) {
            itemConfig = (ProjetsEntity) getIntent().getSerializableExtra("project_item");
            switch (itemConfig.getType()) {
                case 0:
                    break;
                case 1:
                    break;
                case 2:// 10s
                    timeCount = 10000;
                    break;
                case 3:// 20s
                    timeCount = 20000;
                    break;
                case 4:// 30s
                    timeCount = 30000;
                    break;
                case 5:// 40s
                    timeCount = 40000;
                    break;
                case 6:// 1p
                    timeCount = 60000;
                    break;
                case 7:// 2p
                    timeCount = 120000;
                    break;
                case 8:// 3p
                    timeCount = 180000;
                    break;
                case 9:// 4p
                    timeCount = 240000;
                    break;
                case 10:// 5p
                    timeCount = 300000;
                    break;
                case 11:// 10p
                    timeCount = 600000;
                    break;
                case 12:// 30p
                    timeCount = 1800000;
                    break;
                default:
                    break;
            }
            Gson gson = new Gson();
            LocalSetupDTO localSetupDTO = gson.fromJson(itemConfig.getSetting(), LocalSetupDTO.class);
            CommonUtils.saveLocalSetup(this, localSetupDTO);
        }
    }

    /**
     * The order matters. onNewIntent runs first because the notification, map listeners and
     * initView all read itemConfig, and remoteViews must exist before showNotification fills it.
     * The notification is posted only for non-manual types, so closeNotifi is guarded by the same
     * test elsewhere.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_profile);
        onNewIntent(getIntent());
        remoteViews = new RemoteViews(getPackageName(), R.layout.item_notifi);
        if (itemConfig.getType() != 0) {
            showNotification(itemConfig.getName());
        }
        initMap();
        initView();
        // pref holds "locationGPS", which is written after each successful elevation request.
        pref = getSharedPreferences("MyPrefPro", MODE_PRIVATE);
        editorPref = pref.edit();
        // Both receivers are registered here and unregistered in onDestroy, so they live for the
        // whole activity.
        registerReceiver();
        initpayment();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Redraws the saved points each time the activity becomes visible; for a file without
        // points this also starts the location service.
        loadDataDefault();
    }

    /**
     * The kien.notifi actions come from the notification buttons and go to myReceiver; the
     * location action goes to receiver.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("kien.notifi.action.start");
        intentFilter.addAction("kien.notifi.action.stop");
        intentFilter.addAction("kien.notifi.action.pause");
        intentFilter.addAction("kien.notifi.action.close");
        intentFilter.addAction("kien.notifi.action.open");
        registerReceiver(myReceiver, intentFilter);
        registerReceiver(receiver, new IntentFilter("com.galverix.gpsnote.action_location_update"));
    }

    /**
     * Logs to log.txt and cancels the notification. myNotificationManager is set only in
     * showNotification, so callers check type != 0 first.
     */
    private void closeNotifi() {
        FileUtil.addLineToFile("closeNotifi", "log.txt", this);
        myNotificationManager.cancel(idNotification);
    }

    /**
     * Re-posting under the same id pushes the current remoteViews to the visible notification; the
     * start, pause and stop helpers call this after changing button visibility.
     */
    private void updateNotifi() {
        FileUtil.addLineToFile("closeNotifi", "log.txt", this);
        mBuilder.setAutoCancel(false);
        myNotificationManager.notify(idNotification, mBuilder.build());
    }

    /**
     * For type 0, all recording controls are hidden and the export icon appears only once the file
     * holds points. Other types start with only the start button showing.
     */
    private void initView() {
        ProjectDomain = new Project(this);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        imv_export = (ImageView) findViewById(R.id.imv_export);
        start = (ImageButton) findViewById(R.id.start);
        stop = (ImageButton) findViewById(R.id.stop);
        pause = (ImageButton) findViewById(R.id.pause);

        txt_project_name = (TextView) findViewById(R.id.txt_project_name);
        imv_export.setOnClickListener(onClickListener);
        start.setOnClickListener(onClickListener);
        stop.setOnClickListener(onClickListener);
        pause.setOnClickListener(onClickListener);
        if (itemConfig.getType() == 0) {
            imv_export.setVisibility(View.GONE);
            start.setVisibility(View.GONE);
            stop.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
            checkViewImageExport();
        } else {
            imv_export.setVisibility(View.GONE);
            start.setVisibility(View.VISIBLE);
            stop.setVisibility(View.GONE);
            pause.setVisibility(View.GONE);
        }

        txt_project_name.setText("Project: " + itemConfig.getName());
        mapnomal = (ImageView) findViewById(R.id.mapnomal);
        satellite = (ImageView) findViewById(R.id.satellite);
        btnundo = (ImageView) findViewById(R.id.btnundo);
        mapnomal.setVisibility(View.GONE);
        satellite.setVisibility(View.VISIBLE);
        mapnomal.setOnClickListener(onClickListener);
        satellite.setOnClickListener(onClickListener);
        btnundo.setOnClickListener(onClickListener);
    }

    /**
     * Reads the point file and draws its markers and lines. Content of exactly one character is
     * treated as a file without points and starts the location service. Empty content draws
     * nothing and starts nothing.
     */
    private void loadDataDefault() {
        String contents = FileUtil.getTextFile(itemConfig.getName() + formatFile, this);
        int contentLength = contents.length();
        if (contentLength == 1) {
            listen();
        } else if (contentLength > 1) {
            String[] z = contents.split("\n");
            z = cleanArray(z);
            // countDong treats the first element as the empty leading line, so ["", P1, P2] counts
            // 2 points.
            int countDong = z.length - 1;
            // A single point gets a marker only, with no line.
            if (countDong == 1) {
                addmarkerDefault(z);
            } else if (countDong > 1) {
                addmarkerDefault(z);
                LatLng underltlg = null;
                // underltlg holds the previous point, so consecutive non-empty lines are joined by
                // red segments: n points give n - 1 segments.
                for (String item : z) {
                    if (!item.equals("")) {
                        String[] line = item.split(";");
                        if (underltlg == null) {
                            // Fields 4 and 5 hold latitude and longitude. A comma is swapped for a
                            // dot so values formatted with a comma decimal separator still parse.
                            underltlg = new LatLng(Double.parseDouble(line[4].replace(",", ".")),
                                    Double.parseDouble(line[5].replace(",", ".")));
                        } else {
                            LatLng latLngendline = new LatLng(Double.parseDouble(line[4].replace(",", ".")),
                                    Double.parseDouble(line[5].replace(",", ".")));
                            drawPolilineDefault(underltlg, latLngendline);
                            underltlg = new LatLng(Double.parseDouble(line[4].replace(",", ".")),
                                    Double.parseDouble(line[5].replace(",", ".")));
                        }
                    }
                }

            }
        }
    }

    /**
     * Adds a marker for each non-empty line and moves the camera to the first one only. Field 2 is
     * the altitude, fields 0 and 1 the converted coordinates and field 6 the address.
     */
    private void addmarkerDefault(String[] z) {
        int countmarker = 0;
        for (String item : z) {
            if (!item.equals("")) {
                String[] line = item.split(";");
                LatLng latLngline = new LatLng(Double.parseDouble(line[4].replace(",", ".")),
                        Double.parseDouble(line[5].replace(",", ".")));
                if (countmarker == 0) {
                    gotoLocation(latLngline);
                    countmarker++;
                }
                addMarker(latLngline, Double.parseDouble(line[2].replace(",", ".")), line[0], line[1], line[6]);
            }
        }
    }

    /**
     * Fixed red segment 3 pixels wide, the same style as the lines drawn while recording.
     */
    private void drawPolilineDefault(LatLng latLngstartline, LatLng latLngendline) {
        myMap.addPolyline(new PolylineOptions().add(latLngstartline, latLngendline).width(3).color(Color.RED));
    }

    /**
     * Uses the same length > 1 test as loadDataDefault to decide whether the file holds points to
     * export.
     */
    private void checkViewImageExport() {
        if (FileUtil.getTextFile(itemConfig.getName() + formatFile, this).length() > 1) {
            imv_export.setVisibility(View.VISIBLE);
        } else {
            imv_export.setVisibility(View.GONE);
        }
    }

    /**
     * getMap is called synchronously, so myMap is set before initView and loadDataDefault use it.
     */
    private void initMap() {
        mFragmentManager = getSupportFragmentManager();
        supportMapFragment = (SupportMapFragment) mFragmentManager.findFragmentById(R.id.myMapProfile);
        myMap = supportMapFragment.getMap();
        myMap.setMyLocationEnabled(true);
        myMap.getUiSettings().setMyLocationButtonEnabled(true);
        myMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        myMap.getUiSettings().setCompassEnabled(true);
        myMap.getUiSettings().setZoomGesturesEnabled(true);

        myMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng position) {
                // Only type 0 projects add points by tapping; other types record from location
                // fixes.
                if (itemConfig.getType() == 0) {
                    // The progress dialog covers the geocoding and elevation steps; getAltitude's
                    // onPostExecute or addToFileFailt hides it.
                    showDialog();
                    checkViewImageExport();
                    drawPolylineOnMap(position);
                }
            }
        });
        myMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Parses the title built by addMarker, "Altitude: <value> <unit> \n<B>|<L>". The
                // first cut keeps "Altitude: <value>" and the second keeps the text after its last
                // space. For "Altitude: 0.00 m \n<B>|<L>", value is "0.00" and pointlocation is
                // "<B>|<L>", which executeUpdateMarker matches against the file.
                String value = marker.getTitle()
                        .substring(marker.getTitle().indexOf("Altitude:"), marker.getTitle().indexOf(" " + getUnit()))
                        .trim();
                value = value.substring(value.lastIndexOf(" ")).trim();

                String pointlocation = marker.getTitle().substring(marker.getTitle().indexOf("\n")).trim();
                Log.e("value", value);
                // A zero altitude, in dot or comma form, is what offline or failed requests store,
                // so the elevation is requested again; other markers just show their info window.
                if (value.equals("0.00") || value.equals("0,00")) {
                    executeUpdateMarker(marker, pointlocation);
                } else {
                    marker.showInfoWindow();
                }
                // Returning false lets the map also run its default marker-click behavior.
                return false;
            }
        });
    }

    private void gotoLocation(LatLng lati) {
        if (myMap != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder().target(lati) // Sets the center of the map to
                    // location user
                    .zoom(15) // Sets the zoom
                    .bearing(0) // Points the camera to north
                    .tilt(0) // No camera tilt
                    .build(); // Creates a CameraPosition from the builder
            myMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Starts EtaxiService; stopservice is the matching stop, called on stop, pause, back and after
     * the first fix in manual mode.
     */
    private void listen() {
        startService(new Intent(AddLocationToProfileActivity.this, EtaxiService.class));
    }

    private void stopservice() {
        stopService(new Intent(AddLocationToProfileActivity.this, EtaxiService.class));
    }

    /**
     * Manual-mode path for a tapped point. It draws a line from the tap to the last line of the
     * file, then submits the tap with accuracy 0, so the accuracy test in excuteCheckBegin always
     * passes.
     */
    private void drawPolylineOnMap(LatLng latlong) {
        showDialog();
        String contentsOld = FileUtil.getTextFile(itemConfig.getName() + formatFile, this);
        String[] t = contentsOld.split("\n");
        t = cleanArray(t);
        if (t.length > 0) {
            String lastline = t[t.length - 1];
            if (lastline != null) {
                String[] line = lastline.split(";");
                myMap.addPolyline(
                        new PolylineOptions()
                                .add(latlong,
                                        new LatLng(Double.parseDouble(line[4].replace(",", ".")),
                                                Double.parseDouble(line[5].replace(",", "."))))
                                .width(3).color(Color.RED));
            }
            excuteCheckBegin(latlong, 0);
        } else {
            excuteCheckBegin(latlong, 0);
        }
    }

    /**
     * Called right after a new line is appended, so the newest point sits at index countDong. It
     * joins the given point to t[countDong - 1], the point before it: for ["", P1, P2], countDong
     * is 2 and the line goes to P1. With one point, countDong is 1 and nothing is drawn.
     */
    private void drawPolylineOnMapAuto(LatLng latlong) {
        String contentsOld = FileUtil.getTextFile(itemConfig.getName() + formatFile, this);
        String[] t = contentsOld.split("\n");
        t = cleanArray(t);
        int countDong = t.length - 1;
        if (countDong > 1) {
            String lastline = t[countDong - 1];
            if (lastline != null) {
                String[] line = lastline.split(";");
                myMap.addPolyline(
                        new PolylineOptions()
                                .add(latlong,
                                        new LatLng(Double.parseDouble(line[4].replace(",", ".")),
                                                Double.parseDouble(line[5].replace(",", ".")))).width(3)
                                .color(Color.RED));
            }
        }
    }

    /**
     * Gate for every candidate point: it must not already be in the file and its accuracy must be
     * at most 10, otherwise it is dropped without notice. For example, a new fix with accuracy
     * 12.5 is ignored.
     */
    private void excuteCheckBegin(LatLng location, float accuracy) {
        if (checkChangeLocation(location)) {
            if (accuracy <= 10) {
                getAltitude(location, accuracy);
            }
        }
    }

    /**
     * Concatenates the candidate's df_goc-formatted latitude and longitude and compares that with
     * fields 4 and 5 of each line, which were written in the same format. A duplicate is therefore
     * a point equal at that precision. Returns true only when no line matches.
     */
    private boolean checkChangeLocation(LatLng location) {
        String pointLatLng = Constants.df_goc.format(location.latitude) + Constants.df_goc.format(location.longitude);
        String contents = FileUtil.getTextFile(itemConfig.getName() + formatFile, this);
        String[] t = contents.split("\n");
        int count = -1;
        if (t.length > 0) {
            count = 0;
            for (String item : t) {
                if (!item.equals("")) {
                    String[] line = item.split(";");
                    String lineLatLng = line[4] + line[5];
                    if (pointLatLng.equals(lineLatLng)) {
                        count++;
                    } else {
                        continue;
                    }
                } else {
                    continue;
                }
            }
        }
        // count stays -1 only when the split yields no elements, and that also counts as a new
        // point.
        if (count <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Offline, the point is stored at once with altitude 0. Online, an AsyncTask queries the
     * MapQuest elevation profile for this single point, using one of two keys chosen at random. It
     * reads height from the first entry of elevationProfile, and any missing field or parsing
     * error leaves 0.
     */
    private void getAltitude(final LatLng positon, final float accuracy) {
        if (!checkInternetConenction()) {
            addToFileFailt(positon, itemConfig.getName() + formatFile, accuracy);
        } else {
            new AsyncTask<Void, Void, Double>() {
                @SuppressLint("StaticFieldLeak")
                @Override
                protected Double doInBackground(Void... param) {
                    elevationDF = 0;
                    List<String> arrayList = Arrays.asList("YOUR_MAPQUEST_API_KEY_1",
                            "YOUR_MAPQUEST_API_KEY_2");
                    double lati = positon.latitude;
                    double longi = positon.longitude;
                    JSONParser jParser = new JSONParser();
                    String url = "http://open.mapquestapi.com/elevation/v1/profile?key="
                            + arrayList.get(new Random().nextInt(arrayList.size())) + "&shapeFormat=raw&"
                            + "latLngCollection=" + lati + "," + longi;
                    // The query is already in the URL, so the parameter list passed is empty.
                    final JSONObject jRoot = jParser.makeHttpRequest(url, "GET", new ArrayList<>());
                    Log.e("Ket qua jroot: ", jRoot.toString());
                    if (jRoot != null) {
                        try {
                            JSONArray elevationProfile;
                            elevationProfile = jRoot.optJSONArray("elevationProfile");
                            if (elevationProfile != null && elevationProfile.length() > 0) {
                                JSONObject jObject;
                                jObject = elevationProfile.getJSONObject(0);
                                elevationDF = jObject.optDouble("height");
                            }
                        } catch (Exception e) {

                        }
                    }
                    return elevationDF;
                }

                @Override
                protected void onPostExecute(Double elevation) {
                    super.onPostExecute(elevation);
                    hideDialog();
                    // The last stored fix is saved as latitude and longitude concatenated without
                    // a separator.
                    editorPref.putString("locationGPS",
                            "" + positon.latitude + positon.longitude);
                    editorPref.commit();
                    // The dialog is dismissed before addToFile, which may show the premium popup
                    // instead of saving.
                    addToFile(positon, elevation, itemConfig.getName() + formatFile, accuracy);
                }
            }.execute();
        }
    }

    /**
     * Offline counterpart of addToFile. It uses the same line layout,
     * B;L;altitude;accuracy;lat;lon;address;X;Y, with altitude 0, and countAds does not count it.
     * The zero altitude lets a later tap on the marker fetch the elevation again.
     */
    private void addToFileFailt(LatLng positon, String nameProject, float accuracy) {
        double lati = positon.latitude;
        double longi = positon.longitude;
        double hutemp = 0;
        // Each converter returns two comma-separated values, which become fields 0 and 1 and
        // fields 7 and 8.
        String data1[] = getDuLieuToaDoCallBack(lati, longi).split(",");
        String aptemp[] = getXYCallBack(lati, longi).split(",");
        String address = ConvertPointToLocation(new LatLng(lati, longi));
        String bananhhuong = data1[0] + ";" + data1[1] + ";" + hutemp + ";" + accuracy + ";"
                + Constants.df_goc.format(lati) + ";" + Constants.df_goc.format(longi) + ";"
                + address + ";" + aptemp[0] + ";" + aptemp[1];
        FileUtil.addLineToFile(bananhhuong, nameProject, getApplicationContext());
        addMarker(new LatLng(lati, longi), hutemp, data1[0], data1[1], address);
        drawPolylineOnMapAuto(positon);
        hideDialog();
    }

    /**
     * Builds the point line as addToFileFailt does, but with the fetched altitude, then writes it,
     * adds its marker and joins it to the previous point.
     */
    private void addToFile(LatLng location, double hu, String path, float accuracy) {
        Gson gson = new Gson();

        String data1[] = getDuLieuToaDoCallBack(location.latitude, location.longitude).split(",");
        String aptemp[] = getXYCallBack(location.latitude, location.longitude).split(",");
        // get address
        String address = ConvertPointToLocation(location);
        String bananhhuong = data1[0] + ";" + data1[1] + ";" + (hu) + ";" + (accuracy) + ";"
                + Constants.df_goc.format(location.latitude) + ";" + Constants.df_goc.format(location.longitude) + ";"
                + address + ";" + aptemp[0] + ";" + aptemp[1];
        // countAds rises on every call. From the fourth call on, non-premium users get the upgrade
        // popup and this point is not written, marked or joined; calls 1 to 3 are saved.
        countAds++;
        if (countAds >= 4 && MainActivity.mIsPremium == false) {
            FileUtil.getPopupAdv(this, getApplicationContext().getString(R.string.btnDangKy),
                    getApplicationContext().getString(R.string.btnDangKyVn), callUpgrade);
        } else {
            FileUtil.addLineToFile(bananhhuong, path, getApplicationContext());
            addMarker(location, hu, data1[0], data1[1], address);
            drawPolylineOnMapAuto(location);
        }
    }

    /**
     * Returns the point as "B,L" in degrees. When isCoordiXY is set, the WGS84 position is
     * converted in radians to the local datum and back to decimal degrees; otherwise the input
     * latitude and longitude are returned as they are.
     */
    private String getDuLieuToaDoCallBack(double _b, double _l) {
        String result = "";
        LocalSetupDTO localSetupDTO = CommonUtils.loadLocalSetup(this);
        // A central meridian of 0 degrees is replaced by one computed from the point itself. The
        // change is made on the loaded object only, and nothing in this method saves it.
        if (localSetupDTO.getKinhtuyentruc().getDoGoc() == 0) {
            // Get tự động tính kinh tuyến trục thử
            double la = ConverterUtils.getCentral_meridian(_b, _l);
            localSetupDTO.setKinhtuyentruc(new GocDTO((int) la, 0, 0D));
        }
        PointblhDTO pointBL_dto = new PointblhDTO(_b, _l, 0D);
        pointBL_dto.setB(ConverterUtils.convertdegree_to_radian(pointBL_dto.getB()));
        pointBL_dto.setL(ConverterUtils.convertdegree_to_radian(pointBL_dto.getL()));
        if (localSetupDTO != null) {
            if (localSetupDTO.isCoordiXY()) {
                pointBL_dto = ConverterUtils.convertWGS84BLtoLocalBL(localSetupDTO, pointBL_dto);
                return ConverterUtils.convertRadianToDegreeDecimal(pointBL_dto.getB()) + ","
                        + ConverterUtils.convertRadianToDegreeDecimal(pointBL_dto.getL());
            } else {
                result = _b + "," + _l;
            }
        } else {
            result = _b + "," + _l;
        }
        return result;
    }

    /**
     * Returns plane coordinates as "X,Y". With isCoordiXY set, the local XY conversion uses the
     * setup's meridian; otherwise the meridian is always recomputed from the point and
     * convertBLtoXY is used.
     */
    private String getXYCallBack(double _b, double _l) {
        String result = "";
        LocalSetupDTO localSetupDTO = CommonUtils.loadLocalSetup(this);
        if (localSetupDTO.getKinhtuyentruc().getDoGoc() == 0) {
            // Get tự động tính kinh tuyến trục thử
            double la = ConverterUtils.getCentral_meridian(_b, _l);
            localSetupDTO.setKinhtuyentruc(new GocDTO((int) la, 0, 0D));

            // set lại tọa độ độ lệch trục vì thay lại kinh tuyến trục
            localSetupDTO.setDolechX(ConverterUtils.defaultDoLechX);
            localSetupDTO.setDolechY(ConverterUtils.defaultDoLechY);
        }
        PointblhDTO pointBL_dto = new PointblhDTO(_b, _l, 0D);
        if (localSetupDTO != null) {
            if (localSetupDTO.isCoordiXY()) {
                PointDTO pointXY_dto = ConverterUtils.convertWGS84BL_to_LocalXY(localSetupDTO, pointBL_dto);
                // Math.round yields a long, so X and Y are written without decimals; for example,
                // 2325678.6 becomes 2325679.
                return Math.round(pointXY_dto.getX()) + "," + Math.round(pointXY_dto.getY());
            } else {
                double la = ConverterUtils.getCentral_meridian(_b, _l);
                localSetupDTO.setKinhtuyentruc(new GocDTO((int) la, 0, 0D));
                PointDTO pointXY_dto = ConverterUtils.convertBLtoXY(localSetupDTO, pointBL_dto);
                return Math.round(pointXY_dto.getX()) + "," + Math.round(pointXY_dto.getY());
            }
        } else {
            double la = ConverterUtils.getCentral_meridian(_b, _l);
            localSetupDTO.setKinhtuyentruc(new GocDTO((int) la, 0, 0D));
            PointDTO pointXY_dto = ConverterUtils.convertBLtoXY(localSetupDTO, pointBL_dto);
            return Math.round(pointXY_dto.getX()) + "," + Math.round(pointXY_dto.getY());
        }
    }

    /**
     * Converts a decimal value with ConverterUtils.convertDecimalToGoc and returns the text form
     * of the resulting GocDTO.
     */
    public String chuyenDoiDuLieu(double _toado) {
        GocDTO gocDTO;
        gocDTO = ConverterUtils.convertDecimalToGoc(_toado);
        return gocDTO.toString();
    }

    /**
     * Draws one point as a custom bitmap marker labelled with the altitude in the user's unit, to
     * two decimals. It reads t[1] as the first recorded point without a length check, so the file
     * must already hold a point; every caller writes or loads a line first. The first point gets
     * the mkf drawable and all others get mk.
     */
    private void addMarker(final LatLng latLng, double altitude, String angle, String huong, String address) {

        String al = new DecimalFormat("####0.00").format(chuyendoi(altitude));
        String markerLatLng = Constants.df_goc.format(latLng.latitude) + Constants.df_goc.format(latLng.longitude);
        String[] t = FileUtil.getTextFile(itemConfig.getName() + formatFile, this).split("\n");
        t = cleanArray(t);
        String firstLine = t[1];
        String[] line = firstLine.split(";");
        String firstLatLng = line[4] + line[5];
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflate the custom_marker_layout into a view
        View markerView = inflater.inflate(R.layout.custom_marker_layout, null);

        // Set the altitude into a TextView in the
        // custom_marker_layout
        TextView number_txt = (TextView) markerView.findViewById(R.id.num_txt);
        ImageView imaMarker = (ImageView) markerView.findViewById(R.id.imv_marker);
        number_txt.setText(al + " " + getUnit());
        Bitmap bitmapIcon = null;
        if (firstLatLng.equals(markerLatLng)) {
            imaMarker.setBackgroundDrawable(getResources().getDrawable(R.drawable.mkf));
            bitmapIcon = createDrawableFromView(this, markerView);
        } else {
            imaMarker.setBackgroundDrawable(getResources().getDrawable(R.drawable.mk));
            bitmapIcon = createDrawableFromView(this, markerView);
        }
        if (myMap != null) {
            // angle and huong are reformatted with df_goc when they parse as numbers, and
            // executeUpdateMarker formats the file fields the same way to find the line behind a
            // tapped marker. Values that do not parse keep their original text.
            String sAngle = String.valueOf(angle);
            String sHu = String.valueOf(huong);
            try {
                Double b = Double.parseDouble(sAngle);
                Double l = Double.parseDouble(sHu);
                sAngle = Constants.df_goc.format(b);
                sHu = Constants.df_goc.format(l);
            } catch (Exception e) {
                Log.e("getaltitude", e.getMessage());
            }
            // The anchor (0.5, 1) places the bottom center of the icon on the point.
            MarkerOptions m = new MarkerOptions().position(latLng)
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmapIcon))
                    .title("Altitude: " + al + " " + getUnit() + " \n" + sAngle + "|" + sHu)
                    .snippet("Address: " + address).anchor(0.5f, 1.0f);
            myMap.addMarker(m);
            // The adapter applies to the whole map, so setting it again for each marker replaces
            // the same one. getInfoWindow returning null keeps the default frame, and
            // getInfoContents supplies a bold centered title above a gray address.
            myMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {

                    LinearLayout info = new LinearLayout(AddLocationToProfileActivity.this);
                    info.setOrientation(LinearLayout.VERTICAL);
                    TextView title = new TextView(AddLocationToProfileActivity.this);
                    title.setTextColor(Color.BLACK);
                    title.setGravity(Gravity.CENTER);
                    title.setTypeface(null, Typeface.BOLD);
                    title.setText(marker.getTitle());
                    TextView snippet = new TextView(AddLocationToProfileActivity.this);
                    snippet.setTextColor(Color.GRAY);
                    snippet.setText(marker.getSnippet());
                    info.addView(title);
                    info.addView(snippet);
                    return info;
                }
            });
        }
    }

    /**
     * Shows stop and pause and starts the location service. For timed types 2 and above it also
     * starts the repeating timer, while type 1 records from each broadcast instead.
     */
    private void startButton() {
        startButtonNotifi();
        start.setVisibility(View.GONE);
        stop.setVisibility(View.VISIBLE);
        pause.setVisibility(View.VISIBLE);
        listen();
        if (itemConfig.getType() != 0 && itemConfig.getType() != 1)
            startCountTime(timeCount);
    }

    /**
     * Ends recording: saves the project through ProjectDomain between open and close, cancels the
     * timer, stops the service and refreshes the export icon.
     */
    private void stopButton() {
        stopButtonNotifi();
        start.setVisibility(View.VISIBLE);
        stop.setVisibility(View.GONE);
        pause.setVisibility(View.GONE);
        checkViewImageExport();
        ProjectDomain.open();
        ProjectDomain.checkSaveProject(itemConfig.getId());
        ProjectDomain.close();
        stopCountTime();
        stopservice();
    }

    /**
     * Like stopButton, but the project is not saved and stop stays visible, so the user can resume
     * with start or finish with stop.
     */
    private void pauseButton() {
        pauseButtonNotifi();
        start.setVisibility(View.VISIBLE);
        stop.setVisibility(View.VISIBLE);
        pause.setVisibility(View.GONE);
        stopCountTime();
        stopservice();
    }

    /**
     * Calling super.start() from onFinish restarts the same timer, so it fires every time
     * milliseconds until stopCountTime cancels it. Each firing submits the last known fix; with
     * type 4, a point is tried every 30000 ms.
     */
    private void startCountTime(long time) {
        countDownTimer = new CountDownTimer(time, 1000) {
            @Override
            public void onFinish() {
                if (mycurrentLocation != null)
                    excuteCheckBegin(
                            new LatLng(mycurrentLocation.getLatitude(), mycurrentLocation.getLongitude()),
                            mycurrentLocation.getAccuracy());
                super.start();
            }

            @Override
            public void onTick(long millisUntilFinished) {

            }
        };
        countDownTimer.start();
    }

    private void stopCountTime() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Converts a value in metres to the unit stored under "default_linear_unit": 0 metres, 1
     * kilometres, 2 feet, 3 yards, 4 miles. For 100 m, unit 2 gives 328.08 and unit 1 gives 0.1.
     * Any other stored value returns 0.0.
     */
    public double chuyendoi(double a) {
        SharedPreferences preferences;
        double result = 0.0;
        int value;
        preferences = getSharedPreferences("app_settings", Activity.MODE_PRIVATE);
        value = preferences.getInt("default_linear_unit", 0);
        switch (value) {
            case 0:
                result = a;
                break;
            case 1:// Kilometers
                result = a * 0.001;
                break;
            case 2:// Feet
                result = a * 3.280839895013123;
                break;
            case 3:// Yards
                result = a / 0.9143999986101121;
                break;
            case 4:// Miles
                result = a / 1609.344000614692;
                break;
        }
        return result;
    }

    /**
     * Reverse-geocodes the point with the device locale and joins every address line of the first
     * result with ", ". No result, or an IOException, gives the not-found string. The text becomes
     * field 6 of the point line.
     */
    private String ConvertPointToLocation(LatLng position) {
        String address = "";
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {
            List<Address> listAddresses = geocoder.getFromLocation(position.latitude, position.longitude, 1);

            if (null != listAddresses && listAddresses.size() > 0) {

                String state = "";
                // getMaxAddressLineIndex() is the index of the last line, so it is included
                for (int i = 0; i <= listAddresses.get(0).getMaxAddressLineIndex(); i++) {
                    if (i < listAddresses.get(0).getMaxAddressLineIndex()) {
                        state += listAddresses.get(0).getAddressLine(i) + ", ";
                    } else {
                        state += listAddresses.get(0).getAddressLine(i);
                    }
                }
                address = state;
            } else {
                address = getString(R.string.txt_address_not_found);
            }
        } catch (IOException e) {
            e.printStackTrace();
            address = getString(R.string.txt_address_not_found);
        }
        return address;
    }

    @Override
    public void onBackPressed() {
        FileUtil.addLineToFile("onBack", "log.txt", this);
        super.onBackPressed();
        // After back, the location service is stopped and, for non-manual types, the notification
        // is removed, so recording does not continue.
        stopservice();
        if (itemConfig.getType() != 0) {
            closeNotifi();
        }
    }

    private void showDialog() {
        // A map tap calls this twice, once in onMapClick and once in drawPolylineOnMap, so the
        // check keeps it to one dialog.
        if (!pDialog.isShowing()) {
            pDialog.setMessage(getResources().getString(R.string.txt_dialog_altitude));
            pDialog.show();
        }
    }

    private void hideDialog() {
        if (pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Walks from the end and moves each entry that passes the test toward the tail, where j marks
     * the lowest filled index. It then copies the tail [j, count) into a new array, so the result
     * holds count - j elements in their original order.
     */
    public static String[] cleanArray(String[] z) {
        int count = z.length;
        int j = count;
        for (int i = count; i > 0; i--) {
            String value = z[i - 1];
            if (value.equals("") && value.equals("null")) {
                continue;
            }
            j--;
            z[j] = value;
        }

        String[] result = new String[count - j];
        System.arraycopy(z, j, result, 0, count - j);

        return result;
    }

    /**
     * Reports a connection when the mobile or the Wi-Fi network is connected or still connecting;
     * a null NetworkInfo for a type counts as absent.
     */
    private boolean checkInternetConenction() {
        boolean check = true;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        if (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                || cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING)
                || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING
                || cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {
            return true;
        } else {
            check = false;
        }
        return check;
    }

    /**
     * Writes the points to external storage as name.txt (type 0) or name.dxf (type 1).
     * createFileTxtFullPath returns 1 to go on, and 0 or 2 select the two error toasts.
     */
    private void exportToFile(String name, int type) {
        String data_file = null;
        String path_export = null;
        if (type == 0) {
            path_export = Environment.getExternalStorageDirectory().getPath() + getString(R.string.data_dir_txt)
                    + File.separator + name + ".txt";
            data_file = name + ".txt";
        } else if (type == 1) {
            path_export = Environment.getExternalStorageDirectory().getPath() + getString(R.string.data_dir_dxf)
                    + File.separator + name + ".dxf";
            data_file = name + ".dxf";
        }

        int out = FileUtil.createFileTxtFullPath(data_file, AddLocationToProfileActivity.this, type);
        if (out == 1) {
            String contentsOld = FileUtil.getTextFile(itemConfig.getName() + formatFile, AddLocationToProfileActivity.this);
            String[] z = contentsOld.split("\n");
            z = cleanArray(z);
            if (type == 0) {
                for (String item : z) {
                    if (!item.equals("")) {
                        String[] line = item.split(";");
                        // Each row is taken from fields 7, 8, 2, 3, 4 and 5. For example,
                        // "B;L;12.5;5.0;lat;lon;addr;X;Y" exports as "X,Y,12.5,5.0,lat,lon".
                        String dinhDangL = line[7] + "," + line[8] + "," + line[2] + "," + line[3] + "," + line[4]
                                + "," + line[5];
                        FileUtil.addLineToFileFullPath(dinhDangL, data_file, AddLocationToProfileActivity.this, type);
                    }
                }
            } else if (type == 1) {
                // For DXF, the rows first go to a temporary file named with the current time
                // through addLineToFile. ExportDxf then converts that file, looked up under
                // main_dir, into the target.
                String tempname = "temp" + System.currentTimeMillis() + ".txt";
                int linecount = 0;
                for (String item : z) {
                    if (!item.equals("")) {
                        String[] line = item.split(";");
                        String dinhDangL = line[7] + "," + line[8] + "," + line[2] + "," + line[3] + "," + line[4]
                                + "," + line[5];
                        FileUtil.addLineToFile(dinhDangL, tempname, AddLocationToProfileActivity.this);
                        linecount++;
                    }

                }
                // With no rows nothing is converted, but the completion dialog below is still
                // shown.
                if (linecount > 0) {
                    // export
                    File file = new File(path_export);
                    ExportDxf.ExportDxfFile(new File(Environment.getExternalStorageDirectory().getPath()
                            + getString(R.string.main_dir) + File.separator + tempname), file);
                }
            }
            showDialogCompeleteExport(path_export);
        } else if (out == 0) {
            Toast.makeText(AddLocationToProfileActivity.this, getString(R.string.txt_error3), Toast.LENGTH_LONG).show();
        } else if (out == 2) {
            Toast.makeText(AddLocationToProfileActivity.this, getString(R.string.txt_error2), Toast.LENGTH_LONG).show();
        }
    }

    private void showDialogExport() {
        // The chosen index is passed on as the export type: 0 for TXT, 1 for DXF.
        String[] type = {getString(R.string.txt_export_type_choise1), getString(R.string.txt_export_type_choise2)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        TextView myMsg = new TextView(this);
        myMsg.setText(getString(R.string.txt_text_ext_port));
        myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        myMsg.setTextSize(20);
        myMsg.setPadding(0, 20, 0, 20);
        myMsg.setTextColor(Color.WHITE);
        builder.setCustomTitle(myMsg);

        builder.setItems(type, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showDialogExport(0);
                } else if (which == 1) {
                    showDialogExport(1);
                }
            }
        });
        builder.show();
    }

    /**
     * Asks for the export file name and checks it with checkProjectName: an empty name or one with
     * whitespace gets a toast, and a valid name is exported. An AlertDialog's positive button
     * closes the dialog once its listener returns, so the dialog closes in every case.
     */
    private void showDialogExport(final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        TextView myMsg = new TextView(this);
        myMsg.setText(getString(R.string.alert_dialog_title));
        myMsg.setGravity(Gravity.CENTER_HORIZONTAL);
        myMsg.setTextSize(20);
        myMsg.setPadding(0, 20, 0, 20);
        myMsg.setTextColor(Color.WHITE);
        final EditText input = new EditText(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        input.setLayoutParams(lp);
        builder.setView(input);
        builder.setCustomTitle(myMsg);

        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                int out = checkProjectName(input.getText().toString());
                if (out == 1) {
                    Toast.makeText(AddLocationToProfileActivity.this, getString(R.string.alert_dialog_not_null),
                            Toast.LENGTH_LONG).show();
                } else if (out == 2) {
                    Toast.makeText(AddLocationToProfileActivity.this, getString(R.string.txt_name_not_space), Toast.LENGTH_LONG)
                            .show();
                } else if (out == 3) {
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

    private void showDialogCompeleteExport(String name) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.txt_export_title));
        builder.setMessage(getString(R.string.txt_export_message) + "\n" + name);
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Returns 1 for an empty name, 2 if any character is whitespace (tabs included), otherwise 3.
     * "site A" gives 2 and "siteA" gives 3.
     */
    public static int checkProjectName(String name) {
        int result = 3;
        if (name.equals("")) {
            result = 1;
            return result;
        } else {
            int count = 0;
            for (int i = 0; i < name.length(); i++) {
                if (Character.isWhitespace(name.charAt(i))) {
                    count++;
                }
            }
            if (count > 0) {
                result = 2;
                return result;
            }
        }
        return result;
    }

    /**
     * Renders an unattached view into a bitmap for use as a marker icon. The raw pixel counts
     * passed to measure act as MeasureSpecs with mode bits 0, that is UNSPECIFIED, so the view
     * takes its content size, and the bitmap is created at that size. The context must be an
     * Activity for the window manager cast.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Finds the file line whose fields 0 and 1, formatted as in the marker title, equal
     * pointLocation. It then removes the marker and requests the altitude again for that line.
     * textOld rebuilds the first nine fields so the update can find and replace the line within
     * contentsOld.
     */
    private void executeUpdateMarker(Marker marker, String pointLocation) {
        String contentsOld = FileUtil.getTextFile(itemConfig.getName() + formatFile, this);
        String[] t = contentsOld.split("\n");
        t = cleanArray(t);
        for (String item : t) {
            if (!item.equals("")) {
                String[] line = item.split(";");
                String lineTitle = line[0] + "|" + line[1];
                try { // as addMarker puts it in the title
                    lineTitle = Constants.df_goc.format(Double.parseDouble(line[0])) + "|"
                            + Constants.df_goc.format(Double.parseDouble(line[1]));
                } catch (NumberFormatException e) {
                }
                if (pointLocation.equals(lineTitle)) {
                    marker.remove();
                    LatLng location = new LatLng(Double.parseDouble(line[4].replace(",", ".")),
                            Double.parseDouble(line[5].replace(",", ".")));
                    // Field 3 was written by concatenating a float, so it parses directly as a
                    // float.
                    float ac = Float.parseFloat(line[3]);
                    String textOld = line[0] + ";" + line[1] + ";" + line[2] + ";" + line[3] + ";" + line[4] + ";"
                            + line[5] + ";" + line[6] + ";" + line[7] + ";" + line[8];
                    getuAltitudeUpdateLocation(location, ac, line[0], line[1], line[6], contentsOld, textOld);
                }
            }
        }
    }

    /**
     * Offline, only the marker is put back with altitude 0, and the file stays as it was. Online,
     * the elevation is fetched as in getAltitude, the marker is redrawn, and the file is rewritten
     * with field 2 of the matching line replaced.
     */
    public void getuAltitudeUpdateLocation(final LatLng positon, float accuracy, final String angel, final String huong,
            final String address, final String contentsOld, final String textOld) {
        if (!checkInternetConenction()) {
            addMarker(positon, 0, angel, huong, address);
            elevationDF = 0;
        } else {
            new AsyncTask<Void, Void, Double>() {
                @SuppressLint("StaticFieldLeak")
                @Override
                protected Double doInBackground(Void... param) {
                    elevationDF = 0;
                    List<String> arrayList = Arrays.asList("YOUR_MAPQUEST_API_KEY_1",
                            "YOUR_MAPQUEST_API_KEY_2");
                    double lati = positon.latitude;
                    double longi = positon.longitude;
                    JSONParser jParser = new JSONParser();
                    String url = "http://open.mapquestapi.com/elevation/v1/profile?key="
                            + arrayList.get(new Random().nextInt(arrayList.size())) + "&shapeFormat=raw&"
                            + "latLngCollection=" + lati + "," + longi;
                    JSONObject jRoot = jParser.makeHttpRequest(url, "GET", new ArrayList<>());
                    Log.e("Ket qua jroot: ", jRoot.toString());
                    if (jRoot != null) {
                        try {
                            JSONArray elevationProfile = jRoot.optJSONArray("elevationProfile");
                            if (elevationProfile != null && elevationProfile.length() > 0) {
                                JSONObject jObject = elevationProfile.getJSONObject(0);
                                elevationDF = jObject.optDouble("height");
                            }
                        } catch (Exception e) {

                        }
                    }
                    return elevationDF;
                }

                @Override
                protected void onPostExecute(Double elevation) {
                    super.onPostExecute(elevation);
                    // Reads the field elevationDF, which doInBackground set to the value it
                    // returned.
                    addMarker(positon, elevationDF, angel, huong, address);
                    String[] line = textOld.split(";");
                    // The new line keeps every field of textOld except field 2, the altitude.
                    String bananhtem = line[0] + ";" + line[1] + ";" + elevationDF + ";" + line[3] + ";" + line[4]
                            + ";" + line[5] + ";" + line[6] + ";" + line[7] + ";" + line[8];
                    // literal replacement: the old line may hold regex characters (e.g. in the address)
                    String filenew = contentsOld.replace(textOld, bananhtem);
                    // The file is rebuilt from scratch: it is deleted, the empty leading line is
                    // written, then every non-empty line of the patched text is added, each cut
                    // back to its first nine fields.
                    FileUtil.deleteFile(itemConfig.getName() + formatFile, AddLocationToProfileActivity.this);
                    FileUtil.addLineToFile("", itemConfig.getName() + formatFile, AddLocationToProfileActivity.this);
                    String[] z = filenew.split("\n");
                    z = cleanArray(z);
                    for (String item : z) {
                        if (!item.equals("")) {
                            String[] lineNew = item.split(";");
                            String bananhmoi = lineNew[0] + ";" + lineNew[1] + ";" + lineNew[2] + ";" + lineNew[3]
                                    + ";" + lineNew[4] + ";" + lineNew[5] + ";" + lineNew[6] + ";" + lineNew[7] + ";"
                                    + lineNew[8];
                            FileUtil.addLineToFile(bananhmoi, itemConfig.getName() + formatFile,
                                    AddLocationToProfileActivity.this);
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * Builds the custom notification, in which imv1 starts, imv2 pauses, imv3 stops and imv4
     * closes, each through a broadcast that myReceiver handles. It opens with only start visible
     * and stop INVISIBLE, so stop keeps its place in the layout. The four PendingIntents share
     * request code 0 but differ by action, so they stay distinct.
     */
    protected void showNotification(String nametitle) {
        mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.logoaltitude).setContent(remoteViews);
        Intent start = new Intent("kien.notifi.action.start");
        Intent pause = new Intent("kien.notifi.action.pause");
        Intent stop = new Intent("kien.notifi.action.stop");
        Intent close = new Intent("kien.notifi.action.close");
        Intent open = new Intent("kien.notifi.action.open");
        remoteViews.setTextViewText(R.id.txt_view_title, nametitle);
        remoteViews.setViewVisibility(R.id.imv1, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.imv2, View.GONE);
        remoteViews.setViewVisibility(R.id.imv3, View.INVISIBLE);
        remoteViews.setOnClickPendingIntent(R.id.imv1, PendingIntent.getBroadcast(this, 0, start, 0));
        remoteViews.setOnClickPendingIntent(R.id.imv3, PendingIntent.getBroadcast(this, 0, stop, 0));
        remoteViews.setOnClickPendingIntent(R.id.imv2, PendingIntent.getBroadcast(this, 0, pause, 0));
        remoteViews.setOnClickPendingIntent(R.id.imv4, PendingIntent.getBroadcast(this, 0, close, 0));

        // Creates an explicit intent for an Activity in your app
        Intent resultIntent = new Intent(this, this.getClass());

        // Tapping the notification body brings this activity back. SINGLE_TOP with CLEAR_TOP
        // reuses the running instance, which then receives onNewIntent instead of a new onCreate.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.lin_item_notifi, resultPendingIntent);
        mBuilder.setAutoCancel(false);
        // This is the only place myNotificationManager is assigned.
        myNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        myNotificationManager.notify(idNotification, mBuilder.build());
    }

    /**
     * Recording state: start hidden, pause and stop shown, the same as the on-screen buttons set
     * by startButton.
     */
    private void startButtonNotifi() {
        remoteViews.setViewVisibility(R.id.imv1, View.GONE);
        remoteViews.setViewVisibility(R.id.imv2, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.imv3, View.VISIBLE);
        updateNotifi();
    }

    /**
     * Paused state: start and stop shown, pause hidden.
     */
    private void pauseButtonNotifi() {
        remoteViews.setViewVisibility(R.id.imv1, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.imv2, View.GONE);
        remoteViews.setViewVisibility(R.id.imv3, View.VISIBLE);
        updateNotifi();
    }

    /**
     * Idle state, the same layout that showNotification starts with.
     */
    private void stopButtonNotifi() {
        remoteViews.setViewVisibility(R.id.imv1, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.imv2, View.GONE);
        remoteViews.setViewVisibility(R.id.imv3, View.INVISIBLE);
        updateNotifi();
    }

    /**
     * Label for the unit chuyendoi converts to; unknown values fall back to m. The marker-click
     * parser searches for this label after the altitude value, so the title and the parser must
     * use the same label.
     */
    public String getUnit() {
        String unit = "m";
        SharedPreferences preferences;
        int value;
        preferences = getSharedPreferences("app_settings", Activity.MODE_PRIVATE);
        value = preferences.getInt("default_linear_unit", 0);
        switch (value) {
            case 0:
                unit = "m";
                break;
            case 1:// Kilometers
                unit = "km";
                break;
            case 2:// Feet
                unit = "ft";
                break;
            case 3:// Yards
                unit = "yd";
                break;
            case 4:// Miles
                unit = "mi";
                break;
            default:
                unit = "m";
                break;
        }
        return unit;
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer, removes the notification for non-manual types and unregisters the two
        // receivers registered in onCreate. The location service is stopped by stop, pause and
        // back, not here.
        FileUtil.addLineToFile("onDestroy", "log.txt", this);
        super.onDestroy();
        stopCountTime();
        if (itemConfig.getType() != 0) {
            closeNotifi();
        }
        unregisterReceiver(myReceiver);
        unregisterReceiver(receiver);
    }

    public void onUpgradeAppButtonClicked(View arg0) {
        // Starts the subscription purchase of SKU_PREMIUM12 with an empty developer payload;
        // mPurchaseFinishedListener receives the outcome.
        mHelper.launchSubscriptionPurchaseFlow(this, SKU_PREMIUM12, RC_REQUEST, mPurchaseFinishedListener, "");
    }

    /**
     * Creates the billing helper and starts its setup. The setup listener only returns, so nothing
     * is queried once setup finishes.
     */
    private void initpayment() {
        // base64-encoded public key of the app
        mHelper = new IabHelper(this,
                "YOUR_BASE64_ENCODED_PUBLIC_KEY");

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null)
                    return;

            }
        });
    }

    /**
     * Reads the developer payload of a purchase; every purchase is accepted.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        String payload = p.getDeveloperPayload();

        return true;
    }

    private void showUndoLastPoint() {
        // Shows a confirmation alert through FileUtil.alertboxWithHandler and passes it mHandler,
        // which removes the last point when it receives a message.
        FileUtil.alertboxWithHandler(getString(R.string.chuy), getString(R.string.delete_last_point), this, mHandler);
    }
}
