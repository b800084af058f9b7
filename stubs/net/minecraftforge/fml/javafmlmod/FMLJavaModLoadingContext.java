// Stand-in for Forge's FMLJavaModLoadingContext (host code, not LightAura's): only what LightAura calls.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private final IEventBus modEventBus = new IEventBus();

    public static FMLJavaModLoadingContext get() { return INSTANCE; }

    /** The mod's own bus, where lifecycle and config events are posted. */
    public IEventBus getModEventBus() { return modEventBus; }
}
