/*
 * Names the common activity kinds; their names serve as keys for local files and server requests.
 */
package com.eldavik.im.core.activities.dating;

public enum ActivityType {
    eating, movie, sport, board_game;

    public static String[] getKeys() {
        // The array order is eating, sport, movie, board_game, which differs from the declaration
        // order.
        return new String[] {eating.name(), sport.name(), movie.name(), board_game.name()};
    }
}
