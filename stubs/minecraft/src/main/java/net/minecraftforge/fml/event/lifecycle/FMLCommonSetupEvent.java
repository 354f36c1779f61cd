// Stand-in for Forge 1.20.1 net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent: common setup, with work queued for the main thread.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus once registries are filled; {@link #enqueueWork} runs after every listener. */
public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    /** Queues {@code task} to run on the main thread after the setup listeners. */
    public CompletableFuture<Void> enqueueWork(Runnable task) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        work.add(() -> {
            try {
                task.run();
                done.complete(null);
            } catch (RuntimeException | Error failure) {
                done.completeExceptionally(failure);
                throw failure;
            }
        });
        return done;
    }

    /** Runs the queued work in order; called by the loader. */
    public void runEnqueuedWork() {
        for (Runnable task : List.copyOf(work)) {
            task.run();
        }
        work.clear();
    }
}
