// Stand-in for Forge's FMLClientSetupEvent (host code, not LightAura's): posted by the host on the
// mod bus during client setup.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
}
