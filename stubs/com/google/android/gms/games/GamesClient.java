// Stand-in for Google Play Games (a game's server that can't be had here): popups have no view here.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    public void setViewForPopups(View view) {
    }
}
