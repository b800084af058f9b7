// Stand-in for Forge's ModConfig (host code, not LightAura's): only what LightAura calls.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

/** A registered config of one type. */
public class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;

    public ModConfig(Type type, ForgeConfigSpec spec) {
        this.type = type;
        this.spec = spec;
    }

    public ForgeConfigSpec getSpec() { return spec; }

    @Override
    public String toString() { return type + " config"; }

    public enum Type {
        CLIENT
    }
}
