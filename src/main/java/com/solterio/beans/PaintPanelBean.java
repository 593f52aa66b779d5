/*
 * Exposes BackgroundPanel as a bean type without adding any behavior.
 */
package com.solterio.beans;

import com.solterio.util.gfx.BackgroundPanel;

public class PaintPanelBean extends BackgroundPanel {
}
