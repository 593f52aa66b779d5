/*
 * Abstract header bean that builds a SubRowGridHeader showing categories as nested rows beside a
 * date area, and passes the header's interaction events on to its own listeners. getHeader builds
 * the header lazily from current settings, first copying the bean's cursors, images, alignments
 * and flags into each DefaultSubRowLevel. recreateHeader disposes the header and asks the
 * container to validate its headers again, and the next getHeader then builds a new one. Most
 * setters go through setField, which sets the field by reflection, recreates the header and fires
 * a change event. While attached to a DateAreaBean, the bean listens to the date area's grid so
 * the header's level count follows the category depth.
 */
package com.solterio.beans;

import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.decorators.GridLineDecorator;
import com.solterio.calendar.decorators.SubRowHeaderDecorator;
import com.solterio.calendar.header.DefaultSubRowLevel;
import com.solterio.calendar.header.Header;
import com.solterio.calendar.header.SubRowGridHeader;
import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.repetition.Repetition;

import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Field;
import java.util.Iterator;

import javax.swing.border.Border;

public abstract class CategoryHeaderBean extends AbstractHeaderBean implements InteractionListener {

    // --------------------------------------------------------
    //  Members
    // --------------------------------------------------------

    private transient volatile SubRowGridHeader header = null;

    private transient boolean labelFoldOnPress = true;

    private transient boolean knobFoldOnPress = true;

    /**
     * null means default value
     */
    protected transient Boolean folderOverlapChildren = Boolean.FALSE;

    /**
     * Passed to setPreferredSecondarySize on each newly built header.
     */
    protected transient Integer forcedHeaderSize = null;

    /**
     * One settings object per level. labelSizes walks them in order to size each depth, and
     * setHeaderLevels turns null into an empty array.
     */
    protected transient DefaultSubRowLevel[] headerLevels = new DefaultSubRowLevel[0];

    protected transient Border cellBorder = null;

    protected transient XtdImage knobExpandedImage = null;

    protected transient XtdImage knobFoldedImage = null;

    protected transient AtRefRangeNumber knobImageAlignX = AtStart.START0, knobImageAlignY = AtFraction.CENTER,
            rowImageAlignX = AtFraction.CENTER, rowImageAlignY = AtFraction.CENTER;

    protected transient Integer textAntiAlias = 9;

    protected transient Cursor labelCursor = null, cellCursor = null, knobCursor = null;

    protected transient XtdImage rowFolderImage = null, rowLeafImage = null;

    // Keeps the header's row level count in sync with the category depth
    private final transient PropertyChangeListener depthListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {
            // Before the header is built this does nothing; a later build reads the depth itself.
            if (header != null)
                header.setRowLevelCount(getCategoryDepth());
        }
    };

    /**
     * Created with the object; being transient, it is not carried through serialization.
     */
    private final transient ListenerSet interactionListeners = new ListenerSet(InteractionListener.class);

    private static final long serialVersionUID = 1L;

    // --------------------------------------------------------
    //  Property accessor
    // --------------------------------------------------------


    public boolean setDateAreaContainer(DateAreaBean newContainer) {
        // Read before super replaces it, so the previous container's date area can still be
        // reached afterwards.
        DateAreaBean oldContainer = getContainer();
        boolean wasSet = super.setDateAreaContainer(newContainer);
        if (wasSet) {
            if (newContainer != null) {
                // On attach, a missing category root is filled from CategoryDepository, so
                // getHeader and getCategoryDepth find a root.
                if (newContainer.getCategoryRoot() == null) {
                    newContainer.setCategoryRoot(CategoryDepository.getRoot());
                }
                newContainer.getDateArea().addGridListener(depthListener);
            } else if (oldContainer != null) {
                oldContainer.getDateArea().removeGridListener(depthListener);
            }
        }
        return wasSet;
    }

    // --------------------------------------------------------
    //  Component Modifications
    // --------------------------------------------------------

    public Header getHeader() {
        DateAreaBean container = getContainer();
        // Builds only when no header exists, the bean is visible and the container has a category
        // root; otherwise it returns the current header, which may be null. A container must be
        // set, since it is dereferenced here.
        if (header == null && isVisible() && container.getCategoryRoot() != null) {
            // Level settings are pushed before labelSizes reads them and before the decorator
            // receives the same array.
            transferPropertiesToHeadersLevels();
            int depth = getCategoryDepth();
            int[] labelSizes = labelSizes(depth, headerLevels);
            SubRowGridHeader h = new SubRowGridHeader(container.getDateArea(), 1, null, labelSizes, depth, getEdge());
            h.setBackgroundPaint(bgPaint);
            h.setPreferredSecondarySize(forcedHeaderSize);
            h.addDecorator(new SubRowHeaderDecorator(h, headerLevels, 100, isFolderOverlapChildren()));
            h.addDecorator(new GridLineDecorator(h, 110));
            // Registered first among the header's interaction listeners, so this bean hears
            // interactions ahead of others and relays them to its own listeners.
            h.addInteractionListener(this, true);
            header = h;
        }
        return header;
    }

    /**
     * Example: a root of maximum depth 4 with the root hidden gives 3, and a hidden root of depth
     * 1 gives 0, which is raised to 1. No root gives 1. A container must be set.
     */
    public int getCategoryDepth() {
        Category categoryRoot = getContainer().getCategoryRoot();
        if (categoryRoot == null)
            return 1;

        int categoryDepth = categoryRoot.getMaxDepth();

        if (!getContainer().getCategoryShowRoot())
            categoryDepth--;

        return Math.max(1, categoryDepth);
    }

    /**
     * Called by every setter that changes a value, before its change event fires. With no
     * container, the instanceof test is false for null, so only the header is dropped.
     */
    protected void recreateHeader() {
        if (header != null) {
            header.removeInteractionListener(this);
            header.dispose();
        }
        header = null;
        DateAreaBean container = getContainer();
        if (container instanceof DateAreaBean)
            ((DateAreaBean) container).validateHeaders();
        revalidateRepaintContainer();
    }

    /**
     * For each depth i, takes the size of the first level whose label repetition is null or
     * applies to i at this depth. If the last level is reached without a match, the depth gets 6,
     * and with no levels every depth stays 0. Example: levels [A, which applies to depth 0 only;
     * B, with no repetition] at depth 3 give [A, B, B].
     */
    private int[] labelSizes(int depth, DefaultSubRowLevel[] levels) {
        int[] labelSizes = new int[depth];
        for (int i = 0; i < depth; i++) {

            for (int j = 0; j < levels.length; j++) {
                DefaultSubRowLevel level = levels[j];
                Repetition repetition = level.getLabelRepetition();

                // Check if the current level is a Repetition level and if so, only set size if applicable for this level.
                if (repetition == null || repetition.appliesTo(i, depth)) {
                    labelSizes[i] = levels[j].getSize().getIntValue(20.0F);
                    break;
                } else if (j == levels.length - 1) {
                    // Entered last level without getting a size, must assume children, force minimum size.
                    labelSizes[i] = 6;
                    break;
                }
            }


        }

        return labelSizes;
    }

    /**
     * Overwrites each level's own values with the bean-wide settings; getHeader calls this before
     * every build, so bean settings always win.
     */
    protected void transferPropertiesToHeadersLevels() {
        for (int i = 0; i < headerLevels.length; i++) {
            DefaultSubRowLevel grhl = headerLevels[i];
            grhl.setKnobFoldOnPress(knobFoldOnPress);
            grhl.setLabelFoldOnPress(labelFoldOnPress);
            grhl.setCellCursor(cellCursor);
            grhl.setKnobCursor(knobCursor);
            grhl.setLabelCursor(labelCursor);
            grhl.setRowLeafImage(rowLeafImage);
            grhl.setRowFolderImage(rowFolderImage);
            grhl.setCellBorder(cellBorder);
            grhl.setKnobExpandedImage(knobExpandedImage);
            grhl.setKnobFoldedImage(knobFoldedImage);
            grhl.setKnobImageAlignX(knobImageAlignX);
            grhl.setKnobImageAlignY(knobImageAlignY);
            grhl.setRowImageAlignX(rowImageAlignX);
            grhl.setRowImageAlignY(rowImageAlignY);
            grhl.setTextAntiAlias(textAntiAlias);
        }
    }

    // --------------------------------------------------------
    //  Implemenation of InteractionListener
    // --------------------------------------------------------

    /**
     * Called to notify that an interaction has occured. See {@link InteractionEvent} for types of interactions.
     *
     * @param event The interaction tha take place. Never <code>null</code>.
     */
    public void interactionOccured(InteractionEvent event) {
        // Passes header interactions on to this bean's listeners, which can stop the chain by
        // consuming the event.
        fireInteractionOccured(event);
    }

    // --------------------------------------------------------
    //  Property accessors
    // --------------------------------------------------------

    public boolean getNoExpandedFolderGridLine() {
        return false;
    }

    public void setNoExpandedFolderGridLine(boolean noExpandedFolderGridLine) {
    }

    public boolean getLabelFoldOnPress() {
        return labelFoldOnPress;
    }

    public void setLabelFoldOnPress(boolean labelFoldOnPress) {
        if (this.labelFoldOnPress != labelFoldOnPress) {
            this.labelFoldOnPress = labelFoldOnPress;
            recreateHeader();
            // The old value is derived by negation, which is valid because this branch runs only
            // when the value changed.
            firePropertyChange("labelFoldOnPress", Boolean.valueOf(!labelFoldOnPress), Boolean.valueOf(labelFoldOnPress));
        }
    }

    public Cursor getLabelCursor() {
        return labelCursor;
    }

    public void setLabelCursor(Cursor labelCursor) {
        setField(labelCursor, "labelCursor");
    }

    public Cursor getCellCursor() {
        return cellCursor;
    }

    public void setCellCursor(Cursor cellCursor) {
        setField(cellCursor, "cellCursor");
    }


    public boolean getKnobFoldOnPress() {
        return knobFoldOnPress;
    }

    public void setKnobFoldOnPress(boolean knobFoldOnPress) {
        if (this.knobFoldOnPress != knobFoldOnPress) {
            this.knobFoldOnPress = knobFoldOnPress;
            recreateHeader();
            firePropertyChange("knobFoldOnPress", Boolean.valueOf(!knobFoldOnPress), Boolean.valueOf(knobFoldOnPress));
        }
    }

    public Cursor getKnobCursor() {
        return knobCursor;
    }

    public void setKnobCursor(Cursor knobCursor) {
        setField(knobCursor, "knobCursor");
    }

    public XtdImage getRowFolderImage() {
        return rowFolderImage;
    }

    public void setRowFolderImage(XtdImage rowFolderImage) {
        setField(rowFolderImage, "rowFolderImage");
    }

    public XtdImage getRowLeafImage() {
        return rowLeafImage;
    }

    public void setRowLeafImage(XtdImage rowLeafImage) {
        setField(rowLeafImage, "rowLeafImage");
    }

    public Integer getForcedHeaderSize() {
        return forcedHeaderSize;
    }

    public void setForcedHeaderSize(Integer forcedHeaderSize) {
        setField(forcedHeaderSize, "forcedHeaderSize");
    }

    public DefaultSubRowLevel[] getHeaderLevels() {
        return headerLevels;
    }

    public void setHeaderLevels(DefaultSubRowLevel[] headerLevels) {
        // null becomes an empty array so labelSizes and transferPropertiesToHeadersLevels never
        // loop over null.
        if (headerLevels == null)
            headerLevels = new DefaultSubRowLevel[0];
        setField(headerLevels, "headerLevels");
    }

    public boolean isFolderOverlapChildren() {
        // A null value reads as false.
        return folderOverlapChildren != null ? folderOverlapChildren.booleanValue() : false;
    }

    public void setFolderOverlapChildren(boolean folderOverlapChildren) {
        setField(Boolean.valueOf(folderOverlapChildren), "folderOverlapChildren");
    }

    public Border getCellBorder() {
        return cellBorder;
    }

    public void setCellBorder(Border cellBorder) {
        setField(cellBorder, "cellBorder");
    }

    public XtdImage getKnobExpandedImage() {
        return knobExpandedImage;
    }

    public void setKnobExpandedImage(XtdImage knobExpandedImage) {
        setField(knobExpandedImage, "knobExpandedImage");
    }

    public XtdImage getKnobFoldedImage() {
        return knobFoldedImage;
    }

    public void setKnobFoldedImage(XtdImage knobFoldedImage) {
        setField(knobFoldedImage, "knobFoldedImage");
    }

    public AtRefRangeNumber getKnobImageAlignX() {
        return knobImageAlignX;
    }

    public void setKnobImageAlignX(AtRefRangeNumber knobImageAlignX) {
        setField(knobImageAlignX, "knobImageAlignX");
    }

    public AtRefRangeNumber getKnobImageAlignY() {
        return knobImageAlignY;
    }

    public void setKnobImageAlignY(AtRefRangeNumber knobImageAlignY) {
        setField(knobImageAlignY, "knobImageAlignY");
    }

    public AtRefRangeNumber getRowImageAlignX() {
        return rowImageAlignX;
    }

    public void setRowImageAlignX(AtRefRangeNumber rowImageAlignX) {
        setField(rowImageAlignX, "rowImageAlignX");
    }

    public AtRefRangeNumber getRowImageAlignY() {
        return rowImageAlignY;
    }

    public void setRowImageAlignY(AtRefRangeNumber rowImageAlignY) {
        setField(rowImageAlignY, "rowImageAlignY");
    }

    public int getTextAntiAlias() {
        return textAntiAlias.intValue();
    }

    public void setTextAntiAlias(int textAntiAlias) {
        setField(new Integer(textAntiAlias), "textAntiAlias");
    }


    // Sets the named field reflectively and recreates the header if the value changed
    private void setField(Object value, String fieldName) {
        // Looks the field up on CategoryHeaderBean itself, so fieldName must exactly name a field
        // declared here, and value must fit that field's type or set throws.
        try {
            Field field = CategoryHeaderBean.class.getDeclaredField(fieldName);
            Object oldValue = field.get(this);

            // Equal values change nothing and fire no event, so the header is not rebuilt
            // needlessly.
            if (!MigUtil.equals(oldValue, value)) {
                field.set(this, value);
                recreateHeader();
                firePropertyChange(fieldName, oldValue, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // --------------------------------------------------------
    //  Interaction listener methods
    // --------------------------------------------------------

    /**
     * Adds a listener that will be notified of interaction events that take place in areas of this class.
     *
     * @param listener The listener to add. Never <code>null</code>.
     */
    public void addInteractionListener(InteractionListener listener) {
        addInteractionListener(listener, false);
    }

    /**
     * Adds a listener that will be notified of interaction events that take place in areas of this class.
     *
     * @param listener The listener to add. Never <code>null</code>.
     * @param first    <code>true</code>=listener is added first, <code>false</code>=last.
     */
    public void addInteractionListener(InteractionListener listener, boolean first) {
        interactionListeners.add(listener, first);
    }

    /**
     * Removes a listener from being notified of interaction events that take place in areas of this class.
     *
     * @param listener The listener to remove. Never <code>null</code>.
     */
    public void removeInteractionListener(InteractionListener listener) {
        interactionListeners.remove(listener);
    }

    /**
     * Fires the interaction event to all listeners until the event is consumed.
     *
     * @param e The event that will be fired to the listeners. Never <code>null</code>.
     */
    protected void fireInteractionOccured(InteractionEvent e) {
        // Stops as soon as a listener consumes the event, so listeners added first take priority
        // over later ones.
        if (interactionListeners.size() > 0) {
            Iterator it = interactionListeners.iterator();
            InteractionListener l;
            while (!e.isConsumed() && it.hasNext()) {
                l = (InteractionListener) it.next();
                l.interactionOccured(e);
            }
        }
    }
}
