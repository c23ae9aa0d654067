/* Stand-in for the Fabric loader and Fabric API, which no registry serves here: only what the mod calls. */
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public class Event<T> {

    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** The registered listeners, in order, for the game to call. */
    public List<T> listeners() {
        return listeners;
    }
}
