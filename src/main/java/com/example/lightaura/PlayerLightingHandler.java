package com.example.lightaura;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Per-player light state. The detect methods update the movement and digging flags that
 * updatePlayerLightLevels reads, and handlePlayerLighting reads the levels that
 * updatePlayerLightLevels stores, so per call cycle they should run in that order.
 */
public class PlayerLightingHandler {
    private int playerLightLevel = 0;
    private int mainHandLightLevel = 0; // Main hand light level
    private int offHandLightLevel = 0; // Off hand light level
    private boolean isPlayerDigging = false;
    private long lastDiggingTime = 0;
    private boolean isAscending = false; // Whether the player is moving up
    private long lastVerticalMoveTime = 0; // Time of the last vertical move
    private int verticalMoveCooldown = 0; // Vertical move cooldown

    private int lastMainHandLightLevel = 0;
    private int lastOffHandLightLevel = 0;
    private Item lastMainHandItem = null;
    private Item lastOffHandItem = null;
    private long lastLightUpdateTime = 0;
    private static final int MAX_LIGHT_LEVEL = 15; // Minecraft max light level

    // Dynamic digging state tracking
    private boolean isActivelyDigging = false;
    private long lastPositionChange = 0;
    private BlockPos previousPosition = null;
    private int fastMovementCooldown = 0; // Fast movement cooldown

    private final Set<BlockPos> playerLightPositions = new HashSet<>();
    private final Set<BlockPos> offhandLightPositions = new HashSet<>(); // Off hand positions only
    private final Set<BlockPos> mainhandLightPositions = new HashSet<>(); // Main hand light positions
    private final Set<BlockPos> tallGrassLightPositions = new HashSet<>(); // Tall grass light positions

    public void detectVerticalMovement(Player player, BlockPos currentPos, BlockPos lastPlayerPos) {
        final long currentTime = player.f_19853_.m_46467_();

        if (lastPlayerPos != null) {
            boolean positionChanged = !currentPos.equals(lastPlayerPos);
            boolean movingVertically = currentPos.m_123342_() != lastPlayerPos.m_123342_();
            boolean movingUpward = currentPos.m_123342_() > lastPlayerPos.m_123342_();
            boolean movingDownward = currentPos.m_123342_() < lastPlayerPos.m_123342_();

            // Fast movement detection
            if (positionChanged) {
                long timeSinceLastMove = currentTime - lastPositionChange;
                if (timeSinceLastMove <= 2) { // Position changed again within 2 ticks (0.1 seconds)
                    // Each position change within 2 of the previous one adds 3, capped at 15, so
                    // five quick moves reach the cap. The value drops by one only on a slower
                    // position change. A player standing still leaves it unchanged here.
                    fastMovementCooldown = Math.min(fastMovementCooldown + 3, MAX_LIGHT_LEVEL);
                } else {
                    fastMovementCooldown = Math.max(fastMovementCooldown - 1, 0); // Decay fast movement state slowly
                }
                lastPositionChange = currentTime;
            }

            // Also recognize a decreasing Y position while digging
            if (movingVertically) {
                lastVerticalMoveTime = currentTime;

                if (movingUpward) {
                    isAscending = true;
                    verticalMoveCooldown = DynamicLightingConfig.getVerticalMoveCooldown(); // Recognize as ascending for a few ticks
                } else if (movingDownward && (isPlayerDigging || isActivelyDigging)) {
                    // Increase fast movement cooldown also during downward movement while digging
                    fastMovementCooldown = Math.max(fastMovementCooldown, 10); // Keep light while digging downward
                    if (DynamicLightingMod.DEBUG_LIGHTING) {
                        DynamicLightingMod.LOGGER.info("Detected downward movement during digging, extending light persistence");
                    }
                }
            } else {
                long timeSinceVerticalMove = currentTime - lastVerticalMoveTime;
                // isAscending clears only on a call with a known last position, no Y change, and
                // more than 3 since the last vertical move.
                if (timeSinceVerticalMove > 3) { // No vertical movement for more than 3 ticks (0.15 seconds)
                    isAscending = false;
                }
            }
        }

        // Always store the position
        previousPosition = currentPos;
    }

    public void detectPlayerDigging(Minecraft mc) {
        // With no game mode object this counts as not digging. With no level, the current time is
        // 0.
        boolean currentlyDigging = mc.f_91072_ != null && mc.f_91072_.m_105296_();
        final long currentTime = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0;

        if (currentlyDigging && !isPlayerDigging) {
            // Started digging - reset the timer
            lastDiggingTime = currentTime;
            if (DynamicLightingMod.DEBUG_LIGHTING) {
                DynamicLightingMod.LOGGER.info("Started digging - maintaining light persistence");
            }
        }

        isPlayerDigging = currentlyDigging;

        if (currentlyDigging) {
            isActivelyDigging = true;
        } else if (isActivelyDigging && currentTime - lastDiggingTime > 10) {
            // Active digging state ends more than 10 ticks after digging started
            isActivelyDigging = false;
        }
    }

    public void updatePlayerLightLevels(Player player) {
        final long currentTime = player.f_19853_.m_46467_();

        // Main hand + off hand
        ItemStack mainHandStack = player.m_21205_();
        ItemStack offHandStack = player.m_21206_();
        boolean isUsingItem = player.m_6117_();

        int currentMainHandLight = getLightLevel(mainHandStack);
        int currentOffHandLight = getLightLevel(offHandStack);

        boolean maintainLightDuringUse = DynamicLightingConfig.maintainLightDuringItemUse();
        // Maintenance condition also includes digging and fast movement
        boolean shouldMaintainLight = (maintainLightDuringUse && isUsingItem) || isActivelyDigging || (fastMovementCooldown > 0);

        if (shouldMaintainLight) {
            // lastLightUpdateTime is rewritten at the end of every call, so this measures the gap
            // since the previous call, not since the light was last seen. For example, calls at
            // 500 and 560 keep the light, but a 120 gap drops it.
            if (currentTime - lastLightUpdateTime < 100) {
                // Maintain main hand and off hand at the same time
                if (mainHandStack.m_41720_() == lastMainHandItem && currentMainHandLight == 0 && lastMainHandLightLevel > 0) {
                    currentMainHandLight = lastMainHandLightLevel;
                    if (DynamicLightingMod.DEBUG_LIGHTING) {
                        String reason = isUsingItem ? "item use" : (isActivelyDigging ? "digging" : "fast movement");
                        DynamicLightingMod.LOGGER.info("Maintaining mainhand light during {}: {}", reason, currentMainHandLight);
                    }
                }

                if (offHandStack.m_41720_() == lastOffHandItem && currentOffHandLight == 0 && lastOffHandLightLevel > 0) {
                    currentOffHandLight = lastOffHandLightLevel;
                    if (DynamicLightingMod.DEBUG_LIGHTING) {
                        String reason = isUsingItem ? "item use" : (isActivelyDigging ? "digging" : "fast movement");
                        DynamicLightingMod.LOGGER.info("Maintaining offhand light during {}: {}", reason, currentOffHandLight);
                    }
                }
            }
        }

        // Record the last light only when not maintaining, or when there is light
        if (!isUsingItem && !isActivelyDigging && fastMovementCooldown == 0 || currentMainHandLight > 0) {
            lastMainHandLightLevel = currentMainHandLight;
            lastMainHandItem = mainHandStack.m_41720_();
        }

        if (!isUsingItem && !isActivelyDigging && fastMovementCooldown == 0 || currentOffHandLight > 0) {
            lastOffHandLightLevel = currentOffHandLight;
            lastOffHandItem = offHandStack.m_41720_();
        }

        // Store main hand and off hand separately
        mainHandLightLevel = clampLightLevel(currentMainHandLight);
        offHandLightLevel = clampLightLevel(currentOffHandLight);

        // Overall light level: the highest of hands and armor
        playerLightLevel = Math.max(mainHandLightLevel, offHandLightLevel);

        // Armor can raise playerLightLevel, but the hand levels used for the hand position sets
        // stay hand-only.
        for (ItemStack armor : player.m_6168_()) {
            int armorLight = getLightLevel(armor);
            playerLightLevel = Math.max(playerLightLevel, armorLight);
        }

        playerLightLevel = clampLightLevel(playerLightLevel);

        lastLightUpdateTime = currentTime;
    }

    private int getLightLevel(ItemStack stack) {
        if (stack.m_41619_()) return 0;

        Map<Item, Integer> lightItems = DynamicLightingConfig.getLightItems();
        // Items missing from the configured map give 0.
        int level = lightItems.getOrDefault(stack.m_41720_(), 0);

        if (level == 0 && !stack.m_41619_() && stack.m_41613_() <= 0) {
            level = lightItems.getOrDefault(stack.m_41720_(), 0);
        }

        return clampLightLevel(level);
    }

    /**
     * This clamps to 0..15, so -3 becomes 0 and 20 becomes 15.
     */
    private int clampLightLevel(int level) {
        return Math.max(0, Math.min(MAX_LIGHT_LEVEL, level));
    }

    public void handlePlayerLighting(Level level, Player player, BlockPos currentPos,
                                     LightManager lightManager, boolean enablePlayerLightingOffsets,
                                     boolean enhancedMainhandLighting, boolean enhancedOffhandLighting) {
        // Keep the previous positions, so that those no longer lit can be removed below
        Set<BlockPos> oldLightPositions = allLightPositions();
        // Clear previous positions
        playerLightPositions.clear();
        mainhandLightPositions.clear();
        offhandLightPositions.clear();
        tallGrassLightPositions.clear();

        // Check tall grass and special natural blocks
        boolean inTallGrass = isPlayerInTallGrass(level, player, currentPos);
        boolean onSpecialBlock = isSpecialBlock(level, currentPos);

        // Main player lighting - place in player's feet position and around
        if (playerLightLevel > 0) {
            if (inTallGrass) {
                // In tall grass, place lights above and around the player
                addTallGrassLightPositions(level, player, currentPos, playerLightPositions);
            } else {
                // In tall grass the feet block itself is not added. Only the positions from
                // addTallGrassLightPositions are used.
                playerLightPositions.add(currentPos);
                // Head position when offsets are enabled
                if (enablePlayerLightingOffsets) {
                    BlockPos headPos = new BlockPos(player.m_146892_());
                    playerLightPositions.add(headPos);

                    // Above the head while ascending
                    if (isAscending) {
                        playerLightPositions.add(headPos.m_7494_());
                    }
                }
                // 3x3 around the feet, skipping plant blocks
                for (int x = -1; x <= 1; x++) {
                    for (int z = -1; z <= 1; z++) {
                        BlockPos offsetPos = currentPos.m_142082_(x, 0, z);
                        if (!isPlantBlock(level.m_8055_(offsetPos))) {
                            playerLightPositions.add(offsetPos);
                        }
                    }
                }
                // One block up when standing on a special block
                if (onSpecialBlock) {
                    playerLightPositions.add(currentPos.m_7494_());
                }
            }
        }

        // Main hand lighting - enhanced version
        if (enhancedMainhandLighting && mainHandLightLevel > 0) {
            if (inTallGrass) {
                addTallGrassLightPositions(level, player, currentPos, mainhandLightPositions);
            } else {
                mainhandLightPositions.add(currentPos);
                // Light in the look direction
                Vec3 lookVec = player.m_20154_();
                // Each look component is rounded on its own, so a look of (0.6, -0.3, 0.7) gives
                // an offset of (1, 0, 1). A steep look can pick the block below or above instead.
                BlockPos frontPos = currentPos.m_142082_((int)Math.round(lookVec.f_82479_), (int)Math.round(lookVec.f_82480_), (int)Math.round(lookVec.f_82481_));
                // Skip plant blocks
                if (!isPlantBlock(level.m_8055_(frontPos))) {
                    mainhandLightPositions.add(frontPos);
                }
                // One block up when standing on a special block
                if (onSpecialBlock) {
                    mainhandLightPositions.add(currentPos.m_7494_());
                }
            }
        }

        // Off hand lighting - enhanced version
        if (enhancedOffhandLighting && offHandLightLevel > 0) {
            if (inTallGrass) {
                addTallGrassLightPositions(level, player, currentPos, offhandLightPositions);
            } else {
                offhandLightPositions.add(currentPos);
                // Light in the look direction
                Vec3 lookVec = player.m_20154_();
                BlockPos frontPos = currentPos.m_142082_((int)Math.round(lookVec.f_82479_), (int)Math.round(lookVec.f_82480_), (int)Math.round(lookVec.f_82481_));
                // Skip plant blocks
                if (!isPlantBlock(level.m_8055_(frontPos))) {
                    offhandLightPositions.add(frontPos);
                }
                // One block up when standing on a special block
                if (onSpecialBlock) {
                    offhandLightPositions.add(currentPos.m_7494_());
                }
            }
        }

        // Apply lighting through LightManager
        for (BlockPos pos : playerLightPositions) {
            // The last two flags differ by set: (false, false) for the body and grass sets,
            // (false, true) for the main hand, (true, false) for the off hand. A position held by
            // several sets is placed once per set, in this order.
            lightManager.placeLight(level, pos, playerLightLevel, true, null, false, false);
        }

        for (BlockPos pos : mainhandLightPositions) {
            lightManager.placeLight(level, pos, mainHandLightLevel, true, null, false, true);
        }

        for (BlockPos pos : offhandLightPositions) {
            lightManager.placeLight(level, pos, offHandLightLevel, true, null, true, false);
        }

        // Apply lighting at the tall grass positions
        for (BlockPos pos : tallGrassLightPositions) {
            lightManager.placeLight(level, pos, playerLightLevel, true, null, false, false);
        }

        // Remove old positions that contain lights but are no longer in any current set
        lightManager.removeOldLightPositions(level, allLightPositions(), oldLightPositions, isAscending);
    }

    // A copy of every position that the four sets hold
    private Set<BlockPos> allLightPositions() {
        Set<BlockPos> positions = new HashSet<>(playerLightPositions);
        positions.addAll(mainhandLightPositions);
        positions.addAll(offhandLightPositions);
        positions.addAll(tallGrassLightPositions);
        return positions;
    }

    // Checks whether the player is in tall grass
    private boolean isPlayerInTallGrass(Level level, Player player, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        BlockState aboveState = level.m_8055_(pos.m_7494_());
        BlockState belowState = level.m_8055_(pos.m_7495_());

        // Plant at the feet or above
        boolean inPlant = isPlantBlock(state) || isPlantBlock(aboveState);

        // Standing on a plant or certain blocks
        boolean onPlant = isPlantBlock(belowState) ||
                belowState.m_60713_(Blocks.f_50440_) ||
                belowState.m_60713_(Blocks.f_152481_);

        // This is true with a plant at the feet or one block up, or when the block below is a
        // plant or one of the two listed blocks.
        return inPlant || onPlant;
    }

    // Checks for special natural blocks below the player
    private boolean isSpecialBlock(Level level, BlockPos pos) {
        BlockState belowState = level.m_8055_(pos.m_7495_());

        // Skip air and the excluded block
        if (belowState.m_60795_() || belowState.m_60713_(Blocks.f_152480_)) {
            return false;
        }

        return belowState.m_60713_(Blocks.f_50440_) ||
                belowState.m_60713_(Blocks.f_50493_) ||
                belowState.m_60713_(Blocks.f_50599_) ||
                belowState.m_60713_(Blocks.f_50195_) ||
                belowState.m_60713_(Blocks.f_50093_) ||
                belowState.m_60713_(Blocks.f_152481_) ||
                belowState.m_60713_(Blocks.f_50156_) ||
                belowState.m_60713_(Blocks.f_50030_) ||
                belowState.m_60713_(Blocks.f_50031_) ||
                belowState.m_60713_(Blocks.f_50285_) ||
                belowState.m_60713_(Blocks.f_50125_) ||
                belowState.m_60713_(Blocks.f_50127_) ||
                isPlantBlock(belowState); // Plant blocks also count as special
    }

    // Light positions around the player in tall grass
    private void addTallGrassLightPositions(Level level, Player player, BlockPos currentPos, Set<BlockPos> targetSet) {
        // One block above the feet
        targetSet.add(currentPos.m_7494_());

        // Ring of 8 around the feet
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                // The feet block is skipped. The block above it is added before this loop.
                if (x == 0 && z == 0) continue; // Skip the center

                BlockPos offsetPos = currentPos.m_142082_(x, 0, z);
                BlockState offsetState = level.m_8055_(offsetPos);
                if (!isPlantBlock(offsetState)) {
                    targetSet.add(offsetPos);
                } else {
                    // Check Above
                    BlockPos aboveOffset = offsetPos.m_7494_();
                    BlockState aboveState = level.m_8055_(aboveOffset);
                    // A plant neighbour gets a light one block up only if that block is air.
                    // Otherwise that column gets no light.
                    if (aboveState.m_60795_()) { // if there is a plant, check for air and add light at above
                        targetSet.add(aboveOffset);
                    }
                }
            }
        }
        // Four sides one block up
        targetSet.add(currentPos.m_7494_().m_142127_());
        targetSet.add(currentPos.m_7494_().m_142128_());
        targetSet.add(currentPos.m_7494_().m_142126_());
        targetSet.add(currentPos.m_7494_().m_142125_());
    }

    // Checks for plant blocks
    private boolean isPlantBlock(BlockState state) {
        return state.m_204336_(BlockTags.f_13041_) ||
                state.m_204336_(BlockTags.f_13037_) ||
                state.m_204336_(BlockTags.f_13040_) ||
                state.m_204336_(BlockTags.f_13073_) ||
                state.m_204336_(BlockTags.f_13104_) ||
                state.m_204336_(BlockTags.f_13035_) ||
                state.m_204336_(BlockTags.f_198158_) ||
                state.m_60713_(Blocks.f_50191_) ||
                state.m_60713_(Blocks.f_152475_) ||
                state.m_60713_(Blocks.f_50130_) ||
                state.m_60713_(Blocks.f_50571_) ||
                state.m_60713_(Blocks.f_50570_) ||
                state.m_60713_(Blocks.f_50575_) ||
                state.m_60713_(Blocks.f_50576_) ||
                state.m_60713_(Blocks.f_50037_) ||
                state.m_60713_(Blocks.f_50038_) ||
                state.m_60713_(Blocks.f_50196_) ||
                state.m_60713_(Blocks.f_50702_) ||
                state.m_60713_(Blocks.f_50704_);
    }

    // Getters
    public int getPlayerLightLevel() { return playerLightLevel; }
    public boolean isAscending() { return isAscending; }
    public int getVerticalMoveCooldown() { return verticalMoveCooldown; }
    /**
     * This sets the value as given, with no range check.
     */
    public void setVerticalMoveCooldown(int verticalMoveCooldown) { this.verticalMoveCooldown = verticalMoveCooldown; }
    /**
     * These getters return the live sets, which are cleared and refilled on every
     * handlePlayerLighting call.
     */
    public Set<BlockPos> getPlayerLightPositions() { return playerLightPositions; }
    public Set<BlockPos> getOffhandLightPositions() { return offhandLightPositions; }
    public Set<BlockPos> getMainhandLightPositions() { return mainhandLightPositions; }
    public Set<BlockPos> getTallGrassLightPositions() { return tallGrassLightPositions; }
    public boolean isPlayerDigging() { return isPlayerDigging; }
    public long getLastDiggingTime() { return lastDiggingTime; }

    // Fast movement cooldown accessors
    public int getFastMovementCooldown() { return fastMovementCooldown; }
    /**
     * This sets the value as given, with no range check. The 0..15 cap applies only to increments
     * in detectVerticalMovement.
     */
    public void setFastMovementCooldown(int fastMovementCooldown) { this.fastMovementCooldown = fastMovementCooldown; }

    public boolean isActivelyDigging() { return isActivelyDigging; }

    /**
     * This resets fields and clears the tracked sets only. It makes no LightManager call, so
     * lights already placed are not removed here.
     */
    public void cleanup() {
        playerLightLevel = 0;
        mainHandLightLevel = 0;
        offHandLightLevel = 0;
        isPlayerDigging = false;
        lastDiggingTime = 0;
        isAscending = false;
        lastVerticalMoveTime = 0;
        verticalMoveCooldown = 0;

        // Reset item tracking
        lastMainHandLightLevel = 0;
        lastOffHandLightLevel = 0;
        lastMainHandItem = null;
        lastOffHandItem = null;
        lastLightUpdateTime = 0;

        // Reset dynamic digging state
        isActivelyDigging = false;
        lastPositionChange = 0;
        previousPosition = null;
        fastMovementCooldown = 0;

        playerLightPositions.clear();
        offhandLightPositions.clear();
        mainhandLightPositions.clear();
        tallGrassLightPositions.clear();
    }
}
