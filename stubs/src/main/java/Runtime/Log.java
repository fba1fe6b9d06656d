/* Stand-in for the game engine's runtime log (see MMFRuntime): writes to android.util.Log. */
package Runtime;

public class Log {
    public static void Log(String message) {
        android.util.Log.d("MMFRuntime", String.valueOf(message));
    }
}
