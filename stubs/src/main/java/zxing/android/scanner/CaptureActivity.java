/*
 * Stand-in for the QR scanner zxing.android.scanner.CaptureActivity, which decodes a QR code from
 * the camera. The camera is a device, so this stand-in takes the camera's picture from the file
 * scan.png in external storage (Environment.getExternalStorageDirectory() + "/scan.png") and
 * decodes it with com.google.zxing:core. A code found: RESULT_OK with its text in the "result"
 * extra; no picture or no code in it: RESULT_CANCELED.
 */
package zxing.android.scanner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File picture = new File(Environment.getExternalStorageDirectory(), "scan.png");
        String text = decode(picture);
        Log.i("CaptureActivity", picture + ": " + text);
        if (text != null) {
            Intent data = new Intent();
            data.putExtra("result", text);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static String decode(File picture) {
        Bitmap bm = BitmapFactory.decodeFile(picture.getPath());
        if (bm == null) {
            return null;
        }
        int w = bm.getWidth();
        int h = bm.getHeight();
        int[] pixels = new int[w * h];
        bm.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
