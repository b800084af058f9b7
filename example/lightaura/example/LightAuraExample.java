// The example: LightAura started as Forge starts it, then a player's steps in a small world, with
// the level's light blocks printed after each step. Every light comes from the mod's own code.
package lightaura.example;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;

public final class LightAuraExample {

    public static void main(String[] args) {
        LightAuraHost.start(Dist.CLIENT);
        Player player = LightAuraHost.enterWorld();
        Level level = player.f_19853_;
        int feetY = LightAuraHost.FLOOR_Y + 1;
        LightAuraHost.tick(4);
        print("entering the world", level);

        player.setMainHand(new ItemStack(LightAuraHost.TORCH));
        LightAuraHost.tick(4);
        print("taking a torch in the main hand", level);

        // One block east every 4 ticks, then a rest past the cleanup delay.
        for (int x = 1; x <= 3; x++) {
            player.setPos(x + 0.5, feetY, 0.5);
            LightAuraHost.tick(4);
        }
        LightAuraHost.tick(10);
        print("walking 3 blocks east", level);

        ItemEntity lantern = new ItemEntity(level, 5.5, feetY, 2.5, new ItemStack(LightAuraHost.LANTERN));
        level.addEntity(lantern);
        LightAuraHost.tick(4);
        print("a lantern dropped at (5, " + feetY + ", 2)", level);

        LightAuraHost.pickUp(player, lantern);
        print("picking the lantern up", level);

        player.setMainHand(ItemStack.EMPTY);
        LightAuraHost.tick(10);
        print("putting the torch away", level);

        LightAuraHost.logOut();
        print("logging out", level);
    }

    private static void print(String step, Level level) {
        System.out.println("After " + step + ":");
        LightAuraHost.lightBlocks(level).forEach((pos, light) ->
                System.out.println("  light block at " + pos + ", LEVEL " + light));
        System.out.println("  light engine asked to recompute "
                + level.m_5518_().getCheckedPositions().size() + " positions");
        level.m_5518_().getCheckedPositions().clear();
    }
}
