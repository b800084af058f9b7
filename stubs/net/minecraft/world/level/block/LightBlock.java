// Stand-in for Minecraft's LightBlock (host code, not LightAura's): only what LightAura calls.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

/** The invisible block that gives light at its LEVEL. */
public class LightBlock extends Block {
    public static final Property<Integer> f_153657_ = Property.range("level", 0, 15); // LEVEL

    public LightBlock() {
        super(Map.of(f_153657_, 15));
    }
}
