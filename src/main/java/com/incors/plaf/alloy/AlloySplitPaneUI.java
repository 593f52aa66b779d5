/*
 * Keeps all split pane behaviour from the Metal delegate except the divider, which
 * createDefaultDivider supplies as an AlloySplitPaneDivider.
 */
package com.incors.plaf.alloy;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSplitPaneDivider;
import javax.swing.plaf.metal.MetalSplitPaneUI;


public class AlloySplitPaneUI extends MetalSplitPaneUI {
    public AlloySplitPaneUI() {
    }

    public static ComponentUI createUI(JComponent x) {
        return new AlloySplitPaneUI();
    }

    public BasicSplitPaneDivider createDefaultDivider() {
        return new AlloySplitPaneDivider(this);
    }
}
