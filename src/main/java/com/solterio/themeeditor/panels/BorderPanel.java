/*
 * Swing panel for editing a Border. A type combo picks one of five known border kinds, and
 * updateVisibility shows only the controls that kind uses. setBorderValue copies an existing
 * border into the controls and selects its type; getBorderValue builds a new border from the
 * current control values on each call. Control edits, and "Color", "Insets" or "XtdImage" changes
 * from the child panels, fire a "Border" property change with null old and new values, so
 * listeners must call getBorderValue to read the result. A border of any other class is kept as it
 * is, and its class name is added to the combo so it can be reselected and returned unchanged.
 */
package com.solterio.themeeditor.panels;

import com.solterio.util.NameValuePair;
import com.solterio.util.gfx.ImageBorder;
import com.solterio.util.gfx.SliceSpec;
import com.solterio.util.gfx.SoftLineBorder;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BorderPanel extends JPanel {

    /**
     * Display names paired with integer tile codes; getBorderValue reads the code of the selected
     * entry with getValueAsInt and passes it to SliceSpec as the tile type.
     */
    protected final static NameValuePair[] PAINT_TYPES = new NameValuePair[]{
            new NameValuePair("Tile/Shrink", new Integer(100)),
            new NameValuePair("Tile/Cut", new Integer(101)),
            new NameValuePair("Stretch", new Integer(102))};

    /**
     * Property name for every change event this panel fires; the events carry null old and new
     * values.
     */
    public static final java.lang.String PROP_NAME = "Border";
    /**
     * These names are the combo's items and are matched with equals in getBorderValue and
     * updateVisibility, so the text must match in both places.
     */
    public static final String MATTE_BORDER = "MatteBorder";
    public static final String SOFT_LINE_BORDER = "SoftLineBorder";
    public static final String LINE_BORDER = "LineBorder";
    public static final String EMPTY_BORDER = "EmptyBorder";
    public static final String IMAGE_BORDER = "ImageBorder";


    /**
     * Holds only the type label and combo, which together span the top row of the outer grid.
     */
    private final JPanel layoutPanel = new JPanel(new GridBagLayout());

    private final JComboBox borderTypeCombo;
    private final ColorPanel colorPanel;
    private final JSpinner thicknessSpinner;
    private final JSpinner cornerTintSpinner;

    private final JLabel borderTypeLabel = new JLabel("Border Type:");
    private final JLabel thicknessLabel = new JLabel("Thickness:");
    private final JLabel cornerTintLabel = new JLabel("Corner Tint (%):");
    private final JLabel unknownTypeLabel =
            new JLabel("Border type isn't known and can't be edited. It is preserved and will be saved if selected.");
    private final JCheckBox iconCheckBox = new JCheckBox("Icon:", false);
    private final JButton iconButton = new JButton("");
    private final InsetsPanel insetsPanel = new InsetsPanel(0);
    private final JCheckBox transparentCornerCheckBox = new JCheckBox("Transparent corner", true);


    private final JLabel resizeLabel = new JLabel("Resize:");
    private final JComboBox paintTypeCombo = new JComboBox(PAINT_TYPES);
    private final JCheckBox paintCenterCheckBox = new JCheckBox("Paint Center", false);
    private final XtdImagePanel imagePanel = new XtdImagePanel();

    /**
     * Set by the file chooser or taken from a loaded MatteBorder's tile icon; getBorderValue uses
     * it only while iconCheckBox is also checked.
     */
    private Icon selectedIcon = null;
    /**
     * Last border of an unrecognised class given to setBorderValue; getBorderValue returns it when
     * the selected type matches none of the five known names, and it is null until such a border
     * is loaded.
     */
    private Border unknownBorder = null;

    public BorderPanel()

    {
        // Several components share grid cells: colorPanel and imagePanel both sit at column 2, row
        // 2, and the thickness, icon and resize controls all sit in row 2, columns 0 and 1. This
        // layout depends on updateVisibility showing only one set of controls at a time.
        super(new GridBagLayout());

        setBackground(null);
        setBorder(new CompoundBorder(new TitledBorder("Border Properties"), new EmptyBorder(5, 5, 5, 5)));
        setBackground(null);
        insetsPanel.setBorder(new CompoundBorder(new TitledBorder("Insets"), new EmptyBorder(0, 10, 10, 10)));
        imagePanel.setBorder(new CompoundBorder(new TitledBorder("Image Properties"), new EmptyBorder(10, 10, 10, 10)));


        borderTypeCombo = new JComboBox(new String[]{LINE_BORDER, MATTE_BORDER, SOFT_LINE_BORDER, EMPTY_BORDER,
                IMAGE_BORDER});

        unknownTypeLabel.setFont(new Font("sansserif", Font.BOLD, 12));

        colorPanel = new ColorPanel("Color");
        // Thickness runs from 0 to 99 and starts at 1; the preferred width is fixed at 45 px while
        // the spinner's own height is kept.
        thicknessSpinner = new JSpinner(new SpinnerNumberModel(new Integer(1), new Integer(0), new Integer(99), new Integer(1)));
        thicknessSpinner.setPreferredSize(new Dimension(45, thicknessSpinner.getPreferredSize().height));

        // Corner tint is a whole percent from -99 to 99, default 20; getBorderValue divides it by
        // 100, so 20 becomes 0.2f.
        cornerTintSpinner = new JSpinner(new SpinnerNumberModel(new Integer(20), new Integer(-99), new Integer(99), new Integer(1)));
        cornerTintSpinner.setPreferredSize(new Dimension(45, cornerTintSpinner.getPreferredSize().height));

        iconButton.setMaximumSize(new Dimension(40, 30));
        iconButton.setPreferredSize(new Dimension(40, 30));
        iconButton.setBackground(null);
        iconCheckBox.setBackground(null);
        transparentCornerCheckBox.setBackground(null);
        paintCenterCheckBox.setBackground(null);

        layoutPanel.setBackground(null);

        layoutPanel.add(borderTypeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        layoutPanel.add(borderTypeCombo, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));

        add(layoutPanel, new GridBagConstraints(0, 0, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(insetsPanel, new GridBagConstraints(0, 1, 3, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));

        add(colorPanel, new GridBagConstraints(2, 2, 1, 6, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        add(imagePanel, new GridBagConstraints(2, 2, 1, 6, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

        add(thicknessLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 5, 0, 0), 0, 0));
        add(thicknessSpinner, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 3, 0, 10), 0, 0));

        add(cornerTintLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 5, 0, 0), 0, 0));
        add(cornerTintSpinner, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 3, 0, 10), 0, 0));

        add(iconCheckBox, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 5, 0, 0), 0, 0));
        add(iconButton, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 3, 0, 10), 0, 0));

        add(transparentCornerCheckBox, new GridBagConstraints(0, 4, 2, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 10), 0, 0));

        add(unknownTypeLabel, new GridBagConstraints(0, 1, 3, 1, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(30, 5, 0, 10), 0, 0));

        add(resizeLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 5, 0, 0), 0, 0));
        add(paintTypeCombo, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(20, 3, 0, 10), 0, 0));
        add(paintCenterCheckBox, new GridBagConstraints(0, 3, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 5, 0, 10), 0, 0));

        // Only the "Color", "Insets" and "XtdImage" properties are forwarded. Other property
        // changes from the child panels are ignored so that unrelated notifications don't reach
        // this panel's listeners.
        final PropertyChangeListener propertyListener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getPropertyName().equals("Color") || e.getPropertyName().equals("Insets") || e.getPropertyName().equals("XtdImage"))
                    firePropertyChange(PROP_NAME, null, null);
            }
        };

        colorPanel.addPropertyChangeListener(propertyListener);
        insetsPanel.addPropertyChangeListener(propertyListener);
        imagePanel.addPropertyChangeListener(propertyListener);

        // Shared by both spinners; it only signals that the border changed.
        ChangeListener changeListener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                firePropertyChange(PROP_NAME, null, null);
            }
        };

        // Shared by the paint-center and transparent-corner check boxes and the paint-type combo.
        ItemListener itemListener = new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                firePropertyChange(PROP_NAME, null, null);
            }
        };

        // A matte border uses either the icon or the color, so checking the box enables the icon
        // button and disables the color panel, and unchecking it does the reverse.
        iconCheckBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                iconButton.setEnabled(iconCheckBox.isSelected());
                colorPanel.setEnabled(!iconCheckBox.isSelected());
                firePropertyChange(PROP_NAME, null, null);
            }
        });

        // The item listener runs only when the check box state changes, so the button has to be
        // disabled here to match the box's initial unchecked state.
        iconButton.setEnabled(false);

        thicknessSpinner.addChangeListener(changeListener);
        cornerTintSpinner.addChangeListener(changeListener);

        paintCenterCheckBox.addItemListener(itemListener);
        transparentCornerCheckBox.addItemListener(itemListener);
        paintTypeCombo.addItemListener(itemListener);


        // JComboBox fires an item event for the deselected item and another for the selected one,
        // so updateVisibility runs twice per switch; it fires the property change itself.
        borderTypeCombo.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                updateVisibility();
            }
        });

        iconButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                JFileChooser fileChooser = new JFileChooser();

                // On cancel or error the previous icon is kept and no event is fired.
                if (fileChooser.showOpenDialog(iconButton) != fileChooser.APPROVE_OPTION)
                    return;

                String absoluteFilePath = fileChooser.getSelectedFile().getAbsolutePath();
                selectedIcon = new ImageIcon(absoluteFilePath);
                iconButton.setIcon(selectedIcon);

                firePropertyChange(PROP_NAME, null, null);
            }
        });

        // Applies visibility for the initial selection, LINE_BORDER, because no item event fires
        // at construction.
        updateVisibility();
    }

    /**
     * Reads only the controls that belong to the selected type; values left in hidden controls
     * from other types are ignored.
     */
    public Border getBorderValue() {
        String borderType = borderTypeCombo.getSelectedItem().toString();

        if (borderType.equals(LINE_BORDER))

            return new LineBorder(colorPanel.getRBGSpinnerColor(), ((Integer) thicknessSpinner.getValue()).intValue());

        if (borderType.equals(MATTE_BORDER)) {
            Insets ins = insetsPanel.getInsetsValue();

            // If the box is unchecked, the color is used but selectedIcon is kept, so checking the
            // box again brings the same icon back.
            if (selectedIcon != null && iconCheckBox.isSelected())
                return new MatteBorder(ins, selectedIcon);
            else
                return new MatteBorder(ins, colorPanel.getRBGSpinnerColor());
        }

        if (borderType.equals(SOFT_LINE_BORDER))
            return new SoftLineBorder(colorPanel.getRBGSpinnerColor(), ((Integer) cornerTintSpinner.getValue()).floatValue() / 100f,
                    transparentCornerCheckBox.isSelected());

        if (borderType.equals(EMPTY_BORDER))
            return new EmptyBorder(insetsPanel.getInsetsValue());

        if (borderType.equals(IMAGE_BORDER)) {
            // For example, choosing "Stretch" gives the tile code 102.
            int tileType = ((NameValuePair) paintTypeCombo.getSelectedItem()).getValueAsInt();
            // With Paint Center checked, OPT_ALL is used; otherwise OPT_BORDER.
            boolean[] opts = paintCenterCheckBox.isSelected() ? SliceSpec.OPT_ALL : SliceSpec.OPT_BORDER;
            SliceSpec sliceSpec = new SliceSpec(insetsPanel.getInsetsValue(), tileType, opts);
            return new ImageBorder(sliceSpec, imagePanel.getXtdImage());
        }

        return unknownBorder;
    }


    /**
     * Test order matters: Swing's MatteBorder extends EmptyBorder, so the MatteBorder branch must
     * come before the EmptyBorder branch, or matte borders would load as empty ones. Each branch
     * sets the controls before it selects the combo item, so the event that the selection fires
     * reflects the new values. A null border matches no instanceof test and fails in the final
     * branch when getClass is called. The method returns null.
     */
    public String setBorderValue(Border border) {
        if (border instanceof LineBorder) {
            LineBorder lb = (LineBorder) border;
            colorPanel.setColor(lb.getLineColor());
            thicknessSpinner.setValue(new Integer(lb.getThickness()));
            borderTypeCombo.setSelectedItem(LINE_BORDER);

        } else if (border instanceof SoftLineBorder) {

            SoftLineBorder sb = (SoftLineBorder) border;

            colorPanel.setColor(sb.getColor());
            // Converts the fraction back to a percent: 0.2f gives 20.
            cornerTintSpinner.setValue(new Integer(Math.round(sb.getTintPercent() * 100f)));
            transparentCornerCheckBox.setSelected(sb.isTransparentCorner());
            borderTypeCombo.setSelectedItem(SOFT_LINE_BORDER);

        } else if (border instanceof MatteBorder) {
            MatteBorder mb = (MatteBorder) border;

            // A matte border built from an icon may have no color, in which case the color panel
            // keeps its previous color.
            if (mb.getMatteColor() != null)
                colorPanel.setColor(mb.getMatteColor());

            insetsPanel.setInsetsValue(mb.getBorderInsets());

            borderTypeCombo.setSelectedItem(MATTE_BORDER);

            // Setting the check box triggers its listener only when its state changes, so the
            // enablement is also set directly here.
            selectedIcon = mb.getTileIcon();

            iconCheckBox.setSelected(selectedIcon != null);
            colorPanel.setEnabled(selectedIcon == null);

            iconButton.setIcon(selectedIcon);
            // If MATTE_BORDER was already selected and the check box state did not change, no
            // other event may fire, so listeners are notified here.
            firePropertyChange(PROP_NAME, null, null);

        } else if (border instanceof EmptyBorder) {
            EmptyBorder eb = (EmptyBorder) border;
            insetsPanel.setInsetsValue(eb.getBorderInsets());
            borderTypeCombo.setSelectedItem(EMPTY_BORDER);

        } else if (border instanceof ImageBorder) {
            ImageBorder ib = (ImageBorder) border;
            // The insets come from the border's getBorderInsets, with this panel passed as the
            // component.
            insetsPanel.setInsetsValue(ib.getBorderInsets(this));
            borderTypeCombo.setSelectedItem(IMAGE_BORDER);

        } else {
            // The combo was built from an array, so its model is a DefaultComboBoxModel;
            // getIndexOf keeps a class name from being added twice when borders of the same class
            // are loaded again.
            String name = border.getClass().getName();

            if (((DefaultComboBoxModel) borderTypeCombo.getModel()).getIndexOf(name) == -1)
                borderTypeCombo.addItem(name);

            unknownBorder = border;
            borderTypeCombo.setSelectedItem(name);
        }

        return null;
    }

    /**
     * Any selection that is not one of the five known names, such as a class name added by
     * setBorderValue, counts as unknown and shows only the explanatory label. The color panel is
     * shared by line, soft-line and matte borders, and the insets panel by matte, empty and image
     * borders. The method ends by firing a change, because switching the type changes what
     * getBorderValue returns.
     */
    private void updateVisibility() {
        Object selectedItem = borderTypeCombo.getSelectedItem();

        boolean lineBorder = selectedItem.equals(LINE_BORDER);
        boolean softLineBorder = selectedItem.equals(SOFT_LINE_BORDER);
        boolean matteBorder = selectedItem.equals(MATTE_BORDER);
        boolean emptyBorder = selectedItem.equals(EMPTY_BORDER);
        boolean imageBorder = selectedItem.equals(IMAGE_BORDER);

        boolean unknownBorder = !lineBorder && !softLineBorder && !matteBorder && !emptyBorder && !imageBorder;
        colorPanel.setVisible(lineBorder || softLineBorder || matteBorder);
        thicknessSpinner.setVisible(lineBorder);
        thicknessLabel.setVisible(lineBorder);

        cornerTintLabel.setVisible(softLineBorder);
        cornerTintSpinner.setVisible(softLineBorder);
        transparentCornerCheckBox.setVisible(softLineBorder);

        insetsPanel.setVisible(matteBorder || emptyBorder || imageBorder);
        imagePanel.setVisible(imageBorder);
        paintCenterCheckBox.setVisible(imageBorder);
        paintTypeCombo.setVisible(imageBorder);
        resizeLabel.setVisible(imageBorder);

        iconCheckBox.setVisible(matteBorder);
        iconButton.setVisible(matteBorder);

        unknownTypeLabel.setVisible(unknownBorder);

        firePropertyChange(PROP_NAME, null, null);
    }


}
