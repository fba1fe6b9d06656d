/* Stand-in for the game engine's runtime (see Runtime.MMFRuntime): only handed on, so empty. */
package RunLoop;

public class CRun {
}
