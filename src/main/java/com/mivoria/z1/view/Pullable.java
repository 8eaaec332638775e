package com.mivoria.z1.view;

/**
 * This is the interface that a control must implement if you want its parent
 * group to interact with.
 */
public interface Pullable {
    /**
     * Determines whether it can pull down
     *
     * @return true If it can pulldown
     */
    boolean canPullDown();

    /**
     * Determine if it can be pulled up
     *
     * @return true If it can pullup
     */
    boolean canPullUp();
}
