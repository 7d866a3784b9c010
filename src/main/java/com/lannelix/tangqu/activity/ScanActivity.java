/*
 * Hosts a barcode scanner fragment and returns the scanned text to the caller. On first creation
 * it adds a ScannerFragment to the container, and on recreation it finds the existing one. In both
 * cases it registers itself as the listener, so onCodeScanned puts the text under
 * RESULT_EXTRA_STR, sets RESULT_OK and finishes.
 */
package com.lannelix.tangqu.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pelsalio.tangqu.R;

import eu.livotov.zxscan.ScannerFragment;
import eu.livotov.zxscan.ScannerView;

public class ScanActivity extends BaseActivity implements ScannerView.ScannerViewEventListener
{
    public static final String RESULT_EXTRA_STR="data";

    private ScannerFragment scanner;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(savedInstanceState==null && scanner==null){
            scanner=new ScannerFragment();
            scanner.setScannerViewEventListener(this);
            getSupportFragmentManager().beginTransaction().add(R.id.container, scanner).commit();
        } else {
            // After recreation the fragment manager has already restored the fragment, so it is
            // looked up by container id and given this activity as its listener again.
            scanner=(ScannerFragment)getSupportFragmentManager().findFragmentById(R.id.container);
            scanner.setScannerViewEventListener(this);
        }
    }
    @Override
    protected void onResume()
    {
        super.onResume();
        // The HUD image is reapplied on every resume.
        scanner.getScanner().setHudImageResource(R.drawable.camera_hud);
    }
    @Override
    public boolean onCodeScanned(String data)
    {
        Intent res=new Intent();
        res.putExtra(RESULT_EXTRA_STR,data);
        setResult(RESULT_OK,res);
        finish();

        return true;
    }

    @Override
    protected int getLayoutId()
    {
        return eu.livotov.zxscan.R.layout.activity_main;
    }
}
