// Stand-in for Forge 1.20.1 net.minecraftforge.eventbus.api.Event: the base of every posted event.
package net.minecraftforge.eventbus.api;

/** An event posted on an {@link IEventBus}; cancelable events override {@link #isCancelable()}. */
public class Event {
    private boolean canceled;

    /** Whether listeners may cancel this event. */
    public boolean isCancelable() {
        // Forge reads @Cancelable; here subclasses override this.
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    /** Cancels the event, or un-cancels it; only a cancelable event allows this. */
    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Attempted to call Event#setCanceled() on a non-cancelable event of type: "
                    + getClass().getName());
        }
        canceled = cancel;
    }
}
