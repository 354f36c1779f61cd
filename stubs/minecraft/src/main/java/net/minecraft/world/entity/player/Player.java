// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Player: a player with an inventory, game mode and messages.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    static {
        // Vanilla lists the player in DefaultAttributes' own table. Here the entry exists only
        // once Player is loaded.
        DefaultAttributes.put(EntityType.f_20532_, m_36340_().m_22265_());
    }

    private final Inventory inventory = new Inventory(this);
    private final String name;
    /** The game mode; the server changes it through ServerPlayer. */
    protected GameType gameMode = GameType.SURVIVAL;

    protected Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
    }

    /** createAttributes. */
    public static AttributeSupplier.Builder m_36340_() {
        // Vanilla also adds attack speed and luck, which this stub does not define.
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0D).m_22268_(Attributes.f_22279_, 0.1D);
    }

    /** getScoreboardName: the player's name. */
    public String m_6302_() {
        return name;
    }

    /** addItem: puts the stack into the inventory; false when nothing fit. */
    public boolean m_36356_(ItemStack stack) {
        return inventory.m_36054_(stack);
    }

    /** displayClientMessage: shows a chat or action bar message to this player. */
    public void m_5661_(Component message, boolean actionBar) {
        m_9236_().report((actionBar ? "action bar to " : "chat to ") + name + ": " + message.getString());
    }

    /** isCreative. */
    public boolean m_7500_() {
        return gameMode == GameType.CREATIVE;
    }

    @Override
    public boolean m_5833_() {
        return gameMode == GameType.SPECTATOR;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.m_8020_(Inventory.OFFHAND_SLOT);
            case FEET -> inventory.m_8020_(36);
            case LEGS -> inventory.m_8020_(37);
            case CHEST -> inventory.m_8020_(38);
            case HEAD -> inventory.m_8020_(39);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        int index = switch (slot) {
            case MAINHAND -> inventory.f_35977_;
            case OFFHAND -> Inventory.OFFHAND_SLOT;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
        };
        inventory.m_6836_(index, stack);
    }

    /** Players move by their own input, not by the level's physics. */
    @Override
    public void m_7023_(net.minecraft.world.phys.Vec3 input) {
    }

    @Override
    public String toString() {
        return "Player[" + name + ", id=" + m_19879_() + "]";
    }
}
