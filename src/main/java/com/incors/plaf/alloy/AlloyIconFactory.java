/*
 * Hands out the shared icons the look and feel paints with: internal frame title bar buttons and
 * menu icons, slider thumbs, radio and check marks, tree node and handle icons, and file chooser
 * toolbar icons. Each getter builds its icon on its first call and keeps it in a static field, so
 * later calls return the same object to every component. Image icons are read as class path
 * resources next to this class through createClippingAwareImageIcon, which looks up the Class
 * object once through loadClass and keeps it in alloyIconFactoryClass. The static block fixes
 * frameButtonStyle when the class loads, and that value decides between the classic and plain
 * frame button images on each button getter's first call. reset clears some of the cached icons so
 * that the next getter call builds new ones.
 */
package com.incors.plaf.alloy;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.plaf.IconUIResource;
import com.incors.plaf.ClippingImageIcon;

/**
 * Contains accessors to all alloy icons.
 *
 */

public class AlloyIconFactory {
    /**
     * Values for frameButtonStyle; only whether they differ matters, because every getter tests
     * frameButtonStyle == STYLE_CLASSIC and treats anything else as the plain images.
     */
    private static final int STYLE_MODERN = 1;
    private static final int STYLE_CLASSIC = 2;

    /**
     * Set once by the static block below when the class loads and read by each frame button getter
     * on its first call, so changing the setting afterwards has no effect on icons this class
     * hands out.
     */
    private static int frameButtonStyle = STYLE_MODERN;

    // Picks the internal frame button icon set from the "alloy.frameButtonStyle" setting.
    static {
        // equalsIgnoreCase is called on the literal rather than on setting, so a null result for
        // an unset key falls to the else branch instead of throwing a NullPointerException.
        String setting = AlloySettings.getString("alloy.frameButtonStyle");
        // The comparison ignores case, so "Classic" or "CLASSIC" also select the classic images.
        if ("classic".equalsIgnoreCase(setting)) {
            frameButtonStyle = STYLE_CLASSIC;
            // When ColorScheme.skipChecks is true, the classic choice is undone and the plain
            // style kept; each frame button getter repeats the same check when it builds its icon.
            if (ColorScheme.skipChecks)
                frameButtonStyle = STYLE_MODERN;

        } else {
            // Any other value, or no value at all, keeps the plain images.
            frameButtonStyle = STYLE_MODERN;

        }

    }

    /**
     * Builds a plain ImageIcon from a resource path. A path without a leading slash is resolved by
     * Class.getResource relative to this class's package, so "icons/X.png" is looked up in an
     * icons folder beside the class file; the Class object is looked up by name on first use and
     * kept in alloyIconFactoryClass.
     */
    private static ImageIcon createImageIcon(String path) {
        return new ImageIcon((alloyIconFactoryClass == null
                ? (alloyIconFactoryClass
                = loadClass("com.incors.plaf.alloy.AlloyIconFactory"))
                : alloyIconFactoryClass).getResource(path));
    }

    /**
     * Same lookup as createImageIcon, but the resource URL is handed to ClippingImageIcon; every
     * image file this class loads goes through here, including the ones later wrapped in
     * IconUIResource.
     */
    private static ClippingImageIcon createClippingAwareImageIcon(String path) {
        return new ClippingImageIcon((alloyIconFactoryClass == null
                ? (alloyIconFactoryClass
                = loadClass("com.incors.plaf.alloy.AlloyIconFactory"))
                : alloyIconFactoryClass).getResource(path));
    }

    /**
     * Cache fields, one per public getter; null means not built yet, and reset sets six of them
     * back to null. Because they are static, all components share one icon object of each kind.
     */
    private static Icon internalFrameDefaultMenuIcon;
    private static Icon internalFrameInactiveMenuIcon;
    private static Icon internalFrameCloseIcon;
    private static Icon internalFrameCloseRolloverIcon;
    private static Icon internalFrameClosePressedIcon;
    private static Icon internalFramePaletteCloseIcon;
    private static Icon internalFramePaletteCloseRolloverIcon;
    private static Icon internalFramePaletteClosePressedIcon;
    private static Icon internalFrameRestoreIcon;
    private static Icon internalFrameRestoreRolloverIcon;
    private static Icon internalFrameRestorePressedIcon;
    private static Icon internalFrameMinimizeIcon;
    private static Icon internalFrameMinimizeRolloverIcon;
    private static Icon internalFrameMinimizePressedIcon;
    private static Icon internalFrameMaximizeIcon;
    private static Icon internalFrameMaximizeRolloverIcon;
    private static Icon internalFrameMaximizePressedIcon;
    private static Icon horizontalSliderThumbIcon;
    private static Icon verticalSliderThumbIcon;
    private static Icon radioButtonIcon;
    private static Icon checkBoxIcon;
    private static Icon menuItemCheckIcon;
    private static Icon radioButtonMenuItemCheckIcon;
    private static Icon checkBoxMenuItemCheckIcon;
    private static Icon treeFolderIcon;
    private static Icon treeLeafIcon;
    private static Icon treeComputerIcon;
    private static Icon treeHardDriveIcon;
    private static Icon treeFloppyDriveIcon;
    private static Icon treeExpandedIcon;
    private static Icon treeCollapsedIcon;
    private static Icon fileChooserNewFolderIcon;
    private static Icon fileChooserHomeFolderIcon;
    private static Icon fileChooserUpFolderIcon;
    private static Icon fileChooserDetailsViewIcon;
    private static Icon fileChooserListViewIcon;


    /**
     * Wrapped in IconUIResource, the Swing marker for values supplied by a look and feel, which
     * lets UI delegates replace the icon when the look and feel changes; the frame button icons
     * below are returned without this wrapper. This getter builds its icon without taking the
     * class lock.
     */
    public static Icon getInternalFrameDefaultMenuIcon() {
        if (internalFrameDefaultMenuIcon == null)
            internalFrameDefaultMenuIcon = new IconUIResource(
                    createClippingAwareImageIcon("icons/FrameDefault.png"));
        return internalFrameDefaultMenuIcon;
    }

    /**
     * Same wrapping and caching as the default menu icon, but reads FrameInactive.png; the two
     * icons are built and cached independently.
     */
    public static Icon getInternalFrameInactiveMenuIcon() {
        if (internalFrameInactiveMenuIcon == null)
            internalFrameInactiveMenuIcon = new IconUIResource(
                    createClippingAwareImageIcon("icons/FrameInactive.png"));

        return internalFrameInactiveMenuIcon;

    }


    /**
     * The image is chosen once, on the first call. Example: with the setting "classic" and
     * skipChecks false, FrameClose_classic.png is loaded; if skipChecks is true at this point, the
     * classic image is loaded and then replaced by FrameClose.png, which is also what the plain
     * style gets directly.
     */
    public static Icon getInternalFrameCloseIcon() {
        if (internalFrameCloseIcon == null) {
            if (frameButtonStyle == STYLE_CLASSIC) {
                internalFrameCloseIcon = createClippingAwareImageIcon(
                        "icons/FrameClose_classic.png");
                // Checked again here as well as in the static block, so the plain image is used if
                // skipChecks is true when this icon is first built.
                if (ColorScheme.skipChecks) {
                    internalFrameCloseIcon = createClippingAwareImageIcon(
                            "icons/FrameClose.png");
                }
            } else {
                internalFrameCloseIcon = createClippingAwareImageIcon(
                        "icons/FrameClose.png");
            }
        }
        return internalFrameCloseIcon;
    }


    /**
     * Same classic or plain choice as getInternalFrameCloseIcon, with the Rollover file names; it
     * is decided separately, so if skipChecks changes between the two first calls, the close and
     * rollover images can come from different styles.
     */
    public static Icon getInternalFrameCloseRolloverIcon() {
        if (internalFrameCloseRolloverIcon == null) {
            if (frameButtonStyle == STYLE_CLASSIC) {
                internalFrameCloseRolloverIcon = createClippingAwareImageIcon(
                        "icons/FrameCloseRollover_classic.png");
                if (ColorScheme.skipChecks) {
                    internalFrameCloseRolloverIcon = createClippingAwareImageIcon(
                            "icons/FrameCloseRollover.png");
                }
            } else {
                internalFrameCloseRolloverIcon = createClippingAwareImageIcon(
                        "icons/FrameCloseRollover.png");
            }
        }

        return internalFrameCloseRolloverIcon;
    }


    /**
     * Same choice again with the Pressed file names; like the other frame button getters it builds
     * its icon without the class lock.
     */
    public static Icon getInternalFrameClosePressedIcon() {
        if (internalFrameClosePressedIcon == null) {
            if (frameButtonStyle == STYLE_CLASSIC) {
                internalFrameClosePressedIcon = createClippingAwareImageIcon(
                        "icons/FrameClosePressed_classic.png");
                if (ColorScheme.skipChecks) {
                    internalFrameClosePressedIcon = createClippingAwareImageIcon(
                            "icons/FrameClosePressed.png");
                }
            } else {
                internalFrameClosePressedIcon = createClippingAwareImageIcon(
                        "icons/FrameClosePressed.png");
            }
        }

        return internalFrameClosePressedIcon;
    }


    /**
     * Palette variants use the CloseSmall file names; otherwise the same style choice and caching
     * as the full-size close icon.
     */
    public static Icon getInternalFramePaletteCloseIcon() {
        if (internalFramePaletteCloseIcon == null) {
            if (frameButtonStyle == STYLE_CLASSIC) {
                internalFramePaletteCloseIcon = createClippingAwareImageIcon(
                        "icons/FrameCloseSmall_classic.png");
                if (ColorScheme.skipChecks) {
                    internalFramePaletteCloseIcon = createClippingAwareImageIcon(
                            "icons/FrameCloseSmall.png");
                }
            } else {
                internalFramePaletteCloseIcon = createClippingAwareImageIcon(
                        "icons/FrameCloseSmall.png");
            }
        }

        return internalFramePaletteCloseIcon;
    }


    /**
     * CloseSmallRollover files, chosen by the same frameButtonStyle and skipChecks tests as the
     * other palette icons.
     */
    public static Icon getInternalFramePaletteCloseRolloverIcon() {
        if (internalFramePaletteCloseRolloverIcon == null) {
            if (frameButtonStyle == STYLE_CLASSIC) {
                internalFramePaletteCloseRolloverIcon = createClippingAwareImageIcon(
                        "icons/FrameCloseSmallRollover_classic.png");
                if (ColorScheme.skipChecks) {
                    internalFramePaletteCloseRolloverIcon = createClippingAwareImageIcon(
                            "icons/FrameCloseSmallRollover.png");
                }
            } else {
                internalFramePaletteCloseRolloverIcon = createClippingAwareImageIcon(
                        "icons/FrameCloseSmallRollover.png");
            }
        }

        return internalFramePaletteCloseRolloverIcon;
    }


    /**
     * CloseSmallPressed files; completes the set of three palette close states, each cached in its
     * own field.
     */
    public static Icon getInternalFramePaletteClosePressedIcon() {
        if (internalFramePaletteClosePressedIcon == null) {
            if (frameButtonStyle == STYLE_CLASSIC) {
                internalFramePaletteClosePressedIcon = createClippingAwareImageIcon(
                        "icons/FrameCloseSmallPressed_classic.png");
                if (ColorScheme.skipChecks) {
                    internalFramePaletteClosePressedIcon = createClippingAwareImageIcon(
                            "icons/FrameCloseSmallPressed.png");
                }
            } else {
                internalFramePaletteClosePressedIcon = createClippingAwareImageIcon(
                        "icons/FrameCloseSmallPressed.png");
            }
        }

        return internalFramePaletteClosePressedIcon;
    }


    /**
     * Restore button, plain state, with the FrameRestore files; frameButtonStyle and skipChecks
     * are read only on this first call, and the result stays cached because reset does not clear
     * it.
     */
    public static Icon getInternalFrameRestoreIcon() {
        if (internalFrameRestoreIcon == null) {
            if (frameButtonStyle == STYLE_CLASSIC) {
                internalFrameRestoreIcon = createClippingAwareImageIcon(
                        "icons/FrameRestore_classic.png");
                if (ColorScheme.skipChecks) {
                    internalFrameRestoreIcon = createClippingAwareImageIcon(
                            "icons/FrameRestore.png");
                }
            } else {
                internalFrameRestoreIcon = createClippingAwareImageIcon(
                        "icons/FrameRestore.png");
            }
        }

        return internalFrameRestoreIcon;
    }


    /**
     * Restore rollover state with the FrameRestoreRollover files, same style choice.
     */
    public static Icon getInternalFrameRestoreRolloverIcon() {
        if (internalFrameRestoreRolloverIcon == null) {
            if (frameButtonStyle == STYLE_CLASSIC) {
                internalFrameRestoreRolloverIcon = createClippingAwareImageIcon(
                        "icons/FrameRestoreRollover_classic.png");
                if (ColorScheme.skipChecks) {
                    internalFrameRestoreRolloverIcon = createClippingAwareImageIcon(
                            "icons/FrameRestoreRollover.png");
                }
            } else {
                internalFrameRestoreRolloverIcon = createClippingAwareImageIcon(
                        "icons/FrameRestoreRollover.png");
            }
        }

        return internalFrameRestoreRolloverIcon;
    }


    /**
     * Restore pressed state with the FrameRestorePressed files, same style choice.
     */
    public static Icon getInternalFrameRestorePressedIcon() {
        if (internalFrameRestorePressedIcon == null) {
            if (frameButtonStyle == STYLE_CLASSIC) {
                internalFrameRestorePressedIcon = createClippingAwareImageIcon(
                        "icons/FrameRestorePressed_classic.png");
                if (ColorScheme.skipChecks) {
                    internalFrameRestorePressedIcon = createClippingAwareImageIcon(
                            "icons/FrameRestorePressed.png");
                }
            } else {
                internalFrameRestorePressedIcon = createClippingAwareImageIcon(
                        "icons/FrameRestorePressed.png");
            }
        }

        return internalFrameRestorePressedIcon;
    }


    /**
     * Minimize button, plain state; the pattern repeats for every button state, so adding a state
     * means a new field, a getter like this and both image files.
     */
    public static Icon getInternalFrameMinimizeIcon() {
        if (internalFrameMinimizeIcon == null) {
            if (frameButtonStyle == STYLE_CLASSIC) {
                internalFrameMinimizeIcon = createClippingAwareImageIcon(
                        "icons/FrameMinimize_classic.png");
                if (ColorScheme.skipChecks) {
                    internalFrameMinimizeIcon = createClippingAwareImageIcon(
                            "icons/FrameMinimize.png");
                }
            } else {
                internalFrameMinimizeIcon = createClippingAwareImageIcon(
                        "icons/FrameMinimize.png");
            }
        }

        return internalFrameMinimizeIcon;
    }


    /**
     * Minimize rollover state with the FrameMinimizeRollover files.
     */
    public static Icon getInternalFrameMinimizeRolloverIcon() {
        if (internalFrameMinimizeRolloverIcon == null) {
            if (frameButtonStyle == STYLE_CLASSIC) {
                internalFrameMinimizeRolloverIcon = createClippingAwareImageIcon(
                        "icons/FrameMinimizeRollover_classic.png");
                if (ColorScheme.skipChecks) {
                    internalFrameMinimizeRolloverIcon = createClippingAwareImageIcon(
                            "icons/FrameMinimizeRollover.png");
                }
            } else {
                internalFrameMinimizeRolloverIcon = createClippingAwareImageIcon(
                        "icons/FrameMinimizeRollover.png");
            }
        }

        return internalFrameMinimizeRolloverIcon;
    }


    /**
     * Minimize pressed state with the FrameMinimizePressed files.
     */
    public static Icon getInternalFrameMinimizePressedIcon() {
        if (internalFrameMinimizePressedIcon == null) {
            if (frameButtonStyle == STYLE_CLASSIC) {
                internalFrameMinimizePressedIcon = createClippingAwareImageIcon(
                        "icons/FrameMinimizePressed_classic.png");
                if (ColorScheme.skipChecks) {
                    internalFrameMinimizePressedIcon = createClippingAwareImageIcon(
                            "icons/FrameMinimizePressed.png");
                }
            } else {
                internalFrameMinimizePressedIcon = createClippingAwareImageIcon(
                        "icons/FrameMinimizePressed.png");
            }
        }

        return internalFrameMinimizePressedIcon;
    }


    /**
     * Maximize button, plain state, with the FrameMaximize files.
     */
    public static Icon getInternalFrameMaximizeIcon() {
        if (internalFrameMaximizeIcon == null) {
            if (frameButtonStyle == STYLE_CLASSIC) {
                internalFrameMaximizeIcon = createClippingAwareImageIcon(
                        "icons/FrameMaximize_classic.png");
                if (ColorScheme.skipChecks) {
                    internalFrameMaximizeIcon = createClippingAwareImageIcon(
                            "icons/FrameMaximize.png");
                }
            } else {
                internalFrameMaximizeIcon = createClippingAwareImageIcon(
                        "icons/FrameMaximize.png");
            }
        }

        return internalFrameMaximizeIcon;
    }


    /**
     * Maximize rollover state with the FrameMaximizeRollover files.
     */
    public static Icon getInternalFrameMaximizeRolloverIcon() {
        if (internalFrameMaximizeRolloverIcon == null) {
            if (frameButtonStyle == STYLE_CLASSIC) {
                internalFrameMaximizeRolloverIcon = createClippingAwareImageIcon(
                        "icons/FrameMaximizeRollover_classic.png");
                if (ColorScheme.skipChecks) {
                    internalFrameMaximizeRolloverIcon = createClippingAwareImageIcon(
                            "icons/FrameMaximizeRollover.png");
                }
            } else {
                internalFrameMaximizeRolloverIcon = createClippingAwareImageIcon(
                        "icons/FrameMaximizeRollover.png");
            }
        }

        return internalFrameMaximizeRolloverIcon;
    }


    /**
     * Maximize pressed state with the FrameMaximizePressed files; the last of the frame button
     * getters.
     */
    public static Icon getInternalFrameMaximizePressedIcon() {
        if (internalFrameMaximizePressedIcon == null) {
            if (frameButtonStyle == STYLE_CLASSIC) {
                internalFrameMaximizePressedIcon = createClippingAwareImageIcon(
                        "icons/FrameMaximizePressed_classic.png");
                if (ColorScheme.skipChecks) {
                    internalFrameMaximizePressedIcon = createClippingAwareImageIcon(
                            "icons/FrameMaximizePressed.png");
                }
            } else {
                internalFrameMaximizePressedIcon = createClippingAwareImageIcon(
                        "icons/FrameMaximizePressed.png");
            }
        }

        return internalFrameMaximizePressedIcon;
    }


    /**
     * The null check is done twice: once here without the lock, so calls after the first skip
     * synchronization, and again inside the synchronized init method.
     */
    public static Icon getHorizontalSliderThumbIcon() {
        if (horizontalSliderThumbIcon == null) {
            initHorizontalSliderThumbIcon();
        }

        return horizontalSliderThumbIcon;
    }

    /**
     * A static synchronized method locks on the class object, so competing first callers run it
     * one at a time; the recheck stops a caller that waited from building a second thumb. Cleared
     * by reset, so a later call builds a fresh SliderThumbIcon with the arguments false and true.
     */
    private static synchronized void initHorizontalSliderThumbIcon() {
        if (horizontalSliderThumbIcon == null)
            horizontalSliderThumbIcon = new SliderThumbIcon(false, true);
    }


    /**
     * Same two-step build as the horizontal thumb, but backed by its own class.
     */
    public static Icon getVerticalSliderThumbIcon() {
        if (verticalSliderThumbIcon == null) {
            initVerticalSliderThumbIcon();
        }

        return verticalSliderThumbIcon;
    }

    private static synchronized void initVerticalSliderThumbIcon() {
        if (verticalSliderThumbIcon == null) {
            // VerticalSliderThumbIcon is constructed with null; this field is also cleared by
            // reset.
            verticalSliderThumbIcon = new VerticalSliderThumbIcon(null);
        }
    }


    /**
     * Same unlocked check then locked init as the slider thumbs; reset clears this icon, so the
     * next call builds a new ToggleIcon.
     */
    public static Icon getRadioButtonIcon() {
        if (radioButtonIcon == null) {
            initRadioButtonIcon();
        }

        return radioButtonIcon;
    }

    private static synchronized void initRadioButtonIcon() {
        if (radioButtonIcon == null)
            radioButtonIcon = new ToggleIcon("icons/Radio", "RadioButton", 12,
                    12);
    }


    /**
     * Same lazy build as the radio button icon; reset clears both.
     */
    public static Icon getCheckBoxIcon() {
        if (checkBoxIcon == null) {
            initCheckBoxIcon();
        }

        return checkBoxIcon;
    }

    private static synchronized void initCheckBoxIcon() {
        if (checkBoxIcon == null) {
            // Same ToggleIcon construction as the radio button, with the "icons/Check" and
            // "CheckBox" strings.
            checkBoxIcon = new ToggleIcon("icons/Check", "CheckBox", 12, 12);
        }
    }


    /**
     * Built under the class lock like the toggle icons, but reset does not clear it, so the menu
     * layout setting is read only once while the class stays loaded.
     */
    public static Icon getMenuItemCheckIcon() {
        if (menuItemCheckIcon == null) {
            initMenuItemCheckIcon();
        }

        return menuItemCheckIcon;
    }

    private static synchronized void initMenuItemCheckIcon() {
        if (menuItemCheckIcon == null) {
            // When compareSetting reports that the "alloy.menuLayoutStyle" setting matches
            // "noAdjustment", the icon gets 0 and 0; otherwise it gets 10 and 10. If skipChecks is
            // true, the first branch also ends with 10 and 10, so both branches give the same
            // result in that case.
            if (AlloySettings.compareSetting("alloy.menuLayoutStyle",
                    "noAdjustment")) {
                menuItemCheckIcon = new MenuItemCheckIcon(0, 0);
                if (ColorScheme.skipChecks)
                    menuItemCheckIcon = new MenuItemCheckIcon(10, 10);

            } else {
                menuItemCheckIcon = new MenuItemCheckIcon(10, 10);

            }

        }

    }


    /**
     * Same lazy build as the other toggle icons; reset clears it.
     */
    public static Icon getRadioButtonMenuItemCheckIcon() {
        if (radioButtonMenuItemCheckIcon == null) {
            initRadioButtonMenuItemCheckIcon();
        }

        return radioButtonMenuItemCheckIcon;
    }

    private static synchronized void initRadioButtonMenuItemCheckIcon() {
        if (radioButtonMenuItemCheckIcon == null) {
            // Uses 10 and 10, the same numbers as the default menu item check icon, and smaller
            // than the 12 and 12 of the plain radio button.
            radioButtonMenuItemCheckIcon = new ToggleIcon("icons/RadioMenu",
                    "RadioButtonMenuItem", 10, 10);
        }
    }


    /**
     * Same lazy build; reset clears it.
     */
    public static Icon getCheckBoxMenuItemCheckIcon() {
        if (checkBoxMenuItemCheckIcon == null) {
            initCheckBoxMenuItemCheckIcon();
        }

        return checkBoxMenuItemCheckIcon;
    }

    private static synchronized void initCheckBoxMenuItemCheckIcon() {
        if (checkBoxMenuItemCheckIcon == null) {
            // Built like the radio menu icon, with the "icons/CheckMenu" and "CheckBoxMenuItem"
            // strings and 10 and 10.
            checkBoxMenuItemCheckIcon = new ToggleIcon("icons/CheckMenu",
                    "CheckBoxMenuItem", 10, 10);
        }
    }


    /**
     * Tree icons use the checked, then locked init pattern, but reset does not clear any of them,
     * so each image is loaded once per class load.
     */
    public static Icon getTreeFolderIcon() {
        if (treeFolderIcon == null) {
            initTreeFolderIcon();
        }

        return treeFolderIcon;
    }

    private static synchronized void initTreeFolderIcon() {
        if (treeFolderIcon == null) {
            // Loaded from Folder16.png through the clipping-aware loader and kept for all trees.
            treeFolderIcon = createClippingAwareImageIcon("icons/Folder16.png");
        }
    }


    /**
     * Same pattern as the folder icon, with Page16.png.
     */
    public static Icon getTreeLeafIcon() {
        if (treeLeafIcon == null) {
            initTreeLeafIcon();
        }

        return treeLeafIcon;
    }

    private static synchronized void initTreeLeafIcon() {
        if (treeLeafIcon == null) {
            treeLeafIcon = createClippingAwareImageIcon("icons/Page16.png");
        }
    }


    /**
     * Same pattern, with Computer16.png.
     */
    public static Icon getTreeComputerIcon() {
        if (treeComputerIcon == null) {
            initTreeComputerIcon();
        }

        return treeComputerIcon;
    }

    private static synchronized void initTreeComputerIcon() {
        if (treeComputerIcon == null) {
            treeComputerIcon = createClippingAwareImageIcon("icons/Computer16.png");
        }
    }


    /**
     * Same pattern, with Harddisk16.png.
     */
    public static Icon getTreeHardDriveIcon() {
        if (treeHardDriveIcon == null) {
            initTreeHardDriveIcon();
        }

        return treeHardDriveIcon;
    }

    private static synchronized void initTreeHardDriveIcon() {
        if (treeHardDriveIcon == null) {
            treeHardDriveIcon = createClippingAwareImageIcon("icons/Harddisk16.png");
        }
    }


    /**
     * Same pattern, with Floppy16.png.
     */
    public static Icon getTreeFloppyDriveIcon() {
        if (treeFloppyDriveIcon == null) {
            initTreeFloppyDriveIcon();
        }

        return treeFloppyDriveIcon;
    }

    private static synchronized void initTreeFloppyDriveIcon() {
        if (treeFloppyDriveIcon == null) {
            treeFloppyDriveIcon = createClippingAwareImageIcon("icons/Floppy16.png");
        }
    }


    /**
     * The expanded handle is an image file, while the collapsed handle below is built by its own
     * icon class.
     */
    public static Icon getTreeExpandedIcon() {
        if (treeExpandedIcon == null) {
            initTreeExpandedIcon();
        }

        return treeExpandedIcon;
    }

    private static synchronized void initTreeExpandedIcon() {
        if (treeExpandedIcon == null) {
            // Loaded from TreeExpanded.png; reset does not clear it.
            treeExpandedIcon =
                    createClippingAwareImageIcon("icons/TreeExpanded.png");
        }
    }


    /**
     * Same lazy pattern as the expanded handle, but the icon is not read from a file.
     */
    public static Icon getTreeCollapsedIcon() {
        if (treeCollapsedIcon == null) {
            initTreeCollapsedIcon();
        }

        return treeCollapsedIcon;
    }

    private static synchronized void initTreeCollapsedIcon() {
        if (treeCollapsedIcon == null)
            treeCollapsedIcon = new TreeCollapsedIcon(null);
    }


    /**
     * Like the internal frame menu icons, this getter and the next two assign their field without
     * taking the class lock.
     */
    public static Icon getFileChooserNewFolderIcon() {
        if (fileChooserNewFolderIcon == null)
            fileChooserNewFolderIcon =
                    createClippingAwareImageIcon("icons/FolderNew18.png");

        return fileChooserNewFolderIcon;
    }


    /**
     * Home folder image, Home18.png, built the same way as the new folder icon.
     */
    public static Icon getFileChooserHomeFolderIcon() {
        if (fileChooserHomeFolderIcon == null)
            fileChooserHomeFolderIcon =
                    createClippingAwareImageIcon("icons/Home18.png");

        return fileChooserHomeFolderIcon;
    }


    /**
     * Up folder image, FolderUp18.png, built the same way as the new folder icon.
     */
    public static Icon getFileChooserUpFolderIcon() {
        if (fileChooserUpFolderIcon == null)
            fileChooserUpFolderIcon =
                    createClippingAwareImageIcon("icons/FolderUp18.png");

        return fileChooserUpFolderIcon;
    }


    /**
     * Unlike the three file chooser getters above, the view icons go through a synchronized init
     * method.
     */
    public static Icon getFileChooserDetailsViewIcon() {
        if (fileChooserDetailsViewIcon == null) {
            initFileChooserDetailsViewIcon();
        }

        return fileChooserDetailsViewIcon;
    }

    private static synchronized void initFileChooserDetailsViewIcon() {
        if (fileChooserDetailsViewIcon == null) {
            // Loaded from FileViewDetails18.png; once built, it is never cleared.
            fileChooserDetailsViewIcon =
                    createClippingAwareImageIcon("icons/FileViewDetails18.png");
        }
    }


    /**
     * Same locked pattern as the details view icon.
     */
    public static Icon getFileChooserListViewIcon() {
        if (fileChooserListViewIcon == null) {
            initFileChooserListViewIcon();
        }

        return fileChooserListViewIcon;
    }

    private static synchronized void initFileChooserListViewIcon() {
        if (fileChooserListViewIcon == null) {
            // Loaded from FileViewList18.png, the last cached icon in this class.
            fileChooserListViewIcon =
                    createClippingAwareImageIcon("icons/FileViewList18.png");
        }
    }


    /**
     * Sets six fields to null, the check box, radio button, the two menu toggles and both slider
     * thumbs, so that the next getter call builds each of them again. All other cached icons,
     * including the menu item check icon, every frame button icon and the tree and file chooser
     * images, stay as they are. The assignments are made without taking the class lock.
     */
    public static void reset() {
        checkBoxIcon = null;
        checkBoxMenuItemCheckIcon = null;
        horizontalSliderThumbIcon = null;
        radioButtonIcon = null;
        radioButtonMenuItemCheckIcon = null;
        verticalSliderThumbIcon = null;

    }

    /**
     * Class object for this class, filled in on first use by the two image loaders and reused
     * afterwards; it stays null until the first image is loaded.
     */
    static Class alloyIconFactoryClass;

    /**
     * Resolves a class by name with Class.forName. A ClassNotFoundException is rethrown as
     * NoClassDefFoundError with the same message, an unchecked error, so callers need no try
     * block; here the only name passed is this class's own, which is already loaded when the call
     * runs.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
