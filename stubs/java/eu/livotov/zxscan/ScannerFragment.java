// Stand-in for the zxscan library's ScannerFragment (eu.livotov.zxscan, not served): shows a
// ScannerView and runs it while the fragment is resumed.
package eu.livotov.zxscan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ScannerFragment extends Fragment {

    private ScannerView mScanner;
    private ScannerView.ScannerViewEventListener mListener;

    public void setScannerViewEventListener(ScannerView.ScannerViewEventListener listener) {
        mListener = listener;
        if (mScanner != null) {
            mScanner.setScannerViewEventListener(listener);
        }
    }

    public ScannerView getScanner() {
        return mScanner;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mScanner = new ScannerView(getActivity());
        mScanner.setScannerViewEventListener(mListener);
        return mScanner;
    }

    @Override
    public void onResume() {
        super.onResume();
        mScanner.startScanner();
    }

    @Override
    public void onPause() {
        mScanner.stopScanner();
        super.onPause();
    }
}
