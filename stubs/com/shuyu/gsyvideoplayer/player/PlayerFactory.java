// Stand-in for GSYVideoPlayer's PlayerFactory (GSYVideoPlayer is not served by any registry).
package com.shuyu.gsyvideoplayer.player;

/** Every player made after setPlayManager plays through a new engine of that class. */
public class PlayerFactory {
    private static Class<? extends IPlayerManager> playManager;

    public static void setPlayManager(Class<? extends IPlayerManager> playManager) {
        PlayerFactory.playManager = playManager;
    }

    public static IPlayerManager getPlayManager() {
        try {
            return playManager.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
