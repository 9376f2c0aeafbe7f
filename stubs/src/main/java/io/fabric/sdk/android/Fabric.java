// Stand-in for Fabric (io.fabric.sdk.android), the crash-report service's set-up: it only keeps the kits it is given.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Fabric {

    private static volatile List<Object> kits = Collections.emptyList();

    public static void with(Context context, Object... kits) {
        Fabric.kits = Arrays.asList(kits);
    }

    /**
     * The kit of that type given to the last with(), or null before with().
     */
    public static <T> T getKit(Class<T> type) {
        for (Object kit : kits) {
            if (type.isInstance(kit)) {
                return type.cast(kit);
            }
        }
        return null;
    }
}
