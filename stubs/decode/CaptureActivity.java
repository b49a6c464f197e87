// Stand-in for the barcode scanner screen decode.CaptureActivity (a separate scanner package, not to
// be had). It scans no camera preview: it decodes, with ZXing, the image it is given as the
// intent's data, or else the image the user picks (ACTION_GET_CONTENT, image/*), and finishes with
// RESULT_OK and the text in the extra "styled" (what the callers read back), or RESULT_CANCELED
// when there is no image or no code in it.
package decode;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends Activity
{
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            return;
        }
        Uri image = getIntent().getData();
        if (image != null)
        {
            finishWith(image);
        }
        else
        {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            try
            {
                startActivityForResult(pick, PICK_IMAGE);
            }
            catch (android.content.ActivityNotFoundException e)
            {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == PICK_IMAGE)
        {
            finishWith(resultCode == RESULT_OK && data != null ? data.getData() : null);
        }
    }

    private void finishWith(Uri image)
    {
        String text = image == null ? null : decode(image);
        if (text == null)
        {
            setResult(RESULT_CANCELED);
        }
        else
        {
            Intent result = new Intent();
            result.putExtra("styled", (CharSequence) text);
            setResult(RESULT_OK, result);
        }
        finish();
    }

    /** The text of the first barcode ZXing finds in the image, or null. */
    private String decode(Uri image)
    {
        Bitmap bitmap;
        try
        {
            InputStream in = getContentResolver().openInputStream(image);
            try
            {
                bitmap = BitmapFactory.decodeStream(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (Exception e)
        {
            return null;
        }
        if (bitmap == null)
        {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try
        {
            return new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints)
                    .getText();
        }
        catch (ReaderException e)
        {
            return null;
        }
    }
}
