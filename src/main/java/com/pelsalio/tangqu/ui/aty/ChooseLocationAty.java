/*
 * Lets the user pick no location, the current city or the current street address, using one fix
 * from the shared location client held by AppContext. initWidget sets the title and reads the
 * caller's current choice. initData starts locating when a network is connected, and
 * onLocationReceived turns the first GPS or network fix into the city and address options. A tap
 * on any of the three rows stores the matching option, or null, under selected_location in the
 * launching intent, returns RESULT_OK and finishes.
 */
package com.pelsalio.tangqu.ui.aty;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.pelsalio.tangqu.AppContext;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.inter.TqLocationListener;
import com.pelsalio.tangqu.model.LocationInfo;
import com.pelsalio.tangqu.ui.EmptyLayout;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class ChooseLocationAty extends BaseActivity implements TqLocationListener {

    /**
     * True while a fix is awaited. It is cleared on the first usable fix so that later callbacks
     * from the shared client are ignored.
     */
    private boolean needLocated = false;

    /**
     * Current choice, where null means no location. It starts as the caller's extra.
     */
    private LocationInfo  checkedLocation;
    /**
     * Built from the fix. Both options stay null until one arrives, so picking either of them
     * before then returns null.
     */
    private LocationInfo  cityLocation;
    private LocationInfo  addressLocation;
    private LocationClient mLocationClient;
    private boolean startedClient = false;

    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;
    @ViewInject(R.id.iv_checked_none)
    private ImageView iv_none;
    @ViewInject(R.id.iv_checked_city)
    private ImageView iv_city;
    @ViewInject(R.id.iv_checked_address)
    private ImageView iv_address;
    @ViewInject(R.id.tv_city)
    private TextView     tvCity;
    @ViewInject(R.id.tv_address)
    private TextView     tvAddress;
    @ViewInject(R.id.layout_loc)
    private View         positionLayout;
    @ViewInject(R.id.error_layout)
    private EmptyLayout mErrorLayout;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_location;
    }

    @Override
    public void initWidget() {
        super.initWidget();
        actionbar.setTitleWhitle("\u60a8\u7684\u4f4d\u7f6e");
        // An absent extra gives null, which showCheckIcon shows as the "none" choice.
        checkedLocation = (LocationInfo) getIntent().getSerializableExtra("selected_location");
    }

    @Override
    public void initData() {
        super.initData();
        // A fix is requested only when a connection is active. Otherwise NETWORK_ERROR is shown,
        // and the city and address entries stay null.
        if (isNetAvailable()) {
            needLocated = true;
            mLocationClient = AppContext.getInstance().getLocationClient();
            // This screen registers for fixes from the shared client. The client is started here
            // only if it is not already running, and only then is it stopped in onStop and
            // started again in onRestart.
            AppContext.getInstance().setTqLocationListener(this);
            if (mLocationClient != null && !mLocationClient.isStarted()) {
                mLocationClient.start();
                startedClient = true;
            }
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
        }
    }

    @Override
    protected void onStop() {
        if (startedClient && mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (startedClient && mLocationClient != null && !mLocationClient.isStarted()) {
            mLocationClient.start();
        }
    }

    @Override
    @OnClick({
            R.id.view_none, R.id.view_city, R.id.view_address
    })
    public void onClick(View view) {
        // The launching intent is reused as the result, so the caller's other extras come back as
        // well.
        Intent intent = getIntent();
        switch (view.getId()) {
            case R.id.view_none:
                // view_none returns a null location to the caller.
                checkedLocation = null;
                break;
            case R.id.view_city:
                checkedLocation = cityLocation;
                break;
            case R.id.view_address:
                checkedLocation = addressLocation;
                break;
            default:
                break;
        }
        // Moves the check icon to the new choice before the result is set.
        showCheckIcon();
        // Stored as a Serializable extra, the same way initWidget reads it.
        intent.putExtra("selected_location", checkedLocation);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Hides all three marks, then shows one: "none" for null, otherwise the first option that
     * equals the choice. A caller's saved location gets a mark only if LocationInfo.equals matches
     * it to the new city or address option; otherwise no mark is shown.
     */
    private void showCheckIcon() {
        iv_none.setVisibility(View.INVISIBLE);
        iv_city.setVisibility(View.INVISIBLE);
        iv_address.setVisibility(View.INVISIBLE);
        if (checkedLocation == null) {
            iv_none.setVisibility(View.VISIBLE);
        } else if (checkedLocation.equals(cityLocation)) {
            iv_city.setVisibility(View.VISIBLE);
        } else if (checkedLocation.equals(addressLocation)) {
            iv_address.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        // Only GPS and network fixes count. Other location types keep the loading view up and
        // leave needLocated set.
        if ((location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) && needLocated) {
            needLocated = false;
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
            positionLayout.setVisibility(View.VISIBLE);
            // The city option holds the city name and the address string, and the address option
            // holds the address string twice. Both carry the fix's latitude and longitude.
            cityLocation = new LocationInfo(location.getCity(), location.getAddrStr(), location.getLatitude(), location.getLongitude());
            addressLocation = new LocationInfo(location.getAddrStr(), location.getAddrStr(), location.getLatitude(), location.getLongitude());
            tvAddress.setText(location.getAddrStr());
            tvCity.setText(location.getCity());
            // Redraws the marks now that the options exist, so a caller choice equal to one of
            // them gets its mark.
            showCheckIcon();
        }
    }

    /**
     * Returns true only when an active network exists, reports connected and is in the CONNECTED
     * state. A null ConnectivityManager or no active network gives false.
     */
    public boolean isNetAvailable() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }
}
