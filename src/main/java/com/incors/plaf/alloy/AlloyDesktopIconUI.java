package com.incors.plaf.alloy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicDesktopIconUI;

/**
 *	Diese Klasse ist für das Zeichnen des Minimized-Icons einer interen Leiste zuständig.
 */
public class AlloyDesktopIconUI extends BasicDesktopIconUI {
  /**
   * Listens to the internal frame.
   */
  private DesktopIconListener listener;

  /**
   * The "icon title" component.
   */
  private DesktopIconTitle iconPanel;

  /**
   * Returns the UI delegate for the specified component.
   *
   * @param c a component which this UI paints
   */
  public static ComponentUI createUI(JComponent c) {
    return new AlloyDesktopIconUI();
  }

  /**
   * Creates the "icon title" component and adds it to the desktop icon.
   */
  protected void installComponents() {
    // Holds the frame's title and icon; used by paint and getMinimumSize, so it must exist while
    // installed.
    iconPanel = new DesktopIconPanel(frame);

    desktopIcon.setLayout(new BorderLayout());
    desktopIcon.add(iconPanel, BorderLayout.CENTER);
  }

  /**
   * Removes the "icon title" component, disposes and nulls it.
   */
  protected void uninstallComponents() {
    desktopIcon.setLayout(null);
    desktopIcon.remove(iconPanel);
    // Disposed after removal so it stops listening to the frame.
    iconPanel.dispose();
    iconPanel = null;
  }

  /**
   * Adds the listeners to the frame.
   */
  protected void installListeners() {
    super.installListeners();

    // Kept in a field so uninstallListeners removes the same instance.
    listener = new DesktopIconListener(this, null);
    frame.addInternalFrameListener(listener);
  }

  /**
   * Removes listeners from the frame.
   */
  protected void uninstallListeners() {
    frame.removeInternalFrameListener(listener);
    listener = null;

    super.uninstallListeners();
  }

  /**
   * Paints the desktop icon and shows the frame's title as tooltip
   * when the icon label differs from it.
   */
  public void paint(Graphics g, JComponent c) {
    super.paint(g, c);
    String ttText = desktopIcon.getToolTipText();
    String frameText = desktopIcon.getInternalFrame().getTitle();
    if (frameText == null) frameText = "";
    String labelText = iconPanel.getLabelText();
    if (labelText == null) labelText = "";
    // Tooltip shows the full title only when the label differs, e.g. when it is shortened; it is
    // set only when changed, to avoid repaint loops.
    if (!frameText.equals(labelText)) {
      if (frameText.equals(ttText)) return;
      desktopIcon.setToolTipText(frameText);
      if (!ColorScheme.skipChecks) return;
    }
    // Label shows the whole title, so an existing tooltip is cleared.
    if (ttText != null) desktopIcon.setToolTipText(null);
  }

  /**
   * The icon's UI delegate has to determine minimum size because
   * it has custom stuff.
   */
  public Dimension getMinimumSize(JComponent c) {
    Dimension pref = new Dimension(iconPanel.getMinimumSize());
    Border border = frame.getBorder();
    if (border != null) {
      // Adds the frame border's top and bottom insets to the icon panel's minimum height; the
      // width stays as the panel reports.
      pref.height += border.getBorderInsets(frame).bottom +
          border.getBorderInsets(frame).top;
    }
    return pref;
  }

  /**
   * The icon's UI delegate has to determine preferred size because
   * it has custom stuff.
   */
  public Dimension getPreferredSize(JComponent c) {
    return desktopIcon.getLayout().preferredLayoutSize(desktopIcon);
  }
}
