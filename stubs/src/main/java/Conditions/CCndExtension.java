/* Stand-in for the game engine's runtime (see Runtime.MMFRuntime): a condition with its parameter values. */
package Conditions;

import RunLoop.CRun;

public class CCndExtension {
    private final Object[] params;

    public CCndExtension(Object... params) {
        this.params = params;
    }

    public String getParamExpString(CRun rh, int num) {
        return (String) params[num];
    }
}
