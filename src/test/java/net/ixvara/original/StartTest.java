/*
 * Starts the test game through TestGame and checks what the start left behind: the
 * backend-selection and compatibility lines in the log, the loaded mods in order, the registered
 * skeleton item, the entity type with its attributes, key mappings, renderers, the datapack
 * registry, and server-side entries. The second test uses the console to show the default player
 * and to spawn an ice mecha, reading the printed state.
 */
package net.ixvara.original;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.ixvara.TestGame;
import net.ixvara.original.compat.iaf.IafCompatCheck;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.main.Game;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.fml.loading.FMLLoader;

import org.junit.jupiter.api.Test;

/** The start as Forge does it, on the original stand-in. */
class StartTest {

    @Test
    void selectsTheORIGINALBackendAndFillsTheRegistries() {
        Game game = TestGame.game();
        // The log is read after game(), so it already holds the start's lines.
        String log = TestGame.output();
        assertTrue(log.contains("Mechanical Dragon selected ORIGINAL backend for Ice and Fire 2.1.13-1.20.1"), log);
        assertTrue(log.contains("compatibility check passed"), log);
        assertTrue(IafCompatCheck.isUsable());

        List<String> mods = game.loader().getMods().stream().map(mod -> mod.info().getModId()).toList();
        // ixvara loads last, after minecraft, forge and both of its dependencies.
        assertEquals(List.of("minecraft", "forge", "iceandfire", "citadel", "ixvara"), mods);
        // Index 2 is iceandfire in the list checked above.
        assertEquals("com.github.alexthe666.iceandfire.IceAndFire", game.loader().getMods().get(2).instance().getClass().getName());

        Object skeleton = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation("ixvara", "mecha_dragon_skeleton"));
        assertEquals("net.ixvara.original.item.MechaSkeletonItem", skeleton.getClass().getName());
        EntityType<?> dragon = BuiltInRegistries.registry(Registries.f_256939_).m_7745_(new ResourceLocation("ixvara", "mecha_fire_dragon"));
        assertNotNull(DefaultAttributes.m_22297_(dragon));
        FMLLoader loader = game.loader();
        // Exactly these two mappings, in this order: the iceandfire breath key, then the special.
        assertEquals(List.of("key.iceandfire.breath", "key.ixvara.special"), loader.getKeyMappings().stream().map(KeyMapping::m_90860_).toList());
        assertTrue(loader.getEntityRenderers().containsKey(dragon));
        // mecha_tier is the first datapack registry the loader holds.
        assertEquals(new ResourceLocation("ixvara", "mecha_tier"), loader.getDataPackRegistries().get(0).key().location());

        assertTrue(game.server().m_129894_().m_44043_(new ResourceLocation("ixvara", "mecha_dragon_skeleton")).isPresent());
        // overcharge_chain lives in the same registry that SpecialsJobTest uses to build its
        // dragon_lightning damage source.
        assertNotNull(game.server().registryAccess().m_175515_(Registries.f_268580_)
                .m_7745_(new ResourceLocation("ixvara", "overcharge_chain")));
    }

    @Test
    void theConsoleShowsThePlayerAndSpawnsLikeAnEgg() {
        // The default player Dev stands at 0 64 0 in survival, with 20 of 20 health.
        assertTrue(TestGame.run("show").contains("player Dev (survival) at 0.00 64.00 0.00 health 20.0/20.0"));
        String spawned = TestGame.run("spawn ixvara:mecha_ice_dragon 2 64 2");
        // The spawned entity also appears on the client side, which prints "[client] entity
        // added".
        assertTrue(spawned.contains("[client] entity added"), spawned);
        assertTrue(TestGame.run("show").contains("ixvara:mecha_ice_dragon (Mecha Ice Dragon) at 2.00 64.00 2.00"));
    }
}
