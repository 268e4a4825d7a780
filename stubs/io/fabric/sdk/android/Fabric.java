/*
 * Stand-in for Fabric, the crash-report SDK's starter, which is not served here: it starts no
 * service and only logs the kits it is handed.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static Fabric with(Context context, Object... kits) {
        Log.i("Fabric", kits.length + " kit(s); crash reports are not sent by this stand-in");
        return new Fabric();
    }
}
