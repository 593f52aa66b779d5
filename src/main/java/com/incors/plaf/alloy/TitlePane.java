/*
 * Title bar for the root pane of a top-level window. The constructor finds the window ancestor and
 * records whether it is a Frame (type 1) or a Dialog (type 2). It then reads the palette client
 * property and the two title icons before calling initialize. State queries and actions work on
 * Frame extended-state bits. The listeners installed on the window call back into the pane, and
 * disposeState removes them before dropping both references.
 */
package com.incors.plaf.alloy;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.Icon;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class TitlePane extends DesktopIconTitle {

    public TitlePane(JRootPane rootpane) {
        super();
        rootPane = rootpane;
        // getWindowAncestor gives null when the root pane is not yet in a window; type is then not
        // assigned here, and the Frame-based actions do nothing.
        window = SwingUtilities.getWindowAncestor(rootPane);
        if (window instanceof Frame) {
            type = 1;
        } else if (window instanceof Dialog) {
            type = 2;
        }
        // Only a Boolean value is used; a missing property or any other type leaves palette as it
        // was.
        Object obj = rootPane.getClientProperty("JRootPane.isPalette");
        if (obj instanceof Boolean) {
            palette = (Boolean) obj;
        }
        activeIcon = UIManager.getIcon("RootPane.titleIcon");
        inactiveIcon = UIManager.getIcon("RootPane.titleInactiveIcon");
        // Called after window, type and both icons are set.
        initialize();
    }

    protected void closeWindow() {
        if (window != null) {
            // 201 is WindowEvent.WINDOW_CLOSING, so the window runs its own closing handling and
            // listeners as if its close control had been used.
            window.dispatchEvent(new WindowEvent(window, 201));
        }
    }

    /**
     * Draws the window's own icon scaled to 16 by 16 when it has one; otherwise draws the active
     * or inactive theme icon. With skipChecks true, each branch falls through, so later icons are
     * painted over earlier ones.
     */
    protected void paintIcon(Graphics g, int i, int j) {
        boolean flag = ColorScheme.skipChecks;
        Image image = AlloyUtils.getWindowIcon(window);
        if (image != null) {
            g.drawImage(image, i, j, 16, 16, null);
            if (!flag) {
                return;
            }
        }
        if (isActive()) {
            activeIcon.paintIcon(component, g, i, j);
            if (!flag) {
                return;
            }
        }
        inactiveIcon.paintIcon(component, g, i, j);
    }

    protected int getIconSize() {
        return 16;
    }

    protected String getTitle2() {
        if (window instanceof Frame) {
            return ((Frame) window).getTitle();
        }
        if (window instanceof Dialog) {
            return ((Dialog) window).getTitle();
        } else {
            return null;
        }
    }

    /**
     * Needs a non-null window, because unlike the other queries it does not check for null.
     */
    protected ComponentOrientation getOrientation() {
        return window.getComponentOrientation();
    }

    protected boolean isActive() {
        if (window != null) {
            return window.isActive();
        } else {
            return false;
        }
    }

    protected boolean isFrameOrDialog() {
        // True only for a Frame or Dialog window, the two cases the constructor assigns.
        return type != 1 && type != 2 ? false : true;
    }

    protected boolean isFrame() {
        return window instanceof Frame;
    }

    protected boolean isIconified() {
        if (window instanceof Frame) {
            // 1 is Frame.ICONIFIED, and the comparison is exact, so a frame that is both iconified
            // and maximized reports false.
            return ((Frame) window).getExtendedState() == 1;
        } else {
            return false;
        }
    }

    protected boolean canMaximize() {
        if (window instanceof Frame) {
            // 6 is Frame.MAXIMIZED_BOTH, so this needs a resizable frame and toolkit support for
            // full maximizing.
            return ((Frame) window).isResizable()
                    && Toolkit.getDefaultToolkit().isFrameStateSupported(6);
        } else {
            return false;
        }
    }

    protected boolean isMaximized() {
        if (window instanceof Frame) {
            // Both maximize bits must be set; a frame maximized only horizontally or only
            // vertically gives false.
            return (((Frame) window).getExtendedState() & 6) == 6;
        } else {
            return false;
        }
    }

    protected void iconify() {
        if (window instanceof Frame) {
            Frame frame = (Frame) window;
            // ORs in the iconified bit and keeps any maximize bits, so restore can return to the
            // maximized state.
            frame.setExtendedState(frame.getExtendedState() | 1);
        }
    }

    protected void maximize() {
        if (window instanceof Frame) {
            Frame frame = (Frame) window;
            // AlloyUtils.prepareMaximize runs before the state change.
            AlloyUtils.prepareMaximize(frame);
            frame.setExtendedState(frame.getExtendedState() | 6);
        }
    }

    /**
     * Undoes one level per call. An iconified frame loses only the ICONIFIED bit (i & -2) and
     * keeps its maximize bits, while any other frame loses both maximize bits (i & -7). Example:
     * state 7 becomes 6 on the first call and 0 on the next. With skipChecks true, the first
     * branch falls through and i & -7 is set instead, so 7 becomes 1.
     */
    protected void restore() {
        boolean flag = ColorScheme.skipChecks;
        if (window instanceof Frame) {
            Frame frame = (Frame) window;
            int i = frame.getExtendedState();
            if ((i & 1) != 0) {
                frame.setExtendedState(i & -2);
                if (!flag) {
                    return;
                }
            }
            frame.setExtendedState(i & -7);
        }
    }

    protected void installListeners() {
        if (window != null) {
            // One listener object handles both window events and window-state events, so
            // uninstallListeners removes it from both lists.
            windowListener = new TitlePaneWindowListener(this, null);
            window.addWindowListener(windowListener);
            window.addWindowStateListener(windowListener);
            propertyListener = new TitlePanePropertyListener(this, null);
            window.addPropertyChangeListener(propertyListener);
        }
    }

    protected void uninstallListeners() {
        if (window != null) {
            window.removeWindowListener(windowListener);
            window.removeWindowStateListener(windowListener);
            window.removePropertyChangeListener(propertyListener);
        }
    }

    /**
     * Listeners are removed before window is cleared, because uninstallListeners needs the window
     * reference.
     */
    protected void disposeState() {
        uninstallListeners();
        rootPane = null;
        window = null;
    }

    protected Font getTitleFont() {
        return UIManager.getFont("RootPane.titleFont");
    }

    /**
     * Types 3 to 6 select the option-pane dialog keys; type 1, type 2 and any other value fall
     * back to RootPane.titleBackground.
     */
    protected Color getTitleBackground() {
        switch (type) {
            case 1:
                return UIManager.getColor("RootPane.titleBackground");

            case 3:
                return UIManager.getColor(
                        "OptionPane.informationDialog.titlePane.background");

            case 4:
                return UIManager.getColor(
                        "OptionPane.questionDialog.titlePane.background");

            case 5:
                return UIManager.getColor(
                        "OptionPane.warningDialog.titlePane.background");

            case 6:
                return UIManager.getColor(
                        "OptionPane.errorDialog.titlePane.background");
        }
        return UIManager.getColor("RootPane.titleBackground");
    }

    /**
     * Uses the same type mapping as getTitleBackground, with the foreground keys.
     */
    protected Color getTitleForeground() {
        switch (type) {
            case 1:
                return UIManager.getColor("RootPane.titleForeground");

            case 3:
                return UIManager.getColor(
                        "OptionPane.informationDialog.titlePane.foreground");

            case 4:
                return UIManager.getColor(
                        "OptionPane.questionDialog.titlePane.foreground");

            case 5:
                return UIManager.getColor(
                        "OptionPane.warningDialog.titlePane.foreground");

            case 6:
                return UIManager.getColor(
                        "OptionPane.errorDialog.titlePane.foreground");
        }
        return UIManager.getColor("RootPane.titleForeground");
    }

    /**
     * Gives other classes in the package access to the private window field.
     */
    static Window windowOf(TitlePane titlePane) {
        return titlePane.window;
    }


    private JRootPane rootPane;
    private Window window;
    private TitlePaneWindowListener windowListener;
    private TitlePanePropertyListener propertyListener;
    private final Icon activeIcon;
    private final Icon inactiveIcon;


}
