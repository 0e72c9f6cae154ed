/*
 * Holds app-wide static fields and helpers: screen size and timing values, store links, a network
 * check, and bitmap loading and fading. decodeFile loads an image in two passes. The first pass
 * reads only the size; the second decodes at a power-of-two sample size chosen so the pixels fit
 * in a quarter of the heap. reduceTransparency draws a faded copy of a bitmap into an image view.
 * The fields are plain mutable statics with no synchronisation.
 */
package com.dorvarex.door.lock.screen.pro.helpers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.FileInputStream;
import java.io.IOException;

public class Utils {
    public static long expectedTime = 0;
    /**
     * 12 hours in milliseconds: 12 × 60 × 60 × 1000 = 43,200,000, which fits in an int.
     */
    public static final int interval = 12 * 60 * 60 * 1000;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Serves as SessionManager.getPremiumAppUrl's default when no URL is stored.
     */
    public static String premiumAppUrl = "noURL";
    public static String premiumAppResponse = "noResponse";


    public static void rateUs(Context context) {
        // The market scheme opens the store app; without one, the store's web page opens.
        String url = "market://details?id=" + context.getPackageName();
        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(viewIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    public static void moreApps(Context context) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
        context.startActivity(i);
    }

    public static Boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is null and is reported as unavailable. A network that
        // is still connecting also gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showToaster(Context context, String text){
        Toast.makeText(context,text, Toast.LENGTH_LONG).show();
    }

    public static void cleanUp(Bitmap b) {
        if(b != null) {
            b.recycle();
            // System.gc is only a hint, since recycle already frees the pixel memory. The bitmap
            // must not be drawn after this call.
            System.gc();
        }
    }

    public static Bitmap decodeFile(String path) {
        Bitmap b = null;
        try {
            int scale = 1;
            BitmapFactory.Options o = new BitmapFactory.Options();
            // This pass only fills outWidth and outHeight and returns no bitmap, so the file is
            // opened a second time for the real decode.
            o.inJustDecodeBounds = true;
            o.inDither = false;
            o.inPurgeable = true;
            o.inInputShareable = true;
            o.inTempStorage = new byte[32 * 1024];
            FileInputStream fis = new FileInputStream(path);
            try {
                BitmapFactory.decodeStream(fis, null, o);
            } finally {
                fis.close();
            }
            // Allow the decoded image at most a quarter of the available heap
            int dynamicHeapSize = (int) (Runtime.getRuntime().maxMemory() / 100L * 25L);
            // Counts 4 bytes per pixel. A 4000 × 3000 image on a 64 MB heap has a limit of
            // 67,108,864 / 100 × 25 = 16,777,200. Scale 1 needs 48,000,000, so scale doubles to 2,
            // which needs 2000 × 1500 × 4 = 12,000,000 and fits.
            while (o.outWidth / scale * (o.outHeight / scale) * 4 > dynamicHeapSize) {
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // Each dimension is divided by the sample size, which is why the loop above works in
            // doublings.
            o2.inSampleSize = scale;
            o2.inDither = false;
            o2.inPurgeable = true;
            o2.inInputShareable = true;
            o2.inTempStorage = new byte[32 * 1024];
            FileInputStream fis2 = new FileInputStream(path);
            try {
                b = BitmapFactory.decodeStream(fis2, null, o2);
            } finally {
                fis2.close();
            }
        } catch (IOException e) {

        }

        // Null when the file is missing or unreadable, or when it is not a decodable image, so
        // callers must handle a null bitmap.
        return b;
    }

    public static void reduceTransparency(Bitmap bitmap, ImageView imageView){
        try {
            // A new ARGB_8888 bitmap is needed because the source may be immutable. Drawing with
            // alpha 85 of 255 leaves the copy one third opaque.
            Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(mutableBitmap);
            Paint paint = new Paint();
            paint.setAlpha(85);
            canvas.drawBitmap(bitmap, 0, 0, paint);
            imageView.setImageBitmap(mutableBitmap);
        }catch (Exception e){
            e.printStackTrace();
            // If making the faded copy fails, the original bitmap is shown unchanged.
            imageView.setImageBitmap(bitmap);
        }
    }
}
