// Stand-in for Google Mobile Ads (not rebuilt): every request is answered, on the main thread, with no fill.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class NoFill {
    /** Number of ad requests made since the process started; the stand-in's only record of its callers. */
    public static int requests;

    private NoFill() {
    }

    public static void answer(AdListener listener) {
        requests++;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        });
    }
}
