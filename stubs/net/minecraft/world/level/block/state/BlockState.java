// Stand-in for Minecraft's BlockState (host code, not LightAura's): only what LightAura calls.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;

/** A block with its property values; equal states are equal map keys. */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Object> values;

    public BlockState(Block block, Map<Property<?>, Object> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    /**
     * Only this air block counts, unlike Minecraft, where cave air and void air are air too.
     */
    public boolean m_60795_() { return block == Blocks.f_50016_; } // isAir
    public boolean m_60713_(Block other) { return block == other; } // is
    public boolean m_204336_(TagKey<Block> tag) { return tag.contains(block); } // is (tag)

    @SuppressWarnings("unchecked")
    public <T> T m_61143_(Property<T> property) { // getValue
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property);
        return (T) values.get(property);
    }

    public <T> BlockState m_61124_(Property<T> property, T value) { // setValue
        if (!values.containsKey(property) || !property.allows(value)) {
            throw new IllegalArgumentException("Cannot set " + property + " to " + value);
        }
        Map<Property<?>, Object> changed = new HashMap<>(values);
        changed.put(property, value);
        // A fresh object each call; Minecraft returns a shared precomputed state.
        return new BlockState(block, changed);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockState s && s.block == block && s.values.equals(values);
    }

    @Override
    public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
}
