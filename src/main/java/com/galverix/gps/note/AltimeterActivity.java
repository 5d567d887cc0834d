/*
 * Shows the current altitude from up to three sources and averages them into one value in the unit
 * the user chose. The three sources are the barometric pressure sensor, location broadcasts from
 * EtaxiService, and an elevation web lookup for the current position. Per-source opt-in flags come
 * from the "isUser" preferences. Each status flag is an opt-in flag combined with live GPS or
 * network state, and it colours a status panel. altimeterEntity holds the latest reading per
 * source, and every refresh funnels through getAltimeter, which fills it and redraws the total and
 * per-source texts. When started with an "altitude" extra, the screen also appends measured points
 * to that file, counts them, and exports them as txt or dxf.
 */
package com.galverix.gps.note;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.galverix.altitude.R;
import com.galverix.services.EtaxiService;
import com.galridor.model.AltimeterEntity;
import com.galridor.model.Constants;
import com.galridor.model.LocalSetupDTO;
import com.galridor.model.PointDTO;
import com.galridor.model.PointblhDTO;
import com.galridor.utils.CommonUtils;
import com.galridor.utils.ConverterUtils;
import com.galridor.utils.Coordinates;
import com.galridor.utils.FileUtil;
import com.galridor.utils.TransferUtils;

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

/**
 * Registered as the listener for the pressure sensor and as the single click handler for every
 * button bound in initView, so onSensorChanged and onClick are the two entry points besides the
 * broadcast receivers.
 */
public class AltimeterActivity extends Activity implements SensorEventListener, View.OnClickListener {

    private double totalAltitude;
    private LatLng latLng;
    private SensorManager sensorManager;
    private Sensor sensor;
    private boolean statusNet;
    private boolean statusGps;
    private boolean statusDevices;

    /**
     * 1 when the activity was started with an "altitude" extra (point-saving mode), 0 otherwise;
     * only mode 1 reads the points file to show the count.
     */
    private int key;
    /**
     * Last averaged altitude in meters, before unit conversion; displayTotalAltitude sets it to 0
     * when no source contributed, and savePointToFile refuses to save while it is 0.
     */
    private double valueAltimeter;
    /**
     * Horizontal accuracy copied from the last location broadcast and written as field 3 of each
     * saved point line.
     */
    private float accuracy;
    /**
     * Name of the points file passed in the "altitude" extra; every read, append and duplicate
     * check in this class uses it.
     */
    private String fileName;

    private BroadcastReceiver broadcastReceiver;
    private SharedPreferences pref;
    private SharedPreferences.Editor editor;

    /**
     * Opt-in flags loaded from the "isUser" preferences in initView; they decide which readings
     * count toward the total and which sources may turn their status panel online.
     */
    private boolean userGps = false;
    private boolean userNet = false;
    private boolean userDevice = false;

    /**
     * Latest reading per source in meters, where 0 means "no reading" and excludes that source
     * from the average in displayTotalAltitude.
     */
    private AltimeterEntity altimeterEntity = new AltimeterEntity();

    private Button btn_setting, btn_export;
    private TextView txt_altitude, txt_gps, txt_devices, txt_net, txt_lng, txt_lat,txt_unit;
    private LinearLayout lin_status_gps, lin_status_devices, lin_status_net;
    /**
     * anim blinks the per-source placeholders and is built in initView, while animation is the
     * spin resource run on the refresh icon during silent refreshes.
     */
    private Animation anim, animation;
    private float altitude = 0;
    private ImageView imv_refresh, imv_back;

    /**
     * Request code for the unit settings screen; onActivityResult only reacts to a RESULT_OK
     * carrying this code.
     */
    private int ACTION_UNIT = 9183;
    private Button btn_map, btn_save_point;
    private LinearLayout lin_imv_back;
    private TextView txt_total_point;

    /**
     * Sensor altitude at the last sensor-triggered refresh, compared against each new reading in
     * onSensorChanged.
     */
    private float lastRefreshAltitude = 0;

    /**
     * Non-cancelable progress dialog, shown only by full refreshes (mode 0) and hidden once their
     * result is displayed.
     */
    ProgressDialog pDialog;




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_altitude);
        pDialog = new ProgressDialog(this);
        pDialog.setCancelable(false);
        // Must run before the extras are read, because it binds btn_map, btn_save_point and the
        // other views that the branches below toggle.
        checkStatusSystem();


        // The extra both selects point-saving mode and supplies the file name, so without it
        // fileName stays null and the save and export controls are hidden.
        if (getIntent().hasExtra("altitude")){
            setKey(1);
            setFileName(getIntent().getStringExtra("altitude"));
            if (btn_map != null && btn_save_point !=null  ){
                btn_map.setVisibility(View.GONE);
                btn_save_point.setVisibility(View.VISIBLE);

                txt_total_point.setVisibility(View.VISIBLE);

                btn_export.setVisibility(View.VISIBLE);

            }
        }else {
            setKey(0);

            if (btn_map != null && btn_save_point !=null  ){
                btn_map.setVisibility(View.VISIBLE);
                btn_save_point.setVisibility(View.GONE);
                txt_total_point.setVisibility(View.GONE);
                btn_export.setVisibility(View.GONE);

            }
        }
        // Reading the points file is only meaningful in mode 1, where fileName is set.
        if (getKey() == 1){
            displayTotalPoint();

            Log.e("file: ", getFileName());
        }

    }

    /**
     * Sets up the whole screen state and can run again after the unit screen returns. The order
     * is: bind views and load flags, find the pressure sensor, register both receivers, derive the
     * GPS and network status from live state plus opt-in, then run a full refresh.
     */
    private void checkStatusSystem() {
        initView();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Returns null on devices without a pressure sensor; onResume checks for that before
        // registering.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

        checkStatusDevices();
        listen();
        // Creates and registers the provider/connectivity receiver only the first time, because it
        // checks whether broadcastReceiver is still null.
        lintenGPSNet();
        // GPS is shown online only when the provider is on and the user opted in. For example, an
        // enabled provider with isuser_gps false still gives statusGps false.
        if (CommonUtils.checkGPS(AltimeterActivity.this)) {
            if (isUserGps()) {
                setStatusGps(true);
            } else {
                setStatusGps(false);
            }
        } else {
            setStatusGps(false);
        }
        checkStatusGps();


        // Network status follows the same rule: a connected or connecting network counts only if
        // isuser_net is true.
        if (checkInternetConenction()) {
            if (isUserNet()) {
                setStatusNet(true);
            } else {
                setStatusNet(false);
            }
            checkStatusNet();

        } else {
            setStatusNet(false);
            checkStatusNet();
        }
        setUnitCurrent();
        // Mode 0 shows the blocking progress dialog and error toasts, unlike the silent mode 1
        // used by sensor and location updates.
        getAltimeter(0);

        }

    private void initView() {

        // Opt-in flags default to false when a key was never stored, so a fresh install starts
        // with all three sources off.
        pref = getApplicationContext().getSharedPreferences("isUser", MODE_PRIVATE);
        editor = pref.edit();

        setUserGps(pref.getBoolean("isuser_gps", false));
        setUserNet(pref.getBoolean("isuser_net", false));
        setUserDevice(pref.getBoolean("isuser_device", false));
        // Status flags start equal to the opt-in flags; checkStatusSystem and the receivers then
        // overwrite them with live availability.
        setStatusDevices(isUserDevice());
        setStatusGps(isUserGps());
        setStatusNet(isUserNet());

        // Fades alpha from 0 to 1 and back forever, and is used as the blinking effect on "..."
        // placeholders in displaySubTotalAltitude.
        anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(900); //You can manage the blinking time with this parameter
        anim.setStartOffset(100);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setRepeatCount(Animation.INFINITE);
        btn_setting = (Button) findViewById(R.id.btn_setting);

        txt_altitude = (TextView) findViewById(R.id.txt_altitude);
        txt_gps = (TextView) findViewById(R.id.txt_gps);
        txt_devices = (TextView) findViewById(R.id.txt_devices);
        txt_net = (TextView) findViewById(R.id.txt_net);
        txt_lng = (TextView) findViewById(R.id.txt_lng);
        txt_lat = (TextView) findViewById(R.id.txt_lat);
        txt_unit = (TextView) findViewById(R.id.txt_unit);

        lin_status_gps = (LinearLayout) findViewById(R.id.lin_status_gps);
        lin_status_devices = (LinearLayout) findViewById(R.id.lin_status_devices);
        lin_status_net = (LinearLayout) findViewById(R.id.lin_status_net);

        imv_refresh = (ImageView) findViewById(R.id.imv_refresh);

        animation = AnimationUtils.loadAnimation(this, R.anim.spin);

        btn_map = (Button) findViewById(R.id.btn_map);
        imv_back = (ImageView) findViewById(R.id.imv_back);
        btn_save_point = (Button) findViewById(R.id.btn_save_point) ;

        lin_imv_back = (LinearLayout) findViewById(R.id.lin_imv_back);

        btn_export = (Button) findViewById(R.id.btn_export) ;


        txt_total_point = (TextView) findViewById(R.id.txt_total_point);

        // Every listener here is this activity, and onClick tells the views apart by id.
        btn_export.setOnClickListener(this);
        lin_imv_back.setOnClickListener(this);
        btn_save_point.setOnClickListener(this);
        imv_back.setOnClickListener(this);
        btn_map.setOnClickListener(this);
        imv_refresh.setOnClickListener(this);
        btn_setting.setOnClickListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // For a TYPE_PRESSURE sensor, values[0] is the air pressure in hectopascals.
        float value = event.values[0];
        // Converts pressure to altitude in meters relative to the standard sea-level pressure
        // constant, so local weather shifts the result.
        altitude=  sensorManager.getAltitude(SensorManager.PRESSURE_STANDARD_ATMOSPHERE, value);
        // A NaN altitude is stored as 0, which marks the device source as missing and turns its
        // panel off.
        if (!Float.isNaN(altitude)) {
            altimeterEntity.setAlDevice(altitude);
            if (isUserDevice()) {
                setStatusDevices(true);
            } else {
                setStatusDevices(false);
            }
            checkStatusDevices();

            // Refreshes only when the altitude has moved at least 1 m since the last refresh,
            // which keeps sensor events from rerunning the whole update. lastRefreshAltitude starts
            // at 0, so the first reading of 1 m or more from 0 triggers a refresh.
            if ( lastRefreshAltitude - altitude>=1 ||  lastRefreshAltitude - altitude<=-1 ) {
                lastRefreshAltitude = altitude;

                // A sensor-triggered refresh only happens for users who opted in to the device
                // source, and uses mode 1 so no dialog interrupts the screen.
                if (isUserDevice()) {
                    getAltimeter(1);
                }
            }
        }else {
            altimeterEntity.setAlDevice(0);
            setStatusDevices(false);
            checkStatusDevices();
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the location service that onPause stopped.
        startService(new Intent(this, EtaxiService.class));

        if (sensor != null) {
            if (isUserDevice()) {
                setStatusDevices(true);
            } else {
                setStatusDevices(false);
            }
            // Listening starts here and stops in onPause, so pressure readings only arrive while
            // the screen is in front.
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            // Without a pressure sensor the device panel stays off whatever the opt-in says.
            setStatusDevices(false);
        }
        checkStatusDevices();
    }

    /**
     * Registers the location receiver for the app's own update action, whose intents carry a
     * "location" Location extra.
     */
    private void listen() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.galverix.gpsnote.action_location_update");
        registerReceiver(receiver, intentFilter);

        startService(new Intent(this, EtaxiService.class));
    }

    /**
     * Paired with the startService calls in listen and onResume.
     */
    private void stopservice() {
        stopService(new Intent(this, EtaxiService.class));
    }

    /**
     * Stops the location service and sensor updates while the screen is not in front; onResume
     * starts the service again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopservice();

        sensorManager.unregisterListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopservice();

        anim.cancel();
        // Both receivers are released here: the provider/connectivity one from lintenGPSNet and
        // the location one from listen.
        unregisterReceiver(broadcastReceiver);
        sensorManager.unregisterListener(this);
        unregisterReceiver(receiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Registers the location receiver and starts the service again when the activity returns
        // from being stopped.
        listen();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The map button and both back controls share one exit path. With a known position,
            // the caller gets RESULT_OK plus the LatLng as Gson JSON under "position" and
            // "altimeter" set to "ok". Without one, the activity finishes with no result set.
            case R.id.btn_map:
            case R.id.lin_imv_back:
            case R.id.imv_back: {
                if (getLatLng()!=null){
                    Intent intent  = new Intent();
                    intent.putExtra("position", new Gson().toJson(getLatLng()) );
                    intent.putExtra("altimeter", "ok" );

                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }else {
                    finish();
                }

            }
            break;
            case R.id.btn_setting: {

                Intent intent = new Intent(AltimeterActivity.this , AltimeterUnitActivity.class);
                // The result comes back through onActivityResult under ACTION_UNIT.
                startActivityForResult(intent  , ACTION_UNIT );

            }
            break;
            case R.id.imv_refresh:
                // A manual refresh uses mode 0, so it shows the progress dialog and any "no GPS"
                // toast.
                getAltimeter(0);
                break;
            case R.id.btn_save_point:
                savePointToFile();
                break;
            case R.id.btn_export:
                showDialogExport();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Rerunning checkStatusSystem rebinds views, rereads the opt-in flags and refreshes, so
        // the unit label and all values are redrawn with the stored unit setting.
        if (resultCode == Activity.RESULT_OK && requestCode == ACTION_UNIT){
            checkStatusSystem();

        }
    }

    /**
     * Panel colour only mirrors statusNet; callers must set the flag first and then call this.
     */
    private void checkStatusNet() {
        if (isStatusNet()) {
            lin_status_net.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_online));

        } else {
            lin_status_net.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_off));

        }
    }

    private void checkStatusGps() {
        if (isStatusGps()) {
            lin_status_gps.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_online));

        } else {
            lin_status_gps.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_off));

        }
    }

    private void checkStatusDevices() {
        if (isStatusDevices()) {
            lin_status_devices.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_online));

        } else {
            lin_status_devices.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_off));

        }
    }

    /**
     * Fills altimeterEntity and redraws the texts, branching on the network and GPS status. A web
     * lookup runs only when the network is online and a position is known. The GPS reading is left
     * as the location receiver stored it, or reset to 0 without a position. The network reading is
     * reset to 0 when offline. Mode 0 wraps the work in the progress dialog and toasts when there
     * is no position. Mode 1 only spins the refresh icon.
     */
    @SuppressLint("StaticFieldLeak")
    private void getAltimeter(int mode) {
        setUnitCurrent();

        setTextLatLng(getLatLng());

        if (isStatusNet() && isStatusGps()) {
            if (getLatLng() != null) {
                altimeterEntity.setAlGps(altimeterEntity.getAlGps());

                if (mode == 0) {
                    showDialogPro();
                } else {
                    if (imv_refresh != null) {
                        imv_refresh.startAnimation(animation);
                    }
                }

                // The lookup runs off the UI thread, and onPostExecute then applies the result and
                // redraws on the UI thread.
                new AsyncTask<Void, Void, Double>() {
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    protected Double doInBackground(Void... params) {
                        double result = 0;
                        List<String> lstKey  = Arrays.asList("YOUR_MAPQUEST_KEY_1","YOUR_MAPQUEST_KEY_2");
                        Random r = new Random();
                        // nextInt(size) yields an index from 0 to size-1, so with two entries each
                        // request uses entry 0 or 1 of lstKey.
                        int keyIndex = r.nextInt((lstKey.size() ));
                        double lat = getLatLng().latitude;
                        double lng  = getLatLng().longitude;
                     // The URL carries a single "lat,lng" pair in raw shape format, so the
                     // response profile is expected to hold at most one point of interest.
                     String  url = "http://open.mapquestapi.com/elevation/v1/profile?key="+lstKey.get(keyIndex)+"&shapeFormat=raw&latLngCollection="+lat+","+lng+"";

                        JSONParser jParser = new JSONParser();

                        // Getting JSON from URL
                        JSONObject jroot = jParser.makeHttpRequest(url, "GET", new ArrayList<>());
                        Log.e("Ket qua jroot: ",jroot.toString());
                        try {
                            JSONArray array = jroot.optJSONArray("elevationProfile");
                            // Only the first profile entry's "height" is used. A missing or empty
                            // array, or any exception while reading it, leaves result at 0.
                            if (array!=null && array.length()>0){
                                result = array.getJSONObject(0).optDouble("height");
                                altimeterEntity.setAlNet(result);
                            }
                        }catch (Exception e){

                        }

                        return result;
                    }

                    @Override
                    protected void onPostExecute(Double s) {
                        super.onPostExecute(s);
                        hideDialog();
                        if (imv_refresh != null) {
                            imv_refresh.clearAnimation();
                        }
                        // Overwrites alNet with the returned value, so a failed lookup ends as 0
                        // and drops the network source from the average.
                        altimeterEntity.setAlNet(s);
                        displayTotalAltitude();
                        displaySubTotalAltitude();
                    }
                }.execute();

            } else {
                altimeterEntity.setAlGps(0);
                displayTotalAltitude();
                displaySubTotalAltitude();
                if (mode == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.errorgetGPS), Toast.LENGTH_LONG).show();
                }
            }
        } else if (!isStatusNet() && isStatusGps()) {
            if (mode == 0) {
                showDialogPro();
            } else {
                if (imv_refresh != null) {
                    imv_refresh.startAnimation(animation);
                }
            }
            // Zeroing alNet makes sure a height from an earlier online lookup is no longer
            // averaged in.
            altimeterEntity.setAlNet(0);
            if (getLatLng() != null) {
                altimeterEntity.setAlGps(altimeterEntity.getAlGps());

            } else {
                altimeterEntity.setAlGps(0);
                if (mode == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.errorgetGPS), Toast.LENGTH_LONG).show();
                }
            }
            displayTotalAltitude();
            displaySubTotalAltitude();
            if (mode ==0){
                hideDialog();
            }else {
                if (imv_refresh != null) {
                    imv_refresh.clearAnimation();
                }
            }



        } else if (isStatusNet() && !isStatusGps()) {
            if (getLatLng() == null) {
                if (mode == 0) {
                    showDialogPro();
                } else {
                    if (imv_refresh != null) {
                        imv_refresh.startAnimation(animation);
                    }
                }
                altimeterEntity.setAlNet(0);
                altimeterEntity.setAlGps(0);

                displayTotalAltitude();
                displaySubTotalAltitude();
                if (mode == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.errorgetGPS), Toast.LENGTH_LONG).show();
                }
                if (mode ==0){
                    hideDialog();
                }else {
                    if (imv_refresh != null) {
                        imv_refresh.clearAnimation();
                    }
                }
            } else {
                altimeterEntity.setAlGps(altimeterEntity.getAlGps());
                altimeterEntity.setAlGps(altimeterEntity.getAlGps());

                if (mode == 0) {
                    showDialogPro();
                } else {
                    if (imv_refresh != null) {
                        imv_refresh.startAnimation(animation);
                    }
                }

                new AsyncTask<Void, Void, Double>() {
                    @SuppressLint("StaticFieldLeak")
                    @Override
                    protected Double doInBackground(Void... params) {
                        double result = 0;
                        List<String> lstKey  = Arrays.asList("YOUR_MAPQUEST_KEY_1","YOUR_MAPQUEST_KEY_2");
                        Random r = new Random();
                        int keyIndex = r.nextInt((lstKey.size() ));
                        double lat = getLatLng().latitude;
                        double lng  = getLatLng().longitude;
                        String  url = "http://open.mapquestapi.com/elevation/v1/profile?key="+lstKey.get(keyIndex)+"&shapeFormat=raw&latLngCollection="+lat+","+lng+"";

                        JSONParser jParser = new JSONParser();
                        JSONObject jroot = jParser.makeHttpRequest(url, "GET", new ArrayList<>());
                        Log.e("Ket qua jroot: ",jroot.toString());
                        try {
                            JSONArray array = jroot.optJSONArray("elevationProfile");
                            if (array!=null && array.length()>0){
                                result = array.getJSONObject(0).optDouble("height");
                                altimeterEntity.setAlNet(result);
                            }
                        }catch (Exception e){

                        }

                        return result;
                    }

                    @Override
                    protected void onPostExecute(Double s) {
                        super.onPostExecute(s);
                        hideDialog();
                        if (imv_refresh != null) {
                            imv_refresh.clearAnimation();
                        }
                        altimeterEntity.setAlNet(s);
                        displayTotalAltitude();
                        displaySubTotalAltitude();
                    }
                }.execute();
            }

        } else if (!isStatusNet() && !isStatusGps()) {
            if (mode == 0) {
                showDialogPro();
            } else {
                if (imv_refresh != null) {
                    imv_refresh.startAnimation(animation);
                }
            }
            altimeterEntity.setAlNet(0);

            if (getLatLng() == null) {
                altimeterEntity.setAlGps(0);

            } else {
                altimeterEntity.setAlGps(altimeterEntity.getAlGps());

            }
            displayTotalAltitude();
            displaySubTotalAltitude();
            if (mode == 0) {
                Toast.makeText(getApplicationContext(), getString(R.string.errorgetGPS), Toast.LENGTH_LONG).show();
            }
            if (mode ==0){
                hideDialog();
            }else {
                if (imv_refresh != null) {
                    imv_refresh.clearAnimation();
                }
            }
        }
    }


    /**
     * Averages only readings that are both opted in and non-zero. Zero readings add nothing to the
     * sum, so dividing by n gives their mean. For example, device 100 m, network 110 m and GPS 0
     * with all three opted in gives n = 2, sl = 210 and a shown value of 105.00 in meters.
     */
    private void displayTotalAltitude() {
        double sl = 0;
        int n = 0;
        // The format can use the locale's decimal comma, which the replace below turns back into a
        // dot.
        DecimalFormat df = new DecimalFormat("####0.00");
        if (altimeterEntity.getAlDevice() != 0 && isUserDevice()) {
            n = 1;
        }
        if (altimeterEntity.getAlNet() != 0 && isUserNet()) {
            n += 1;
        }
        if (altimeterEntity.getAlGps() != 0 && isUserGps()) {
            n += 1;
        }

        double alDevice = isUserDevice() ? altimeterEntity.getAlDevice() : 0;
        double alNet = isUserNet() ? altimeterEntity.getAlNet() : 0;
        double alGps= isUserGps() ? altimeterEntity.getAlGps() : 0;
        sl = alDevice + (alNet) + (alGps);
        Log.e("n:", n + "");
        Log.e("total: ", sl+"");
        // With no usable source the text shows "..." and valueAltimeter becomes 0, which blocks
        // saving.
        if (n == 0) {
            txt_altitude.setText("...");
            setValueAltimeter(0);
        } else {
            // The display is converted to the chosen unit, while valueAltimeter keeps the meter
            // value that savePointToFile writes.
            txt_altitude.setText(df.format(chuyendoi(sl / n)).replace(",", "."));
            setValueAltimeter(sl / n);
        }

    }

    /**
     * Appends one semicolon-separated point line to fileName, then refreshes the count. It does
     * nothing while the total shows "..." or valueAltimeter is 0.
     */
    private void savePointToFile() {
        String altitude = txt_altitude.getText().toString();
        if (altitude.equals("...") && altitude == "..." || getValueAltimeter() == 0){

        }else {

            if (getLatLng() != null) {
                // checkPointExit returns true when no stored line has the same formatted latitude
                // and longitude, so true means the point is new.
                if (checkPointExit(getLatLng() , getFileName())){
                    // dl holds the two display coordinates from getDuLieuToaDoCallBack, and xy is
                    // the rounded "x,y" string from getXYCallBack split into two fields.
                    String[] dl = getDuLieuToaDoCallBack(getLatLng().latitude, getLatLng().longitude);
                    String[] xy = getXYCallBack(getLatLng().latitude, getLatLng().longitude).split(",");
                    String address = ConvertPointToLocation(new LatLng(getLatLng().latitude,getLatLng().longitude));

                    // Field layout, 0 to 8: display coordinate 1; display coordinate 2; altitude
                    // in meters; accuracy; latitude; longitude; address; x; y. exportToFile reads
                    // fields 2 to 5, 7 and 8, and checkPointExit compares fields 4 and 5, so the
                    // order must stay in step with both.
                    String lineFile = dl[0] + ";" + dl[1] + ";" + Constants.df_docao.format(getValueAltimeter())
                            + ";" + getAccuracy() + ";"+ Constants.df_goc.format(getLatLng().latitude)
                            + ";" + Constants.df_goc.format(getLatLng().longitude) + ";"  + address
                            + ";" + xy[0] + ";" + xy[1];
                    FileUtil.addLineToFile(lineFile, getFileName(), getApplicationContext());

                    Toast.makeText(this, getString(R.string.txt_tost_save_point),Toast.LENGTH_LONG).show();

                }else {
                    Toast.makeText(this, getString(R.string.txt_point_exits),Toast.LENGTH_LONG).show();

                }


            } else {
                // Without a position the line keeps the same nine fields, with zeros and the
                // no-GPS message in the address slot. This path skips the duplicate check.
                String lineFile = "0" + ";" + "0" + ";" + Constants.df_docao.format(getValueAltimeter())
                        + ";" + "0" + ";" + "0"
                        + ";" + "0" + ";"+ getString(R.string.errorgetGPS)
                        + ";" + "0" + ";"  + "0" ;
                FileUtil.addLineToFile(lineFile, getFileName(), getApplicationContext());
                Toast.makeText(this, getString(R.string.txt_tost_save_point),Toast.LENGTH_LONG).show();

            }
            // Recounts from the file so the label matches what was actually appended.
            displayTotalPoint();
        }

    }

    /**
     * Handles two system broadcasts. A location provider change reevaluates the GPS status. A
     * connectivity change reads the "networkInfo" extra and turns the network online only when it
     * is CONNECTED and the user opted in.
     */
    private void lintenGPSNet() {
        if (broadcastReceiver == null) {
            broadcastReceiver = new BroadcastReceiver() {
                @SuppressLint("LongLogTag")
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (action.equals("android.location.PROVIDERS_CHANGED")) {
                        Log.e("PROVIDERS_CHANGED_ACTION", "okkkkkkkkkkkkkkkkkkkkkk");
                        if (CommonUtils.checkGPS(AltimeterActivity.this)) {
                            if (isUserGps()) {
                                setStatusGps(true);
                            } else {
                                setStatusGps(false);
                            }
                        } else {
                            setStatusGps(false);
                        }
                        checkStatusGps();
                    } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                        Bundle extras = intent.getExtras();
                        NetworkInfo info = (NetworkInfo) extras
                                .getParcelable("networkInfo");
                        // Any state other than CONNECTED, including CONNECTING, turns the network
                        // panel off here, while checkInternetConenction accepts CONNECTING as
                        // connected.
                        NetworkInfo.State state = info.getState();
                        if (state == NetworkInfo.State.CONNECTED) {

                            if (isUserNet()) {
                                setStatusNet(true);

                            } else {
                                setStatusNet(false);
                            }
                            checkStatusNet();
                        } else {
                            setStatusNet(false);
                            checkStatusNet();
                        }

                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.location.PROVIDERS_CHANGED");
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Latitude and longitude pair with plain accessors, nested inside ResultApi.
     */
    public class LocationResult {
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }

    /**
     * Holds an elevation with its resolution and the LocationResult it refers to; the accessors
     * store and return values unchanged.
     */
    public class ResultApi {
        private double resolution;
        private double elevation;
        private LocationResult location;

        public double getResolution() {
            return resolution;
        }

        public void setResolution(double resolution) {
            this.resolution = resolution;
        }

        public double getElevation() {
            return elevation;
        }

        public void setElevation(double elevation) {
            this.elevation = elevation;
        }

        public LocationResult getLocation() {
            return location;
        }

        public void setLocation(LocationResult location) {
            this.location = location;
        }
    }

    public boolean isUserGps() {
        return userGps;
    }

    public void setUserGps(boolean userGps) {
        this.userGps = userGps;
    }

    public boolean isUserNet() {
        return userNet;
    }

    public void setUserNet(boolean userNet) {
        this.userNet = userNet;
    }

    public boolean isUserDevice() {
        return userDevice;
    }

    public void setUserDevice(boolean userDevice) {
        this.userDevice = userDevice;
    }


    /**
     * Coordinates are only shown when a position exists and GPS or network is opted in.
     * Device-only or nothing opted in shows "..." even with a known position. Every branch that
     * shows values formats them with getDuLieuToaDoCallBack.
     */
    private void setTextLatLng(LatLng latLng){
        if (latLng == null || txt_lat == null || txt_lng == null){
            txt_lat.setText("...");
            txt_lng.setText("...");
        }else {
            if (isUserDevice() == true && isUserGps() == false && isUserNet() == false) {
                txt_lat.setText("...");
                txt_lng.setText("...");
            } else if (isUserDevice() == true && (isUserGps() == true || isUserNet() == true)) {

                String []dl = getDuLieuToaDoCallBack(latLng.latitude , latLng.longitude);
                txt_lat.setText(dl[0]);
                txt_lng.setText(dl[1]);
            } else if (isUserDevice() == false && isUserGps() == true && isUserNet() == true) {
                String []dl = getDuLieuToaDoCallBack(latLng.latitude , latLng.longitude);
                txt_lat.setText(dl[0]);
                txt_lng.setText(dl[1]);
            } else if (isUserDevice() == false && (isUserGps() == true || isUserNet() == true)) {

                String []dl = getDuLieuToaDoCallBack(latLng.latitude , latLng.longitude);
                txt_lat.setText(dl[0]);
                txt_lng.setText(dl[1]);
            } else if (isUserDevice() == false && isUserGps() == false && isUserNet() == false) {
                txt_lat.setText("...");
                txt_lng.setText("...");
            } else {

                String []dl = getDuLieuToaDoCallBack(latLng.latitude , latLng.longitude);
                txt_lat.setText(dl[0]);
                txt_lng.setText(dl[1]);
            }
        }
    }

    /**
     * The label is skipped when views are not bound yet.
     */
    private void setUnitCurrent() {
        String unit = getUnit();
        if (txt_unit!= null){
            txt_unit.setText(unit);
        }


    }

    /**
     * Maps the stored index to a label: 0 m, 1 km, 2 ft, 3 yd, 4 mi. Any other value, including a
     * missing key, gives "m". The indices must match those in chuyendoi.
     */
    public String getUnit() {
        final String OUT_KEY_LINEAR_UNIT = "default_linear_unit";
        SharedPreferences mSharedPreferences = getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        int linearUnit = mSharedPreferences.getInt(OUT_KEY_LINEAR_UNIT, 0);
        String unit = "m";
        switch (linearUnit) {
            case 0:
                unit = "m";
                break;
            case 1:
                unit = "km";
                break;
            case 2:
               unit = "ft";
                break;
            case 3:
                unit = "yd";
                break;
            case 4:

                unit = "mi";
                break;
            default:

                unit= "m";

                break;
        }
        return unit;
    }

    // Converts a value in meters into the configured linear unit
    public double chuyendoi(double value) {
        // Reads the same "default_linear_unit" index as getUnit on every call, so a changed
        // setting takes effect on the next redraw without any cached state.
        final String OUT_KEY_LINEAR_UNIT = "default_linear_unit";
        double curunit_value = 0;
        SharedPreferences mSharedPreferences = getSharedPreferences("app_settings", Context.MODE_PRIVATE);
        int linearUnit = mSharedPreferences.getInt(OUT_KEY_LINEAR_UNIT, 0);

        double unitFactor = 0;
        switch (linearUnit) {
            case 0:
                unitFactor = 1;
                break;
            case 1:
                unitFactor = 1 / 1000D;
                break;
            case 2:
                unitFactor = 3.280839895013123D;
                break;
            case 3:
                unitFactor = 1 / 0.9143999986101121D;
                break;
            case 4:

                unitFactor = 1 / 1609.344000614692D;
                break;
            default:

                unitFactor = 1;

                break;
        }

        // Worked values for 100 m: index 1 gives 0.1 km, index 2 about 328.08 ft, index 3 about
        // 109.36 yd, index 4 about 0.062 mi. Unknown indices leave 100 unchanged.
        curunit_value  = value *unitFactor;

        return curunit_value;

    }

    /**
     * Returns two display strings for a WGS84 point. When the local setup selects XY, the point
     * goes through WGS84blToVN2000 with the meridian from ConverterUtils and the setup's K value,
     * and X and Y are printed with three decimals in Locale.US. Otherwise the point, converted to
     * radians, passes through convertWGS84BLtoLocalBL, and each angle is turned back to decimal
     * degrees and formatted by chuyenDoiDuLieu.
     */
    private String[] getDuLieuToaDoCallBack(double lat , double lon){
        LocalSetupDTO dto = CommonUtils.loadLocalSetup(AltimeterActivity.this);

        // dto1 is built in radians and is only consumed by the non-XY branch.
        PointblhDTO dto1 = new PointblhDTO(ConverterUtils.convertdegree_to_radian(lat), ConverterUtils.convertdegree_to_radian(lon), 0);

        if (dto != null && dto.isCoordiXY()){
            TransferUtils service = new TransferUtils();

            double kinhtuyec = ConverterUtils.getMeridian(dto, lat, lon);

            Coordinates p2 = service.WGS84blToVN2000(lat, lon, kinhtuyec, dto.getK());

            return new String[]{String.format(Locale.US, "%.3f", p2.getX()) ,String.format(Locale.US, "%.3f", p2.getY())};



        }else {

            PointblhDTO dto3 = ConverterUtils.convertWGS84BLtoLocalBL(dto, dto1);

            return new String[]{String.format(Locale.US, "%s", chuyenDoiDuLieu(ConverterUtils.convertRadianToDegreeDecimal(dto3.getB()))) ,String.format(Locale.US, "%s", chuyenDoiDuLieu(ConverterUtils.convertRadianToDegreeDecimal(dto3.getL())))};

        }
    }

    /**
     * Returns "x,y" with both values rounded to whole numbers. For example, 1234.6 and 567.2 give
     * "1235,567", which savePointToFile splits on the comma into fields 7 and 8.
     */
    private String getXYCallBack(double lat , double lon){
        String str =null;
        LocalSetupDTO dto = CommonUtils.loadLocalSetup(AltimeterActivity.this);

        PointblhDTO dto1 = new PointblhDTO(lat, lon, 0);

        if (dto != null && dto.isCoordiXY()){
            PointDTO dto2 = ConverterUtils.convertWGS84BL_to_LocalXY(dto , dto1);
            long x = Math.round(dto2.getX());
            long y = Math.round(dto2.getY());
            str = x +","+y;
        }else {
            PointDTO dto2 = ConverterUtils.convertBLtoXY(dto, dto1);
            long x = Math.round(dto2.getX());
            long y = Math.round(dto2.getY());
            str = x +","+y;
        }



        return str;
    }

    /**
     * Delegates the formatting to ConverterUtils.convertDecimalToGoc and returns its toString.
     */
    public String chuyenDoiDuLieu(double duLieu) {
        String result = "";
        result = ConverterUtils.convertDecimalToGoc(duLieu).toString();
        return result;

    }

    /**
     * Each source text shows "... unit" with the blinking animation when the source is not opted
     * in or its reading is 0. Otherwise it shows the reading converted to the current unit with
     * two decimals and a dot as the separator.
     */
    private void displaySubTotalAltitude() {
        DecimalFormat df = new DecimalFormat("####0.00");

        if (txt_gps != null) {
            if (isUserGps()) {
                if (altimeterEntity.getAlGps() ==0) {
                    txt_gps.setText("... " + getUnit());
                    anim.start();
                    txt_gps.startAnimation(anim);
                } else {
                    if (anim!=null){
                        anim.cancel();
                        txt_gps.clearAnimation();
                    }
                    txt_gps.setText(df.format(chuyendoi(altimeterEntity.getAlGps())).replace(",", ".") + " " + getUnit());
                }
            } else {
                txt_gps.setText("... " + getUnit());
                anim.start();
                txt_gps.startAnimation(anim);
            }

        }
        if (txt_net != null) {
            if (isUserNet()) {
                if (altimeterEntity.getAlNet() ==0) {
                    txt_net.setText("... " + getUnit());
                    anim.start();
                    txt_net.startAnimation(anim);
                } else {
                    if (anim!=null){
                        anim.cancel();

                        txt_net.clearAnimation();

                    }
                    txt_net.setText(df.format(chuyendoi(altimeterEntity.getAlNet())).replace(",", ".") + " " + getUnit());
                }
            } else {
                txt_net.setText("... " + getUnit());
                anim.start();
                txt_net.startAnimation(anim);
            }

        }
        if (txt_devices != null) {
            if (isUserDevice()) {
                if (altimeterEntity.getAlDevice() ==0) {
                    txt_devices.setText("... " + getUnit());
                    anim.start();
                    txt_devices.startAnimation(anim);
                } else {
                    if (anim!=null){
                        anim.cancel();
                        txt_devices.clearAnimation();
                    }
                    txt_devices.setText(df.format(chuyendoi(altimeterEntity.getAlDevice())).replace(",", ".") + " " + getUnit());
                }
            } else {
                txt_devices.setText("... " + getUnit());
                anim.start();
                txt_devices.startAnimation(anim);
            }

        }

    }


    // Returns 1 for an empty name, 2 for a name containing whitespace, 3 for a valid name
    private int checkProjectName(String projectName) {
        int key;
        if (projectName.equals("")) {
            key = 1;// is empty
        } else {
            int dem = 0;
            // Character.isWhitespace counts spaces, tabs and line breaks, so "my file" and "a\tb"
            // both give 2.
            for (int i = 0; i < projectName.length(); i++) {
                if (Character.isWhitespace(projectName.charAt(i))) {
                    dem++;
                }

            }
            if (dem > 0) {
                key = 2;// contains whitespace
            } else {
                key = 3;// is valid
            }
        }
        return key;

    }

    private void showDialogExport() {
        AlertDialog.Builder arlert = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setText(getString(R.string.txt_text_ext_port));
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(20.0f);
        title.setPadding(0, 20, 0, 20);
        title.setTextColor(Color.WHITE);
        arlert.setCustomTitle(title);
        CharSequence[] items = {getString(R.string.txt_export_type_choise1), getString(R.string.txt_export_type_choise2)};

        // The chosen index is forwarded unchanged as the export type: 0 for txt, 1 for dxf.
        arlert.setItems(items, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    showDialogExport(0);// export txt
                } else if (which == 1) {
                    showDialogExport(1);// export dxf
                }
            }
        });
        arlert.show();
    }

        /**
         * Asks for an export name in a non-cancelable dialog. OK checks the name with
         * checkProjectName and either toasts the matching error or exports under that name with
         * the chosen type.
         */
        private void showDialogExport(final int type) {

        AlertDialog.Builder arlert = new AlertDialog.Builder(this);
        TextView title = new TextView(this);
        title.setText(getString(R.string.alert_dialog_title));
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        title.setTextSize(20.0f);
        title.setPadding(0, 20, 0, 20);
        title.setTextColor(Color.WHITE);

        final EditText input = new EditText(this);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        input.setLayoutParams(lp);

        arlert.setView(input);

        arlert.setCustomTitle(title);
        arlert.setCancelable(false);

        arlert.setPositiveButton(getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        int key = checkProjectName(input.getText().toString());

                        if (key == 1) {
                            Toast.makeText(AltimeterActivity.this, getString(R.string.alert_dialog_not_null), Toast.LENGTH_LONG).show();
                        } else if (key == 2) {
                            Toast.makeText(AltimeterActivity.this, getString(R.string.txt_name_not_space), Toast.LENGTH_LONG).show();
                        } else if (key == 3) {

                            exportToFile(input.getText().toString(), type);
                            dialog.dismiss();

                        }
                    }
                });
        arlert.setNegativeButton(getString(R.string.btn_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        arlert.show();
    }

    //region export
    private void exportToFile(String fileName, int typeFile) {
        // Creates the target file through FileUtil.createFileTxtFullPath and then converts each
        // stored point line into "x,y,altitude,accuracy,lat,lng". For example, the line
        // "a;b;12.5;4.0;21.1;105.8;Addr;583000;2330000" becomes
        // "583000,2330000,12.5,4.0,21.1,105.8". Type 0 appends the rows to the txt file. Type 1
        // writes them to a temporary file and hands that to ExportDxf.
        String des = null, name = null;
        // des is the full external-storage path shown in the completion dialog and used as the dxf
        // output, while name is only the bare file name passed to FileUtil.
        String directory = Environment.getExternalStorageDirectory().getPath();
        if (typeFile == 0) {
            des = directory+getString(R.string.data_dir_txt) + File.separator  + fileName + ".txt";
            name = fileName + ".txt";
        } else if (typeFile == 1) {
            des = directory+getString(R.string.data_dir_dxf) + File.separator  + fileName + ".dxf";
            name = fileName + ".dxf";
        }


        int key = FileUtil.createFileTxtFullPath(name, this, typeFile);

        // Result codes as this code handles them: 1 continues with the export, and 0 and 2 each
        // show their own error toast.
        if (key == 1) {

            String str = FileUtil.getTextFile(getFileName(), this);

            // cleanArray drops empty and "null" entries, so each remaining line is expected to
            // hold the nine fields savePointToFile writes.
            String [] dataArray = str.split("\n");

            String []lines = cleanArray(dataArray);

            if (typeFile == 0) {
                for (String s : lines) {

                    if (!s.equals("")){
                        String []string = s.split(";");
                        int colX = 7;
                        int colY = 8;
                        int colAltitude = 2;
                        int colAccuracy = 3;
                        int colLat = 4;
                        int colLng = 5;

                        String row = string[colX] + "," + string[colY] + "," + string[colAltitude] + "," + string[colAccuracy] + "," + string[colLat] + "," + string[colLng];

                        FileUtil.addLineToFileFullPath(row, name, this, typeFile);
                    }


                }


            } else if (typeFile==1){

                String folder_main = getString(R.string.main_dir);
                // The millisecond timestamp gives each dxf export its own temporary file name.
                String nametemp = "temp"+System.currentTimeMillis()+".txt";
                int index =0;
                for (String s : lines) {
                    if (!s.equals("")){
                        String []string = s.split(";");

                        int colX = 7;
                        int colY = 8;
                        int colAltitude = 2;
                        int colAccuracy = 3;
                        int colLat = 4;
                        int colLng = 5;

                        String row = string[colX] + "," + string[colY] + "," + string[colAltitude] + "," + string[colAccuracy] + "," + string[colLat] + "," + string[colLng];

                        FileUtil.addLineToFile(row, nametemp , this);
                    }

                    index++;
                }
                // index counts every element of lines, so this holds once the loop has finished
                // and the conversion runs after all rows are written.
                if (index == lines.length){
                    String inputPath = Environment.getExternalStorageDirectory().getPath()+folder_main + File.separator + nametemp;
                    File inputFile = new File(inputPath);

                    File outputFile = new File(des);
                    ExportDxf.ExportDxfFile(inputFile, outputFile);
                }

            }
            showDialogCompeleteExport(des);
        } else if (key == 0) {
            Toast.makeText(this, getString(R.string.txt_error3), Toast.LENGTH_LONG).show();

        } else if (key == 2) {

            Toast.makeText(this, getString(R.string.txt_error2), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Non-cancelable, so the user must press OK to close it, and it shows the export path on its
     * own line below the message.
     */
    private void showDialogCompeleteExport(String path){

        AlertDialog.Builder arlert = new AlertDialog.Builder(this);
        arlert.setTitle(getString(R.string.txt_export_title));
        arlert.setMessage(getString(R.string.txt_export_message) +"\n"+ path);
        arlert.setCancelable(false);
        arlert.setPositiveButton(getString(R.string.btn_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        arlert.show();
    }
    //endregion export

    public static  String[] cleanArray(String[] arr) {
        // Compacts arr from the end backwards, skipping "" and "null" and keeping order, then
        // returns the filled tail. The input array is overwritten in the process. dstIndex never
        // drops below srcIndex, so no value is overwritten before it is read. For example,
        // {"a","","b","null"} leaves {"a","","a","b"} in arr and returns {"a","b"}.
        int length = arr.length;
        int dstIndex = length;
        for (int srcIndex = length; srcIndex > 0;) {
            String value = arr[--srcIndex];
            if (value.equals("") || value.equals("null"))
                continue;
            arr[--dstIndex] = value;
        }
        String[] result = new String[length - dstIndex];
        System.arraycopy(arr, dstIndex, result, 0, length - dstIndex);
        return result;
    }

    private  void displayTotalPoint(){
         // Counts the remaining lines after cleaning. For example, file text "p1\n\np2\n" splits
         // into {"p1","","p2"}, because String.split drops trailing empty strings, and gives a
         // count of 2.
         int total = 0;
        String str = FileUtil.getTextFile(getFileName(), this);
        String [] dataArray = str.split("\n");
        String []lines = cleanArray(dataArray);

        for (String s : lines) {

            if (s.isEmpty() || s.equals("")){

            }else {
                total++;
            }
        }
        txt_total_point.setText(getString(R.string.txt_total_point) +" "+total);

    }

    /**
     * Returns true when the point may be saved. That happens when the file is empty or when no
     * stored line has fields 4 and 5, joined, equal to the point's latitude and longitude joined,
     * formatted as savePointToFile writes them. Every non-empty line must have at least six fields.
     */
    private boolean checkPointExit(LatLng latLng , String path){
        // dem counts stored lines whose fields 4 and 5 match the point; a single match is enough
        // to reject it.
        boolean ok = false;
        int dem = 0;
        String str = FileUtil.getTextFile(getFileName(), this);

        if (str.isEmpty()){
            ok = true;
        }else {

            String [] dataArray = str.split("\n");

            String []lines = cleanArray(dataArray);

            for (String s : lines) {

                if (s.equals("")|| s.isEmpty()){

                }else {

                     String []data  = s.split(";");
                    // Compares formatted text rather than numbers, so two positions that df_goc
                    // prints identically count as the same point even if the raw doubles differ.
                    String a = Constants.df_goc.format(latLng.latitude) + Constants.df_goc.format(latLng.longitude);
                    String b = data[4] +data[5];
                    if (a.equals(b)){
                        dem++;
                    }
                }
            }
            if (dem>0){
                ok = false;
            }else {
                ok = true;

            }
        }

        return ok;
    }

    private void showDialogPro() {
        // The isShowing guard makes repeated mode 0 calls share one dialog instead of stacking new
        // ones.
        if (!pDialog.isShowing()){
            pDialog.setMessage(getResources()
                    .getString(R.string.txt_process));
            pDialog.show();
        }

    }

    private void hideDialog() {
        // Safe to call from onPostExecute after a mode 1 refresh, because it only dismisses when
        // the dialog is actually showing.
        if (pDialog.isShowing()){
            pDialog.dismiss();

        }
    }


    /**
     * Checks the mobile and Wi-Fi network types of ConnectivityManager. A
     * connecting state counts as connected.
     */
    private boolean checkInternetConenction() {

        // get Connectivity Manager object to check connection
        ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED
                || connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTING)
                || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTING
                || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)) {

            // Mobile or Wi-Fi that is CONNECTED or CONNECTING counts as online.
            return true;

        } else if (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.DISCONNECTED
                || connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.DISCONNECTED) {

            return false;
        }
        // Every other combination also returns false, including when neither network type is
        // reported.
        return false;
    }
    private String ConvertPointToLocation(LatLng point) {
        String address = getString(R.string.txt_address_not_found);
        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());
        try {

            List<Address> addresses = geocoder.getFromLocation(point.latitude, point.longitude, 1);
            if (addresses.size() > 0) {
                address = "";
                for (int i = 0; i <= addresses.get(0).getMaxAddressLineIndex(); i++) {
                    if (i < addresses.get(0).getMaxAddressLineIndex()) {
                        address += addresses.get(0).getAddressLine(i) + ", ";
                    } else {
                        address += addresses.get(0).getAddressLine(i);
                    }
                }

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return address;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
    }

    public boolean isStatusNet() {
        return statusNet;
    }

    public void setStatusNet(boolean statusNet) {
        this.statusNet = statusNet;
    }

    public boolean isStatusDevices() {
        return statusDevices;
    }

    public void setStatusDevices(boolean statusDevices) {
        this.statusDevices = statusDevices;
    }

    public boolean isStatusGps() {
        return statusGps;
    }

    public void setStatusGps(boolean statusGps) {
        this.statusGps = statusGps;
    }

    public double getTotalAltitude() {
        return totalAltitude;
    }

    public void setTotalAltitude(double totalAltitude) {
        this.totalAltitude = totalAltitude;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    /**
     * Initialized with the instance, so it already exists when listen registers it from onCreate.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = intent.getParcelableExtra("location");
            String action = intent.getAction();

            if (action == null) return;
            // Ignores other actions and intents without a "location" extra, so a position and GPS
            // altitude are only stored from real fixes.
            if (action.equals("com.galverix.gpsnote.action_location_update") && location != null) {
                setLatLng(new LatLng(location.getLatitude() ,location.getLongitude()));
                setTextLatLng(new LatLng(location.getLatitude() ,location.getLongitude()));
                setAccuracy(location.getAccuracy());
                // Location.getAltitude gives 0 when the fix has no altitude, which marks the GPS
                // source as missing in the averages.
                altimeterEntity.setAlGps(location.getAltitude());

                setLatLng(new LatLng(location.getLatitude() ,location.getLongitude()));

                if (CommonUtils.checkGPS(AltimeterActivity.this)) {
                    if (isUserGps()) {
                        setStatusGps(true);
                    } else {
                        setStatusGps(false);
                    }
                } else {
                    setStatusGps(false);
                }
                checkStatusGps();
                // Each accepted fix triggers a silent mode 1 refresh, which also repeats the web
                // lookup when the network is online.
                getAltimeter(1);


            }
        }
    };

    public double getValueAltimeter() {
        return valueAltimeter;
    }

    public void setValueAltimeter(double valueAltimeter) {
        this.valueAltimeter = valueAltimeter;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
