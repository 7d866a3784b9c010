// Stand-in for the zxscan library's ScannerView (eu.livotov.zxscan, not served). There is no camera
// to decode from: while the scanner runs, the text in the system property "zxscan.text" (set by the
// host or a test before the scanner starts) is what it sees, and it is delivered once per start.
// Returning true from onCodeScanned stops the scanner.
package eu.livotov.zxscan;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ScannerView extends FrameLayout {

    /** System property holding the text the stand-in camera sees. */
    public static final String SCANNED_TEXT_PROPERTY = "zxscan.text";

    public interface ScannerViewEventListener {
        /** Returns true when scanning should stop. */
        boolean onCodeScanned(String data);
    }

    private final ImageView mHud;
    private ScannerViewEventListener mListener;
    private boolean mScanning;

    private final Runnable mDecode = new Runnable() {
        @Override
        public void run() {
            String text = System.getProperty(SCANNED_TEXT_PROPERTY);
            if (mScanning && text != null && text.length() > 0 && mListener != null) {
                mScanning = !mListener.onCodeScanned(text);
            }
        }
    };

    public ScannerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        mHud = new ImageView(context);
        addView(mHud, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScannerViewEventListener(ScannerViewEventListener listener) {
        mListener = listener;
    }

    /** The frame drawn over the preview. */
    public void setHudImageResource(int resId) {
        mHud.setImageResource(resId);
    }

    void startScanner() {
        mScanning = true;
        post(mDecode);
    }

    void stopScanner() {
        mScanning = false;
        removeCallbacks(mDecode);
    }
}
