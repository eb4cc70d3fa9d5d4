// Stand-in for the SIP engine's media logger: joins its arguments and logs them through android.util.Log.
package org.linphone.mediastream;

public final class Log {
    private static final String TAG = "SIP";

    private Log() {
    }

    private static String message(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            if (!(o instanceof Throwable)) {
                sb.append(o);
            }
        }
        return sb.toString();
    }

    private static Throwable throwable(Object... objects) {
        return objects.length > 0 && objects[0] instanceof Throwable ? (Throwable) objects[0] : null;
    }

    public static void e(Object... objects) {
        android.util.Log.e(TAG, message(objects), throwable(objects));
    }

    public static void w(Object... objects) {
        android.util.Log.w(TAG, message(objects), throwable(objects));
    }
}
