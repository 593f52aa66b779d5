/*
 * Window listener that calls updateState on its title pane whenever the window's state changes;
 * the other window events keep WindowAdapter's empty defaults.
 */
package com.incors.plaf.alloy;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class TitlePaneWindowListener extends WindowAdapter {

    public void windowStateChanged(WindowEvent windowevent) {
        titlePane.updateState();
    }

    private TitlePaneWindowListener(TitlePane titlepane) {
        super();
        titlePane = titlepane;
    }

    /**
     * The second parameter is ignored; it lets TitlePane reach a package-level constructor while
     * the one-argument constructor stays private.
     */
    TitlePaneWindowListener(TitlePane titlepane, TitlePaneAccess access) {
        this(titlepane);
    }

    private final TitlePane titlePane;
}
