/*
 * Declares the app's C2D_MESSAGE permission name as a constant string for code that needs it.
 */
package com.garvevio.realfootball.topfootballgame.soccergame.league.championship;

public final class Manifest {

    public static final class permission {
        public static final java.lang.String C2D_MESSAGE = "com.garvevio.realfootball.topfootballgame.soccergame.league.championship.permission.C2D_MESSAGE";
    }

}
