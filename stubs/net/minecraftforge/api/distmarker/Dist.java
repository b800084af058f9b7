// Stand-in for Forge's Dist (host code, not LightAura's): the two sides.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
