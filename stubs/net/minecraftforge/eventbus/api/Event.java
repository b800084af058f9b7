// Stand-in for Forge's Event (host code, not LightAura's): the base of every posted event.
package net.minecraftforge.eventbus.api;

public class Event {
}
