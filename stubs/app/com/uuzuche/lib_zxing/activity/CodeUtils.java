// Stand-in for lib_zxing's CodeUtils (com.uuzuche.lib_zxing.activity.CodeUtils), which is not
// served here: only the members the app calls, under the names it calls. Decoding a picked photo
// is real work handed on to ZXing core; the camera light is a device, so only its flag is kept.
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

public final class CodeUtils {

    public interface AnalyzeCallback {
        /** A code was found; result is its text. */
        void t(String result);

        /** Nothing could be decoded. */
        void aS();
    }

    private static final int MAX_SIDE = 2048;

    private static volatile boolean lightOn;

    private CodeUtils() {
    }

    /** Switches the camera light on or off (the flag only; there is no camera here). */
    public static void o(boolean on) {
        lightOn = on;
    }

    /** Gives the scanner fragment its own layout, inflated in its onCreateView. */
    public static void a(CaptureFragment fragment, int layoutId) {
        if (fragment == null) {
            return;
        }
        Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
        args.putInt(CaptureFragment.ARG_LAYOUT_ID, layoutId);
        fragment.setArguments(args);
    }

    /** Decodes the image file at path; calls t(text) on success, aS() on any failure. */
    public static void a(String path, AnalyzeCallback callback) {
        if (callback == null) {
            return;
        }
        String text = decodeFile(path);
        if (text != null) {
            callback.t(text);
        } else {
            callback.aS();
        }
    }

    private static String decodeFile(String path) {
        if (path == null || path.isEmpty()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            int sample = 1;
            while (bounds.outWidth / sample > MAX_SIDE || bounds.outHeight / sample > MAX_SIDE) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                return null;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            return decodePixels(width, height, pixels);
        } catch (Exception | OutOfMemoryError e) {
            return null;
        } finally {
            if (bitmap != null) {
                bitmap.recycle();
            }
        }
    }

    /** Runs ZXing on ARGB pixels: hybrid binarizer first, then the global histogram one. */
    static String decodePixels(int width, int height, int[] pixels) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(
                BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX, BarcodeFormat.AZTEC,
                BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.EAN_13,
                BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E));
        LuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        MultiFormatReader reader = new MultiFormatReader();
        try {
            Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException hybridFailed) {
            reader.reset();
        }
        try {
            Result result = reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints);
            return result.getText();
        } catch (ReaderException globalFailed) {
            return null;
        } finally {
            reader.reset();
        }
    }
}
