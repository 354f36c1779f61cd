// Stand-in for Minecraft 1.20.1 net.minecraft.sounds.SoundEvents: the vanilla sounds the mod plays or remaps.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {

    /** ARMOR_EQUIP_DIAMOND. */
    public static final SoundEvent f_11673_ = vanilla("item.armor.equip_diamond");
    /** ARMOR_EQUIP_IRON. */
    public static final SoundEvent f_11677_ = vanilla("item.armor.equip_iron");
    /** BLAZE_SHOOT. */
    public static final SoundEvent f_11705_ = vanilla("entity.blaze.shoot");
    /** BEACON_ACTIVATE. */
    public static final SoundEvent f_11736_ = vanilla("block.beacon.activate");
    /** BEACON_AMBIENT. */
    public static final SoundEvent f_11737_ = vanilla("block.beacon.ambient");
    /** BEACON_DEACTIVATE. */
    public static final SoundEvent f_11738_ = vanilla("block.beacon.deactivate");
    /** BEACON_POWER_SELECT. */
    public static final SoundEvent f_11739_ = vanilla("block.beacon.power_select");
    /** BREWING_STAND_BREW. */
    public static final SoundEvent f_11772_ = vanilla("block.brewing_stand.brew");
    /** FIRECHARGE_USE. */
    public static final SoundEvent f_11874_ = vanilla("item.firecharge.use");
    /** ENDER_DRAGON_GROWL. */
    public static final SoundEvent f_11894_ = vanilla("entity.ender_dragon.growl");
    /** GENERIC_EXPLODE. */
    public static final SoundEvent f_11913_ = vanilla("entity.generic.explode");
    /** GHAST_SHOOT. */
    public static final SoundEvent f_11923_ = vanilla("entity.ghast.shoot");
    /** FIREWORK_ROCKET_BLAST. */
    public static final SoundEvent f_11928_ = vanilla("entity.firework_rocket.blast");
    /** FIREWORK_ROCKET_LAUNCH. */
    public static final SoundEvent f_11932_ = vanilla("entity.firework_rocket.launch");
    /** FIREWORK_ROCKET_TWINKLE. */
    public static final SoundEvent f_11934_ = vanilla("entity.firework_rocket.twinkle");
    /** GLASS_BREAK. */
    public static final SoundEvent f_11983_ = vanilla("block.glass.break");
    /** GLASS_PLACE. */
    public static final SoundEvent f_11986_ = vanilla("block.glass.place");
    /** IRON_GOLEM_REPAIR. */
    public static final SoundEvent f_12009_ = vanilla("entity.iron_golem.repair");
    /** ITEM_FRAME_REMOVE_ITEM. */
    public static final SoundEvent f_12016_ = vanilla("entity.item_frame.remove_item");
    /** ITEM_PICKUP. */
    public static final SoundEvent f_12019_ = vanilla("entity.item.pickup");
    /** LIGHTNING_BOLT_IMPACT. */
    public static final SoundEvent f_12089_ = vanilla("entity.lightning_bolt.impact");
    /** LIGHTNING_BOLT_THUNDER. */
    public static final SoundEvent f_12090_ = vanilla("entity.lightning_bolt.thunder");
    /** SLIME_SQUISH. */
    public static final SoundEvent f_12388_ = vanilla("entity.slime.squish");
    /** STONE_BUTTON_CLICK_ON. */
    public static final SoundEvent f_12444_ = vanilla("block.stone_button.click_on");
    /** TRIDENT_THUNDER. */
    public static final SoundEvent f_12521_ = vanilla("item.trident.thunder");
    /** TURTLE_EGG_CRACK. */
    public static final SoundEvent f_12534_ = vanilla("entity.turtle.egg_crack");
    /** AMETHYST_BLOCK_STEP. */
    public static final SoundEvent f_144049_ = vanilla("block.amethyst_block.step");
    /** DEEPSLATE_BREAK. */
    public static final SoundEvent f_144108_ = vanilla("block.deepslate.break");
    /** POWDER_SNOW_BREAK. */
    public static final SoundEvent f_144200_ = vanilla("block.powder_snow.break");
    /** POWDER_SNOW_PLACE. */
    public static final SoundEvent f_144203_ = vanilla("block.powder_snow.place");
    /** PLAYER_HURT_FREEZE. */
    public static final SoundEvent f_144205_ = vanilla("entity.player.hurt_freeze");
    /** AMETHYST_BLOCK_BREAK. */
    public static final SoundEvent f_144242_ = vanilla("block.amethyst_block.break");
    /** AMETHYST_BLOCK_CHIME. */
    public static final SoundEvent f_144243_ = vanilla("block.amethyst_block.chime");
    /** NOTE_BLOCK_BIT: a holder, as note block sounds are. */
    public static final Holder<SoundEvent> f_12170_ = direct(vanilla("block.note_block.bit"));

    private SoundEvents() {
    }

    /**
     * The holder only wraps the event, with no key or registry behind it; Minecraft's note block
     * sounds are reference holders bound to the sound event registry.
     */
    private static Holder<SoundEvent> direct(SoundEvent event) {
        return () -> event;
    }

    /**
     * Each event is created without being registered anywhere, unlike Minecraft's SoundEvents,
     * which registers every one in the sound event registry.
     */
    private static SoundEvent vanilla(String path) {
        return SoundEvent.m_262824_(new ResourceLocation("minecraft", path));
    }
}
