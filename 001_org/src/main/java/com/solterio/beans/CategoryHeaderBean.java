/*
 * Supplies the stacked category header for a DateAreaBean and builds it lazily as a
 * SubRowGridHeader. The number of row levels comes from the depth of the container's category
 * tree. Style settings are kept in fields on this bean and copied into every DefaultSubRowLevel
 * just before the header is built. A change made through updateField disposes the cached header
 * and asks the container to validate its headers again. A grid listener on the container's date
 * area keeps the row level count in step with the category depth. Interaction events from the
 * header are passed on to listeners registered on this bean.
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

/** Represents a header where categories are stacked. Represents the SubRowHeader.
 */
public abstract class CategoryHeaderBean extends AbstractHeaderBean implements InteractionListener
{
    /**
     * Null until getHeader builds it, and set back to null by recreateHeader so that the next
     * getHeader call builds a new one.
     */
    private transient volatile SubRowGridHeader header = null;
    /**
     * These two flags do not go through updateField, so changing them fires a property change but
     * does not rebuild the header. They reach the levels on the next
     * transferPropertiesToHeadersLevels call.
     */
    private transient boolean labelFoldOnPress = true;
    private transient boolean knobFoldOnPress = true;

    /**
     * Kept boxed; isFolderOverlapChildren reads null as false.
     */
    protected transient Boolean folderOverlapChildren = Boolean.FALSE;
    /**
     * Handed unchanged to setPreferredSecondarySize when the header is built, null included.
     */
    protected transient Integer forcedHeaderSize = null;
    /**
     * setHeaderLevels replaces null with an empty array. With no levels, every size computed by
     * computeHeaderSizes stays 0.
     */
    protected transient DefaultSubRowLevel[] headerLevels = new DefaultSubRowLevel[0];

    /**
     * This field and the style fields below are copied into every header level by
     * transferPropertiesToHeadersLevels.
     */
    protected transient Border cellBorder = null;
    protected transient XtdImage knobExpandedImage = null;
    protected transient XtdImage knobFoldedImage = null;
    protected transient AtRefRangeNumber knobImageAlignX = AtStart.START0;
    protected transient AtRefRangeNumber knobImageAlignY = AtFraction.CENTER;
    protected transient AtRefRangeNumber rowImageAlignX = AtFraction.CENTER;
    protected transient AtRefRangeNumber rowImageAlignY = AtFraction.CENTER;

    protected transient Integer textAntiAlias = new Integer(9);
    protected transient Cursor labelCursor = null;
    protected transient Cursor cellCursor = null;
    protected transient Cursor knobCursor = null;

    protected transient XtdImage rowFolderImage = null;
    protected transient XtdImage rowLeafImage = null;


    /** Bean constructor
     */
    public CategoryHeaderBean()
    {

    }

    /**
     * If the superclass accepts the new container, this adds the depth listener to its date area
     * and gives it the depository root when it has no category root of its own. If the new
     * container is null, the listener is removed from the old one.
     */
    public boolean setDateAreaContainer(DateAreaBean p_dateAreaBean)
    {
        // Read before the super call so the previous container is still known if the call replaces
        // it.
        DateAreaBean oldBean = getContainer();
        boolean b = super.setDateAreaContainer(p_dateAreaBean);
        if(b) {
            if(p_dateAreaBean != null) {
                if(p_dateAreaBean.getCategoryRoot() == null)
                    p_dateAreaBean.setCategoryRoot(CategoryDepository.getRoot());
                p_dateAreaBean.getDateArea().addGridListener(categoryDepthListener);
            } else if(oldBean != null) {
                oldBean.getDateArea().removeGridListener(categoryDepthListener);
            }
        }
        return b;
    }

    /**
     * Returns the cached header, or builds one when the bean is visible and the container has a
     * category root. Otherwise it returns null. The properties are copied into the levels first,
     * so both the sizes and the decorator work from current settings.
     */
    public Header getHeader()
    {
        DateAreaBean da = getContainer();

        if(header == null && isVisible() && da.getCategoryRoot() != null) {

            transferPropertiesToHeadersLevels();

            // Example: if the root's max depth is 3 and the root is hidden, the header gets 2 row
            // levels, and sizes has length 2.
            int maxDepth = getCategoryDepth();
			int[] sizes = computeHeaderSizes(maxDepth, headerLevels);
            SubRowGridHeader h = new SubRowGridHeader(da.getDateArea(), 1, null, sizes, maxDepth, getEdge());
            h.setBackgroundPaint(bgPaint);
            h.setPreferredSecondarySize(forcedHeaderSize);
			h.addDecorator(new SubRowHeaderDecorator(h, headerLevels, 100, isFolderOverlapChildren()));
            h.addDecorator(new GridLineDecorator(h, 110));
            // Events from the header reach interactionOccured, which forwards them to this bean's
            // own listeners.
            h.addInteractionListener(this, true);
            header = h;
        }

        return header;
    }

    /**
     * Example: a max depth of 3 with the root hidden gives 2. A max depth of 1 with the root
     * hidden gives 0, which is raised to 1. With no root the result is 1.
     */
    public int getCategoryDepth()
    {
        Category root = getContainer().getCategoryRoot();
        if(root == null)
            return 1;

        int maxDepth = root.getMaxDepth();
        if(!getContainer().getCategoryShowRoot())
            maxDepth--;

        return Math.max(1, maxDepth);
    }

    protected void recreateHeader()
    {
        // This bean is unregistered before dispose, so the old header can no longer deliver events
        // to it.
        if(header != null) {
            header.removeInteractionListener(this);
            header.dispose();
        }
        header = null;

        DateAreaBean bean = getContainer();
        if(bean instanceof DateAreaBean)
            ((DateAreaBean) bean).validateHeaders();
        revalidateRepaintContainer();
    }

    /** Returns what sizes to use for the specified rows.
     *
     * @param forDepth The number of rows.
     * @param levels The DefaultSubRowLevels to get the sizes from.
     * @return The foldout sizes that can be used in a SubRowHeader. Never <code>null</code>.
     */
    private int[] computeHeaderSizes(int forDepth, DefaultSubRowLevel[] levels)
    {
        // For each fold level, the first header level whose repetition is null or applies to that
        // fold level supplies the size. Example: if level A's repetition applies only to fold
        // level 0 and level B has no repetition, fold 0 takes A's size and fold 1 takes B's.
        int[] sizes = new int[forDepth];

        for(int foldLevel = 0; foldLevel < forDepth; foldLevel++) {

            for(int li = 0; li < levels.length; li++) {
                Repetition rep = levels[li].getLabelRepetition();
                if(rep == null || rep.appliesTo(foldLevel, forDepth)) {
                    sizes[foldLevel] = levels[li].getSize().getIntValue(20f);
                    break;
                } else if(li == levels.length - 1) { // No level applies, use a small default size
                    sizes[foldLevel] = 6;
                    break;
                }
            }
        }
        return sizes;
    }

    /**
     * Writes into the shared level objects, the same array that getHeaderLevels returns. It must
     * run before the header and its decorator are built.
     */
    protected void transferPropertiesToHeadersLevels()
    {
        for(int li = 0; li < headerLevels.length; li++) {
            DefaultSubRowLevel lvl = headerLevels[li];
            lvl.setKnobFoldOnPress(knobFoldOnPress);
            lvl.setLabelFoldOnPress(labelFoldOnPress);
            lvl.setCellCursor(cellCursor);
            lvl.setKnobCursor(knobCursor);
            lvl.setLabelCursor(labelCursor);
            lvl.setRowLeafImage(rowLeafImage);
            lvl.setRowFolderImage(rowFolderImage);
            lvl.setCellBorder(cellBorder);
            lvl.setKnobExpandedImage(knobExpandedImage);
            lvl.setKnobFoldedImage(knobFoldedImage);
            lvl.setKnobImageAlignX(knobImageAlignX);
            lvl.setKnobImageAlignY(knobImageAlignY);
            lvl.setRowImageAlignX(rowImageAlignX);
            lvl.setRowImageAlignY(rowImageAlignY);
            lvl.setTextAntiAlias(textAntiAlias);
        }
    }

    /** Handles InteractionEvents sent by the SubRowGridHeader.
     * @param ie The InteractionEvent to handle.
     */
    public void interactionOccured(InteractionEvent ie)
    {
        // Passes the event on. The loop in fireInteractionOccured stops once a listener consumes
        // it.
        fireInteractionOccured(ie);
    }

    public boolean getNoExpandedFolderGridLine()
    {
        return false;
    }

    public void setNoExpandedFolderGridLine(boolean b)
    {

    }

    public boolean getLabelFoldOnPress()
    {
        return labelFoldOnPress;
    }

    /**
     * Fires only on a real change, so the old value is always the opposite of b.
     */
    public void setLabelFoldOnPress(boolean b)
    {
        if(labelFoldOnPress != b) {
            labelFoldOnPress = b;
            firePropertyChange("labelFoldOnPress", Boolean.valueOf(!b), Boolean.valueOf(b));
        }
    }

    public Cursor getLabelCursor()
    {
        return labelCursor;
    }

    public void setLabelCursor(Cursor c)
    {
        // Goes through updateField, so a changed cursor rebuilds the header and then fires a
        // property change.
        updateField(c, "labelCursor");
    }
    public Cursor getCellCursor()
    {
        return cellCursor;
    }

    public void setCellCursor(Cursor p_cursor)
    {
        updateField(p_cursor, "cellCursor");
    }

    public boolean getKnobFoldOnPress()
    {
        return knobFoldOnPress;
    }

    public void setKnobFoldOnPress(boolean b)
    {
        if(knobFoldOnPress != b) {
            knobFoldOnPress = b;
            firePropertyChange("knobFoldOnPress", Boolean.valueOf(!b), Boolean.valueOf(b));
        }
    }

    public Cursor getKnobCursor()
    {
        return knobCursor;
    }

    public void setKnobCursor(Cursor p_cursor)
    {
        updateField(p_cursor, "knobCursor");
    }

    public XtdImage getRowFolderImage()
    {
        return rowFolderImage;
    }

    public void setRowFolderImage(XtdImage p_gridRowFolderImage)
    {
        updateField(p_gridRowFolderImage, "rowFolderImage");
    }

    public XtdImage getRowLeafImage()
    {
        return rowLeafImage;
    }

    public void setRowLeafImage(XtdImage p_gridRowLeafImage)
    {
        updateField(p_gridRowLeafImage, "rowLeafImage");
    }


    public Integer getForcedHeaderSize()
    {
        return forcedHeaderSize;
    }

    public void setForcedHeaderSize(Integer p_forcedDepthSize)
    {
        updateField(p_forcedDepthSize, "forcedHeaderSize");
    }

    public DefaultSubRowLevel[] getHeaderLevels()
    {
        return headerLevels;
    }

    public void setHeaderLevels(DefaultSubRowLevel[] p_foldoutLevels)
    {
        // Null becomes an empty array, which keeps headerLevels non-null for the loops that read
        // it.
        updateField(p_foldoutLevels != null ? p_foldoutLevels : new DefaultSubRowLevel[0], "headerLevels");
    }

    public boolean isFolderOverlapChildren()
    {
        return folderOverlapChildren != null ? folderOverlapChildren.booleanValue() : false;
    }

    public void setFolderOverlapChildren(boolean p_folderOverlapChildren)
    {
        updateField(Boolean.valueOf(p_folderOverlapChildren), "folderOverlapChildren");
    }

    public Border getCellBorder()
    {
        return cellBorder;
    }

    public void setCellBorder(Border p_foldoutBorder)
    {
        updateField(p_foldoutBorder, "cellBorder");
    }

    public XtdImage getKnobExpandedImage()
    {
        return knobExpandedImage;
    }

    public void setKnobExpandedImage(XtdImage p_gridKnobExpandedImage)
    {
        updateField(p_gridKnobExpandedImage, "knobExpandedImage");
    }

    public XtdImage getKnobFoldedImage()
    {
        return knobFoldedImage;
    }

    public void setKnobFoldedImage(XtdImage p_gridKnobFoldedImage)
    {
        updateField(p_gridKnobFoldedImage, "knobFoldedImage");
    }

    public AtRefRangeNumber getKnobImageAlignX()
    {
        return knobImageAlignX;
    }

    public void setKnobImageAlignX(AtRefRangeNumber p_knobImageAlignX)
    {
        updateField(p_knobImageAlignX, "knobImageAlignX");
    }

    public AtRefRangeNumber getKnobImageAlignY()
    {
        return knobImageAlignY;
    }

    public void setKnobImageAlignY(AtRefRangeNumber p_knobImageAlignY)
    {
        updateField(p_knobImageAlignY, "knobImageAlignY");
    }

    public AtRefRangeNumber getRowImageAlignX()
    {
        return rowImageAlignX;
    }

    public void setRowImageAlignX(AtRefRangeNumber p_rowImageAlignX)
    {
        updateField(p_rowImageAlignX, "rowImageAlignX");
    }

    public AtRefRangeNumber getRowImageAlignY()
    {
        return rowImageAlignY;
    }

    public void setRowImageAlignY(AtRefRangeNumber p_rowImageAlignY)
    {
        updateField(p_rowImageAlignY, "rowImageAlignY");
    }

    public int getTextAntiAlias()
    {
        return textAntiAlias.intValue();
    }

    public void setTextAntiAlias(int p_textAntiAlias)
    {
        // Boxed here because updateField stores the value by reflection into the Integer field.
        updateField(new Integer(p_textAntiAlias), "textAntiAlias");
    }

    /** Sets the named field reflectively and, if the value changed, recreates the header and fires a property change. */
    private void updateField(Object p_obj, String p_fieldName)
    {
        try {
            // The class is looked up once and cached in the static field. getDeclaredField
            // searches only fields declared in CategoryHeaderBean, so p_fieldName must match one
            // of them exactly.
            Class cl = beanClassCache == null ? beanClassCache = lookupClass("com.solterio.beans.CategoryHeaderBean") : beanClassCache;
            Field f = cl.getDeclaredField(p_fieldName);
            Object oldValue = f.get(this);
            // An unchanged value does nothing. A changed one is stored, the header is rebuilt, and
            // only then is the property change fired.
            if(!MigUtil.equals(oldValue, p_obj)) {
                f.set(this, p_obj);
                recreateHeader();
                firePropertyChange(p_fieldName, oldValue, p_obj);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    /** <p>Adds a listener to the interaction listener list.</p>
     *
     * @param p_il The listener to add.
     * @see com.solterio.ashape.interaction.InteractionEvent
     * @see #removeInteractionListener
     */
    public void addInteractionListener(InteractionListener p_il)
    {
        addInteractionListener(p_il, false);
    }

    /** <p>Adds a listener to the interaction listener list.</p>
     *
     * @param p_il The listener to add.
     * @param p_first Adds the listener in the first position in the list.
     * @see #removeInteractionListener
     */
    public void addInteractionListener(InteractionListener p_il, boolean p_first)
    {
        interactionListeners.add(p_il, p_first);
    }

    /** Removes a listener from the interaction listener list.
     *
     * @param p_il The listener to remove.
     */
    public void removeInteractionListener(InteractionListener p_il)
    {
        interactionListeners.remove(p_il);
    }

    protected void fireInteractionOccured(InteractionEvent p_ga)
    {
        if(interactionListeners.size() > 0) {
            // The loop stops at the first listener that consumes the event, so later listeners
            // never see it.
            for(Iterator it = interactionListeners.iterator(); !p_ga.isConsumed() && it.hasNext();)
                ((InteractionListener) it.next()).interactionOccured(p_ga);
        }
    }

    /** Loads a class by name, turning a missing class into a NoClassDefFoundError. */
    private static Class lookupClass(String className)
    {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            // ClassNotFoundException is checked, so it is wrapped as the cause of an unchecked
            // error that static field initializers can throw.
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

    private static final long serialVersionUID = 1L;
    /**
     * Each instance creates its own set. The InteractionListener class is looked up once and
     * cached in the static field below.
     */
    private transient final ListenerSet interactionListeners = new ListenerSet(interactionListenerClass == null ? interactionListenerClass = lookupClass("com.solterio.ashape.interaction.InteractionListener") : interactionListenerClass);
    static Class beanClassCache;
    /**
     * Registered on the container's date area. On any property change it sets the header's row
     * level count to the current category depth, and does nothing while no header is built.
     */
    private final PropertyChangeListener categoryDepthListener = new PropertyChangeListener()
    {
        public void propertyChange(PropertyChangeEvent evt)
        {
            if(header != null)
                header.setRowLevelCount(getCategoryDepth());
        }
    };
    static Class interactionListenerClass;
}
