package com.prineVio.ichframework.navigation.header;

import android.view.View;

/**
 * What a header reports to the screen that set it up.
 */
public interface HeaderMenuActions {
    void onInfoClick(View infoView);

    void onLeftMenuSelected();

    void onHeaderInfoSelected();
}
