/*
 * Checks that the QR card on the "me" tab encodes the logged-in user's id. The card is opened from
 * the first row of table_mycode and its nickname is checked. The bitmap in its image view is then
 * decoded with ZXing and compared with the id that login returned.
 */
package com.pelsalio.tangqu.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pelsalio.tangqu.AppTestCase;
import com.pelsalio.tangqu.R;
import com.pelsalio.tangqu.ui.aty.MainAty;
import com.pelsalio.tangqu.ui.aty.SimpleAty;

import org.junit.Test;
import org.robolectric.Robolectric;

/** My QR card holds my id, as a scanner reads it. */
public class MyCodeTest extends AppTestCase {

    @Test
    public void qrCardDecodesToMyId() throws Exception {
        String id = loginAs("13900000931", "名片");
        MainAty main = Robolectric.buildActivity(MainAty.class).setup().get();
        tapRow((ViewGroup) MeProfileTest.meTab(main).findViewById(R.id.table_mycode), 0);
        SimpleAty card = next(main, SimpleAty.class);
        assertEquals("名片", ((TextView) card.findViewById(R.id.nickname)).getText().toString());

        // Assumes the image view holds a BitmapDrawable; any other drawable fails with a
        // ClassCastException.
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.my_code_iv)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Copies every ARGB pixel into one array, using a row stride equal to the width, which is
        // the layout RGBLuminanceSource expects.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
        // QRCodeReader throws if it finds no code, so an unreadable card fails the test rather
        // than returning a wrong id.
        assertEquals(id, new QRCodeReader().decode(image).getText());
    }
}
