// Stand-in for Forge's DistExecutor (host code, not LightAura's): only what LightAura calls, plus
// the host side's choice of the running side.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    private static Dist runningSide = Dist.CLIENT;

    /** Runs the supplied runnable only when the running side is that Dist. */
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == runningSide) {
            toRun.get().run();
        }
    }

    // Host side
    public static void setRunningSide(Dist side) { runningSide = side; }
}
