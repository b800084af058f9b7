// Stand-in for Forge's @OnlyIn (host code, not LightAura's): a marker only.
package net.minecraftforge.api.distmarker;

public @interface OnlyIn {
    Dist value();
}
