/*
 * Lets the user attach a place to a post, or none. The list starts with a "no location" row, and a
 * Baidu LocationClient started in onCreate adds a city row and an address row from its first
 * usable fix. showChecked ticks the row matching the choice passed in, once at start and again
 * after new rows arrive. A tap returns the picked row to the caller and finishes.
 */
package com.lannelix.tangqu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelsalio.tangqu.R;
import com.lannelix.tangqu.adapter.LocationAdapter;
import com.lannelix.tangqu.data.LocationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 您的位置: offers no location, the located city and the located street address; the current
 * choice ("selected_location", a LocationInfo or none) carries the tick. The pick is returned
 * under "selected_location", null for no location.
 */
public class ChooseLocationActivity extends BaseActivity implements BDLocationListener {

    private ListView mListView;
    private LocationAdapter mAdapter;
    private List<LocationInfo> mLocations = new ArrayList<LocationInfo>();
    /** The first row: no location. */
    private LocationInfo mNoneLocation;
    /**
     * The caller's choice, or null for no location; showChecked matches it by name and address,
     * never by object identity.
     */
    private LocationInfo mCheckedLocation;
    private LocationClient mLocationClient;
    /**
     * Cleared by the first accepted fix, so any callbacks that still arrive add no duplicate rows.
     */
    private boolean needLocated = true;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_location_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText("您的位置");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCheckedLocation = (LocationInfo) getIntent().getSerializableExtra("selected_location");
        // This object's identity, not its name, marks the no-location row in showChecked and in
        // the click handler.
        mNoneLocation = new LocationInfo("不显示位置", "");
        mLocations.add(mNoneLocation);
        // With no incoming choice this already ticks the no-location row; the located rows are
        // ticked when they arrive.
        showChecked();

        mListView = (ListView) findViewById(R.id.listview);
        mAdapter = new LocationAdapter(this, mLocations);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LocationInfo picked = mAdapter.getItem(position);
                // Reuses the incoming intent, so any other extras the caller put in go back with
                // the result.
                Intent intent = getIntent();
                // The no-location row maps to null, so the caller keeps no place.
                intent.putExtra("selected_location", picked == mNoneLocation ? null : picked);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(this);
        mLocationClient.setLocOption(option);
        // Fixes arrive later through onReceiveLocation; until then the list holds only the
        // no-location row.
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    /**
     * The first GPS or network fix adds the city and the address rows; later fixes change nothing.
     */
    @Override
    public void onReceiveLocation(BDLocation location) {
        if (!needLocated || location == null || (location.getLocType() != BDLocation.TypeGpsLocation
                && location.getLocType() != BDLocation.TypeNetWorkLocation)) {
            return;
        }
        // The flag and the stop work together: the flag drops any callback that still comes in
        // after stop.
        needLocated = false;
        mLocationClient.stop();
        // A null address becomes "", so the city row still gets an address and the address row is
        // skipped.
        String address = location.getAddrStr() == null ? "" : location.getAddrStr();
        // Example: city "X" with empty address gives only the city row; a null city with a
        // non-empty address gives only the address row. Both rows carry the same fix coordinates.
        if (location.getCity() != null) {
            mLocations.add(new LocationInfo(location.getCity(), address, location.getLatitude(),
                    location.getLongitude()));
        }
        if (address.length() > 0) {
            mLocations.add(new LocationInfo(address, address, location.getLatitude(),
                    location.getLongitude()));
        }
        // Run again so an earlier choice with the same name and address as a new row ticks that
        // row; with no choice the no-location row stays ticked.
        showChecked();
        // The adapter was built on mLocations itself, so a notify is enough to show the new rows.
        mAdapter.notifyDataSetChanged();
    }

    /** Ticks the row of the current choice: same name and address, or none. */
    private void showChecked() {
        for (LocationInfo info : mLocations) {
            boolean checked;
            if (mCheckedLocation == null) {
                checked = info == mNoneLocation;
            } else {
                // The identity check keeps a choice that happens to share the no-location row's
                // name from ticking that row.
                checked = info != mNoneLocation && info.getLocationName() != null
                        && info.getLocationName().equals(mCheckedLocation.getLocationName())
                        && info.getLocationAddress().equals(mCheckedLocation.getLocationAddress());
            }
            info.setChecked(checked);
        }
    }
}
