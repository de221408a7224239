/*
 * Static helpers shared across the app: preference storage, network and service checks, file and
 * cache handling, a video download-and-share flow, MP4 sync-sample time lookup, Base64 bitmap
 * conversion and several dialogs. The dialog helpers keep their dialogs in static fields. Each
 * Show_ call replaces the previous reference, and the matching cancel or progress call acts only
 * on the most recent one. Preferences are split across two stores: strings go to a named private
 * file, while ints and booleans go to the default shared preferences, so a key saved by one kind
 * of method is not seen by the other.
 */
package com.video.fire.shortvideo.videostatus.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.googlecode.mp4parser.authoring.Track;
import com.video.fire.shortvideo.videostatus.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class AppUtility {
    /**
     * Preference key that isFirstTimeCrop reads from the default shared preferences.
     */
    private static final String IS_FIRST_TIME_CROP = "IsFirstTimeCrop";
    /**
     * Latest dialog from Show_determinent_loader. cancel_determinent_loader cancels it but keeps
     * the reference.
     */
    public static Dialog determinant_dialog;
    /**
     * Bar inside determinant_dialog that Show_loading_progress writes to. It is nulled on cancel,
     * so later updates do nothing.
     */
    public static ProgressBar determinant_progress;
    /**
     * Latest dialog from Show_indeterminent_loader. A new call overwrites it without closing the
     * old one.
     */
    public static Dialog indeterminant_dialog;
    /**
     * Dialog of the running downLoadVideo. It is static so the download callbacks can reach it,
     * and a second download replaces it.
     */
    private static ProgressDialog progressDoalog;

    /**
     * Named app-private file, used only by saveString and getString.
     */
    private static SharedPreferences getSharedPrefernces(Context context) {
        return context.getSharedPreferences("com.video.fire.shortvideo.videostatus", Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        getSharedPrefernces(context).edit().putString(key, value).apply();
    }

    /**
     * Reads with an empty-string fallback, then maps empty to defaultValue, so a stored "" looks
     * the same as a missing key. For example, saveString(c, "k", "") followed by getString(c, "k",
     * "x") returns "x".
     */
    public static String getString(Context context, String key, String defaultValue) {
        String string = getSharedPrefernces(context).getString(key, "");
        return !string.isEmpty() ? string : defaultValue;
    }

    /**
     * Instance method, unlike the rest. It reads the default preferences and reports true until
     * false is saved under the key.
     */
    public boolean isFirstTimeCrop(Context context) {
        return getBoolean(context, IS_FIRST_TIME_CROP, true);
    }

    /**
     * Formats as a two-digit day, two-digit month and four-digit year joined by hyphens. Locale.US
     * keeps the digits ASCII whatever the device locale.
     */
    public static String getFormatDate(Date date) {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(date);
    }

    public static void saveInt(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defaultValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void showToastMsg(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns true if the mobile network is connected, and otherwise checks Wi-Fi; either one
     * connected is enough. Other transports are not checked. Any exception, such as a null
     * manager, gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileInfo == null || mobileInfo.getState() != NetworkInfo.State.CONNECTED) {
                NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (wifiInfo == null || wifiInfo.getState() != NetworkInfo.State.CONNECTED) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Renders the view at its current laid-out size, so it must already be measured; a zero width
     * or height makes Bitmap.createBitmap throw. The background, or white when none is set, is
     * painted onto the canvas before view.draw renders the view over it.
     */
    public static Bitmap getBitmapFromView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        Drawable background = view.getBackground();


        if (background != null) {

            background.draw(canvas);

        } else {

            canvas.drawColor(Color.WHITE);

        }

        view.draw(canvas);

        return bitmap;

    }

    /**
     * mkdirs creates the whole path, including missing parents. It returns false when the
     * directory already exists, and no outcome is reported to the caller.
     */
    public static void createFile(String path) {
        File file = new File(path);
        if (!file.mkdirs()) {
            file.mkdirs();
        }
        file.getAbsolutePath();
    }

    /**
     * Ensures a VideoFire folder exists at the external storage root and returns its absolute
     * path, even if creation failed. downLoadVideo saves into it.
     */
    public static String createFile() {
        File file = new File(Environment.getExternalStorageDirectory() + "/VideoFire");
        if (!file.mkdirs()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Downloads url into the VideoFire folder as fileName plus .mp4 while a non-cancelable
     * horizontal dialog shows percent done. On completion the dialog closes. When isShare is true,
     * the file is then offered to a share chooser through a FileProvider URI, together with promo
     * text and the store link. On error, a toast says Error.
     */
    public static void downLoadVideo(final Context context, String url, final String fileName, final boolean isShare) {
        progressDoalog = new ProgressDialog(context);
        progressDoalog.setMax(100);
        progressDoalog.setMessage("..Please wait..");
        progressDoalog.setCancelable(false);
        progressDoalog.setCanceledOnTouchOutside(false);
        progressDoalog.setTitle("Downloading video");
        progressDoalog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDoalog.show();
        final String fileNameD = createFile();
        // PRDownloader must be initialised before download is called. Passing the application
        // context keeps the caller's activity out of the downloader.
        PRDownloader.initialize(context.getApplicationContext());


        PRDownloader.download(url, fileNameD, fileName + ".mp4").build().setOnStartOrResumeListener(new OnStartOrResumeListener() {
            @Override
            public final void onStartOrResume() {
            }
        }).setOnPauseListener(new OnPauseListener() {
            @Override
            public final void onPause() {
            }
        }).setOnCancelListener(new OnCancelListener() {
            @Override
            public final void onCancel() {
            }
        }).setOnProgressListener(new OnProgressListener() {
            @Override
            public final void onProgress(Progress progress) {
                // Multiplies before dividing so the percent keeps its precision in long
                // arithmetic. For example, 2,500,000 of 10,000,000 bytes gives 250,000,000 /
                // 10,000,000 = 25.
                AppUtility.progressDoalog.setProgress((int) ((progress.currentBytes * 100) / progress.totalBytes));
            }
        }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                AppUtility.progressDoalog.dismiss();
                AppUtility.progressDoalog.setProgress(0);
                File file = new File(fileNameD, fileName + ".mp4");
                // The authority must match a provider declared in the manifest whose paths cover
                // the VideoFire folder; otherwise getUriForFile throws IllegalArgumentException.
                Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                if (isShare) {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    String storeLink = " https://play.google.com/store/apps/details?id=" + context.getPackageName();
                    intent.putExtra(Intent.EXTRA_TEXT, "I am using Video Fire - Made in India | Short Video App - Made in India Short Video App  App, 100% India's Short Video Platform. Together we will make Made in India strong. Please forward. #vocalforlocal #madeinindia" + storeLink);
                    intent.setType("video/mp4");
                    intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
                    context.startActivity(Intent.createChooser(intent, "share"));
                }
            }

            @Override
            public void onError(com.downloader.Error error) {
                AppUtility.progressDoalog.dismiss();
                AppUtility.progressDoalog.setProgress(0);
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Returns the time in seconds of a sync sample (keyframe) next to cutHere, so a cut can land
     * on a frame that decodes on its own. The first pass walks every sample, adding its duration
     * to a running clock. It records the clock for each sample whose number appears in the sync
     * list.
     */
    public static double correctTimeToSyncSample(Track track, double cutHere, boolean next) {
        int length = track.getSyncSamples().length;
        double[] timeOfSyncSamples = new double[length];
        int i = 0;
        double currentTime = 0.0d;
        double previous = 0.0d;
        long currentSample = 0;
        while (i < track.getSampleDurations().length) {
            long delta = track.getSampleDurations()[i];
            long[] syncSamples = track.getSyncSamples();
            currentSample++;
            // binarySearch requires getSyncSamples to be sorted ascending. Sample numbers start at
            // 1, which is why the counter is incremented before the lookup.
            if (Arrays.binarySearch(syncSamples, currentSample) >= 0) {
                timeOfSyncSamples[Arrays.binarySearch(track.getSyncSamples(), currentSample)] = currentTime;
            }
            // Durations are in track timescale units. For example, 1001 at timescale 30000 adds
            // about 0.0334 s.
            currentTime += (double) delta / track.getTrackMetaData().getTimescale();
            i++;
        }
        // Takes the first sync time strictly above cutHere: it returns that time when next is
        // true, and the sync time before it otherwise. With sync times 0, 2 and 4 s: cutHere 1
        // returns 2 or 0; cutHere 2 is not above 2, so it returns 4 or 2; cutHere 5 finds nothing
        // above and falls through to 4.
        int index = 0;
        while (index < length) {
            double syncTime = timeOfSyncSamples[index];
            if (syncTime > cutHere) {
                return next ? syncTime : previous;
            }
            index++;
            previous = syncTime;
        }
        return timeOfSyncSamples[length - 1];
    }

    /**
     * mkdir makes only the last path element, so nothing is created if the parent is missing. The
     * result is ignored.
     */
    public static void make_directry(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }
    }

    /**
     * Builds a 10-character string from 26 uppercase letters and 10 digits. nextFloat is below 1,
     * so the index stays within 0 to 35.
     */
    public static String getRandomString() {
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        while (sb.length() < 10) {
            sb.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".charAt((int) (random.nextFloat() * 36.0f)));
        }
        return sb.toString();
    }

    /**
     * Always builds a fresh dialog and replaces the static reference. The flags can only turn off
     * touch-outside and back cancelling; passing true leaves the Dialog defaults.
     */
    public static void Show_indeterminent_loader(Context context, boolean outsideTouch, boolean cancelable) {
        indeterminant_dialog = new Dialog(context);
        indeterminant_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        indeterminant_dialog.setContentView(R.layout.item_indeterminant_progress_layout);
        indeterminant_dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.d_round_white_background));
        if (!outsideTouch) {
            indeterminant_dialog.setCanceledOnTouchOutside(false);
        }
        if (!cancelable) {
            indeterminant_dialog.setCancelable(false);
        }
        indeterminant_dialog.show();
    }

    /**
     * Cancels only the most recent loader, and does nothing if none was ever shown.
     */
    public static void cancel_indeterminent_loader() {
        if (indeterminant_dialog != null) {
            indeterminant_dialog.cancel();
        }
    }

    /**
     * Same setup as the indeterminate loader, but it also keeps the layout's pbar so
     * Show_loading_progress can update it.
     */
    public static void Show_determinent_loader(Context context, boolean outsideTouch, boolean cancelable) {
        determinant_dialog = new Dialog(context);
        determinant_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        determinant_dialog.setContentView(R.layout.item_determinant_progress_layout);
        determinant_dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.d_round_white_background));
        determinant_progress = determinant_dialog.findViewById(R.id.pbar);
        if (!outsideTouch) {
            determinant_dialog.setCanceledOnTouchOutside(false);
        }
        if (!cancelable) {
            determinant_dialog.setCancelable(false);
        }
        determinant_dialog.show();
    }

    /**
     * Ignored when no determinate loader is open, for example after cancel_determinent_loader has
     * nulled the bar.
     */
    public static void Show_loading_progress(int progress) {
        if (determinant_progress != null) {
            determinant_progress.setProgress(progress);
        }
    }

    public static void cancel_determinent_loader() {
        if (determinant_dialog != null) {
            determinant_progress = null;
            determinant_dialog.cancel();
        }
    }

    /**
     * Matches the fully qualified class name against the running services that ActivityManager
     * reports, and logs the result.
     */
    public static boolean isMyServiceRunning(Context context, Class<?> serviceClass) {
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(runningServiceInfo.service.getClassName())) {
                Log.i("isMyServiceRunning?", "true");
                return true;
            }
        }
        Log.i("isMyServiceRunning?", "false");
        return false;
    }

    /**
     * One-button dialog. The button is registered as the negative button and only dismisses.
     */
    public static void Show_Alert(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message).setNegativeButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
            }
        }).show();
    }

    /**
     * Dismisses, then reports the choice as "yes" or "no" through callback. Closing with back or a
     * touch outside calls neither, so the callback may never fire.
     */
    public static void Show_Alert(Context context, String title, String message, String yesButton, String noButton, final Callback callback) {
        new AlertDialog.Builder(context).setTitle(null).setMessage(message).setNegativeButton(noButton, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                callback.Responce("no");
            }
        }).setPositiveButton(yesButton, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                callback.Responce("yes");
            }
        }).show();
    }

    /**
     * Clears Glide's in-memory cache, which Glide requires on the main thread. It then deletes the
     * app cache directory and its contents; failures are only logged.
     */
    public static void deleteCache(Context context) {
        Glide.get(context).clearMemory();
        try {
            deleteDir(context.getCacheDir());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes depth-first, because File.delete cannot remove a non-empty directory. The walk stops
     * with false at the first failure and leaves the rest in place. Null, or a path that is
     * neither a file nor a directory, returns false.
     */
    public static boolean deleteDir(File file) {
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            if (children != null) {
                for (String child : children) {
                    if (!deleteDir(new File(file, child))) {
                        return false;
                    }
                }
            }
            return file.delete();
        } else if (file != null && file.isFile()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * Creates missing parent folders and the destination file, then copies the source with one
     * transferFrom call. FileOutputStream truncates an existing destination, so it is overwritten.
     * Both channels are closed in finally, even when the copy throws.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {

            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }

            if (!destFile.exists()) {
                destFile.createNewFile();
            }

            FileChannel source = null;
            FileChannel destination = null;
            try {
                source = new FileInputStream(sourceFile).getChannel();
                destination = new FileOutputStream(destFile).getChannel();
                destination.transferFrom(source, 0L, source.size());
            } finally {
                if (source != null) {
                    source.close();
                }
                if (destination != null) {
                    destination.close();
                }
            }

    }

    /**
     * Compresses to JPEG at quality 70, so the result is lossy and drops transparency.
     * Base64.DEFAULT inserts line breaks into the output.
     */
    public static String Bitmap_to_base64(Activity activity, Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
        return Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Returns null for malformed Base64, which Base64.decode signals with
     * IllegalArgumentException. decodeByteArray also yields null when the bytes are not an image.
     */
    public static Bitmap Base64_to_bitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
