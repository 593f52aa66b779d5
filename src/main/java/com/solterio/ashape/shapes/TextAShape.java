package com.solterio.ashape.shapes;

import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.StringProvider;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

/**
 * Paints a text attribute inside the shape bounds as wrapped lines, a single line, or a single
 * line turned 90 degrees. "$Key$" markers in the text are replaced by attribute values.
 */
public class TextAShape extends AbstractAShape implements StringProvider {


    public static final PropertyKey A_TEXT_TYPE = PropertyKey.getKey( "TextType" );

    public static final PropertyKey A_TEXT_SHADOW_OFFSET = PropertyKey.getKey( "TextShadowOffset" );
    public static final PropertyKey A_TEXT_SHADOW_COLOR = PropertyKey.getKey( "TextShadowPaint" );

    public static final PropertyKey A_TEXT_LAYOUT_PADDING = PropertyKey.getKey( "TextLayoutPadding" );

    public static final PropertyKey A_TEXT_NO_OPTIMIZE_CLIP = PropertyKey.getKey( "TextOptimizeClip" );
    public static final PropertyKey A_TEXT_LINE_SPACE_CORRECTION = PropertyKey.getKey( "LineSpaceCorrection" );

    /**
     * All occurrences of the TEMPLATE_CHAR surrounding a key will be substituted with that key's value before any
     * layout calculations are made.
     */
    public static final char TEMPLATE_CHAR = '$';

    public static final int TYPE_WRAP_TEXT = 0;
    public static final int TYPE_SINGLE_LINE = 1, TYPE_SINGLE_LINE_ROT_CW = 2, TYPE_SINGLE_LINE_ROT_CCW = 3;

    /**
     * Same values as the TYPE_SINGLE_* constants, so either name selects the same case in
     * paintText.
     */
    public static final int TYPE_SINGE_LINE = 1, TYPE_SINGE_LINE_ROT_CW = 2, TYPE_SINGE_LINE_ROT_CCW = 3;

    /**
     * -1 means no template has been parsed yet, and 0 is stored for a null template. templateParts
     * is reused for as long as the template's hashCode matches.
     */
    private int textHash = -1;
    private Object[] templateParts = null;


    /** Constructor. */
    public TextAShape() {
    }

    /**
     * Constructor.
     * <p>
     * Example text strings:<br>
     * "This is a clever text Shape which will return the text as single line shapes."<br>
     * "This is a clever text Shape which will return the text as wrapped in a multi-line paragraph."<br>
     * You can also insert the name of other Keys, which will be substituted when the Shape is painted:<br>
     * "Here are some &quot;clever&quot; text $Paragraph.Clever$ shape functionalities:"
     * 
     * @param aName
     *            the name of the Shape.
     * @param aText
     *            the text. Can have substitutions marked by prepending the substitution key with TEMPLATE_CHAR
     * @param aPlaceRect
     *            will determine where and how big the Shape is in relation to it's reference Shape
     * @param aType
     *            the type. One of: TYPE_SINGE_LINE, TYPE_SINGE_LINE_ROT_CW and TYPE_WRAP_TEXT
     * @param aFont
     *            the font
     * @param aPaint
     *            the paint
     */
    public TextAShape(String aName, String aText, PlaceRect aPlaceRect, int aType, Font aFont, Paint aPaint) {
        // Defaults to centered alignment and anti-alias value 9, the same value a Boolean TRUE
        // maps to below.
        this( aName, aText, aPlaceRect, aType, aFont, aPaint, AtFraction.CENTER, AtFraction.CENTER, 9 );
    }

    /**
     * Constructor. A parameterization of the same constructor that uses a Boolean anti-aliasing flag.
     * <p>
     * Example text strings:<br>
     * "This is a clever text Shape which will return the text as single line shapes."<br>
     * "This is a clever text Shape which will return the text as wrapped in a multi-line paragraph."<br>
     * You can also insert the name of other Keys, which will be substituted when the Shape is painted:<br>
     * "Here are some &quot;clever&quot; text $Paragraph.Clever$ shape functionalities:"
     *
     * @param aName
     *            the name of the Shape.
     * @param aText
     *            the text. Can have substitutions marked by prepending the substitution key with TEMPLATE_CHAR
     * @param aPlaceRect
     *            will determine where and how big the Shape is in relation to it's reference Shape
     * @param aType
     *            the type. One of: TYPE_SINGLE_LINE, TYPE_SINGLE_LINE_ROT_CW, TYPE_SINGLE_LINE_ROT_CCW and TYPE_WRAP_TEXT
     * @param aFont
     *            the font
     * @param aPaint
     *            the paint
     * @param aAlignX
     *            the X alignment
     * @param aAlignY
     *            the Y alignment
     * @param aAntiAlias
     *            the anti-aliasing, or null
     */
    public TextAShape(String aName, String aText, PlaceRect aPlaceRect, int aType, Font aFont, Paint aPaint, AtRefRangeNumber aAlignX, AtRefRangeNumber aAlignY, Boolean aAntiAlias) {
        // A Boolean maps to the int form: TRUE to 9, FALSE to 1, and null to 9.
        this( aName, aText, aPlaceRect, aType, aFont, aPaint, aAlignX, aAlignY, aAntiAlias != null ? (aAntiAlias.booleanValue() ? 9 : 1) : 9, null, null );
    }

    /**
     * Constructor. A parameterization of the same constructor that uses a Boolean anti-aliasing flag and a shadow.
     *
     * @param aName
     *            the name of the Shape.
     * @param aText
     *            the text. Can have substitutions marked by prepending the substitution key with TEMPLATE_CHAR
     * @param aPlaceRect
     *            will determine where and how big the Shape is in relation to it's reference Shape
     * @param aType
     *            the type. One of: TYPE_SINGLE_LINE, TYPE_SINGLE_LINE_ROT_CW, TYPE_SINGLE_LINE_ROT_CCW and TYPE_WRAP_TEXT
     * @param aFont
     *            the font
     * @param aPaint
     *            the paint
     * @param aAlignX
     *            the X alignment
     * @param aAlignY
     *            the Y alignment
     * @param aAntiAlias
     *            the anti-aliasing, or null
     * @param aShadowOffset the shadow offset. Can be null for no shadow.
     * @param aShadowColor the shadow color
     */
    public TextAShape(String aName, String aText, PlaceRect aPlaceRect, int aType, Font aFont, Paint aPaint, AtRefRangeNumber aAlignX, AtRefRangeNumber aAlignY, Boolean aAntiAlias, Point aShadowOffset, Color aShadowColor) {
        this( aName, aText, aPlaceRect, aType, aFont, aPaint, aAlignX, aAlignY, aAntiAlias != null ? (aAntiAlias.booleanValue() ? 9 : 1) : 9, aShadowOffset, aShadowColor );
    }

    /**
     * Constructor.
     * <p>
     * Example text strings:<br>
     * "This is a clever text Shape which will return the text as single line shapes."<br>
     * "This is a clever text Shape which will return the text as wrapped in a multi-line paragraph."<br>
     * You can also insert the name of other Keys, which will be substituted when the Shape is painted:<br>
     * "Here are some &quot;clever&quot; text $Paragraph.Clever$ shape functionalities:"
     * 
     * @param aName
     *            the name of the Shape.
     * @param aText
     *            the text. Can have substitutions marked by prepending the substitution key with TEMPLATE_CHAR
     * @param aPlaceRect
     *            will determine where and how big the Shape is in relation to it's reference Shape
     * @param aType
     *            the type. One of: TYPE_SINGLE_LINE, TYPE_SINGLE_LINE_ROT_CW, TYPE_SINGLE_LINE_ROT_CCW and TYPE_WRAP_TEXT
     * @param aFont
     *            the font
     * @param aPaint
     *            the paint
     * @param aAlignX
     *            the X alignment
     * @param aAlignY
     *            the Y alignment
     * @param aAntiAlias
     *            the anti-aliasing
     */
    public TextAShape(String aName, String aText, PlaceRect aPlaceRect, int aType, Font aFont, Paint aPaint, AtRefRangeNumber aAlignX, AtRefRangeNumber aAlignY, int aAntiAlias) {
        this( aName, aText, aPlaceRect, aType, aFont, aPaint, aAlignX, aAlignY, aAntiAlias, null, null );
    }

    /**
     * Constructor.
     * <p>
     * Example text strings:<br>
     * "This is a clever text Shape which will return the text as single line shapes."<br>
     * "This is a clever text Shape which will return the text as wrapped in a multi-line paragraph."<br>
     * You can also insert the name of other Keys, which will be substituted when the Shape is painted:<br>
     * "Here are some &quot;clever&quot; text $Paragraph.Clever$ shape functionalities:"
     * 
     * @param aName
     *            the name of the Shape.
     * @param aText
     *            the text. Can have substitutions marked by prepending the substitution key with TEMPLATE_CHAR
     * @param aPlaceRect
     *            will determine where and how big the Shape is in relation to it's reference Shape
     * @param aType
     *            the type. One of: TYPE_SINGLE_LINE, TYPE_SINGLE_LINE_ROT_CW, TYPE_SINGLE_LINE_ROT_CCW and TYPE_WRAP_TEXT
     * @param aFont
     *            the font
     * @param aPaint
     *            the paint
     * @param aAlignX
     *            the X alignment
     * @param aAlignY
     *            the Y alignment
     * @param aAntiAlias
     *            the anti-aliasing
     * @param aShadowOffset the shadow offset. Can be null for no shadow.
     * @param aShadowColor the shadow color
     */
    public TextAShape(String aName, String aText, PlaceRect aPlaceRect, int aType, Font aFont, Paint aPaint, AtRefRangeNumber aAlignX, AtRefRangeNumber aAlignY, int aAntiAlias, Point aShadowOffset, Color aShadowColor) {
        super(aName);

        setAttribute(A_TEXT_TYPE, new Integer( aType ));
        setAttribute(A_PLACE_RECT, aPlaceRect);

        setAttribute(A_TEXT, aText );

        setAttribute( A_FONT, aFont );
        setAttribute( A_PAINT, aPaint );
        setAttribute( A_ANTI_ALIAS, new Integer(aAntiAlias) );

        setAttribute( A_ALIGN_X, aAlignX );
        setAttribute( A_ALIGN_Y, aAlignY );
        setAttribute( A_TEXT_SHADOW_OFFSET, aShadowOffset );
        setAttribute( A_TEXT_SHADOW_COLOR, aShadowColor );
    }

    /** Will paint the text in the Shape without any transformations if aGraphics is null. */
    public Shape paintShape(Graphics2D aGraphics, Shape aHitTree, Rectangle aVisibleBounds) {
        // With no graphics this is a hit test on a dummy graphics. Nothing is copied or disposed,
        // no hit shape is stored, and only the text bounds are returned.
        return aGraphics == null ? paintText( GfxUtil.getDummyGraphics( ), aHitTree, aVisibleBounds, true ) : paintText( aGraphics, aHitTree, aVisibleBounds, false );
    }

    /**
     * Returns the bounds of the laid-out text, or null when there is no font, no paint, or the
     * bounds are empty. The drawing helpers below are called even when doPaint is false, so the
     * bounds are computed either way.
     */
    private Shape paintText(Graphics2D aGraphics, Shape aHitTree, Rectangle aVisibleBounds, boolean aIsHitTest) {
        Paint paint = (Paint) getAttribute(A_PAINT);
        Font font = (Font) getAttribute(A_FONT);
        if (font == null || paint == null)
            return null;

        Rectangle shapeBounds = getShapeBounds();

        if (shapeBounds.width <= 0 || shapeBounds.height <= 0)
            return null;

        // Painting works on a copy, so the clip, paint, font and hints set below do not leak into
        // the caller's graphics.
        if ( !aIsHitTest )
            aGraphics = (Graphics2D) aGraphics.create( );

        Object antiAlias = getAttribute( A_ANTI_ALIAS );

        AtRefRangeNumber alignX = (AtRefRangeNumber) getAttribute(A_ALIGN_X);
        AtRefRangeNumber alignY = (AtRefRangeNumber) getAttribute(A_ALIGN_Y);

        Integer underlineHeightObj = (Integer) getAttribute( A_UNDERLINE_HEIGHT );
        Insets crop = (Insets) getAttribute( A_CROP );

        int textType = getIntAttribute( A_TEXT_TYPE, TYPE_SINGLE_LINE );
        // When unset, painting uses -2 as the line space correction.
        int lineSpaceCorrection = getIntAttribute( A_TEXT_LINE_SPACE_CORRECTION, -2 );

        Point shadowOffset = (Point) getAttribute( A_TEXT_SHADOW_OFFSET );
        // The shadow color is read only when a shadow offset is set. It is handed on as the
        // background of the graphics.
        Color shadowColor = shadowOffset != null ? (Color) getAttribute( A_TEXT_SHADOW_COLOR ) : null;
        if ( shadowColor != null )
            aGraphics.setBackground( shadowColor );

        Boolean optimizeClip = (Boolean) getAttribute( A_TEXT_NO_OPTIMIZE_CLIP );
        // Only an explicit TRUE turns off the clip test. null or FALSE keep the test, so flag 1
        // means "paint only if visible".
        int neededPaintFlag = optimizeClip != null && optimizeClip.booleanValue( ) ? 0 : 1;

        if ( aVisibleBounds != null && MigUtil.isTrue( getAttribute( A_CROP_TO_VISIBILITY_BOUNDS ) ) )
            Rectangle.intersect( shapeBounds, aVisibleBounds, shapeBounds );

        if ( aHitTree != null)
            Rectangle.intersect( shapeBounds, aHitTree instanceof Rectangle2D ? (Rectangle2D) aHitTree : aHitTree.getBounds( ), shapeBounds );

        Shape clip = aGraphics.getClip( );
        // Painting is skipped only when a clip exists and it, or the hit tree, misses the bounds.
        // Skipping drawing does not skip measuring.
        boolean doPaint = (!aIsHitTest && neededPaintFlag == 0) || clip == null || (clip.intersects( shapeBounds ) && (aHitTree == null || aHitTree.intersects( shapeBounds )));

        if (doPaint) {
            if ( antiAlias != null ) {
                if ( antiAlias instanceof Boolean )
                    antiAlias = new Integer( ((Boolean) antiAlias).booleanValue( ) ? 9 : 1 );

                if ( antiAlias instanceof Integer )
                    GfxUtil.confAntiAliasingHint( aGraphics, true, (Integer) antiAlias );
                else
                    aGraphics.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, antiAlias );
            }

            aGraphics.setPaint( paint );

            if ( crop != null ) {
                // Cropping also shrinks the bounds the text is laid out in, not just the clip.
                GfxUtil.cropRect( shapeBounds, crop );
                aGraphics.clip( shapeBounds );
            }

            if (aHitTree != null)
                aGraphics.clip(aHitTree);
        }

        Rectangle hitBounds = null;

        // The font is set even when not painting, because the measuring below depends on it.
        aGraphics.setFont(font);
        int underlineHeight = underlineHeightObj != null ? underlineHeightObj.intValue() : 0;

        // An unknown text type matches no case and leaves hitBounds null.
        switch(textType) {
            case TYPE_WRAP_TEXT:
                // Wrapped text takes the expanded string directly. The single-line variants read
                // it through this StringProvider.
                hitBounds = GfxUtil.drawTextLinesInRect(aGraphics, getString(0), shapeBounds, underlineHeight, alignX, alignY, lineSpaceCorrection, shadowOffset, true, doPaint, -1);
                break;
            case TYPE_SINGLE_LINE:
                hitBounds = GfxUtil.drawFittingStringInRect(aGraphics, this, shapeBounds, alignX, alignY, underlineHeight, shadowOffset, doPaint, -1);
                break;
            case TYPE_SINGLE_LINE_ROT_CW:
            case TYPE_SINGLE_LINE_ROT_CCW:
                hitBounds = GfxUtil.drawFittingStringRot90(aGraphics, this, textType == TYPE_SINGLE_LINE_ROT_CW, shapeBounds, alignX, alignY, underlineHeight, shadowOffset, doPaint, -1);
                break;
        }

        // Only the copy made above is disposed. In a hit test the dummy graphics was never copied
        // and is left alone.
        if ( !aIsHitTest ) {
            aGraphics.dispose( );
            setHitShape( aHitTree, hitBounds );
        }

        return hitBounds;
    }

    /** Returns the bounds of the text. */
    public Shape getHitBounds( boolean aAccurate ) {
        return paintShape(null, null, null);
    }

    public Dimension getNaturalSize() {
        return null;
    }

    public String getString(int aAxis) {
        String text = (String) getAttribute(A_TEXT);
        return expand( text );
    }

    public int getStringCount() {
        return 1;
    }

    public Integer getLayoutSize(int aAxis, int aViewType, Integer aAxisSize) {
        // An explicit size attribute wins. The index packs axis and view type, for example axis 1
        // with view type 1 gives entry 3.
        Integer size = (Integer) getAttribute( SIZE_CONV_MAP[(aAxis << 1) + aViewType] );
        // Axis 2 never gets a computed size, only an explicit one.
        if ( size == null && aAxis != 2 ) {
            int textType = getIntAttribute( A_TEXT_TYPE, TYPE_SINGLE_LINE );

            // For anything but single-line text, view type 0 has no computed size.
            if (textType != TYPE_SINGLE_LINE && aViewType == 0)
                return null;

            Font font = (Font) getAttribute(A_FONT);
            String baseText = (String) getAttribute(A_TEXT);

            int lineSpaceCorrection = getIntAttribute( A_TEXT_LINE_SPACE_CORRECTION, 0 );

            // Returns null for a missing font or empty text, before any template expansion.
            if (font == null || baseText == null || baseText.length() == 0)
                return null;

            Integer width = null;
            if (textType == TYPE_WRAP_TEXT)
                width = aAxisSize != null ? aAxisSize : new Integer( getReferenceBounds( ).width );

            String text = expand( baseText );

            Object antiAlias = getAttribute( A_ANTI_ALIAS );
            if ( antiAlias instanceof Boolean )
                antiAlias = new Integer( ((Boolean) antiAlias).booleanValue( ) ? 9 : 1 );

            if ( antiAlias instanceof Integer )
                antiAlias = GfxUtil.confAntiAliasingHint( null, true, (Integer) antiAlias );

            Dimension layoutInset = (Dimension) getAttribute( A_TEXT_LAYOUT_PADDING );
            // View type 1 adds the padding height, and otherwise the padding width.
            int layoutInsetW = layoutInset == null ? 0 : (aViewType == 1 ? layoutInset.height : layoutInset.width);

            // View type 1 measures the height of the text lines, and otherwise the width of the
            // text as one string.
            return aViewType == 1 ?
                    new Integer( GfxUtil.getTextLinesHeight( font, text, width, lineSpaceCorrection, antiAlias ) + layoutInsetW )
                    : new Integer( GfxUtil.getStringWidth( font, text, antiAlias ) + layoutInsetW );
        }
        return size;
    }

    /**
     * Expands the substitution variables in the text. Keys that cannot be found will be expanded to "".
     *
     * @param aTemplate the template based on which the expanded string shall be generated
     * @return the expanded text, or null if aTemplate is null
     */
    protected String expand(String aTemplate) {
        // Reuses the parts of the last parse when the template's hash is unchanged.
        parseTemplate(aTemplate);

        if (templateParts == null)
            return null;

        // A single part is returned without building a buffer.
        if (templateParts.length == 1) {
            return templateParts[0] instanceof String ? (String) templateParts[0] : getAttributeText((PropertyKey) templateParts[0]);
        } else {
            // Sized at twice the template length plus 32, for example a 10-char template gives a
            // capacity of 52.
            StringBuffer sb = new StringBuffer((aTemplate.length() << 1) + 32);

            for (int i = 0; i < templateParts.length; i++)
                sb.append(templateParts[i] instanceof String ? (String) templateParts[i] : getAttributeText((PropertyKey) templateParts[i]));

            return sb.toString();
        }
    }

    /**
     * Returns the current text for the specified key as a string. Will always return a String, and never null.
     * 
     * @param aKey
     *            the key
     * @return the key text.
     */
    private String getAttributeText(PropertyKey aKey) {
        Object value = getAttribute(aKey);
        // A missing key expands to an empty string, never to "null".
        return value != null ? value.toString() : "";
    }

    /**
     * Parses the template.
     *
     * @param aTemplate the template based on which the expanded string shall be generated
     */
    private void parseTemplate(String aTemplate) {
        if (textHash == (aTemplate != null ? aTemplate.hashCode() : 0))
            return;

        if (aTemplate == null) {
            templateParts = null;
            textHash = 0;
            return;
        }

        textHash = aTemplate.hashCode();

        // Without any '$' the whole template is one literal part.
        if (aTemplate.indexOf(TEMPLATE_CHAR) == -1) {
            templateParts = new Object[]{aTemplate};
            return;
        }

        ArrayList strings = new ArrayList(4);
        ArrayList isKey = new ArrayList(4);

        char[] chars = aTemplate.toCharArray();

        int lastKeyEnd = 0, len = chars.length;

        for (int i = 0; i < len; i++) {
            if (chars[i] == TEMPLATE_CHAR) {
                for (int j = i + 1; j < len; j++) {
                    // Whitespace, or a '$' right after the opening '$', means this '$' does not
                    // start a key.
                    if (Character.isWhitespace(chars[j]) || (chars[j] == TEMPLATE_CHAR && j == i + 1))
                        break;

                    if (chars[j] == TEMPLATE_CHAR) {
                        // Found a real key
                        if (i - lastKeyEnd > 0) {
                            strings.add(aTemplate.substring(lastKeyEnd, i));
                            isKey.add(Boolean.FALSE);
                        }

                        String keyName = aTemplate.substring(i, j + 1);
                        strings.add(PropertyKey.getKey(keyName));
                        isKey.add(Boolean.TRUE);

                        // The next literal starts after the closing '$'.
                        i = j + 1;
                        lastKeyEnd = i;
                        break;
                    }
                }
            }
        }

        // Adds any text after the last key as a trailing literal.
        if (lastKeyEnd != chars.length) {
            strings.add(aTemplate.substring(lastKeyEnd, chars.length));
            isKey.add(Boolean.FALSE);
        }

        templateParts = strings.toArray(new Object[strings.size()]);
    }

    public void setUseClipOptimize(boolean aUseClip) {
        setAttribute(A_TEXT_NO_OPTIMIZE_CLIP, !aUseClip ? Boolean.FALSE : null);
    }
}
