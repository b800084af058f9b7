// Stand-in for Minecraft's BlockTags (host code, not LightAura's): the tags LightAura tests for
// plants, under their SRG names.
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13041_ = new TagKey<>("f_13041_");
    public static final TagKey<Block> f_13037_ = new TagKey<>("f_13037_");
    public static final TagKey<Block> f_13040_ = new TagKey<>("f_13040_");
    public static final TagKey<Block> f_13073_ = new TagKey<>("f_13073_");
    public static final TagKey<Block> f_13104_ = new TagKey<>("f_13104_");
    public static final TagKey<Block> f_13035_ = new TagKey<>("f_13035_");
    public static final TagKey<Block> f_198158_ = new TagKey<>("f_198158_");

    private BlockTags() {
    }
}
