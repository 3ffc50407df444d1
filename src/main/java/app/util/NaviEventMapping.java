/*
 * Maps Navi Event.Type ordinals to switch case numbers: START becomes 1, STOP becomes 2, and every
 * other type stays at 0.
 */
package app.util;

import com.trello.navi.Event;

public final class NaviEventMapping {
    // Switch indices for Event.Type values
    public static final int[] eventTypeOrdinals = new int[Event.Type.values().length];

    static {
        eventTypeOrdinals[Event.Type.START.ordinal()] = 1;
        eventTypeOrdinals[Event.Type.STOP.ordinal()] = 2;
    }
}
