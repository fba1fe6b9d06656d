/*
 * Stand-in for the game engine's runtime (see Runtime.MMFRuntime): the base of an extension object,
 * with a default body for each method that the runtime calls.
 */
package Extensions;

import Actions.CActExtension;
import Conditions.CCndExtension;
import Expressions.CValue;
import Objects.CExtension;
import RunLoop.CCreateObjectInfo;
import RunLoop.CRun;
import Services.CBinaryFile;

import android.content.Intent;

public abstract class CRunExtension {
    /** Returned by handleRunObject: the runtime calls it no more. */
    public static final int REFLAG_ONESHOT = 1;
    public CExtension ho;
    public CRun rh;

    public int getNumberOfConditions() {
        return 0;
    }

    public boolean createRunObject(CBinaryFile file, CCreateObjectInfo cob, int version) {
        return false;
    }

    public int handleRunObject() {
        return 0;
    }

    public void destroyRunObject(boolean bFast) {
    }

    public void pauseRunObject() {
    }

    public void continueRunObject() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean condition(int num, CCndExtension cnd) {
        return false;
    }

    public void action(int num, CActExtension act) {
    }

    public CValue expression(int num) {
        return null;
    }
}
