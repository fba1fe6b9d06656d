/*
 * Stand-in for the game engine's Android runtime (a host program that no registry serves): only what
 * the project's files call, written from those callers, and the host's part that the example and the
 * tests need. Not the engine's code.
 */
package Runtime;

import Extensions.CRunExtension;
import Objects.CExtension;
import RunLoop.CCreateObjectInfo;
import RunLoop.CRun;
import Services.CBinaryFile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class MMFRuntime extends Activity {
    public static MMFRuntime inst;
    public static boolean isDebuggable;
    public App app = new App();
    /** The view that the games popups attach to: the activity's content view. */
    public View mainView;
    private final CRun rh = new CRun();
    private final List<CRunExtension> objects = new ArrayList<>();

    /** The running application; hdr2Options holds its option bits (0x400: end on close). */
    public static class App {
        public int hdr2Options;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inst = this;
        isDebuggable = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        mainView = new FrameLayout(this);
        setContentView(mainView);
    }

    public int getStringResourceByName(String name) {
        return getResources().getIdentifier(name, "string", getPackageName());
    }

    /** Creates an extension object as the runtime does: sets its ho and rh, then calls createRunObject. */
    public <T extends CRunExtension> T createObject(T ext) {
        ext.ho = new CExtension(ext);
        ext.rh = rh;
        ext.createRunObject(new CBinaryFile(), new CCreateObjectInfo(), 0);
        objects.add(ext);
        return ext;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (CRunExtension ext : objects) {
            ext.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (CRunExtension ext : objects) {
            ext.continueRunObject();
        }
    }
}
