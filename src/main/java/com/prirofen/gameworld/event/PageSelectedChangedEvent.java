/*
 * Carries the index of a newly selected page to EventBus subscribers.
 */
package com.prirofen.gameworld.event;

public class PageSelectedChangedEvent {
    private int index;

    public PageSelectedChangedEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
