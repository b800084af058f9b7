// Stand-in for Minecraft's Item (host code, not LightAura's): an item type, which LightAura uses
// only as a map key.
package net.minecraft.world.item;

public class Item {
}
