/* Stand-in for the game engine's runtime (see Runtime.MMFRuntime): an action with its parameter values. */
package Actions;

import RunLoop.CRun;

public class CActExtension {
    private final Object[] params;

    public CActExtension(Object... params) {
        this.params = params;
    }

    public int getParamExpression(CRun rh, int num) {
        return (Integer) params[num];
    }

    public String getParamExpString(CRun rh, int num) {
        return (String) params[num];
    }
}
