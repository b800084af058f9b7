// Stand-in for Forge's MinecraftForge (host code, not LightAura's): only what LightAura calls.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game's event bus. */
    public static final IEventBus EVENT_BUS = new IEventBus();
}
