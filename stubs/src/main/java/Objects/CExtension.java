/*
 * Stand-in for the game engine's runtime (see Runtime.MMFRuntime): the object that the runtime holds
 * for an extension. It records the events the extension pushes and hands them to its conditions, and
 * gives an expression its parameters, as the game's events do.
 */
package Objects;

import Conditions.CCndExtension;
import Expressions.CValue;
import Extensions.CRunExtension;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

public class CExtension {
    private final CRunExtension ext;
    private final List<Integer> events = new ArrayList<>();
    private final Deque<CValue> expParams = new ArrayDeque<>();

    public CExtension(CRunExtension ext) {
        this.ext = ext;
    }

    public void pushEvent(int code, int param) {
        events.add(code);
    }

    public CValue getExpParam() {
        return expParams.remove();
    }

    /** Asks condition(code) of each event pushed since the last call; gives the codes that were true. */
    public List<Integer> dispatch(Object... cndParams) {
        List<Integer> fired = new ArrayList<>();
        for (int code : events) {
            if (ext.condition(code, new CCndExtension(cndParams))) {
                fired.add(code);
            }
        }
        events.clear();
        return fired;
    }

    public CValue expression(int num, int... params) {
        for (int param : params) {
            CValue value = new CValue();
            value.forceInt(param);
            expParams.add(value);
        }
        return ext.expression(num);
    }
}
