package com.garvevio.realfootball.topfootballgame.soccergame.league.championship.resources;

public final class R {

    public static final class drawable {
        public static final int app_icon = 2131099734;
        public static final int notify_icon_small = 2131099775;
        private drawable() {
        }
    }

    private R() {
    }

}
