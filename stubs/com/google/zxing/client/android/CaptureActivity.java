// Stand-in for the ZXing barcode scanner's CaptureActivity (not served here; it scans with the
// camera, a device that is not present). It answers the "eu.michalu.SCAN" intent at once: when a
// test has put a code in the stand-in hook nextScanResult, it finishes with RESULT_OK and that code
// as the "SCAN_RESULT" extra (the hook is then emptied); otherwise it finishes with RESULT_CANCELED,
// as the real scanner does when the user backs out without scanning.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {

    /** Stand-in test hook: the code the next started scan "reads"; null means no code (cancelled). */
    public static volatile String nextScanResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = nextScanResult;
        nextScanResult = null;
        if (code != null) {
            setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
