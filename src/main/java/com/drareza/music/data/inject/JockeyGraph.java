package com.drareza.music.data.inject;

import com.drareza.music.player.PlayerComponent;
import com.telvero.internal.control.MusicPlayerWidget;

/**
 * Injection graph for the player component and the player widget.
 */
public interface JockeyGraph {

    /**
     * One overload per target type; a call resolves by the argument's static type.
     */
    void inject(MusicPlayerWidget musicPlayerWidget);

    void inject(PlayerComponent playerComponent);

}
