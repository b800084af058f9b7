// Stand-in for Minecraft's Blocks (host code, not LightAura's): air, the light block, and the
// blocks LightAura tests for plants and special ground, each a distinct block under its SRG name.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block f_50016_ = new Block(); // air
    public static final Block f_152480_ = new LightBlock(); // the light block

    // Special ground (PlayerLightingHandler.isSpecialBlock, isPlayerInTallGrass)
    public static final Block f_50440_ = new Block();
    public static final Block f_152481_ = new Block();
    public static final Block f_50493_ = new Block();
    public static final Block f_50599_ = new Block();
    public static final Block f_50195_ = new Block();
    public static final Block f_50093_ = new Block();
    public static final Block f_50156_ = new Block();
    public static final Block f_50030_ = new Block();
    public static final Block f_50031_ = new Block();
    public static final Block f_50285_ = new Block();
    public static final Block f_50125_ = new Block();
    public static final Block f_50127_ = new Block();

    // Plants (isPlantBlock)
    public static final Block f_50191_ = new Block();
    public static final Block f_152475_ = new Block();
    public static final Block f_50130_ = new Block();
    public static final Block f_50571_ = new Block();
    public static final Block f_50570_ = new Block();
    public static final Block f_50575_ = new Block();
    public static final Block f_50576_ = new Block();
    public static final Block f_50037_ = new Block();
    public static final Block f_50038_ = new Block();
    public static final Block f_50196_ = new Block();
    public static final Block f_50702_ = new Block();
    public static final Block f_50704_ = new Block();

    private Blocks() {
    }
}
