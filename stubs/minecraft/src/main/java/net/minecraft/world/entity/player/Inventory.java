// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Inventory: a player's 36 slots, armour and off hand.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Slots 0-35 are the main inventory (0-8 the hotbar), 36-39 armour, 40 the off hand. */
public class Inventory implements Container {
    private static final int MAIN = 36;
    private static final int SIZE = 41;
    /** The off hand slot. */
    public static final int OFFHAND_SLOT = 40;

    private final ItemStack[] slots = new ItemStack[SIZE];
    /** selected: the hotbar slot in the main hand. */
    public int f_35977_;
    /** player. */
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
        Arrays.fill(slots, ItemStack.f_41583_);
    }

    /** getSelected: the main hand stack. */
    public ItemStack m_36056_() {
        return slots[f_35977_];
    }

    /** add: merges into stacks of the same item without tags, then fills empty slots; shrinks the stack by what fit. */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        int before = stack.m_41613_();
        // Vanilla also merges stacks with equal tags and tries the selected and off hand slots
        // first.
        for (int i = 0; i < MAIN && !stack.m_41619_(); i++) {
            ItemStack slot = slots[i];
            if (!slot.m_41619_() && slot.m_41720_() == stack.m_41720_() && slot.m_41783_() == null
                    && stack.m_41783_() == null && slot.m_41613_() < slot.m_41741_()) {
                int moved = Math.min(stack.m_41613_(), slot.m_41741_() - slot.m_41613_());
                slot.m_41764_(slot.m_41613_() + moved);
                stack.m_41774_(moved);
            }
        }
        for (int i = 0; i < MAIN && !stack.m_41619_(); i++) {
            if (slots[i].m_41619_()) {
                slots[i] = stack.m_41777_();
                stack.m_41764_(0);
            }
        }
        return stack.m_41613_() < before;
    }

    @Override
    public int m_6643_() {
        return SIZE;
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return slots[slot];
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        slots[slot] = stack;
    }
}
