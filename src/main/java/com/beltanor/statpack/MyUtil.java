package com.beltanor.statpack;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.beltanor.datahandler.DArray;
import com.beltanor.datahandler.LoadArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyUtil {

    /**
     * Opens the system file picker. The chosen file's Uri comes back to the activity's
     * onActivityResult with requestCode.
     */
    public static void LoadFile(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Parses a sample file from the app's assets, or returns null.
     */
    public static DArray LoadSample(Context context, String name) {
        try {
            return LoadArray.TxtFileParser(context.getAssets().open(name), "yyyyMMdd");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Shows a screen's help text.
     */
    public static void loadhelp(Activity activity, String help) {
        new AlertDialog.Builder(activity)
                .setTitle(activity.getTitle())
                .setMessage(help)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Draws the view on white. A view that has not been laid out gets the screen's width as its
     * width and height.
     */
    public static Bitmap getBitmapFromView(View view, DisplayMetrics metrics) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            int side = (metrics != null ? metrics : view.getResources().getDisplayMetrics()).widthPixels;
            view.measure(View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(side, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, side, side);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Saves the bitmap as a PNG in the cache folder and returns a Uri that the receiving app can
     * read through the app's FileProvider, or null when it cannot be written.
     */
    public static Uri getImageUri(Context context, Bitmap bitmap) {
        File dir = new File(context.getCacheDir(), "images");
        File file = new File(dir, "chart.png");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
