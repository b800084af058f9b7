// Stand-in for Forge's ClientPlayerNetworkEvent (host code, not LightAura's): only what LightAura uses.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public class ClientPlayerNetworkEvent extends Event {

    /** Posted on the game's bus when the client leaves a world. */
    public static class LoggedOutEvent extends ClientPlayerNetworkEvent {
    }
}
