/*
 * Mod entry point. It detects the installed Ice and Fire edition by probing for a class file, then
 * checks the dependency versions that edition needs and constructs that backend's mod class. After
 * that it registers the backend's event handlers by class name. Any missing mod, wrong version or
 * unloadable handler throws IllegalStateException and stops loading.
 */
package net.ixvara;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("ixvara")
public final class IxvaRa {
    public static final Logger LOGGER = LoggerFactory.getLogger("MechanicalDragon");
    public IxvaRa() {
        String version = versionOf("iceandfire");
        // The probes use getResource on .class paths, so neither edition's classes are loaded just
        // to test for them.
        BackendSelector.Edition edition = BackendSelector.select(version,
                present("com/github/alexthe666/iceandfire/entity/EntityFireDragon.class"),
                present("com/iafenvoy/iceandfire/entity/EntityFireDragon.class"));
        if (edition == BackendSelector.Edition.ORIGINAL) {
            String citadel = versionOf("citadel");
            DefaultArtifactVersion value = new DefaultArtifactVersion(citadel);
            // Maven version ordering sets the accepted range: 2.6.0 up to but not including 2.7.
            // For example, 2.6.4 passes, 2.5.9 fails and 2.7 fails.
            if (value.compareTo(new DefaultArtifactVersion("2.6.0")) < 0
                    || value.compareTo(new DefaultArtifactVersion("2.7")) >= 0)
                throw new IllegalStateException("Original Ice and Fire requires Citadel >=2.6.0 and <2.7; found " + citadel);
            // The backend constructor runs before any handler below is registered, so its
            // registries are attached to the mod bus first.
            new net.ixvara.original.IxvaRa();
        } else {
            requireExact("uranus", "2.2.6-bugfix.2"); requireExact("jupiter", "2.3.7");
            new net.ixvara.ce.IxvaRa();
        }
        // Handlers are loaded by name so only the selected backend's classes are touched.
        String prefix = "net.ixvara." + (edition == BackendSelector.Edition.CE ? "ce" : "original") + ".";
        // Registry and lifecycle handlers go on the mod event bus, and gameplay handlers go on the
        // global Forge bus.
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        register(modBus, prefix + "registry.MechaEntities");
        for (String handler : new String[] {"event.MechaInteractionHandler","event.MechaCombatHandler","data.MechaBalanceSupport","entity.MechaRocketEntity"})
            register(MinecraftForge.EVENT_BUS, prefix + handler);
        // Client-only handler classes are named only on the client dist, so Class.forName never
        // loads them on a dedicated server.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            for (String handler : new String[] {"client.MechaRenderers","client.TextureMasks","client.MechaKeys$Registration"}) register(modBus, prefix + handler);
            for (String handler : new String[] {"client.MechaCryoRiderOverlay","client.ScreenShake","client.MechaKeys"}) register(MinecraftForge.EVENT_BUS, prefix + handler);
        }
        LOGGER.info("Mechanical Dragon selected {} backend for Ice and Fire {}", edition, version);
    }
    private static boolean present(String resource){return IxvaRa.class.getClassLoader().getResource(resource)!=null;}
    /**
     * Returns the version as declared by the mod container. A missing mod throws instead of
     * returning an empty value.
     */
    private static String versionOf(String id){return ModList.get().getModContainerById(id).orElseThrow(()->new IllegalStateException("Mechanical Dragon requires "+id+" for the installed edition")).getModInfo().getVersion().toString();}
    private static void requireExact(String id,String expected){String actual=versionOf(id);if(!actual.equals(expected))throw new IllegalStateException("CE 1.2.10 requires verified "+id+" "+expected+"; found "+actual);}
    /**
     * Class.forName loads and initialises the named class, and Forge then subscribes its static
     * event methods. A missing class is rethrown as IllegalStateException with the name attached.
     */
    private static void register(IEventBus bus,String name){try{bus.register(Class.forName(name));}catch(ReflectiveOperationException failure){throw new IllegalStateException("Cannot register selected Mechanical Dragon handler "+name,failure);}}
}
