/*
 * Exposes the look of an activity figure as bean properties, each backed by one attribute of a
 * named sub-shape inside a lazily built RootAShape. The sub-shapes are "defaultOutline",
 * "defaultBackground", "defaultTitleText", "defaultMainText", "defaultContainer", "defaultShadow",
 * and the shape wrapped inside "defaultShadow". Setters read the old attribute value, write the
 * new one, register the root again under the current paint context through DefaultAShapeProvider,
 * and then fire a change event from PropertyChangeBean. Shadow setters also drop the shadow
 * filter's cached image. The root and its state are transient, so Java serialization goes through
 * XML written and read by IOUtil.
 */
package com.solterio.beans;

import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.DefaultAShapeProvider;
import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.Interaction;
import com.solterio.ashape.interaction.MouseInteractionListener;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.FeatherAShape;
import com.solterio.ashape.shapes.FilterAShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.ashape.shapes.TextAShape;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.command.DefaultCommand;
import com.solterio.util.gfx.RoundRectangle;
import com.solterio.util.gfx.SliceSpec;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.io.IOUtil;

import java.awt.BasicStroke;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.RectangularShape;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * A spec based on the AShape system to describe an activity and use that painting for all
 * painting.
 *
 * @see AShape
 * @see AShapeUtil
 * @see RootAShape
 */
public class ActivityAShapeBean extends PropertyChangeBean {
    /**
     * Keys for the property change events fired by the setters below; listeners can compare
     * PropertyChangeEvent names against these.
     */
    static final String SHADOW_BLUR_RADIUS = "shadowBlurRadius";
    static final String SHADOW_PAINT_OPTIMIZATION = "shadowPaintOptimization";
    static final String SHADOW_SLICE_SIZE = "shadowSliceSize";
    static final String SHADOW_PAINT = "shadowPaint";
    static final String SHADOW_PLACE_RECT = "shadowPlaceRect";
    static final String SHADOW_CORNER_RADIUS = "shadowCornerRadius";
    static final String TITLE_FONT = "titleFont";
    static final String TITLE_TEMPLATE = "titleTemplate";
    static final String TEXT_TEMPLATE = "textTemplate";
    static final String ANTI_ALIAS = "antiAlias";
    static final String TEXT_ANTI_ALIAS = "textAntiAlias";
    static final String TITLE_FOREGROUND = "titleForeground";
    static final String OUTLINE_PAINT = "outlinePaint";
    static final String PLACE_RECT = "placeRect";
    static final String TEXT_PLACE_RECT = "textPlaceRect";
    static final String TITLE_PLACE_RECT = "titlePlaceRect";
    static final String TEXT_FONT = "textFont";
    static final String TEXT_FOREGROUND = "textForeground";
    static final String OUTLINE_STROKE_WIDTH = "outlineStrokeWidth";

    static final String CORNER_RADIUS = "cornerRadius";
    static final String RESIZE_HANDLES = "resizeHandles";
    static final String PAINT_CONTEXT = "paintContext";
    static final String BACKGROUND = "background";
    static final String MOUSE_OVER_CURSOR = "mouseOverCursor";
    static final String MOUSE_OVER_SUMMARY_UNDERLINE = "mouseOverSummaryUnderline";
    static final String DRAGGABLE = "draggable";
    static final String REPAINT_PADDING = "repaintPadding";
    static final String PRIMARY_DIMENSION = "primaryDimension";

    static final String TITLE_ALIGN_X = "titleAlignX";
    static final String TITLE_ALIGN_Y = "titleAlignY";
    static final String TEXT_ALIGN_X = "textAlignX";
    static final String TEXT_ALIGN_Y = "textAlignY";

    /**
     * Name under which the root shape is registered with DefaultAShapeProvider; blank strings are
     * stored as null.
     */
    private transient String paintContext = null;
    /**
     * Passed to AShapeUtil.createDefault when the root is first built, so 1 is the handle setting
     * the constructor's root starts with.
     */
    private transient int resizeHandles = 1;
    /**
     * Holds the "dragPressed" interaction while it is taken off the root; null means dragging is
     * enabled.
     */
    private transient Interaction draggableInteraction = null;
    private transient RootAShape rootShape = null;
    /**
     * Height of the underline that is added on mouse-over; 0 means no enter/exit commands are
     * installed.
     */
    private transient int mouseOverSummaryUnderline = 0;
    /**
     * The list returned by the last AShapeUtil.addEnterExitCommands call, kept so exactly those
     * interactions can be removed later.
     */
    private transient List enterExitCommands = null;

    private static final long serialVersionUID = 1l;

    /**
     * Field initializers have already run, so this passes null; its effect is to build the root
     * through getRootShape and register it globally. The event it fires reaches no one, because no
     * listener set exists yet.
     */
    public ActivityAShapeBean() {
        setPaintContext(paintContext);
    }

    /**
     * Adds the shape as a sub shape of the root shape.
     *
     * @param shape the shape to add
     * @see com.solterio.ashape.shapes.AShape#addSubShape(com.solterio.ashape.shapes.AShape)
     */
    public void addSubShape(AShape shape) {
        // getRootShape builds the default root on first use, so adding works on a fresh bean.
        getRootShape().addSubShape(shape);
    }

    /**
     * Removes the shape from the sub shapes of the root shape.
     *
     * @param shape the shape to remove
     * @see com.solterio.ashape.shapes.AShape#removeSubShape(com.solterio.ashape.shapes.AShape)
     */
    public void removeSubShape(AShape shape) {
        getRootShape().removeSubShape(shape);
    }

    // ----------------------------------------------
    // Some average get/set methods
    // ----------------------------------------------

    /** @return The resize handles setting of the default outline shape.
     */
    public int getResizeHandles() {
        return resizeHandles;
    }

    /** Sets the resize handles of the default outline shape, or of the root shape if there is no outline.
     */
    public void setResizeHandles(int resizeHandles) {
        // An equal value changes nothing and fires no event.
        if (this.resizeHandles != resizeHandles) {
            int oldValue = this.resizeHandles;

            this.resizeHandles = resizeHandles;

            // Handles go on the outline if the default tree has one, otherwise on the root itself.
            AShape defaultOutline = getRootShape().getSubShapeDeep("defaultOutline");
            AShapeUtil.setResizeBoxes(defaultOutline != null ? defaultOutline : getRootShape(), resizeHandles, 4);
            firePropertyChange(RESIZE_HANDLES, oldValue, resizeHandles);
        }
    }

    /**
     * Alias for resizeHandles; changes through it fire under RESIZE_HANDLES, not
     * PRIMARY_DIMENSION.
     */
    public int getPrimaryDimension() {
        return getResizeHandles();
    }

    public void setPrimaryDimension(int dim) {
        setResizeHandles(dim);
    }

    /**
     * Draggable means the drag interaction has not been pulled out into draggableInteraction.
     */
    public boolean getDraggable() {
        return draggableInteraction == null;
    }

    /**
     * Disabling takes the first root interaction whose DefaultCommand value is "dragPressed" and
     * parks it in the field; enabling puts it back at the front of a new list.
     */
    public void setDraggable(boolean b) {
        if (b == getDraggable())
            return;

        if (b == false) {
            RootAShape rs = getRootShape();
            Collection interactions = rs.getInteractions();
            for (Iterator it = interactions.iterator(); it.hasNext();) {
                Interaction interaction = (Interaction) it.next();
                if (interaction.getCommandSet() instanceof DefaultCommand) {
                    DefaultCommand defaultCommand = (DefaultCommand) interaction.getCommandSet();
                    if ("dragPressed".equals(defaultCommand.getValue())) {
                        this.draggableInteraction = interaction;
                        it.remove();
                        // The edited collection is passed back through setInteractions rather than
                        // relying on the iterator removal alone.
                        rs.setInteractions(interactions);
                        break;
                    }
                }
            }
        } else {
            Collection rootInter = getRootShape().getInteractions();
            // Sized for the existing interactions plus the one being restored.
            List interactions = new ArrayList(rootInter.size() + 1);
            interactions.add(draggableInteraction);
            interactions.addAll(rootInter);
            getRootShape().setInteractions(interactions);
            draggableInteraction = null;
        }

        // The booleans are boxed, so listeners receive Boolean old and new values.
        firePropertyChange(DRAGGABLE, !b, b);
    }

    public int getMouseOverSummaryUnderline() {
        return mouseOverSummaryUnderline;
    }

    public void setMouseOverSummaryUnderline(int v) {
        if (mouseOverSummaryUnderline != v) {
            int oldValue = mouseOverSummaryUnderline;
            this.mouseOverSummaryUnderline = v;

            // Any positive value adds a fresh enter/exit pair, and the underline height is that
            // value. A change from 2 to 3 removes the old pair before adding the new one; 0 or less
            // removes the last stored pair.
            if (v > 0) {
                if (enterExitCommands != null)
                    getRootShape().removeInteractions(enterExitCommands);
                // These commands are attached to "defaultOutline" below. The enter command sets an
                // underline-height override of v on "defaultTitleText", and the exit command
                // removes that override.
                DefaultCommand enterCommand = new DefaultCommand(DefaultInteractionBroker.CMD_SET_OVERRIDE, AShape.A_UNDERLINE_HEIGHT, new Integer(v), "defaultTitleText");
                DefaultCommand exitCommand = new DefaultCommand(DefaultInteractionBroker.CMD_REMOVE_OVERRIDE, AShape.A_UNDERLINE_HEIGHT, null, "defaultTitleText");
                enterExitCommands = AShapeUtil.addEnterExitCommands(getRootShape().getSubShapeDeep("defaultOutline"), enterCommand, exitCommand, false);
            } else {
                getRootShape().removeInteractions(enterExitCommands);
            }
            firePropertyChange(MOUSE_OVER_SUMMARY_UNDERLINE, oldValue, v);
        }
    }

    /**
     * A null name reads from the root itself. "defaultShadowShape" is not searched for by name but
     * resolved to the shape wrapped in "defaultShadow". Any other name is found by a deep search,
     * and a missing shape yields null.
     */
    private Object getShapeAttribute(String shapeName, PropertyKey key) {
        AShape rs = getRootShape();
        AShape shape = rs;

        if (shapeName != null) {
            if (shapeName.equals("defaultShadowShape")) {
                shape = getShadowShape();
            } else {
                shape = shape.getSubShapeDeep(shapeName);
            }
        }

        return shape != null ? shape.getAttribute(key) : null;
    }

    /**
     * The old value is read before writing so the event carries it. A missing shape is skipped,
     * but the event still fires. Unlike getShapeAttribute, the shape name must be non-null here. A
     * null propName writes silently; setters that span two shapes use it so only the last write
     * fires.
     */
    private void setShapeAttribute(String shapeName, PropertyKey key, Object o, String propName) {
        Object oldProp = getShapeAttribute(shapeName, key);

        AShape rs = getRootShape();
        if (rs != null) {
            AShape shape;
            if (shapeName.equals("defaultShadowShape")) {
                shape = getShadowShape();
            } else {
                shape = rs.getSubShapeDeep(shapeName);
            }

            if (shape != null) {
                shape.setAttribute(key, o);
            }
        }

        // Runs after every attribute write, whether or not a shape was found.
        DefaultAShapeProvider.setShapeGlobally(getRootShape(), paintContext);

        if (propName != null) {
            firePropertyChange(propName, oldProp, o);
        }
    }

    /**
     * The shadow setters call this after their write, so the "defaultShadow" filter drops its
     * cached image whenever its input changes.
     */
    private void invalidateShadowCache() {
        AShape rootShape = getRootShape();
        if (rootShape != null) {
            AShape shadow = rootShape.getSubShapeDeep("defaultShadow");
            if (shadow instanceof FilterAShape) {
                ((FilterAShape) shadow).invalidateCachedImage();
            }
        }
    }

    public String getPaintContext() {
        return paintContext;
    }

    /**
     * Whitespace-only names become null; null itself fails the instanceof test and stays null. For
     * example, "  " is treated as no context.
     */
    public void setPaintContext(String paintContext) {
        if (paintContext instanceof String && paintContext.trim().length() == 0)
            paintContext = null;

        String oldCtx = this.paintContext;
        // When the context changes, the old context's registration is cleared with null before the
        // root is registered under the new one.
        if (!MigUtil.equals(oldCtx, paintContext)) {
            DefaultAShapeProvider.setShapeGlobally(null, oldCtx);
        }
        DefaultAShapeProvider.setShapeGlobally(getRootShape(), paintContext);
        this.paintContext = paintContext;
        firePropertyChange(PAINT_CONTEXT, oldCtx, paintContext);
    }

    /** @return A copy of the root shape's repaint padding.
     * @see com.solterio.ashape.shapes.RootAShape#setRepaintPadding(java.awt.Insets)
     */
    public Insets getRepaintPadding() {
        // Returns a clone, so editing the result does not alter the Insets that the root returned.
        return (Insets) getRootShape().getRepaintPadding().clone();
    }

    /** Delegates to RootAShape.setRepaintPadding(Insets).
     * @see com.solterio.ashape.shapes.RootAShape#setRepaintPadding(java.awt.Insets)
     */
    public void setRepaintPadding(Insets outerInsets) {
        // Read before the change, through the cloning getter, so the event's old value is not
        // affected by the set.
        Insets oldInsets = getRepaintPadding();
        getRootShape().setRepaintPadding(outerInsets);
        firePropertyChange(REPAINT_PADDING, oldInsets, outerInsets);
    }

    /** The mouse cursor attribute of the "defaultOutline" shape.
     * @see com.solterio.ashape.shapes.AShape#A_MOUSE_CURSOR
     */
    public Cursor getMouseOverCursor() {
        return (Cursor) getShapeAttribute("defaultOutline", com.solterio.ashape.shapes.AShape.A_MOUSE_CURSOR);
    }

    /** The mouse cursor attribute of the "defaultOutline" shape.
     * @see com.solterio.ashape.shapes.AShape#A_MOUSE_CURSOR
     */
    public void setMouseOverCursor(Cursor cursor) {
        setShapeAttribute("defaultOutline", com.solterio.ashape.shapes.AShape.A_MOUSE_CURSOR, cursor, MOUSE_OVER_CURSOR);
    }

    /**
     * Lazy creation uses the resizeHandles value current at the first call.
     */
    private RootAShape getRootShape() {
        if (rootShape == null) {
            rootShape = AShapeUtil.createDefault(resizeHandles);
        }
        return rootShape;
    }

    /** @return Which shadow "slices" are painted.
     */
    public boolean[] getShadowPaintOptimization() {
        // Reads the painted-slice flags from the SliceSpec stored on the "defaultShadow" filter.
        return ((SliceSpec) getShapeAttribute("defaultShadow", FilterAShape.A_FILTER_SLICE_SPEC)).getPaintedSlices();
    }

    public void setShadowPaintOptimization(boolean[] shadowPaintOptimization) {
        SliceSpec oldSliceSpec = (SliceSpec) getShapeAttribute("defaultShadow", FilterAShape.A_FILTER_SLICE_SPEC);
        // A new SliceSpec keeps the old cuts and paint type and swaps only the flags, so the old
        // spec stays intact as the event's old value.
        SliceSpec sliceSpec = new SliceSpec(oldSliceSpec.getSliceCuts(), oldSliceSpec.getPaintType(), shadowPaintOptimization);
        setShapeAttribute("defaultShadow", FilterAShape.A_FILTER_SLICE_SPEC, sliceSpec, SHADOW_PAINT_OPTIMIZATION);

        invalidateShadowCache();
    }

    /** @return The size in pixels that determines the size of the shadow "slices" painted.
     */
    public int getShadowSliceSize() {
        // Only the top cut is reported. The setter writes the same value to all four sides, so
        // setShadowSliceSize(12) stores Insets(12,12,12,12) and this returns 12.
        return ((SliceSpec) getShapeAttribute("defaultShadow", FilterAShape.A_FILTER_SLICE_SPEC)).getSliceCuts().top;
    }

    public void setShadowSliceSize(int shadowSliceSize) {
        Insets inset = new Insets(shadowSliceSize, shadowSliceSize, shadowSliceSize, shadowSliceSize);
        SliceSpec oldSliceSpec = (SliceSpec) getShapeAttribute("defaultShadow", FilterAShape.A_FILTER_SLICE_SPEC);
        SliceSpec sliceSpec = new SliceSpec(inset, oldSliceSpec.getPaintType(), oldSliceSpec.getPaintedSlices());
        setShapeAttribute("defaultShadow", FilterAShape.A_FILTER_SLICE_SPEC, sliceSpec, SHADOW_SLICE_SIZE);

        invalidateShadowCache();
    }

    public Paint getShadowPaint() {
        // The paint, placement and corner radius of the shadow live on the wrapped inner shape.
        // Blur radius and slice spec are set on the "defaultShadow" wrapper itself.
        return (Paint) getShapeAttribute("defaultShadowShape", com.solterio.ashape.shapes.AShape.A_PAINT);
    }

    public void setShadowPaint(Paint shadowPaint) {
        setShapeAttribute("defaultShadowShape", com.solterio.ashape.shapes.AShape.A_PAINT, shadowPaint, SHADOW_PAINT);
        invalidateShadowCache();
    }

    public float getShadowBlurRadius() {
        Float floatProp = (Float) getShapeAttribute("defaultShadow", FeatherAShape.A_FEATHER_RADIUS);
        // No radius set reads as 0.
        return floatProp != null ? floatProp.floatValue() : 0;
    }

    public void setShadowBlurRadius(float shadowBlurRadius) {
        setShapeAttribute("defaultShadow", FeatherAShape.A_FEATHER_RADIUS, new Float(shadowBlurRadius), SHADOW_BLUR_RADIUS);
        invalidateShadowCache();
    }

    public PlaceRect getShadowPlaceRect() {
        return (PlaceRect) getShapeAttribute("defaultShadowShape", com.solterio.ashape.shapes.AShape.A_PLACE_RECT);
    }

    public void setShadowPlaceRect(PlaceRect shadowPlaceRect) {
        setShapeAttribute("defaultShadowShape", com.solterio.ashape.shapes.AShape.A_PLACE_RECT, shadowPlaceRect, SHADOW_PLACE_RECT);
        invalidateShadowCache();
    }

    public double getShadowCornerRadius() {
        Shape sh = (Shape) getShapeAttribute("defaultShadowShape", com.solterio.ashape.shapes.AShape.A_SHAPE);
        // The radius is read back as the arc width; any shape other than a RoundRectangle reads as
        // 0.
        return sh instanceof RoundRectangle ? ((RoundRectangle) sh).getSourceOrgArcWidth() : 0;
    }

    public void setShadowCornerRadius(double shadowCornerRadius) {
        // Only the arcs carry information: the bounds are a fixed 1×1 rectangle. Unlike
        // setCornerRadius, a radius of 0 still yields a RoundRectangle here.
        RoundRectangle roundRect = new RoundRectangle(0, 0, 1, 1, shadowCornerRadius, shadowCornerRadius);
        setShapeAttribute("defaultShadowShape", com.solterio.ashape.shapes.AShape.A_SHAPE, roundRect, SHADOW_CORNER_RADIUS);
        invalidateShadowCache();
    }

    private AShape getShadowShape() {
        AShape wrapper = getRootShape().getSubShapeDeep("defaultShadow");
        // The wrapper keeps the painted shape under A_WRAPPED_ASHAPE; null when "defaultShadow" is
        // absent.
        return wrapper != null ? (AShape) wrapper.getAttribute(AShape.A_WRAPPED_ASHAPE) : null;
    }

    public String getTitleTemplate() {
        return (String) getShapeAttribute("defaultTitleText", TextAShape.A_TEXT);
    }

    public void setTitleTemplate(String titleTemplate) {
        setShapeAttribute("defaultTitleText", com.solterio.ashape.shapes.AShape.A_TEXT, titleTemplate, TITLE_TEMPLATE);
    }

    public String getTextTemplate() {
        return (String) getShapeAttribute("defaultMainText", TextAShape.A_TEXT);
    }

    public void setTextTemplate(String textTemplate) {
        setShapeAttribute("defaultMainText", com.solterio.ashape.shapes.AShape.A_TEXT, textTemplate, TEXT_TEMPLATE);
    }

    public int getAntiAlias() {
        // A missing attribute reads as 0, and the setter stores 0 as null. setAntiAlias(0)
        // therefore clears the attribute, and this returns 0.
        Integer ia = (Integer) getShapeAttribute("defaultOutline", com.solterio.ashape.shapes.AShape.A_ANTI_ALIAS);
        return ia == null ? 0 : ia.intValue();
    }

    public void setAntiAlias(int antiAlias) {
        // Written to outline and background, but only the outline is read back; the background
        // write fires the event, with the background's old value.
        Integer ia = antiAlias == 0 ? null : new Integer(antiAlias);
        setShapeAttribute("defaultOutline", com.solterio.ashape.shapes.AShape.A_ANTI_ALIAS, ia, null);
        setShapeAttribute("defaultBackground", com.solterio.ashape.shapes.AShape.A_ANTI_ALIAS, ia, ANTI_ALIAS);
    }

    public int getTextAntiAlias() {
        Integer ia = (Integer) getShapeAttribute("defaultMainText", com.solterio.ashape.shapes.AShape.A_ANTI_ALIAS);
        // Here 9 is the value that corresponds to no attribute: the setter stores 9 as null and a
        // null reads back as 9.
        return ia == null ? 9 : ia.intValue();
    }

    public void setTextAntiAlias(int antiAlias) {
        // Written to main text and title; only the main text is read back, and the title write
        // fires the event.
        Integer ia = antiAlias == 9 ? null : new Integer(antiAlias);
        setShapeAttribute("defaultMainText", com.solterio.ashape.shapes.AShape.A_ANTI_ALIAS, ia, null);
        setShapeAttribute("defaultTitleText", com.solterio.ashape.shapes.AShape.A_ANTI_ALIAS, ia, TEXT_ANTI_ALIAS);
    }

    public Paint getTitleForeground() {
        return (Paint) getShapeAttribute("defaultTitleText", com.solterio.ashape.shapes.AShape.A_PAINT);
    }

    public void setTitleForeground(Paint paint) {
        setShapeAttribute("defaultTitleText", com.solterio.ashape.shapes.AShape.A_PAINT, paint, TITLE_FOREGROUND);
    }

    public Paint getTextForeground() {
        return (Paint) getShapeAttribute("defaultMainText", com.solterio.ashape.shapes.AShape.A_PAINT);
    }

    public void setTextForeground(Paint paint) {
        setShapeAttribute("defaultMainText", com.solterio.ashape.shapes.AShape.A_PAINT, paint, TEXT_FOREGROUND);
    }

    public Paint getOutlinePaint() {
        return (Paint) getShapeAttribute("defaultOutline", com.solterio.ashape.shapes.AShape.A_PAINT);
    }

    public void setOutlinePaint(Paint paint) {
        setShapeAttribute("defaultOutline", com.solterio.ashape.shapes.AShape.A_PAINT, paint, OUTLINE_PAINT);
    }

    public PlaceRect getPlaceRect() {
        // Placement of the "defaultContainer" shape, not of the outline.
        return (PlaceRect) getShapeAttribute("defaultContainer", com.solterio.ashape.shapes.AShape.A_PLACE_RECT);
    }

    public void setPlaceRect(PlaceRect am) {
        setShapeAttribute("defaultContainer", com.solterio.ashape.shapes.AShape.A_PLACE_RECT, am, PLACE_RECT);
    }

    public PlaceRect getTextPlaceRect() {
        return (PlaceRect) getShapeAttribute("defaultMainText", com.solterio.ashape.shapes.AShape.A_PLACE_RECT);
    }

    public void setTextPlaceRect(PlaceRect am) {
        setShapeAttribute("defaultMainText", com.solterio.ashape.shapes.AShape.A_PLACE_RECT, am, TEXT_PLACE_RECT);
    }

    public com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber getTextAlignX() {
        return (com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber) getShapeAttribute("defaultMainText", com.solterio.ashape.shapes.AShape.A_ALIGN_X);
    }

    public void setTextAlignX(com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber horizAlignment) {
        setShapeAttribute("defaultMainText", com.solterio.ashape.shapes.AShape.A_ALIGN_X, horizAlignment, TEXT_ALIGN_X);
    }

    public com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber getTextAlignY() {
        return (com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber) getShapeAttribute("defaultMainText", com.solterio.ashape.shapes.AShape.A_ALIGN_Y);
    }

    public void setTextAlignY(com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber vertAlignment) {
        setShapeAttribute("defaultMainText", com.solterio.ashape.shapes.AShape.A_ALIGN_Y, vertAlignment, TEXT_ALIGN_Y);
    }

    public PlaceRect getTitlePlaceRect() {
        return (PlaceRect) getShapeAttribute("defaultTitleText", com.solterio.ashape.shapes.AShape.A_PLACE_RECT);
    }

    public void setTitlePlaceRect(PlaceRect am) {
        setShapeAttribute("defaultTitleText", com.solterio.ashape.shapes.AShape.A_PLACE_RECT, am, TITLE_PLACE_RECT);
    }

    public com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber getTitleAlignX() {
        return (com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber) getShapeAttribute("defaultTitleText", com.solterio.ashape.shapes.AShape.A_ALIGN_X);
    }

    public void setTitleAlignX(com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber horizAlignment) {
        setShapeAttribute("defaultTitleText", com.solterio.ashape.shapes.AShape.A_ALIGN_X, horizAlignment, TITLE_ALIGN_X);
    }

    public com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber getTitleAlignY() {
        return (com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber) getShapeAttribute("defaultTitleText", com.solterio.ashape.shapes.AShape.A_ALIGN_Y);
    }

    public void setTitleAlignY(com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber vertAlignment) {
        setShapeAttribute("defaultTitleText", com.solterio.ashape.shapes.AShape.A_ALIGN_Y, vertAlignment, TITLE_ALIGN_Y);
    }

    public Font getTitleFont() {
        return (Font) getShapeAttribute("defaultTitleText", com.solterio.ashape.shapes.AShape.A_FONT);
    }

    public void setTitleFont(Font font) {
        setShapeAttribute("defaultTitleText", com.solterio.ashape.shapes.AShape.A_FONT, font, TITLE_FONT);
    }

    public Font getTextFont() {
        return (Font) getShapeAttribute("defaultMainText", com.solterio.ashape.shapes.AShape.A_FONT);
    }

    public void setTextFont(Font font) {
        setShapeAttribute("defaultMainText", com.solterio.ashape.shapes.AShape.A_FONT, font, TEXT_FONT);
    }

    public Paint getBackground() {
        return (Paint) getShapeAttribute("defaultBackground", com.solterio.ashape.shapes.AShape.A_PAINT);
    }

    public void setBackground(Paint background) {
        setShapeAttribute("defaultBackground", com.solterio.ashape.shapes.AShape.A_PAINT, background, BACKGROUND);
    }

    public float getOutlineStrokeWidth() {
        BasicStroke stroke = ((BasicStroke) getShapeAttribute("defaultOutline", com.solterio.ashape.shapes.AShape.A_STROKE));
        // Without a stroke, the width reads as 0.
        return stroke != null ? stroke.getLineWidth() : 0;
    }

    public void setOutlineStrokeWidth(float strokeWidth) {
        // A fresh BasicStroke(width) replaces the whole stroke, so other stroke settings fall back
        // to BasicStroke defaults. The event carries BasicStroke objects, not floats.
        setShapeAttribute("defaultOutline", com.solterio.ashape.shapes.AShape.A_STROKE, new BasicStroke(strokeWidth), OUTLINE_STROKE_WIDTH);
    }

    /** Returns the corner radius of the default outline shape.
     */
    public double getCornerRadius() {
        Shape sh = (Shape) getShapeAttribute("defaultOutline", com.solterio.ashape.shapes.AShape.A_SHAPE);
        return sh instanceof RoundRectangle ? ((RoundRectangle) sh).getSourceOrgArcWidth() : 0;
    }

    /** Sets the corner radius of the default outline shape. The background gets a radius 4 smaller.
     */
    public void setCornerRadius(double cornerRadius) {
        RectangularShape outline;
        RectangularShape background;
        // At or below 0.001 both shapes become plain Rectangles, and getCornerRadius then returns
        // 0.
        if (cornerRadius > 0.001) {
            // The background radius is 4 smaller but never negative: 10 gives an outline of 10 and
            // a background of 6, while 3 gives a background of 0.
            double bgRadius = Math.max(0, cornerRadius - 4);
            outline = new RoundRectangle(0, 0, 1, 1, cornerRadius, cornerRadius);
            background = new RoundRectangle(0, 0, 1, 1, bgRadius, bgRadius);
        } else {
            outline = new java.awt.Rectangle(0, 0, 1, 1);
            background = new java.awt.Rectangle(0, 0, 1, 1);
        }

        // The background is written silently first, so one CORNER_RADIUS event fires; its old and
        // new values are the outline Shape objects, not doubles.
        setShapeAttribute("defaultBackground", com.solterio.ashape.shapes.AShape.A_SHAPE, background, null);
        setShapeAttribute("defaultOutline", com.solterio.ashape.shapes.AShape.A_SHAPE, outline, CORNER_RADIUS);
    }

    // ----------------------------------------------
    // Forwarding methods
    // ----------------------------------------------

    public void addMouseInteractionListener(MouseInteractionListener mouseInteractionListener) {
        getRootShape().addMouseInteractionListener(mouseInteractionListener);
    }

    public void addMouseInteractionListener(MouseInteractionListener mouseInteractionListener, boolean addAsSoftReference) {
        // The soft-reference flag is passed through unchanged to the root.
        getRootShape().addMouseInteractionListener(mouseInteractionListener, addAsSoftReference);
    }

    public void removeMouseInteractionListener(MouseInteractionListener mouseInteractionListener) {
        getRootShape().removeMouseInteractionListener(mouseInteractionListener);
    }

    // ----------------------------------------------
    // Serialization
    // ----------------------------------------------

    private Object readResolve() throws ObjectStreamException {
        // readObject hands the decoded object to IOUtil.setSerializedObject for this instance, and
        // here IOUtil.getSerializedObject(this) becomes the stream's result.
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // The XML is written only when the runtime class is exactly ActivityAShapeBean; a subclass
        // writes nothing here. The Class is looked up once through loadClass and cached in the
        // static field.
        if (this.getClass() == (activityAShapeBeanClass == null ? (activityAShapeBeanClass = loadClass("com.solterio.beans.ActivityAShapeBean")) : activityAShapeBeanClass))
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads back the XML that writeObject produced.
        Object object = IOUtil.readAsXML(in);
        IOUtil.setSerializedObject(this, object);
    }

    /**
     * Filled lazily by writeObject on first use.
     */
    static Class activityAShapeBeanClass;
}
