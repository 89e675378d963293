/*
 * Shows the device's position and the address it resolves to when the button is tapped. The tap
 * goes through checkLocationPermission, which on API 23 and later may first ask for coarse
 * location and then finish in onRequestPermissionsResult. Once allowed, getLocation takes the last
 * known GPS fix, or else the network fix, and registers network updates that the listener only
 * logs. A non-null fix is packed as a latitude, longitude array into a message for the handler.
 * The handler reverse-geocodes it in English and writes the coordinates and address parts into the
 * text view; the address fields are shared state that each lookup overwrites.
 */
package com.ralsadex.smartdevice.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralsadex.smartdevice.R;
import com.ralsadex.smartdevice.common.BLCommonUtils;
import com.ralsadex.smartdevice.common.BLLog;
import com.ralsadex.smartdevice.view.OnSingleClickListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class CityActivity extends TitleActivity {

    private Button getButton;
    private TextView showJW;
    private TextView locationTextView;

    /**
     * Holds the fix last returned by getLocation; null when no provider had one.
     */
    Location mLocation;
    private LocationManager mLocationManager;

    /**
     * Address parts from the most recent successful geocoder lookup. They stay null until one
     * succeeds and keep their old values when a later lookup fails.
     */
    private String mAdminArea, mSubAdminArea, mLocality, mSubLocality, mThoroughfare,
            mPremises, mPostalCode, mCountryCode, mCountryName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        setTitle("City", getResources().getColor(R.color.title_black));
        setTitleBackgroundColor(getResources().getColor(R.color.activity_gray_bg));
        setBackIVisible(R.drawable.arrow_left);
        //获取定位服务
        mLocationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        findView();
        setListener();
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The updates asked for in getLocation end with the screen.
        mLocationManager.removeUpdates(mLocationListener);
    }

    private void findView() {
        getButton = (Button) findViewById(R.id.btn_getlocation);
        locationTextView = (TextView) findViewById(R.id.location_tv);
    }

    private void setListener() {
        getButton.setOnClickListener(new OnSingleClickListener() {
            @SuppressLint("MissingPermission")
            @Override
            public void doOnClick(View v) {
                //TODO：GPS检测,无WiFi检测
                checkLocationPermission();
            }
        });
    }

    /**
     * Registered by getLocation and removed in onDestroy; null locations are ignored, and updates
     * reach only the log, never the screen.
     */
    LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        // getElapsedRealtimeNanos exists from API 17, which is why this method is marked for
        // JELLY_BEAN_MR1.
        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
        public void onLocationChanged(Location location) {
            if (location == null) {
                return;
            }
            BLLog.i("Show", "getAccuracy:"+location.getAccuracy()+
                    "\r\ngetAltitude:"+location.getAltitude()+
                    "\r\ngetBearing:"+location.getBearing()+
                    "\r\ngetElapsedRealtimeNanos:"+location.getElapsedRealtimeNanos()+
                    "\r\ngetLatitude:"+location.getLatitude()+
                    "\r\ngetLongitude:"+location.getLongitude()+
                    "\r\ngetProvider:"+location.getProvider()+
                    "\r\ngetSpeed:"+location.getSpeed()+
                    "\r\ngetTime:"+location.getTime()+
                    "\r\n"
            );
        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    public Location getLocation() {
        // Either fine or coarse permission is enough; with neither, it returns null before
        // touching the manager, so no updates are registered.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // GPS is tried first; if it has no cached fix, the network provider's last fix is used,
        // and null comes back when both are empty.
        mLocation = mLocationManager.getLastKnownLocation(mLocationManager.GPS_PROVIDER);
        if (mLocation == null) {
            mLocation = mLocationManager.getLastKnownLocation(mLocationManager.NETWORK_PROVIDER);
        }
        // Asks for network updates every 1000 ms with no minimum distance, until the screen is
        // destroyed. The listener only logs them, so they never change mLocation, and this method
        // still returns the last known fix.
        mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, mLocationListener);
        return mLocation;
    }

    /**
     * GPS是否打开
     */
    private boolean gpsIsOpen() {
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * 無線網定位是否打開
     */
    private boolean netWorkIsOpen() {
        return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * The last coordinates sent to the handler, 0.0 until a fix is found; the handler itself reads
     * the array in the message, not these fields.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    private void checkLocationPermission() {

        // Below API 23, permissions are granted at install time, so the fix is read straight away.
        if (Build.VERSION.SDK_INT >= 23) {

            // Only coarse location is checked here, though getLocation also accepts fine location
            // alone.
            int result = ContextCompat.checkSelfPermission(CityActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);

            if (result != PackageManager.PERMISSION_GRANTED) {
                // The toast comes before the request; the outcome arrives in
                // onRequestPermissionsResult under request code 1.
                BLCommonUtils.toastShow(CityActivity.this, R.string.str_common_fail);
                //申请ACCESS_COARSE_LOCATION权限
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);

            } else {
                mLocation = getLocation();
                // With no cached fix nothing is sent, and the text view is left as it was.
                if (mLocation != null) {
                    latitude = mLocation.getLatitude(); // 纬度
                    longitude = mLocation.getLongitude(); // 经度
                    // The array order matters: the handler reads d[0] as latitude and d[1] as
                    // longitude.
                    final double[] d = new double[]{latitude, longitude};
                    Message msg = handler.obtainMessage();
                    msg.obj = d;
                    handler.sendMessage(msg);
                }
            }
        } else {
            mLocation = getLocation();
            if (mLocation != null) {
                latitude = mLocation.getLatitude(); // 纬度
                longitude = mLocation.getLongitude(); // 经度
                final double[] d = new double[]{latitude, longitude};
                Message msg = handler.obtainMessage();
                msg.obj = d;
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults, as given when the request is cancelled, counts as a
                // denial.
                if (grantResults.length > 0 &&
                        grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    mLocation = getLocation();
                    if (mLocation != null) {
                        latitude = mLocation.getLatitude(); // 纬度
                        longitude = mLocation.getLongitude(); // 经度
                        final double[] d = new double[]{latitude, longitude};
                        Message msg = handler.obtainMessage();
                        msg.obj = d;
                        handler.sendMessage(msg);
                    }
                } else {
                    BLCommonUtils.toastShow(CityActivity.this, R.string.str_common_fail);
                }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Created along with the activity on the main thread, so handleMessage runs there and can
     * update locationTextView directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            double[] d = (double[]) msg.obj;
            Geocoder gc = new Geocoder(getApplicationContext(), Locale.ENGLISH);
            List<Address> locationList = null;
            try {
                // Without a geocoder service, the view gets only a notice and the coordinates are
                // not shown.
                if (!Geocoder.isPresent()){
                    locationTextView.setText("设备不支持位置信息解析");
                    return;
                }
                // Asks for at most one address for the fix. On IOException the list stays null, so
                // the text still shows the coordinates, but with the address fields left from an
                // earlier lookup, or null.
                locationList = gc.getFromLocation(
                        d[0],
                        d[1], 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (null != locationList && locationList.size() > 0) {
                // Each address overwrites every field, so with several results the last one would
                // win.
                for (int i = 0; i < locationList.size(); i++) {
                    Address address = locationList.get(i);
                    mAdminArea = address.getAdminArea();
                    mSubAdminArea = address.getSubAdminArea();
                    mLocality = address.getLocality();
                    mSubLocality = address.getSubLocality();
                    mThoroughfare = address.getThoroughfare();
                    mSubLocality = address.getSubLocality();
                    mPremises = address.getPremises();
                    mPostalCode = address.getPostalCode();
                    mCountryCode = address.getCountryCode();
                    mCountryName = address.getCountryName();
                }
            }
            locationTextView.setText("纬度：" + d[0] + "\t经度:" + d[1]+"\r\n"+
                    "mAdminArea: " + mAdminArea+"\r\n" +
                    "mSubAdminArea: " + mSubAdminArea+"\r\n" +
                    "mLocality: " + mLocality+"\r\n" +
                    "mSubLocality: " + mSubLocality+"\r\n" +
                    "mThoroughfare: " + mThoroughfare+"\r\n" +
                    "mSubLocality: " + mSubLocality+"\r\n" +
                    "mPremises: " + mPremises+"\r\n" +
                    "mPostalCode: " + mPostalCode+"\r\n" +
                    "mCountryCode: " + mCountryCode+"\r\n" +
                    "mCountryName: " + mCountryName+"\r\n"
            );
        }
    };

    private void initView() {

    }
}
