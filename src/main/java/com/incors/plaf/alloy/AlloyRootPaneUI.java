/*
 * Gives undecorated frames and dialogs a painted border and title pane, and works out window
 * resizing from mouse positions, as the delegate for a JRootPane. installUI stores the root pane,
 * walks up its parents to the nearest RootPaneContainer, then installs a window listener and its
 * own layout manager. When that container is a Window with a decoration style other than NONE, it
 * also adds mouse listeners and the decoration. uninstallUI undoes these steps and then clears
 * both references. propertyChange keeps this state current: a new decoration style rebuilds the
 * decoration, and a new ancestor removes everything tied to the old container and installs it
 * again for the new one. In sandbox mode a file chooser dialog gets a GridBagLayout, and the
 * resize outline is painted with solid fills instead of XOR.
 */
package com.incors.plaf.alloy;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Toolkit;
import java.awt.Window;
import java.beans.PropertyChangeEvent;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.LookAndFeel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicRootPaneUI;


public class AlloyRootPaneUI extends BasicRootPaneUI {

    /**
     * Length in pixels of each corner zone: a press on an edge within this distance of a corner
     * resizes in both directions instead of one.
     */
    private static final int cornerSize = 16;
    /**
     * Read once when the class loads; when true, file chooser dialogs get the basic delegate or a
     * GridBagLayout, and resize outlines are painted solid rather than with XOR.
     */
    private static final boolean isSandbox = AlloySettings.propertyEquals("alloy.isSandbox", "true");

    /**
     * Fill colour for the strip a window uncovers as it grows while the sandbox outline is
     * painted.
     */
    private static Color backgroundColor = new Color(0xE0, 0xE0, 0xE0); // light grey

    private boolean resizing = false;
    /**
     * Set once changeWindowBounds has drawn an outline, so that the next call first XORs the old
     * outline away when not in sandbox mode and dynamic layout is off.
     */
    private boolean outlineDrawn = false;

    /** The <code>JRootPane</code> instance this delegate is installed to. */
    private JRootPane rootPane;
    /**
     * Nearest RootPaneContainer ancestor of rootPane, or null when there is none; looked up again
     * on every ancestor change.
     */
    private RootPaneContainer rootPaneContainer;

    /**
     * Created by installWindowDecoration and null whenever no decoration is installed;
     * addTitlePane and removeTitlePane place it according to the current layout type.
     */
    private JComponent titlePane;

    /**
     * Layout this delegate set on rootPane; kept for reuse across installs until
     * uninstallLayoutManager clears it.
     */
    private LayoutManager alloyLayout;
    /**
     * Layout the root pane had before this delegate replaced it; null means there is nothing to
     * restore.
     */
    private LayoutManager originalLayout;
    /**
     * Created on first install and then reused, so each uninstall removes the same instance that
     * was added.
     */
    private AlloyWindowListener windowListener;
    /**
     * One handler serves both mouse and mouse-motion events; like the window listener, it is
     * created once and reused.
     */
    private AlloyMouseHandler mouseListener;

    /**
     * Shared by every instance and reused for each getInsets call in getDragDirection, which saves
     * an allocation per mouse event but is only consistent when used from one thread at a time.
     */
    private static Insets cachedInsets = new Insets(0, 0, 0, 0);

    /**
     * Invoked to create the specified <code>component</code>s painter.
     *
     * @param component <code>JComponent</code> to create painter for
     * @return ComponentUI painter for the specified component
     */
    public static ComponentUI createUI(final JComponent component) {
        // A sandboxed file chooser dialog gets the plain basic delegate, so none of the layout,
        // listeners or decoration below are installed for it.
        if (isSandbox && component instanceof JRootPane && ((JRootPane)component).getWindowDecorationStyle() == JRootPane.FILE_CHOOSER_DIALOG) {
            return new BasicRootPaneUI();
        }

        return new AlloyRootPaneUI();
    }

    // Install UI
    public void installUI(final JComponent c) {
        // Both references are set before super.installUI, because the installers below read them
        // and so does the property listener the superclass registers.
        this.rootPane = (JRootPane)c;
        this.rootPaneContainer = getRootPaneContainer();

        // Run superclass' installUI(c) method
        super.installUI(c);

        // The layout manager is installed before the decoration, so that addTitlePane can pick the
        // title pane's parent by checking the layout type.
        installWindowListener();
        installLayoutManager();

        int style = rootPane.getWindowDecorationStyle();
        // Mouse handling and decoration need a top-level Window with a style other than NONE;
        // installWindowDecoration then further restricts drawing to undecorated JFrame and
        // JDialog.
        if (this.rootPaneContainer instanceof java.awt.Window && style != JRootPane.NONE) {
            installMouseListeners();
            installWindowDecoration(style);
        }

        // Frames also get the frame setup from AlloyUtils, which is run again whenever the
        // ancestor changes.
        if (this.rootPaneContainer instanceof Frame) {
            AlloyUtils.configureFrame((Frame)this.rootPaneContainer);
        }
    }

    // Uninstall UI
    public void uninstallUI(final JComponent c) {
        // The removal steps read rootPane and rootPaneContainer, so both references are cleared
        // only after the last of them.
        super.uninstallUI(c);
        uninstallWindowListener();
        uninstallLayoutManager();
        uninstallWindowDecoration();
        uninstallMouseListeners();
        this.rootPane = null;
        this.rootPaneContainer = null;
    }

    /**
     * Adds a registration only when the container is a Window; each call adds one, so it pairs
     * with one call to uninstallWindowListener.
     */
    private void installWindowListener() {
        if (this.rootPaneContainer instanceof Window) {
            final Window w = (Window)this.rootPaneContainer;
            if (windowListener == null) {
                windowListener = new AlloyWindowListener(this);
            }
            w.addWindowListener(windowListener);
        }
    }

    /**
     * Registers the same handler for both button and motion events on the window itself, not on
     * the root pane.
     */
    private void installMouseListeners() {
        if (this.rootPaneContainer instanceof Window) {
            final Window w = (Window)this.rootPaneContainer;
            if (mouseListener == null) {
                mouseListener = new AlloyMouseHandler(this);
            }
            w.addMouseListener(mouseListener);
            w.addMouseMotionListener(mouseListener);
        }
    }

    /**
     * If no listener was ever created this passes null, which AWT ignores.
     */
    private void uninstallWindowListener() {
        if (this.rootPaneContainer instanceof Window) {
            ((Window)this.rootPaneContainer).removeWindowListener(windowListener);
        }
    }

    private void uninstallMouseListeners() {
        if (this.rootPaneContainer instanceof Window) {
            final Window w = (Window)this.rootPaneContainer;
            w.removeMouseListener(mouseListener);
            w.removeMouseMotionListener(mouseListener);
        }
    }

    /**
     * In sandbox mode a file chooser dialog gets a two-row GridBagLayout, with the title pane in
     * row 0, the content pane in row 1, and the glass and layered panes spanning both rows; every
     * other root pane gets the reusable AlloyRootPaneLayout.
     */
    private void installLayoutManager() {
        if (rootPane.getWindowDecorationStyle() == JRootPane.FILE_CHOOSER_DIALOG && isSandbox) {
            alloyLayout = new GridBagLayout();
            originalLayout = rootPane.getLayout();
            rootPane.setLayout(alloyLayout);

            // weighty 0 keeps the title row at its preferred height, so all extra height goes to
            // the content row. The title pane is added first, and a lower index paints on top, so
            // it stays above the panes that overlap it.
            rootPane.add(titlePane, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            // gridheight 2 stretches the glass pane, and the layered pane on the next line, over
            // both rows.
            rootPane.add(rootPane.getGlassPane(), new GridBagConstraints(0, 0, 1, 2, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            rootPane.add(rootPane.getLayeredPane(), new GridBagConstraints(0, 0, 1, 2, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            rootPane.add(rootPane.getContentPane(), new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        } else {
            // Reuses the layout from an earlier install unless uninstallLayoutManager has cleared
            // it.
            if (alloyLayout == null) {
                alloyLayout = new AlloyRootPaneLayout(this);
            }
            // Saves the layout that is current at this moment, so after an uninstall and reinstall
            // it is the restored layout that gets saved.
            originalLayout = rootPane.getLayout();
            rootPane.setLayout(alloyLayout);
        }
    }

    /**
     * Acts only when a layout was saved, and clears alloyLayout so that the next install creates a
     * new one.
     */
    private void uninstallLayoutManager() {
        if (originalLayout != null) {
            rootPane.setLayout(originalLayout);
            originalLayout = null;
            alloyLayout = null;
        }
    }

    /**
     * Adds a ShowSystemMenuAction for this root pane to the UI action map under the name
     * showSystemMenu, alongside the actions the superclass installs.
     */
    protected void installKeyboardActions(JRootPane root) {
        super.installKeyboardActions(root);

        final ActionMap am = SwingUtilities.getUIActionMap(root);
        am.put("showSystemMenu", new ShowSystemMenuAction(root));
    }

    /**
     * RootPane.windowBindings holds alternating keystroke and action-name pairs, which are loaded
     * into the window-wide input map only for JFrame or JDialog containers and removed for any
     * other container. Nothing happens if the default is missing or there is no UI input map.
     */
    private void updateWindowKeyboardBindings() {
        // Window bindings are loaded for frames and dialogs and removed otherwise
        final InputMap im = SwingUtilities.getUIInputMap(rootPane, JComponent.WHEN_IN_FOCUSED_WINDOW);
        Object[] bindings = (Object[])UIManager.get("RootPane.windowBindings");
        if (bindings != null && im != null) {
            if (rootPaneContainer instanceof javax.swing.JFrame || rootPaneContainer instanceof javax.swing.JDialog) {
                LookAndFeel.loadKeyBindings(im, bindings);
            } else {
                // Steps by 2 so that only the key of each pair is read; a key may be a KeyStroke
                // or a string parsed by KeyStroke.getKeyStroke.
                for (int i = 0; i < bindings.length; i += 2) {
                    if (bindings[i] instanceof KeyStroke) {
                        im.remove((KeyStroke)bindings[i]);
                    } else if (bindings[i] instanceof String) {
                        im.remove(KeyStroke.getKeyStroke((String)bindings[i]));
                    }
                }
            }
        }
    }

    public JComponent getTitlePane() {
        return titlePane;
    }

    /**
     * Picks the UI default border for the decoration style; a root pane marked as a palette gets
     * the palette border whatever its style.
     */
    private void installBorder() {
        int style = rootPane.getWindowDecorationStyle();

        if (style == JRootPane.NONE) {
            return;
        } else if (rootPane.getClientProperty("JRootPane.isPalette") == Boolean.TRUE) {
            LookAndFeel.installBorder(rootPane, "RootPane.paletteBorder");
            return;
        } else {
            switch(style) {
                case JRootPane.FRAME:
                    LookAndFeel.installBorder(rootPane,"RootPane.frameBorder");
                    break;
                case JRootPane.PLAIN_DIALOG:
                case JRootPane.COLOR_CHOOSER_DIALOG:
                case JRootPane.FILE_CHOOSER_DIALOG:
                    LookAndFeel.installBorder(rootPane,"RootPane.dialogBorder");
                    break;
                case JRootPane.INFORMATION_DIALOG:
                    LookAndFeel.installBorder(rootPane,"RootPane.informationDialogBorder");
                    break;
                case JRootPane.QUESTION_DIALOG:
                    LookAndFeel.installBorder(rootPane,"RootPane.questionDialogBorder");
                    break;
                case JRootPane.ERROR_DIALOG:
                    LookAndFeel.installBorder(rootPane,"RootPane.errorDialogBorder");
                    break;
                case JRootPane.WARNING_DIALOG:
                    LookAndFeel.installBorder(rootPane,"RootPane.warningDialogBorder");
                    break;
            }
        }
    }

    /**
     * LookAndFeel.uninstallBorder removes the border only if it is a UIResource, so a border set
     * by the application stays.
     */
    private void uninstallBorder() {
        LookAndFeel.uninstallBorder(rootPane);
    }

    /**
     * Removes the border first, then lets the title pane uninstall its own state, then takes it
     * out of whichever container addTitlePane used.
     */
    private void uninstallWindowDecoration() {
        uninstallBorder();

        if(titlePane != null) {
            if (titlePane instanceof AlloyTitlePane) {
                ((AlloyTitlePane)titlePane).uninstall();
            }
            removeTitlePane();
            titlePane = null;
        }
    }

    /**
     * Mirrors addTitlePane: a GridBagLayout root pane holds the title pane directly, and otherwise
     * the layered pane holds it.
     */
    private void removeTitlePane() {
        if(titlePane != null) {
            if (rootPane.getLayout() instanceof GridBagLayout) {
                rootPane.remove(titlePane);
            } else {
                rootPane.getLayeredPane().remove(titlePane);
            }
        }
    }

    /**
     * Only an undecorated JFrame or JDialog gets this border and title pane, so a window that
     * keeps its native decoration is left alone. Each decoration style is then passed to the title
     * pane as its own style number.
     */
    private void installWindowDecoration(int style) {
        if (((rootPaneContainer instanceof JFrame) && ((JFrame)rootPaneContainer).isUndecorated()) || ((rootPaneContainer instanceof JDialog) && ((JDialog)rootPaneContainer).isUndecorated())) {
            installBorder();

            if (style != JRootPane.NONE) {
                titlePane = new AlloyDefaultTitlePane(rootPane);
                // Added before the style is set, so the title pane already has its parent when
                // setStyle runs.
                addTitlePane();

                titlePane.setVisible(true);

                switch (style) {
                    case JRootPane.FRAME:
                        if (titlePane instanceof AlloyTitlePane) ((AlloyTitlePane)titlePane).setStyle(1);
                        break;
                    case JRootPane.PLAIN_DIALOG:
                    case JRootPane.COLOR_CHOOSER_DIALOG:
                        if (titlePane instanceof AlloyTitlePane) ((AlloyTitlePane)titlePane).setStyle(2);
                        break;
                    case JRootPane.FILE_CHOOSER_DIALOG:
                        // rebuild the layout now that the title pane exists
                        uninstallLayoutManager();
                        // The uninstall above restored the saved layout and cleared alloyLayout,
                        // so this call creates a new layout for the root pane that now has a title
                        // pane.
                        installLayoutManager();
                        if (titlePane instanceof AlloyTitlePane) ((AlloyTitlePane)titlePane).setStyle(2);
                        break;
                    case JRootPane.INFORMATION_DIALOG:
                        if (titlePane instanceof AlloyTitlePane) ((AlloyTitlePane)titlePane).setStyle(3);
                        break;
                    case JRootPane.QUESTION_DIALOG:
                        if (titlePane instanceof AlloyTitlePane) ((AlloyTitlePane)titlePane).setStyle(4);
                        break;
                    case JRootPane.WARNING_DIALOG:
                        if (titlePane instanceof AlloyTitlePane) ((AlloyTitlePane)titlePane).setStyle(5);
                        break;
                    case JRootPane.ERROR_DIALOG:
                        if (titlePane instanceof AlloyTitlePane) ((AlloyTitlePane)titlePane).setStyle(6);
                        break;
                }
            }
        }
    }

    private void addTitlePane() {
        if (titlePane != null) {
            if (rootPane.getLayout() instanceof GridBagLayout) {
                rootPane.add(titlePane, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            } else {
                // FRAME_CONTENT_LAYER is the layer the layered pane uses for the content pane and
                // menu bar, so the title pane shares that layer.
                rootPane.getLayeredPane().add( titlePane, JLayeredPane.FRAME_CONTENT_LAYER );
            }
        }
    }


    /**
     * Each block below tests one property name, and a given event matches at most one of them, so
     * an early return inside a block skips no other work.
     */
    public void propertyChange(final PropertyChangeEvent e) {
        super.propertyChange(e);

        String propertyName = e.getPropertyName();
        if (propertyName == null) {
            return;
        }

        if(propertyName.equals("defaultButton")) {
            // Clearing the default button leaves the window key bindings as they are.
            final JButton defaultButton = rootPane.getDefaultButton();
            if(defaultButton == null)
                return;
            updateWindowKeyboardBindings();
        }

        if (propertyName.equals("windowDecorationStyle")) {
            // Guards against events that arrive after uninstallUI has cleared rootPane.
            if (rootPane == null) {
                return;
            }
            uninstallWindowDecoration();
            installWindowDecoration(rootPane.getWindowDecorationStyle());

            // Adding or removing the title pane changes what the layout must place, so the root
            // pane is laid out again.
            rootPane.revalidate();
        }

        if (propertyName.equals("ancestor")) {
            // The old listeners and decoration are removed while rootPaneContainer still refers to
            // the old container, since the removal methods act on that field; only then is the new
            // container looked up.
            uninstallWindowListener();
            uninstallWindowDecoration();
            uninstallMouseListeners();

            rootPaneContainer = getRootPaneContainer();
            if (rootPaneContainer instanceof Window) {
                installWindowListener();
                final int style = rootPane.getWindowDecorationStyle();
                if (style != JRootPane.NONE) {
                    installMouseListeners();
                    installWindowDecoration(style);
                }
            }

            // The container's type may have changed, for example from a JFrame to a non-window
            // parent, so the window bindings are loaded or removed to match.
            updateWindowKeyboardBindings();

            if (rootPaneContainer instanceof Frame) {
                AlloyUtils.configureFrame((Frame)this.rootPaneContainer);
            }
        }

        if (propertyName.equals("JRootPane.isPalette")) {
            Object newValue = e.getNewValue();
            // Ignored when the new value is not a Boolean or there is no title pane; otherwise the
            // title pane is told and the border is swapped for the palette or normal one.
            if (newValue instanceof Boolean && titlePane != null) {
                if (titlePane instanceof AlloyTitlePane) {
                    ((AlloyTitlePane)titlePane).setPalette(((Boolean)newValue).booleanValue());
                }

                uninstallBorder();
                installBorder();
            }
        }
    }

    /**
     * Climbs from rootPane to the first ancestor that is a RootPaneContainer and returns null when
     * there is none. For a JFrame, the root pane's parent is the frame itself, so the loop stops
     * at once.
     */
    private RootPaneContainer getRootPaneContainer() {
        Container parent = rootPane.getParent();
        while (parent != null) {
            if (!(parent instanceof RootPaneContainer) && parent != null) {
                parent = parent.getParent();
            } else {
                break;
            }
        }

        return ((RootPaneContainer)parent);
    }

    /**
     * Maps a point in root-pane coordinates to a resize direction: the border insets are the edge
     * zones, and cornerSize along an edge is the corner zone. West, east, north and south are
     * tested in that order, and -1 means no edge. With insets of 5 on a 400x300 pane, (2,10) gives
     * NORTH_WEST, (2,150) gives WEST, (396,150) gives EAST, (200,2) gives NORTH and (200,150)
     * gives -1.
     */
    private static int getDragDirection(final JRootPane rootPane, final int x, final int y) {
        cachedInsets = rootPane.getInsets(cachedInsets);
        final int w = rootPane.getWidth();
        final int h = rootPane.getHeight();

        if (x < cachedInsets.left) {
            // west resizing
            if (y < cornerSize) {
                return SwingConstants.NORTH_WEST;
            }
            if (h - y < cornerSize) {
                return SwingConstants.SOUTH_WEST;
            }
            return SwingConstants.WEST;
        }

        if (w - x < cachedInsets.right) {
            // east resizing
            if (y < cornerSize) {
                return SwingConstants.NORTH_EAST;
            }
            if (h - y < cornerSize) {
                return SwingConstants.SOUTH_EAST;
            }
            return SwingConstants.EAST;
        }

        if (y < cachedInsets.top) {
            // north resizing
            if (x < cornerSize) {
                return SwingConstants.NORTH_WEST;
            }
            if (w - x < cornerSize) {
                return SwingConstants.NORTH_EAST;
            }
            return SwingConstants.NORTH;
        }

        if (h - y < cachedInsets.bottom) {
            // south resizing
            if (x < cornerSize) {
                return SwingConstants.SOUTH_WEST;
            }
            if (w - x < cornerSize) {
                return SwingConstants.SOUTH_EAST;
            }
            return SwingConstants.SOUTH;
        }

        return -1;
    }

    /**
     * Any value other than the eight directions, including the -1 from getDragDirection, gives the
     * default cursor.
     */
    private static int getCursorForDragDirection(int direction) {
        switch (direction) {
            case SwingConstants.NORTH:
                return Cursor.N_RESIZE_CURSOR;
            case SwingConstants.NORTH_EAST:
                return Cursor.NE_RESIZE_CURSOR;
            case SwingConstants.EAST:
                return Cursor.E_RESIZE_CURSOR;
            case SwingConstants.SOUTH_EAST:
                return Cursor.SE_RESIZE_CURSOR;
            case SwingConstants.SOUTH:
                return Cursor.S_RESIZE_CURSOR;
            case SwingConstants.SOUTH_WEST:
                return Cursor.SW_RESIZE_CURSOR;
            case SwingConstants.WEST:
                return Cursor.W_RESIZE_CURSOR;
            case SwingConstants.NORTH_WEST:
                return Cursor.NW_RESIZE_CURSOR;
            default:
                return Cursor.DEFAULT_CURSOR;
        }
    }


    /**
     * Applies edge deltas to the window: top and left move the origin and shrink the size, while
     * bottom and right grow it. When the minimum size is reached, the moving edge is clamped and
     * the opposite edge stays put: with x 100, width 300, left 20 and a minimum width of 290, newX
     * goes from 120 back to 110 and the width becomes 290, so the right edge stays at 400.
     */
    private void changeWindowBounds(final Window w, final int top, final int left, final int bottom, final int right) {
        // An all-zero delta returns before any bounds change or outline painting.
        if (top == 0 && left == 0 && bottom == 0 && right == 0) {
            return;
        }

        int x = w.getX();
        int y = w.getY();
        int width = w.getWidth();
        int height = w.getHeight();
        int newX = x + left;
        int newY = y + top;
        int newWidth = width  - left + right;
        int newHeight = height - top + bottom;
        final Dimension minSize = w.getMinimumSize();
        if (newWidth < minSize.width) {
            if (left != 0) {
                newX += (newWidth - minSize.width);
            }
            newWidth = minSize.width;
        }
        if (newHeight < minSize.height) {
            if (top != 0) {
                newY += (newHeight - minSize.height);
            }
            newHeight = minSize.height;
        }
        // Read once here for the erase step; the drawing step below asks the toolkit again.
        final boolean b = Toolkit.getDefaultToolkit().isDynamicLayoutActive();

        // Drawing the same XOR rectangle a second time restores the pixels. The previous outline
        // was drawn at the window's current size, so drawing it again at that size erases it.
        if (outlineDrawn && !isSandbox && !b) {
            // repaint window outline so it will be erased
            final Graphics g = w.getGraphics();
            g.setXORMode(Color.white);
            g.fillRect(0, 0, w.getWidth(), 1);
            g.fillRect(0, 1, 1, w.getHeight() - 1);
            g.fillRect(w.getWidth() - 1, 0, 1, w.getHeight());
            g.fillRect(0, w.getHeight() - 1, w.getWidth(), 1);
            g.setPaintMode();
        }

        // Moving and resizing happen in this single call, after the old outline is erased and
        // before the new one is drawn.
        w.setBounds(newX, newY, newWidth, newHeight);

        // With dynamic layout the window is validated and repainted at its new size, and no
        // outline is drawn.
        if (Toolkit.getDefaultToolkit().isDynamicLayoutActive()) {
            w.validate();
            rootPane.repaint();
            outlineDrawn = true;

        } else {
            final Graphics g = w.getGraphics();

            // Sandbox mode paints with solid colour: the growing side's new strip is filled with
            // backgroundColor, on the left or top when the origin moved, and otherwise at the old
            // right or bottom edge. A one-pixel black frame is drawn last.
            if (isSandbox) {
                Insets insets = w.getInsets();
                g.setColor(backgroundColor);
                // For example, when width goes from 300 to 320 with x unchanged, a 20-pixel strip
                // is filled starting at the old right inset.
                if (newWidth > width) {
                    if (x > newX) {
                        g.fillRect(1, 0, newWidth - width, newHeight);
                    } else {
                        g.fillRect(width - insets.right - 1, 0, newWidth - width, newHeight);
                    }
                }

                if (newHeight > height) {
                    if (y > newY) {
                        g.fillRect(0, 1, newWidth, newHeight - height);
                    } else {
                        g.fillRect(0, height - insets.bottom - 1, newWidth, newHeight - height);
                    }
                }

                g.setColor(Color.black);
                g.fillRect(0, 0, newWidth, 1);
                g.fillRect(0, 1, 1, newHeight - 1);
                g.fillRect(newWidth - 1, 0, 1, newHeight);
                g.fillRect(0, newHeight - insets.bottom - 1, newWidth, 1);

                outlineDrawn = true;
            } else {
                // draw window outline
                g.setXORMode(Color.white);
                // XOR with white is what lets the erase step above remove this outline on the next
                // call.
                g.fillRect(0, 0, newWidth, 1);
                g.fillRect(0, 1, 1, newHeight - 1);
                g.fillRect(newWidth - 1, 0, 1, newHeight);
                g.fillRect(0, newHeight - 1, newWidth, 1);
                g.setPaintMode();
                outlineDrawn = true;
            }
        }
    }

    /**
     * Only a Frame or Dialog can be resizable; a frame also must not be maximized in either
     * direction, because the mask is non-zero if either maximized bit is set.
     */
    private static boolean isWindowResizable(final Window w) {
        if (w instanceof Frame) {
            final Frame f = (Frame)w;
            return (f.isResizable() && (f.getExtendedState() & Frame.MAXIMIZED_BOTH) == 0);
        } else if (w instanceof Dialog) {
            final Dialog d = (Dialog)w;
            return (d.isResizable());
        }
        return false;
    }

    /**
     * Any window other than a Frame can always be moved; a frame can be moved only when not
     * maximized in either direction.
     */
    private static boolean isWindowMoveable(final Window w) {
        return (!(w instanceof Frame)) || ((((Frame)w).getExtendedState() & Frame.MAXIMIZED_BOTH) == 0);
    }

    /**
     * Repaints just the four border strips rather than the whole pane; the top strip includes the
     * title pane when one is shown. With top inset 4, a title height of 20 and width 400, the top
     * rectangle is (0, 0, 400, 24).
     */
    private void repaintBorderAndTitlePane() {
        final Insets ins = rootPane.getInsets();
        int h = 0;
        if (titlePane != null && rootPane.getWindowDecorationStyle() != JRootPane.NONE) {
            h = titlePane.getHeight();
        }
        rootPane.repaint(0, 0, rootPane.getWidth(), ins.top + h);
        rootPane.repaint(0, rootPane.getHeight() - ins.bottom, rootPane.getWidth(), ins.bottom);
        rootPane.repaint(0, ins.top, ins.left, rootPane.getHeight() - ins.top - ins.bottom);
        rootPane.repaint(rootPane.getWidth() - ins.right, ins.top, ins.right, rootPane.getHeight() - ins.top - ins.bottom);
    }

    /**
     * Does something only for an undecorated JFrame or JDialog whose title pane is an
     * AlloyTitlePane.
     */
    public void showSystemMenu() {
        if ( (((rootPaneContainer instanceof JFrame) && ((JFrame)rootPaneContainer).isUndecorated()) || ((rootPaneContainer instanceof JDialog) && ((JDialog)rootPaneContainer).isUndecorated())) && titlePane instanceof AlloyTitlePane) {
            ((AlloyTitlePane)titlePane).showSystemMenu();
        }
    }

}
