package com.solterio.ashape.shapes;

import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.Visibility;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.ashape.layout.AShapeLayout;
import com.solterio.ashape.layout.DefaultAShapeLayout;
import com.solterio.util.MigUtil;
import com.solterio.util.NameValuePair;
import com.solterio.util.PropertyKey;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Component;
import java.awt.Composite;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.border.Border;

/**
 * Convenience class that contains basic handling of properties, sub-shapes and
 * reference bounds.
 * <p>
 * It also detects {@link com.solterio.ashape.interaction.Interactor}s defined on the root if it's a
 * {@link com.solterio.ashape.shapes.RootAShape} and can apply attribute overrides to all
 * {@link #getAttribute} calls.
 * Delegates layout to registered layout engines.
 *
 * @see ContainerAShape
 * @see com.solterio.ashape.interaction.Interactor
 * @see com.solterio.ashape.layout.AShapeLayout
 */
public abstract class AbstractAShape implements AShape {

    private static final AShape[] EMPTY_SUB_SHAPES = new AShape[0];

    private static final AShapeLayout DEFAULT_LAYOUT = new DefaultAShapeLayout();

    private static final Integer DEFAULT_PAINT_LAYER = new Integer(0);

    /**
     * The parent shape object. Shall be null for the root shape.
     */
	private transient AShape parent = null;

    /**
     * The attributes of this shape instance.
     */
    private final Map attributes = new IdentityHashMap(16) {
        // String keys are interned through PropertyKey.getKey so that identity lookups with
        // PropertyKey constants find them; without this a String key would never match in this
        // IdentityHashMap.
        public Object put(Object key, Object value)
        {
            if (key instanceof String)
                key = PropertyKey.getKey((String)key);
            return super.put(key, value);
        }
    };

    /**
     * An array of sub shapes.
     */
    private AShape[] subShapes = EMPTY_SUB_SHAPES;

    /**
     * The name of this shape. Should be unique for the shape tree
     */
    private String name = null;

    /**
     * The bounds of this shape relative to its parent.
     */
    private final transient Rectangle referenceBounds = new Rectangle();

    /**
     * The painted/hit shape of this shape instance.
     */
    protected transient Shape hitShape = null;

    /**
     * The modification count of this shape. Increased with 1 every time the shape is modified in any way.
     */
    private transient int modCount = 0;

    private static WeakReference frameRef = null;

    /**
     * Order matters: getLayoutSize indexes this as edgeIx * 2 + dirIx, so minimum, preferred and
     * maximum come in width and height pairs.
     */
    protected final static PropertyKey[] SIZE_CONV_MAP = {A_MINIMUM_WIDTH, A_MINIMUM_HEIGHT, A_PREFERRED_WIDTH, A_PREFERRED_HEIGHT, A_MAXIMUM_WIDTH, A_MAXIMUM_HEIGHT};

    /**
     * Should the live attributes Map for the shape be returned for the shape instead of a new copy?
     */
    public static boolean RETURN_LIVE_ATTR_MAP = false;

    private transient RootAShape rootCache = null;

    /**
     * Abstract constructor to be used by sub classes.
     */
    protected AbstractAShape() {
        // The random suffix gives each unnamed shape a name that is very likely distinct, as the
        // name should be unique in the tree.
        this("foo@" + Math.random());
    }

    /**
     * Abstract constructor to be used by sub classes.
     * @param name The name
     */
    protected AbstractAShape(String name) {
        setName(name);
    }

    /**
     * Returns the modification count. Increases with 1 every time a modification to the shape is performed.
     * @return the modification count
     */
    public int getModCount()
    {
        return modCount;
    }

    public final void increaseModCount()
    {
        modCount++;
    }

    /**
     * Paints the shape tree using the specified {@link java.awt.Graphics2D} object.
     * @param g2d       The Graphics2D object
     * @param clip      Something that can be used to clip the graphics
     * @param dstBounds The bounds of the destination. Used for determining relative bounds
     * @param paintLayer Only layers with the same ID as this will be painted or null for all layers.
     */
    public final void paintSubTree(Graphics2D g2d, Shape clip, Rectangle dstBounds, Integer paintLayer) {

        if (!isVisible()) return;

        // Setup clipping
        Shape oldClip = null;
        Shape shapeClip = getClipShape(clip);
        if (shapeClip != null) {
            oldClip = g2d.getClip();
            g2d.clip(shapeClip);
        }

        // Setup alpha composite
        Composite oldComposite = null;
        Composite composite = (Composite) getProperty(A_COMPOSITE);
        if (composite != null) {
            oldComposite = g2d.getComposite();
            g2d.setComposite(composite);
        }

        // Paint this shape
        if (paintLayer == null || paintLayer.equals(getPaintLayer()))
            clip = paintShape(g2d, shapeClip, dstBounds);

        // Paint sub shapes
        AShape[] subShapes = getSubShapesImpl();
        for (int i = 0; i < subShapes.length; i++) {
            subShapes[i].paintSubTree(g2d, clip, dstBounds, paintLayer);
        }

        // The border is painted after the sub shapes so it ends up on top of them.
        paintBorder(g2d);

        // Restore old alpha composite
        if (composite != null) {
            g2d.setComposite(oldComposite);
        }

        // Restore old clip
        if (shapeClip != null) {
            g2d.setClip(oldClip);
        }
    }

    /**
     * Paints any defined {@link javax.swing.border.Border Border} for this shape instance. The border will be paint
     * around the shape bounds as they are returned at the time of painting.
     * <p>
     * If the Border requires a Component to be passed as the first parameter to the {@link javax.swing.border.Border#paintBorder} method
     * the first available {@link java.awt.Frame Frame} in {@link javax.swing.JFrame#getFrames}() will be used.
     * <p>
     * This will paint even if a custom {@link #paintShape} is implemented.
     * @param g2d The Graphics to paint on
     */
    protected void paintBorder(Graphics2D g2d)
    {
        Border b = (Border) getAttribute(A_BORDER);
        if (b != null) {
            Rectangle bounds = getShapeBounds();
            // The first frame found is cached weakly for all shapes; once it is collected get()
            // returns null and the border receives a null component.
            if (frameRef == null) {
                Frame[] frames = JFrame.getFrames();
                // With no frames open the border is painted with a null component.
                if (frames != null && frames.length > 0) {
                    frameRef = new WeakReference(frames[0]);
                }
            }
            try {
                // Any exception from the border is swallowed so that one failing border does not
                // abort painting of the tree.
                b.paintBorder(frameRef != null ? (Component)frameRef.get() : null, g2d, bounds.x, bounds.y, bounds.width, bounds.height);
            } catch (Exception e) {
                // Ignored since if this fails something really weird has happened and can't do anything about it.
            }
        }
    }

    /**
     * Returns the current paint layer of this shape. Higher value means it is painter later (on top of) 0 layer.
     * @return the current paint layer. Never null.
     */
    public final Integer getPaintLayer()
    {
        Integer paintLayer = (Integer) getAttribute(A_PAINT_LAYER);
        return paintLayer == null ? DEFAULT_PAINT_LAYER : paintLayer;
    }

    /**
     * Sets the bounds of this shape in the parent's coordinate system.
     * Is only used if {@link AShape#A_PLACE_RECT} is not defined. If both are used, this will only be the "natural"
     * size of the shape. That way it's different between "natural" size and the current size of the shape. This
     * will for instance also affect how sub shapes are scaled.
     * @param referenceBounds The reference bounds to set. Must not be <code>null</code>.
     * @see #getReferenceBounds()
     * @see #getShapeBounds
     */
    public void setReferenceBounds(Rectangle referenceBounds) {
        this.referenceBounds.setBounds(referenceBounds.x, referenceBounds.y, referenceBounds.width, referenceBounds.height);
        increaseModCount();
    }

    /**
     * Sets the bounds of this shape in the parent's coordinate system.
     * Is only used if {@link AShape#A_PLACE_RECT} is not defined. If both are used, this will only be the "natural"
     * size of the shape. That way it's different between "natural" size and the current size of the shape. This
     * will for instance also affect how sub shapes are scaled.
     * @param x The x coordinate
     * @param y the y coordinate
     * @param width the bounds width
     * @param height the bounds height
     * @see #getReferenceBounds()
     * @see #getShapeBounds
     */
    public void setReferenceBounds(int x, int y, int width, int height) {
        this.referenceBounds.setBounds(x, y, width, height);
        increaseModCount();
    }

    /**
     * Returns the bounds of this shape in the parents coordinate system. This may not be the current painted bounds unless {@link AShape#A_PLACE_RECT}
     * is null. To get the painted bounds use {@link #getShapeBounds}.
     * @return The current reference bounds. Never <code>null</code>.
     * @see #setReferenceBounds(Rectangle)
     * @see #getShapeBounds()
     */
    public Rectangle getReferenceBounds() {
        return referenceBounds;
    }

    /**
     * Returns a layout size for this shape and the specified edge and direction.
     * <p>
     * If the matching size attribute is set it is returned, otherwise the set layout engine is asked. If no layout
     * engine is set a default layout engine will be used.
     * @param edgeIx The edge index, 0 == SHRINK, 1==GROW
     * @param dirIx The direction index, 0 == HORIZONTAL, 1 == VERTICAL
     * @param parentSize The available size. May be null if the parent does not have a set size in the direction asked for.
     * @return The actual or a reasonable size. May be <code>null</code> for any size.
     */
    public Integer getLayoutSize(int edgeIx, int dirIx, Integer parentSize)
    {
        // Index is edgeIx * 2 + dirIx into SIZE_CONV_MAP, e.g. edge 1 (grow) and direction 0
        // (horizontal) gives 2, which is A_PREFERRED_WIDTH. Both indices must be 0 or 1, otherwise
        // the lookup throws ArrayIndexOutOfBoundsException.
        PropertyKey conv = SIZE_CONV_MAP[(edgeIx << 1) + dirIx];

        Integer retVal = (Integer) getAttribute(conv);
        if (retVal == null)
            retVal = getLayout().getLayoutSize(this, edgeIx, dirIx, parentSize);
        return retVal;
    }

    protected AShapeLayout getLayout()
    {
        AShapeLayout layout = (AShapeLayout) getAttribute(A_LAYOUT);
        return layout != null ? layout : DEFAULT_LAYOUT;
    }

    /**
     * Does the layout~ing of this shape and it's children. It modifies the {@link #getShapeBounds() bounds of this
     * shape instance} and contained {@link #getSubShapes sub shapes} using the layout engine defined by the
     * {@link AShape#A_LAYOUT} property.
     * <p>
     * If no layout engine has been defined, a default one given by {@link #DEFAULT_LAYOUT}.
     */
    public void layout() {
        // The cached hit shape is dropped because it belongs to the bounds from before this
        // layout.
        hitShape = null;
        getLayout().layoutShapes(this);
    }

    /**
     * Returns the shape bounds of this shape.
     * <p>If A_PLACE_RECT is specified it is used to compute the bounds from the reference bounds and the natural size,
     * otherwise a copy of the reference bounds is returned.
     * @return The bounds of this shape instance. Never null.
     * @see #getReferenceBounds()
     * @see #setReferenceBounds(Rectangle)
     */
    public Rectangle getShapeBounds() {
        PlaceRect place = (PlaceRect) getAttribute(A_PLACE_RECT);
        return place != null ? place.getRect(referenceBounds, getNaturalSize()) : new Rectangle(referenceBounds);
    }

    //**** UTILITY

    /**
     * Returns the clip shape based on the <code>A_CLIP_TYPE</code> property and <code>parentClip</code>. Returns null if none.
     * @param parentClip The parents clip shape.
     * @return null if no clip, the <code>parentClip</code> or the bounds of <code>parentClip</code> depending on <code>A_CLIP_TYPE</code>.
     */
    protected Shape getClipShape(Shape parentClip) {
        String clip = (String) getAttribute(A_CLIP_TYPE);
        if (clip == null)
            return null;

        if (clip.equals("ParentBounds")) {
            // Non-rectangular parent clips are reduced to their bounding rectangle; a Rectangle or
            // null parent clip is returned unchanged.
            return parentClip != null && !(parentClip instanceof Rectangle) ? parentClip.getBounds() : parentClip;
        } else if (clip.equals("ParentShape")) {
            return parentClip;
        }

        // Only "ParentBounds" and "ParentShape" are accepted; any other string fails on every
        // paint.
        throw new IllegalArgumentException("Unknown clipping type: " + clip);
    }

    /**
     * Tests if the shape should be displayed or not.
     * The default implementation uses the A_VISIBILITY property.
     * @return true if is should be visible, thus be painted.
     */
    public boolean isVisible()
    {
        Visibility v = (Visibility) getAttribute(A_VISIBILITY);
        return v == null || v.getVisiblity(this);
    }

    /**
     * Sets the paint/hit shape of this shape. The hit shape is only set if <code>hitShape</code> is not
     * <code>null</code> and A_REPORT_HIT_AREA is <code>true</code>. If <code>referenceShape</code> is
     * <code>null</code> the <code>hitShape</code> is used as is, otherwise the two shapes are cropped together.
     * @param referenceShape The shape to crop with. May be <code>null</code>.
     * @param hitShape The shape to use as the hit shape.
     * @see #getHitShape()
     */
    protected void setHitShape(Shape referenceShape, Shape hitShape) {
        // The old hit shape is always cleared first, so a paint with A_REPORT_HIT_AREA off leaves
        // no stale hit area.
        this.hitShape = null;

        if (hitShape != null && MigUtil.isTrue(getAttribute(A_REPORT_HIT_AREA))) {
            if (referenceShape == null) {
                this.hitShape = hitShape;
            } else {
                this.hitShape = GfxUtil.cropShape(referenceShape, hitShape);
            }
        }
        increaseModCount();
    }

    /**
     * Returns the hit shape of this shape instance.
     * <p>The defined hit shape depends on <code>setHitShape()</code> being called in the prevoius paint
     * and A_REPORT_HIT_AREA being <code>true</code>. It should thus not be called before
     * any paint.
     * @return The hit shape of this shape instance. May return null.
     * @see AShape#getHitBounds(boolean)
     */
    public Shape getHitShape()
    {
        return hitShape;
    }

    /**
     *
     * @param list A collection that the hit shape pairs for the current shape tree is added into.
     */
    protected void addToHitShapeList(Collection list)
    {
        if (hitShape != null)
            list.add(new NameValuePair(name, hitShape));

        AShape[] subShapes = getSubShapesImpl();

        for (int i = 0; i < subShapes.length; i++) {
            AShape shape = subShapes[i];
            if (shape instanceof AbstractAShape) {
                ((AbstractAShape) shape).addToHitShapeList(list);
            }
        }
    }

    //**** SUB SHAPES

    /**
     * Returns the sub shapes of this shape in painting order. If A_SUB_SHAPES_SORTER is defined as a property (a new default sorting order)
     * the array will be defensive copied and sorted before returned. It will however not be returned if there are 0 or 1 sub shape only.
     * <p>If A_SUB_SHAPES_SORTER is <b>NOT</b> defined, the original array will be returned for performance reasons. It's <b>NOT</b> allowed to modify the
     * array. If defensive copy is wanted anyway, use {@link #getSubShapes()} instead.
     * @return An array of sub shapes. length 0 if there are no sub shapes. Never null.
     * @see #getSubShapes()
     * @see #addSubShape
     * @see #removeSubShape
     */
    protected AShape[] getSubShapesImpl()
    {
        // With 0 or 1 elements there is nothing to sort, so the live array is returned without
        // reading the sorter attribute.
        if (subShapes.length < 2) { // The fast exit of 0 and 1 elements first
            return subShapes;
        }

        Comparator cmp = (Comparator) getAttribute(A_SUB_SHAPE_SORTER);

        if (cmp == null) { // Quick return when nothing to sort
            return subShapes;
        }

        // The copy keeps the stored z-order unchanged; only the returned array is sorted.
        AShape[] shapes = new AShape[subShapes.length];

        for (int i = 0; i < shapes.length; i++) {
            shapes[i] = subShapes[i];
        }

        Arrays.sort(shapes, cmp);
        return shapes;
    }

    /**
     * Returns the name of this shape. This shall be unique in the shape tree.
     * @return The name. Never <code>null</code>.
     * @see #setName(String)
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the name of this shape.
     * @param name The name to set. Not null.
     * @see #getName()
     */
    public void setName(String name) {
        if (name == null) {
            throw new IllegalArgumentException("name is null!");
        }
        this.name = name;
        increaseModCount();
    }

    /**
     * Add a shape to this AMetaShape all it's properties.
     * @param subShape The sub shape to add. The last sub shape is always on top in z-order.
     * @see #removeSubShape(AShape)
     * @see #getSubShapes()
     */
     public void addSubShape(AShape subShape) {
         // 999999 is past any realistic index and so is treated as an invalid z-order hint, which
         // appends the shape last (on top).
         addSubShape(subShape, 999999);
     }

    /**
     * Add a shape to this AMetaShape all it's properties.
     * @param subShape The sub shape to add. The last sub shape is always on top in z-order.
     * @param zOrder A z-order hint where 0 means first (farthest down) and subSubShapes.length
     * means last (highest z-order). It will be inserted at this index if it's a valid index. Is
     * otherwise ignored.
     * @see #removeSubShape(AShape)
     * @see #getSubShapes()
     */
    public void addSubShape(AShape subShape, int zOrder) {
        if (subShape == this) {
            throw new IllegalArgumentException("Can't add shape to itself!");
        }

        subShapes = (AShape[]) MigUtil.addToArray(subShapes, subShape, zOrder);
        subShape.setParent(this);
        increaseModCount();
    }

    /**
     * Removes a sub shape.
     * @param subShape The sub shape to remove
     * @see #addSubShape(AShape,int)
     * @see #getSubShapes()
     */
    public void removeSubShape(AShape subShape) {
        // The removed shape's parent is not reset here.
        subShapes = (AShape[]) MigUtil.removeFromArray(subShapes, subShape, true);
        increaseModCount();
    }

    /**
     * Must return the sub shapes of this shape. This array will not be modified by the caller.
     * @return The sub shapes of this shape. length 0 if none.
     * @see #addSubShape(AShape,int)
     * @see #removeSubShape(AShape)
     */
     public AShape[] getSubShapes() {
        return subShapes;
    }

    /**
     * Sets all the sub shapes of this shape. Shall typically not
     * be used in application code.
     * @param subShapes All the sub shapes. Elements must not be null.
     */
    public void setSubShapes(AShape[] subShapes) {
        this.subShapes = subShapes;
        increaseModCount();
    }

    public AShape getSubShapeDeep(String name) {
        // Depth-first search that checks this shape before its children; the first match in sub
        // shape order wins.
        if (this.name.equals(name)) {
            return this;
        }

        AShape[] subShapes = getSubShapes();

        for (int i = 0; i < subShapes.length; i++) {
            AShape match = subShapes[i].getSubShapeDeep(name);
            if (match != null) {
                return match;
            }
        }

        return null;
    }

    //**** ATTRIBUTES

    /**
     * Returns an attribute value. Is the same as {@link #getProperty}
     * @param propertyKey The name of the property. Must not be null.
     * @return The property value. null if not set
     */
    public Object getAttribute(PropertyKey propertyKey)
    {
        Object value = attributes.get(propertyKey);

        // A_INHERIT is resolved one level up; on a shape with no parent this throws
        // NullPointerException.
        if (value == A_INHERIT) {
            value = getParent().getAttribute(propertyKey);
        }

        // Without a RootAShape at the top of the tree no interactors exist and the raw value is
        // returned.
        RootAShape root = getRoot();

        if (root == null) return value;

        Object result = value;
        Interactor[] interactors = root.getInstalledInteractors();

        // The first interactor that overrides the value wins
        for (int i = 0; i < interactors.length && result == value; i++) {
            result = interactors[i].getOverride(name, propertyKey, value);
        }
        return result;
    }

    /**
     * Returns an attribute value. Is the same as {@link #getAttribute}
     * @param propertyKey The name of the property. Must not be null.
     * @return The property value. null if not set
     */
    public final Object getProperty(PropertyKey propertyKey)
    {
        return getAttribute(propertyKey);
    }

    /**
     * Returns true if the specified property is defined for this shape instance.
     * @param key The key to test. Must not be null.
     * @return true if {@link #setAttribute} have been called with the specified key, otherwise false.
     */
    public boolean containsProperty(PropertyKey key)
    {
        return attributes.containsKey(key);
    }

    /**
     * Returns an attribute value, primarily to be used for numeric properties. Is the same as {@link #getAttribute}
     * @param propertyKey The name of the property. Must not be null.
     * @param defaultValue If not set this value will be returned instead
     * @return The property value. Then default value if not set
     */
    public int getIntAttribute(PropertyKey propertyKey, int defaultValue)
    {
        Number n = (Number) getAttribute(propertyKey);
        return n != null ? n.intValue() : defaultValue;
    }

    /**
     * Returns an attribute value, primarily to be used for numeric properties. Is the same as {@link #getAttribute}
     * @param propertyKey The name of the property. Must not be null.
     * @param defaultValue If not set this value will be returned instead
     * @return The property value. Then default value if not set
     */
    public float getFloatAttribute(PropertyKey propertyKey, float defaultValue)
    {
        Number n = (Number) getAttribute(propertyKey);
        return n != null ? n.floatValue() : defaultValue;
    }

    /**
     * Returns an attribute value, primarily to be used for numeric properties. Is the same as {@link #getAttribute}
     * @param propertyKey The name of the property. Must not be null.
     * @param defaultValue If not set this value will be returned instead
     * @return The property value. Then default value if not set
     */
    public double getDoubleAttribute(PropertyKey propertyKey, double defaultValue)
    {
        Number n = (Number) getAttribute(propertyKey);
        return n != null ? n.doubleValue() : defaultValue;
    }

    /**
     * Returns an attribute value, primarily to be used for numeric properties. Is the same as {@link #getAttribute}
     * @param propertyKey The name of the property. Must not be null.
     * @param defaultValue If not set this value will be returned instead
     * @return The property value. Then default value if not set
     */
    public long getLongAttribute(PropertyKey propertyKey, long defaultValue)
    {
        Number n = (Number) getAttribute(propertyKey);
        return n != null ? n.longValue() : defaultValue;
    }

    /**
     * Puts a property into the property map. A null value will not remove the mapping,
     * it will only replace the value or set it to null.
     * @param propertyKey The property name. Must not be null.
     * @param property The property value.
     * @see #removeAttribute(PropertyKey)
     */
     public void setAttribute(PropertyKey propertyKey, Object property)
     {
        // The mod count only changes when the stored value differs by identity; setting the same
        // object again counts as no change.
        if (attributes.put(propertyKey, property) != property) {
            increaseModCount();
        }
    }

    /**
     * Sets the attribute to this shape and all sub shapes
     * @param propertyKey The property key. Must not be null.
     * @param value The value
     * @param maxDepth The maximum depth.
     */
    public void setAttributeDeep(PropertyKey propertyKey, Object value, int maxDepth) {

        setAttribute(propertyKey, value);

        // maxDepth 0 sets only this shape, 1 this shape and its children; a negative value also
        // stops at this shape.
        if (--maxDepth >= 0) {
            AShape[] subShapes2 = getSubShapes();
            for (int i = 0; i < subShapes2.length; i++) {
                subShapes2[i].setAttributeDeep(propertyKey, value, maxDepth);
            }
        }
    }

    /**
     * Removes a property from the property map.
     *
     * @param propertyKey The property name. Must not be null.
     * @see #setAttribute(PropertyKey,Object)
     */
    public void removeAttribute(PropertyKey propertyKey)
    {
        // A key mapped to a null value is removed without increasing the mod count.
        if (attributes.remove(propertyKey) != null) {
            increaseModCount();
        }
    }

    /**
     * Checks if the specified attribute is defined on this shape instance.
     * @param propertyKey The property name. Must not be null.
     * @return <code>true</code> if an attribute with the specified name exists.
     */
    public boolean hasAttribute(PropertyKey propertyKey)
    {
        return attributes.containsKey(propertyKey);
    }

    /**
     * Adds all specified attributes to the current attributes.
     * @param attribs The attributes to add.
     */
    public void addAttributes(Map attribs) {
        Map keyMap = AShapeUtil.toPropertyKeyMap(attribs);
        attributes.putAll(keyMap);
        increaseModCount();
    }

    /**
     * Returns a new map with all attributes of this shape. Is for convenience only and should not be used by application code.
     * Also, modifying the returned map is for now a bad idea as it can result in loss of key type safety. Active interactors will also
     * not affect this.
     * <p>Note that if the static property <code>RETURN_LIVE_ATTR_MAP</code> is set to <code>true</code>, this method will return the live
     * Map that backs up the shape model, and modifying it <b>WILL</b> modify the model. If it is set to <code>false</code> (default), the map
     * is a copy and modifying it will not modify the model.
     * @return A map with all attributes. Not null.
     */
    public Map getAttributes() {
        if (RETURN_LIVE_ATTR_MAP) {
            return attributes;
        } else {
            Map a = new IdentityHashMap(attributes.size());
            a.putAll(attributes);
            return a;
        }
    }


    /**
     * Replaces all attributes with the specified nes attributes.
     * @param attribs The new attributes.
     */
    public void setAttributes(Map attribs) {
        Map keyMap = AShapeUtil.toPropertyKeyMap(attribs);
        attributes.clear();
        attributes.putAll(keyMap);
        increaseModCount();
    }

    //**** MISC

    /**
     * Returns the parent of this shape. The parent may have a different type of shape.
     * @return The parent of this shape. This will be null if this shape is the root shape.
     * @see #setParent(AShape)
     */
    public final AShape getParent() {
        return parent;
    }

    public RootAShape getRoot()
    {
        // The cached root is cleared when this shape or an ancestor gets a new parent (a null
        // result is recomputed each time).
        if (rootCache != null)
            return rootCache;

        AShape node = this;
        while (node.getParent() != null) {
            node = node.getParent();
        }

        // A tree whose top node is not a RootAShape yields null here.
        rootCache = node instanceof RootAShape ? (RootAShape) node : null;
        return rootCache;
    }

    public boolean isRoot()
    {
        return false;
    }

    /**
     * Sets the parent of this shape.
     * @param parent The parent of this shape.
     * @see #getParent()
     */
    public void setParent(AShape parent) {
        this.parent = parent;
        clearRootCache();
        increaseModCount();
    }

    private void clearRootCache() {
        rootCache = null;
        for (int i = 0; i < subShapes.length; i++) {
            if (subShapes[i] instanceof AbstractAShape)
                ((AbstractAShape) subShapes[i]).clearRootCache();
        }
    }

}
