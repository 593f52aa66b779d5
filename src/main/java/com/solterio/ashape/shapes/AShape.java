package com.solterio.ashape.shapes;

import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyProvider;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

/**
 * Shapes are modeled as a hierarchy of shapes with attributes.
 */
public interface AShape extends PropertyProvider
{
	/**
	 * If used as a parameter to {@link #setAttributeDeep(PropertyKey, Object, int)}, this will make the
	 * shape return the value of the parent of the same attribute when {@link #getAttribute(PropertyKey)}
	 * is called.
	 */
	public static final Object A_INHERIT = new Object();

	/**
	 * Keys are obtained through PropertyKey.getKey, and the attribute map compares keys by
	 * identity, so the same name is expected to yield the same key instance.
	 */
	public static final PropertyKey A_LAYOUT = PropertyKey.getKey("Layout");
    public static final PropertyKey A_PAINT = PropertyKey.getKey("Paint");
    public static final PropertyKey A_TEXTURE_PAINT_ANCHOR = PropertyKey.getKey("TexturePaintAnchor");
	public static final PropertyKey A_SHAPE = PropertyKey.getKey("Shape");
	public static final PropertyKey A_SHAPES = PropertyKey.getKey("Shapes");
	public static final PropertyKey A_ANTI_ALIAS = PropertyKey.getKey("AntiAlias");
	public static final PropertyKey A_STROKE = PropertyKey.getKey("Stroke");
    public static final PropertyKey A_UNDERLINE_HEIGHT = PropertyKey.getKey("UnderlineHeight");


    public static final PropertyKey A_IMAGE = PropertyKey.getKey("Image");
    public static final PropertyKey A_ICON = PropertyKey.getKey("Icon");

    public static final PropertyKey A_TEXT = PropertyKey.getKey("Text");
    public static final PropertyKey A_FONT = PropertyKey.getKey("Font");
    public static final PropertyKey A_BORDER = PropertyKey.getKey("Border");

    public static final PropertyKey A_PLACE_RECT = PropertyKey.getKey("PlaceRect");

    public static final PropertyKey A_ALIGN_X = PropertyKey.getKey("AlignX");
    public static final PropertyKey A_ALIGN_Y = PropertyKey.getKey("AlignY");

    /** Defines if the shape should be cropped to it's parent. */
    public static final PropertyKey A_CROP = PropertyKey.getKey("Crop");
    /**
     * The attribute keys below are looked up by identity, so callers must use these constants or
     * PropertyKey.getKey rather than new keys.
     */
    public static final PropertyKey A_WRAPPED_ASHAPE = PropertyKey.getKey("WrappedAShape");
    /** The paint that the shadow should use. Can be smth that already has alpha, or a color. */
    public static final PropertyKey A_SHADOW_TARGET_PAINT = PropertyKey.getKey("ShadowTargetPaint");

    /** Defines if the shape is visible. */
    public static final PropertyKey A_VISIBILITY = PropertyKey.getKey("Visiblility");

    /** Defines if the shape bounds should be intersected with the visible paint bounds. */
    public static final PropertyKey A_CROP_TO_VISIBILITY_BOUNDS = PropertyKey.getKey("CropToVisibilityBounds");

    /** Defines how/if the shape should be clip (for painting path). */
    public static final PropertyKey A_CLIP_TYPE = PropertyKey.getKey("ClipType");

    /** If the hit bounds should be treated as a the topmost hit (for click) if the click is inside it.*/
    public static final PropertyKey A_HIT_AREA_Z = PropertyKey.getKey("HitAreaZ");

    /** The layer the shape is painted in. */
    public static final PropertyKey A_PAINT_LAYER = PropertyKey.getKey("PaintLayer");

    /**
     * Minimum, preferred and maximum size keys are indexed as pairs by the size-conversion table
     * in AbstractAShape, so their order there matters.
     */
    public static final PropertyKey A_PREFERRED_WIDTH = PropertyKey.getKey("PreferredWidth");
    public static final PropertyKey A_PREFERRED_HEIGHT = PropertyKey.getKey("PreferredHeight");

    public static final PropertyKey A_MINIMUM_WIDTH = PropertyKey.getKey("MinimumWidth");
    public static final PropertyKey A_MINIMUM_HEIGHT = PropertyKey.getKey("MinimumHeight");

    public static final PropertyKey A_MAXIMUM_WIDTH = PropertyKey.getKey("MaximumWidth");
    public static final PropertyKey A_MAXIMUM_HEIGHT= PropertyKey.getKey("MaximumHeight");

    public static final PropertyKey A_SUB_SHAPE_SORTER = PropertyKey.getKey("SubShapeSorter");

    /** Indicates that the shape should report it's bounds to the set of active hit areas.  */
    public static final PropertyKey A_REPORT_HIT_AREA = PropertyKey.getKey("ReportHitArea");

    /** The mouse cursor for the shape. */
    public static final PropertyKey A_MOUSE_CURSOR = PropertyKey.getKey("MouseCursor");

    /**
     * A Composite stored here is set on the graphics while this shape and its sub shapes paint,
     * then restored.
     */
    public static final PropertyKey A_COMPOSITE = PropertyKey.getKey("AShape_Composite");

    /**
     * Values accepted for A_CLIP_TYPE; any other string makes getClipShape throw
     * IllegalArgumentException.
     */
    public static final String CLIP_PARENT_BOUNDS = "ParentBounds";
    public static final String CLIP_PARENT_SHAPE = "ParentShape";


    /** Returns the number of modifications of the shape since it was created.
     *
     * @return The number of modifications.
     */
    public int getModCount();
    /**
     * Called by every mutator in AbstractAShape, so the count also changes on re-setting parent,
     * name or bounds.
     */
    public void increaseModCount();

    /** Paints the shape and its sub shapes. */
    public void paintSubTree(Graphics2D g, Shape clipBounds, Rectangle paintBounds, Integer paintLayer);
    /** Paints the shape only, no children.
     *
     * @param g The painting context.
     * @param clipBounds The area that should be clipped to, if any. Can be <code>null</code>.
     * @param paintBounds The parents visible bounds, typically the same as the cllipBounds. Not null.
     * @return The bounds of the painted shape, used to make the hit area shape.
     */
    public Shape paintShape(Graphics2D g, Shape clipBounds, Rectangle paintBounds);


    /**
     * Names are used to find shapes with getSubShapeDeep and are passed to interactors when
     * overriding attributes.
     */
    public String getName();
    public void setName(String newName);

    //**************************************************************************
    //** Sub shapes
    //**************************************************************************

    /** Adds a sub shape.
     */
    public void addSubShape(AShape s);
    /**
     * The index is passed to an array insert; addSubShape(s) uses 999999 to append.
     */
    public void addSubShape(AShape s, int index);

    /** Removes a sub shape.
     */
    public void removeSubShape(AShape s);
    /**
     * The returned array is the live backing array in AbstractAShape, so callers should not modify
     * it.
     */
    public AShape[] getSubShapes();
    /**
     * Depth-first search that checks this shape first and returns the first match, or null.
     */
    public AShape getSubShapeDeep(String name);


    //**************************************************************************
    //** Bounds
    //**************************************************************************

    /** Returns the natural WITHOUT INSETS bounds that this Shape occupies.
     */
    public Rectangle getShapeBounds();
    /**Returns the outer bounds (with insets) of the shape.
     * @param withDynamic If the bounds including dynamic paiting should be expanded to the outer bounds.
     */
    public Shape getHitBounds(boolean withDynamic);

    /** Sets the coordinates to lay this shape out in.
     */
    public void setReferenceBounds(Rectangle bounds);
    /**
     * Changing the reference bounds counts as a modification.
     */
    public void setReferenceBounds(int x, int y, int w, int h);

    /** Returns the coordinates to lay this shape out in.
     */
    public Rectangle getReferenceBounds();

    /**
     * May return null; container and divider shapes do.
     */
    public Dimension getNaturalSize();

    /**
     * The type and depth pick a size key as (type * 2) + depth, so type is 0 to 2 and depth 0 or
     * 1; an attribute of that key wins over the layout.
     */
    public Integer getLayoutSize(int type, int depth, Integer lowerConstraint);

    //**************************************************************************
    //** Attributes (inc. interaction)
    //**************************************************************************

    /** Lays out the shape.
     */
    public void layout();

    /** Returns the attribute for the key.
	 * <p>
	 * Installed interactors (if any) may override the value of the attribute.
	 *
	 * @param key  The key for the attribute (ex. "crop").
	 * @see #getProperty(PropertyKey)
	 * @return  The value.
	 */
    public Object getAttribute(PropertyKey key);

    /** Gets the value of an attribute for the shape, the same as
     * {@link #getAttribute(PropertyKey)}. This method is to implement the
     * {@link com.solterio.util.PropertyProvider} interface so it is easy to
     * hook it up to other components that consume <code>PropertyProvider</code>s.
     *
     * @param key
     * @return The value.
     */
    public Object getProperty(PropertyKey key);

    /** Sets an attributes value.
	 */
    public void setAttribute(PropertyKey key, Object s);

    /** Sets an attribute for this shape and it's sub shapes recursively, down to the given depth.
     *
     */
    public void setAttributeDeep(PropertyKey key, Object value, int depth);

    /** Removes an attribute from the shape.
	 */
    public void removeAttribute(PropertyKey key);

    /** Has attribute.
     *
     * @param key The key, not null.
     * @return If the attribute is set.
     */
    public boolean hasAttribute(PropertyKey key);


    //**************************************************************************
    //** Parent
    //**************************************************************************

    public AShape getParent();
    /**
     * Normally called by addSubShape; setting it directly does not add this shape to the parent's
     * sub shapes.
     */
    public void setParent(AShape p);

    //**************************************************************************
    //** Root
    //**************************************************************************

    /** Returns the root shape in the shape tree.
     *
     * @return The "root" shape.
     */
    public RootAShape getRoot();


    /** Returns the layer that this shape should be painted and hit-tested in. E.g.
     *  the layer can be used to force a shape to be painted above or below the normal draw order
     *  or even some sandbox layer.
     *
     * @return The layer, not null.
     */
    public Integer getPaintLayer();

    /** Returns if the shape should be visually painted. May be set as an attribute,
     * but may also be overridden in a subclass.
     *
     * @return {@code true} if the shape should be painted to screen, otherwise {@code false}.
     */
    public boolean isVisible();

}
