/*
 * Shows a camera scanner in a fragment and hands the first decoded text back to the caller. The
 * text goes back as an intent extra under RESULT_EXTRA_STR with RESULT_OK, then the activity
 * closes. The fragment is created once and found again after the activity is recreated, with this
 * activity set as its listener.
 */
package com.easemob.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.base.BaseActivity;
import com.pelsalio.tangqu.widget.CWActionBar;
import com.lidroid.xutils.view.annotation.ViewInject;

import eu.livotov.zxscan.ScannerFragment;
import eu.livotov.zxscan.ScannerView;

public class ScanActivity extends BaseActivity implements ScannerView.ScannerViewEventListener {
    @ViewInject(R.id.action_bar)
    private CWActionBar actionbar;

    public static final String RESULT_EXTRA_STR = "data";

    private ScannerFragment scanner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        actionbar.setTitle(R.string.scan);

        // On a first launch a new fragment is added; after recreation the restored fragment is
        // looked up in the container instead, and this activity is set again as its event
        // listener.
        if (savedInstanceState == null && scanner == null) {
            scanner = new ScannerFragment();
            scanner.setScannerViewEventListener(this);

            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.container, scanner)
                    .commit();
        } else if (scanner == null) {
            scanner = (ScannerFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            scanner.setScannerViewEventListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Depends on onCreate having set scanner; the HUD image is applied on every resume.
        scanner.getScanner().setHudImageResource(R.drawable.camera_hud);
    }

    @Override
    public boolean onCodeScanned(String data) {
        // The caller reads the decoded text from the extra named by RESULT_EXTRA_STR; finish
        // closes the scanner after the first code.
        Intent res = new Intent();
        res.putExtra(RESULT_EXTRA_STR, data);
        setResult(RESULT_OK, res);
        finish();
        return true;
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_scan;
    }
}
