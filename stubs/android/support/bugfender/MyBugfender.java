// Stand-in for the app's MyBugfender wrapper of the Bugfender remote logging service:
// logs to android.util.Log only (no Bugfender service here); null messages are allowed.
package android.support.bugfender;

public class MyBugfender {

    public static class Log {

        private static String text(String msg) {
            return msg == null ? "null" : msg;
        }

        public static void d(String tag, String msg) {
            android.util.Log.d(tag, text(msg));
        }

        public static void w(String tag, String msg) {
            android.util.Log.w(tag, text(msg));
        }

        public static void e(String tag, String msg) {
            android.util.Log.e(tag, text(msg));
        }

        public static void e(String tag, Throwable t) {
            android.util.Log.e(tag, t == null ? "null" : String.valueOf(t.getMessage()), t);
        }

        public static void e(String tag, String msg, Throwable t) {
            android.util.Log.e(tag, text(msg), t);
        }
    }
}
