/*
 * Turns theme objects such as colors, paints, strokes, fonts, layouts, geometry numbers and
 * repetitions into Java source expressions that rebuild them, through a family of getInitString
 * overloads that call one another for nested values. Which overload runs is mostly fixed by each
 * argument's static type. The Object and Object[] overloads instead pick one at run time by
 * reflection on the element's class. Beside that code generation, the class builds bean
 * PropertyDescriptors and registers editors, offers small Swing helpers, and loads and saves theme
 * files. The open and save helpers share a "defaultDir" entry in user Preferences and switch to
 * JNLP file services when file access throws a SecurityException.
 */
package com.solterio.themeeditor;

import com.solterio.calendar.grid.DateBoundaryException;
import com.solterio.calendar.grid.GridLineException;
import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.calendar.grid.OffsetException;
import com.solterio.calendar.header.CellDecorationRow;
import com.solterio.calendar.header.DefaultSubRowLevel;
import com.solterio.calendar.layout.ActivityLayout;
import com.solterio.calendar.layout.FlexGridLayout;
import com.solterio.calendar.layout.HideLayout;
import com.solterio.calendar.layout.TimeBoundsLayout;
import com.solterio.themeeditor.editors.beans.BasicStrokeBeanEditor;
import com.solterio.themeeditor.editors.beans.PaintBeanEditor;
import com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor;
import com.solterio.themeeditor.editors.beans.PropertyKeyBeanEditor;
import com.solterio.themeeditor.editors.beans.ShapeGradientPaintBeanEditor;
import com.solterio.themeeditor.editors.beans.XtdImageBeanEditor;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.dates.BoundaryRounder;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.dates.DateRangeRounder;
import com.solterio.util.dates.MillisRounder;
import com.solterio.util.dates.RangeCount;
import com.solterio.util.gfx.ShapeGradientPaint;
import com.solterio.util.gfx.UIColor;
import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.XtdTexturePaint;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.AlignRect;
import com.solterio.util.gfx.geometry.AspectRatioRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.SizeSpec;
import com.solterio.util.gfx.geometry.filters.OperFilter;
import com.solterio.util.gfx.geometry.filters.RefOperFilter;
import com.solterio.util.gfx.geometry.filters.RefRangeOperFilter;
import com.solterio.util.gfx.geometry.filters.SizeConstraint;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtOffset;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.repetition.DefaultRepetition;
import com.solterio.util.repetition.Repetition;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditorManager;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;
import java.util.prefs.Preferences;

import javax.jnlp.FileContents;
import javax.jnlp.FileOpenService;
import javax.jnlp.FileSaveService;
import javax.jnlp.ServiceManager;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;

public class EditorUtil {

    /**
     * Range-type codes. getRangeTypeInitString turns each of them into the name of a DateRangeI
     * constant, and turns any other int into its decimal digits.
     */
    public static final int RANGE_TYPE_YEAR_WEEKS = 40;
    public static final int RANGE_TYPE_YEAR_MONTHS = 41;
    public static final int RANGE_TYPE_MONTH = 42;
    public static final int RANGE_TYPE_WEEK = 43;
    public static final int RANGE_TYPE_DAY = 44;
    public static final int RANGE_TYPE_HOUR = 45;
    public static final int RANGE_TYPE_MINUTE = 46;
    public static final int RANGE_TYPE_SECOND = 47;
    public static final int RANGE_TYPE_CUSTOM = 48;


    /**
     * Delegates to the eight-argument form with hidden set to false, so the property stays visible
     * in editors that honour the hidden flag.
     */
    public static PropertyDescriptor createDescriptor(
            Class propertyType, String propertyName,
            Class propertyEditorClass,
            boolean bound, boolean constrained, boolean expert,
            boolean preferred) throws IntrospectionException
    {
        return createDescriptor(propertyType, propertyName, propertyEditorClass, bound, constrained, expert, preferred, false);
    }

    /**
     * Returns a descriptor carrying the given editor class and flags. A null editor class leaves
     * the editor unset, which lets PropertyEditorManager's own lookup pick one.
     */
    public static PropertyDescriptor createDescriptor(
            Class propertyType, String propertyName,
            Class propertyEditorClass,
            boolean bound, boolean constrained, boolean expert,
            boolean preferred, boolean hidden) throws IntrospectionException
    {
        // The two-argument PropertyDescriptor constructor takes its second argument as the class
        // that declares the accessors, so propertyType must be that bean class. It must have
        // isX/getX and setX methods derived from propertyName, or IntrospectionException is thrown
        // before any flag is set.
        PropertyDescriptor pd = new PropertyDescriptor(propertyName, propertyType);
        if (propertyEditorClass != null)
            pd.setPropertyEditorClass(propertyEditorClass);
        pd.setHidden(hidden);
        pd.setBound(bound);
        pd.setConstrained(constrained);
        pd.setExpert(expert);
        pd.setPreferred(preferred);
        pd.setName(propertyName);
        // Every descriptor built here carries the "visualUpdate" attribute as TRUE, and code can
        // read it back with pd.getValue("visualUpdate").
        pd.setValue("visualUpdate", Boolean.TRUE);
        return pd;
    }

    /**
     * Registers the bean editors of the property types that have no editor named after them in
     * their own package, so that PropertyEditorManager finds them for any bean property of those
     * types. Registering again only replaces an entry with the same one.
     */
    public static void registerGlobalEditors()
    {
        PropertyEditorManager.registerEditor(Paint.class, PaintBeanEditor.class);
        PropertyEditorManager.registerEditor(PlaceRect.class, PlaceRectBeanEditor.class);
        PropertyEditorManager.registerEditor(BasicStroke.class, BasicStrokeBeanEditor.class);
        PropertyEditorManager.registerEditor(ShapeGradientPaint.class, ShapeGradientPaintBeanEditor.class);
        PropertyEditorManager.registerEditor(XtdImage.class, XtdImageBeanEditor.class);
        PropertyEditorManager.registerEditor(PropertyKey.class, PropertyKeyBeanEditor.class);
    }

    /**
     * Escapes a text string for use inside a Java string literal. Backslashes are doubled and
     * each line break is turned into an escaped newline that ends the literal and continues it
     * with a '+' on a new, indented line.
     * @param text A string  to escape
     * @return  The escaped string.
     */
    public static String escapeText(String text)
    {
        // Backslashes must be doubled first. Otherwise the backslashes that the next two steps
        // insert would be doubled again, and an escaped quote would come out as three backslashes.
        // Example: C:\x becomes C:\\x.
        text = text.replaceAll("\\\\", "\\\\\\\\");
        // Each double quote becomes backslash-quote, so a"b becomes a\"b and the text can sit
        // between the quotes that getInitString(String) adds.
        text = text.replaceAll("\"", "\\\\\"");
        // Both CRLF and LF are matched, so Windows line ends give the same result. Example: a,
        // newline, b becomes a\n" + on one line, followed by three tabs and "b. Wrapped in quotes
        // this is a valid concatenation.
        text = text.replaceAll("\r?\n", "\\\\n\" + \n\t\t\t\"");
        return text;
    }

    //------------------------------------------------------
    // SECTION: get Java initialization code for objects
    //------------------------------------------------------

    public static String getInitString(Color col)
    {
        // Emits a constructor call on the runtime class name, so a Color subclass is written under
        // its own name. A UIColor is written with its name and settings, not as RGB numbers.
        if (col == null)
            return "null";

        // A UIColor is rebuilt from its color name, tint and forced alpha. Tint and alpha are each
        // written by whichever getInitString overload matches the static type their getters
        // return.
        if (col instanceof UIColor) {
            UIColor uiCol = (UIColor) col;
            return new StringBuffer()
                    .append("new ").append(col.getClass().getName()).append("(")
                    .append("\"").append(uiCol.getColorName()).append("\"")
                    .append(", ").append(EditorUtil.getInitString(uiCol.getTint()))
                    .append(", ").append(EditorUtil.getInitString(uiCol.getForcedAlpha()))
                    .append(")")
                    .toString();
        }

        String str = "new " + col.getClass().getName() + "(" + col.getRed() + ", " + col.getGreen() + ", " + col.getBlue();

        // The alpha argument is added only when the color is not fully opaque. Color(10, 20, 30,
        // 128) gives "new java.awt.Color(10, 20, 30, 128)", while an alpha of 255 gives the
        // three-argument form.
        if (col.getAlpha() != 255)
            return str + ", " + col.getAlpha() + ")";

        return str + ")";
    }

    /**
     * Holds the XtdTexturePaint class, loaded by name through class$ the first time a texture
     * paint is written and reused after that.
     */
    static Class xtdTexturePaintClass;

    public static String getInitString(XtdTexturePaint texPaint)
    {
        if (texPaint == null)
            return "null";

        StringBuffer res = new StringBuffer(128);

        res.append("new ");
        // The class name comes from this cached class, not from texPaint.getClass(), so a subclass
        // instance is still written as a plain XtdTexturePaint.
        res.append((xtdTexturePaintClass == null ? (xtdTexturePaintClass = class$("com.solterio.util.gfx.XtdTexturePaint")) : xtdTexturePaintClass).getName());
        res.append('(');

        // The image is written through the XtdImage overload, and the offset through whichever
        // overload matches getOffset's static type.
        res.append(EditorUtil.getInitString(texPaint.getXtdImage()));
        res.append(", ");
        res.append(EditorUtil.getInitString(texPaint.getOffset()));


        res.append(')');

        return res.toString();

    }



    /**
     * Emits the sub-row-level constructor call with one argument per line, three tabs deep. The
     * arguments are text, size, label bounds, background, foreground, label repetition, expand
     * levels, font, underline width, x and y alignment, text type and applies-to.
     */
    public static String getInitString(DefaultSubRowLevel subLevel)
    {
        if (subLevel == null)
            return "null";

        StringBuffer res = new StringBuffer(256);

        res.append("new ");
        res.append(subLevel.getClass().getName());
        // The ",\n\t\t\t" separators put each argument on its own indented line. Only
        // getInitString(Object[]) strips such whitespace, and only from its own short results.
        res.append("(\n\t\t\t");
        res.append(getInitString(subLevel.getText()));
        res.append(",\n\t\t\t");
        res.append(getInitString(subLevel.getSize()));
        res.append(",\n\t\t\t");
        res.append(getInitString(subLevel.getCellLabelBounds()));
        res.append(",\n\t\t\t");
        // The cast gives the emitted argument the static type Paint[] even when it is the literal
        // null, so the generated call resolves to the Paint[] parameter.
        res.append("(java.awt.Paint[]) ");
        res.append(getInitString(subLevel.getCellBackground()));
        res.append(",\n\t\t\t");
        res.append(getInitString(subLevel.getLabelForeground()));
        res.append(",\n\t\t\t");
        res.append(getInitString(subLevel.getLabelRepetition()));
        res.append(",\n\t\t\t");
        // Expand levels, text type and applies-to are appended as raw primitive text with no
        // wrapper. The same holds for the text type and applies-to values at the end.
        res.append(subLevel.getExpandLevels());
        res.append(",\n\t\t\t");
        res.append(getInitString(subLevel.getFont()));
        res.append(",\n\t\t\t");
        res.append(getInitString(subLevel.getUnderlineWidth()));
        res.append(",\n\t\t\t");
        res.append(getInitString(subLevel.getAlignX()));
        res.append(",\n\t\t\t");
        res.append(getInitString(subLevel.getAlignY()));
        res.append(",\n\t\t\t");
        res.append(subLevel.getTextType());
        res.append(",\n\t\t\t");
        res.append(subLevel.getAppliesTo());

        res.append(")");

        return res.toString();
    }

    /**
     * Same layout as the sub-row-level form, but it starts with the merge boundary type, written
     * as a named constant, and the date formats. It has no expand levels, text type or applies-to
     * arguments.
     */
    public static String getInitString(CellDecorationRow subLevel)
    {
        if (subLevel == null)
            return "null";

        StringBuffer res = new StringBuffer(256);

        res.append("new ");
        res.append(subLevel.getClass().getName());
        res.append("(\n\t\t\t");
        // getRangeTypeInitString lets the generated code name the DateRangeI constant instead of a
        // bare number whenever the value is one of the nine known codes.
        res.append(getRangeTypeInitString(subLevel.getMergeBoundaryType()));
        res.append(",\n\t\t\t");
        res.append(getInitString(subLevel.getDateFormats()));
        res.append(",\n\t\t\t");
        res.append(getInitString(subLevel.getSize()));
        res.append(",\n\t\t\t");
        res.append(getInitString(subLevel.getCellLabelBounds()));
        res.append(",\n\t\t\t");
        res.append("(java.awt.Paint[]) ");
        res.append(getInitString(subLevel.getCellBackground()));
        res.append(",\n\t\t\t");
        res.append(getInitString(subLevel.getLabelForeground()));
        res.append(",\n\t\t\t");
        res.append(getInitString(subLevel.getLabelRepetition()));
        res.append(",\n\t\t\t");
        res.append(getInitString(subLevel.getFont()));
        res.append(",\n\t\t\t");
        res.append(getInitString(subLevel.getUnderlineWidth()));
        res.append(",\n\t\t\t");
        res.append(getInitString(subLevel.getAlignX()));
        res.append(",\n\t\t\t");
        res.append(getInitString(subLevel.getAlignY()));

        res.append(")");

        return res.toString();
    }

    /**
     * Example: 42 (RANGE_TYPE_MONTH) returns
     * "com.solterio.util.dates.DateRangeI.RANGE_TYPE_MONTH". A value such as 7 matches no case and
     * falls through to the digits.
     */
    public static String getRangeTypeInitString(int type)
    {
        switch(type) {
            case RANGE_TYPE_YEAR_WEEKS:
                return "com.solterio.util.dates.DateRangeI.RANGE_TYPE_YEAR_WEEKS";
            case RANGE_TYPE_YEAR_MONTHS:
                return "com.solterio.util.dates.DateRangeI.RANGE_TYPE_YEAR_MONTHS";
            case RANGE_TYPE_MONTH:
                return "com.solterio.util.dates.DateRangeI.RANGE_TYPE_MONTH";
            case RANGE_TYPE_WEEK:
                return "com.solterio.util.dates.DateRangeI.RANGE_TYPE_WEEK";
            case RANGE_TYPE_DAY:
                return "com.solterio.util.dates.DateRangeI.RANGE_TYPE_DAY";
            case RANGE_TYPE_HOUR:
                return "com.solterio.util.dates.DateRangeI.RANGE_TYPE_HOUR";
            case RANGE_TYPE_MINUTE:
                return "com.solterio.util.dates.DateRangeI.RANGE_TYPE_MINUTE";
            case RANGE_TYPE_SECOND:
                return "com.solterio.util.dates.DateRangeI.RANGE_TYPE_SECOND";
            case RANGE_TYPE_CUSTOM:
                return "com.solterio.util.dates.DateRangeI.RANGE_TYPE_CUSTOM";
        }

        // Unknown codes are kept as their decimal value, so custom types still round-trip as plain
        // int literals.
        return "" + type;
    }

    /**
     * GridLineRepetition and DefaultRepetition are written with their full argument lists. Any
     * other Repetition is written as a no-argument constructor call on its runtime class.
     */
    public static String getInitString(Repetition gridLineRepetition)
    {
        if (gridLineRepetition == null)
            return "null";

        StringBuffer res = new StringBuffer(30);

        res.append("new ");
        res.append(gridLineRepetition.getClass().getName());
        res.append('(');

        // GridLineRepetition is tested first. If a value matched both branches, it would get the
        // longer argument list with line size, paint and line start and end.
        if (gridLineRepetition instanceof GridLineRepetition)
        {
            GridLineRepetition repI = (GridLineRepetition) gridLineRepetition;
            // Offset and interval are appended as raw number text. Start and end index go through
            // getInitString, so a null index is written as null.
            res.append(repI.getOffset());
            res.append(", ");
            res.append(repI.getInterval());
            res.append(", ");
            res.append(getInitString(repI.getStartIndex()));
            res.append(", ");
            res.append(getInitString(repI.getEndIndex()));
            res.append(", ");
            res.append(repI.getGridLineSize());
            res.append(", ");
            res.append(getInitString(repI.getPaint()));
            res.append(", ");
            res.append(getInitString(repI.getLineStart()));
            res.append(", ");
            res.append(getInitString(repI.getLineEnd()));
        } else if (gridLineRepetition instanceof DefaultRepetition) {
            DefaultRepetition repI = (DefaultRepetition) gridLineRepetition;
            res.append(repI.getOffset());
            res.append(", ");
            res.append(repI.getInterval());
            res.append(", ");
            res.append(getInitString(repI.getStartIndex()));
            res.append(", ");
            res.append(getInitString(repI.getEndIndex()));
        } else {
            // Returns a fresh string and drops the partly filled buffer, whose "new Name(" prefix
            // would otherwise be left unclosed.
            return "new " + gridLineRepetition.getClass().getName() + "()";
        }

        res.append(")");

        return res.toString();
    }




    /**
     * A DateBoundaryException is written with its boundary type and repetition. An OffsetException
     * is written with its repetition only. Any other exception class gets an empty constructor
     * call.
     */
    public static String getInitString(GridLineException gridLineException)
    {
        if (gridLineException == null)
            return "null";

        StringBuffer res = new StringBuffer(30);

        res.append("new ");
        res.append(gridLineException.getClass().getName());
        res.append('(');

        if (gridLineException instanceof DateBoundaryException)
        {
            DateBoundaryException dbe = (DateBoundaryException) gridLineException;
            // The boundary type comes first and is written as a named DateRangeI constant when it
            // is one of the known codes.
            res.append(getRangeTypeInitString(dbe.getBoundaryRangeType()));
            res.append(", ");
            res.append(getInitString(dbe.getGridLineRepetition()));
        } else if (gridLineException instanceof OffsetException) {
            OffsetException oe = (OffsetException) gridLineException;
            res.append(getInitString(oe.getGridLineRepetition()));
        } else {
            // Same fallback as the repetition writer: the buffer is dropped and a no-argument call
            // is returned.
            return "new " + gridLineException.getClass().getName() + "()";
        }

        res.append(")");

        return res.toString();
    }



    /**
     * Wraps the escaped text in double quotes. The text a"b comes out as "a\"b", and null comes
     * out as the bare word null, not as a quoted string.
     */
    public static String getInitString(String text)
    {
        if (text == null)
            return "null";

        return new StringBuffer()
                .append("\"")
                .append(escapeText(text))
                .append("\"")
                .toString();
    }

    /**
     * Emits the wrapped constraint, written through the AtRefRangeNumber overload, followed by the
     * size alignment as a float literal.
     */
    public static String getInitString(SizeConstraint sizeConstraint)
    {
        if (sizeConstraint == null)
            return "null";

        StringBuffer res = new StringBuffer(30);

        res.append("new ");
        res.append(sizeConstraint.getClass().getName());
        res.append('(');

        res.append(getInitString(sizeConstraint.getConstraint()));
        res.append(", ");
        // The "f" suffix makes the value a float literal. An alignment of 0.5 comes out as 0.5f.
        res.append(sizeConstraint.getSizeAlign());
        res.append("f");

        res.append(")");

        return res.toString();
    }


    /**
     * Matches the six-argument BasicStroke constructor: width, cap, join, miter limit, dash array
     * and dash phase. new BasicStroke() comes out as "new java.awt.BasicStroke(1.0f, 2, 0, 10.0f,
     * null, 0.0f)".
     */
    public static String getInitString(BasicStroke shape)
    {
        if (shape == null)
            return "null";

        StringBuffer res = new StringBuffer(100);

        res.append("new ");
        res.append(shape.getClass().getName());
        res.append('(');

        res.append(shape.getLineWidth());
        res.append("f, ");
        res.append(shape.getEndCap());
        res.append(", ");
        res.append(shape.getLineJoin());
        res.append(", ");
        res.append(shape.getMiterLimit());
        res.append("f, ");
        // A solid stroke has no dash array, so the float[] overload writes null here.
        res.append(getInitString(shape.getDashArray()));
        res.append(", ");
        res.append(shape.getDashPhase());
        res.append("f");


        res.append(")");

        return res.toString();
    }


    /**
     * Writes the minimum, preferred and maximum sizes, in that order, each through the overload
     * chosen by its getter's static type.
     */
    public static String getInitString(SizeSpec sizeSpec)
    {
        if (sizeSpec == null)
            return "null";


        StringBuffer res = new StringBuffer(100);

        res.append("new ");
        res.append(sizeSpec.getClass().getName());
        res.append('(');

        res.append(getInitString(sizeSpec.getMinimumSize()));
        res.append(", ");
        res.append(getInitString(sizeSpec.getPreferredSize()));
        res.append(", ");
        res.append(getInitString(sizeSpec.getMaximumSize()));

        res.append(")");

        return res.toString();
    }


    /**
     * Chooses an overload at run time. For an Integer argument, this looks up
     * getInitString(Integer) and invokes it statically.
     */
    public static String getInitString(Object obj)
    {
        if (obj == null)
            return "null";

        try {
            // getMethod needs a public overload whose parameter type is exactly the runtime class.
            // A subclass of a supported type finds nothing here, and supertypes are not tried.
            Method m = (editorUtilClass == null ? (editorUtilClass = class$("com.solterio.themeeditor.EditorUtil")) : editorUtilClass).getMethod("getInitString", new Class[] {obj.getClass()} );
            return (String) m.invoke(null, new Object[]{obj});
        } catch (Exception ex) {
            // Any lookup or invocation failure gives a descriptive "type: ClassName" string. That
            // string is not valid Java.
            return "type: " + obj.getClass().getName();
        }
    }

    /**
     * Emits a call to the static getKey factory, not a constructor. A key named "fill" with value
     * class Color gives com.solterio.util.PropertyKey.getKey("fill", java.awt.Color.class).
     */
    public static String getInitString(PropertyKey key)
    {
        if (key == null)
            return "null";

        StringBuffer res = new StringBuffer(32);

        res.append(key.getClass().getName());
        res.append(".getKey(\"");
        res.append(key.getName());
        res.append("\"");
        // The class-literal argument is written only when the key has a value class. Without one,
        // the one-argument getKey form is emitted.
        if (key.getValueClass() != null) {
            res.append(", ");
            res.append(key.getValueClass().getName());
            res.append(".class");
        }
        res.append(')');


        return res.toString();
    }

    /**
     * Emits an array initializer, one element per line, and finds the writer for each element from
     * its runtime type. A null array gives null, and null elements give null.
     */
    public static String getInitString(Object[] objects)
    {
        if (objects == null)
            return "null";

        StringBuffer res = new StringBuffer(64);
        res.append("new ");
        // The component type comes from the array object, not from its elements. A Paint[] holding
        // Colors is written as "new java.awt.Paint[] {", and its elements are then written as
        // Colors.
        res.append(objects.getClass().getComponentType().getName());
        res.append("[] {\n");
        for (int i = 0; i < objects.length; i++) {
            Object object = objects[i];

            res.append("\t\t\t");

            if (object != null) {
                // Try the getInitString overload for each class and interface of the object, most specific first
                ArrayList cls = collectTypeHierarchy(object.getClass());
                for (int j = 0; j < cls.size(); j++) {
                    Class aClass = (Class) cls.get(j);

                    try {
                        // getDeclaredMethod also finds non-public overloads, but it needs an exact
                        // parameter match. A missing overload or a failing invoke raises an
                        // exception, and the loop moves on to the next type.
                        Method m = (editorUtilClass == null ? (editorUtilClass = class$("com.solterio.themeeditor.EditorUtil")) : editorUtilClass).getDeclaredMethod("getInitString", new Class[] {aClass});
                        res.append((String) m.invoke(null, new Object[] {object}));
                        break;
                    } catch (Throwable ex) {
                        // Only when the last candidate type also fails is a placeholder written.
                        // It keeps the element count, but its "(unknown parameters)" text does not
                        // compile.
                        if (j == cls.size() - 1)
                            res.append("new ").append(object.getClass().getName()).append("(unknown parameters)");
                    }


                }
            } else {
                // Null elements are written as the literal null, so positions in the array are
                // kept.
                res.append("null");
            }


            // No separator follows the last element. The initializer closes with "}" directly
            // after it.
            if (i < objects.length - 1)
                res.append(", \n");
        }
        res.append("}");


        String str = res.toString();
        // res.length() counts the whitespace too. Integer[]{1, 2} builds about 80 characters, so
        // its tabs and newlines are removed, giving "new java.lang.Integer[] {new Integer(1), new
        // Integer(2)}". Longer results keep one element per line.
        if (res.length() <= 100)
            str = str.replaceAll("\\t", "").replaceAll("\\n", "");

        return str;
    }

    /**
     * Returns the class and its superclasses, most specific first and stopping before Object.
     * After them come all interfaces they implement, the subclass's interfaces ahead of the
     * superclass's. This is the search order for getInitString(Object[]).
     */
    private static ArrayList collectTypeHierarchy(Class objectType)
    {
        ArrayList types  = new ArrayList(4);
        // Runs at least once, so the starting class is always the first entry even when it is a
        // direct subclass of Object.
        do {
            types.add(objectType);
            objectType = objectType.getSuperclass();

        } while(objectType != (objectClass == null ? (objectClass = class$("java.lang.Object")) : objectClass));


        // Interfaces go in a separate list and are appended after all classes, so a class overload
        // is preferred to an interface overload, such as Paint for a Color.
        ArrayList interfaceTypes  = new ArrayList(4);
        for (int i = 0; i < types.size(); i++)
            collectInterfaces((Class) types.get(i), interfaceTypes);

        if (interfaceTypes.size() > 0)
            types.addAll(interfaceTypes);

        return types;
    }


    /**
     * Walks c's interfaces depth first, adding each interface before its own super-interfaces. An
     * interface reached twice is listed twice, which only repeats a lookup.
     */
    private static void collectInterfaces(Class c, ArrayList interfaces)
    {
        if (c.isInterface())
            interfaces.add(c);

        Class[] cls = c.getInterfaces();
        for (int i = 0; i < cls.length; i++) {
            Class cI = cls[i];
            collectInterfaces(cI, interfaces);
        }

    }

    /**
     * MigUtil.toCSString joins the elements with the given opening and closing quote around each,
     * and the result sits inside a String[] initializer.
     */
    public static String getInitString(String[] strings)
    {
        if (strings == null)
            return "null";

        return new StringBuffer()
                .append("new String[] {").append(MigUtil.toCSString(strings, "\"", "\"")).append("}")
                .toString();
    }

    /**
     * Dispatches to the writer for the paint's concrete family. A paint of any other type is
     * written as a no-argument constructor call on its runtime class.
     */
    public static String getInitString(Paint paint)
    {
        if (paint == null)
            return "null";

        // UIColor is tested before Color, and both branches return, so each paint is written at
        // most once. The Color writer itself then tells a UIColor apart from a plain color.
        if (paint instanceof UIColor) {
            return EditorUtil.getInitString((UIColor) paint);
        } if (paint instanceof Color) {
            return EditorUtil.getInitString((Color) paint);
        } else if (paint instanceof ShapeGradientPaint) {
            return EditorUtil.getInitString((ShapeGradientPaint) paint);
        } else if (paint instanceof XtdTexturePaint) {
            return EditorUtil.getInitString((XtdTexturePaint) paint);
        }

        // Any other paint type loses its settings and is written as a no-argument call.
        return "new " + paint.getClass().getName() + "()";
    }

    /**
     * Picks the TimeBoundsLayout, FlexGridLayout or HideLayout writer by instanceof. Any other
     * layout is written as a no-argument constructor call.
     */
    public static String getInitString(ActivityLayout activityLayout)
    {
        if (activityLayout == null)
            return "null";

        if (activityLayout instanceof TimeBoundsLayout)
            return EditorUtil.getInitString((TimeBoundsLayout) activityLayout);
        else if (activityLayout instanceof FlexGridLayout)
            return EditorUtil.getInitString((FlexGridLayout) activityLayout);
        else if (activityLayout instanceof HideLayout)
            return EditorUtil.getInitString((HideLayout) activityLayout);

        return "new " + activityLayout.getClass().getName() + "()";
    }

    /**
     * Emits eleven arguments: shape gap, the primary-dimension cell start and end, start, end,
     * category gap, preferred, minimum and maximum rectangle sizes, layout contexts, and the
     * visual date-range rounder.
     */
    public static String getInitString(TimeBoundsLayout layout)
    {
        if (layout == null)
            return "null";


        StringBuffer res = new StringBuffer(64);

        res.append("new ");
        res.append(layout.getClass().getName());
        res.append('(');

        res.append(getInitString(layout.getShapeGap()));
        res.append(", ");
        res.append(getInitString(layout.getPrimaryDimCellStart()));
        res.append(", ");
        res.append(getInitString(layout.getPrimaryDimCellEnd()));
        res.append(", ");
        res.append(getInitString(layout.getStart()));
        res.append(", ");
        res.append(getInitString(layout.getEnd()));
        res.append(", ");
        // The category gap is appended as raw primitive text, with no wrapper or suffix.
        res.append(layout.getCategoryGap());
        res.append(", ");
        res.append(getInitString(layout.getPreferredRectangleSize()));
        res.append(", ");
        res.append(getInitString(layout.getMinimumRectangleSize()));
        res.append(", ");
        res.append(getInitString(layout.getMaximumRectangleSize()));
        res.append(", ");
        res.append(getInitString(layout.getLayoutContexts()));
        res.append(", ");
        // The rounder goes through the DateRangeRounder writer, so a null rounder is written as
        // null.
        res.append(getInitString(layout.getVisualDateRangeRounder()));

        res.append(')');

        return res.toString();

    }


    /**
     * BoundaryRounder and MillisRounder are written with their settings. Any other rounder is
     * written as a no-argument constructor call on its runtime class.
     */
    public static String getInitString(DateRangeRounder roundI)
    {
        if (roundI == null)
            return "null";
        else if (roundI instanceof BoundaryRounder) {
            BoundaryRounder rI = (BoundaryRounder) roundI;

            StringBuffer res = new StringBuffer(64);

            res.append("new ");
            res.append(roundI.getClass().getName());
            res.append('(');

            res.append(getRangeTypeInitString(rI.getBoundaryType()));
            res.append(", ");
            res.append(rI.getRoundStart());
            res.append(", ");
            res.append(rI.getRoundEnd());
            res.append(", ");
            res.append(rI.getKeepSameLength());
            res.append(", ");
            // A minimum above the lower threshold is written as an Integer, otherwise as null. The
            // maximum works the same way against the upper threshold, so extreme values come out
            // as null arguments.
            res.append(rI.getMinimumSize() > -1073741814 ? getInitString(new Integer(rI.getMinimumSize())) : "null");
            res.append(", ");
            res.append(rI.getMaximumSize() < 1073741813 ? getInitString(new Integer(rI.getMaximumSize())) : "null");
            res.append(", ");
            // The cut alignment is boxed so it is written in the "new Integer(n)" form.
            res.append(getInitString(new Integer(rI.getCutAlignment())));
            res.append(")");

            return res.toString();

        } else if (roundI instanceof MillisRounder) {
            // A MillisRounder is written with its millisecond step, the two round flags and the
            // keep-same-length flag, all as raw text.
            MillisRounder rI = (MillisRounder) roundI;

            StringBuffer res = new StringBuffer(64);

            res.append("new ");
            res.append(roundI.getClass().getName());
            res.append('(');

            res.append(rI.getMillis());
            res.append(", ");
            res.append(rI.getRoundStart());
            res.append(", ");
            res.append(rI.getRoundEnd());
            res.append(", ");
            res.append(rI.getKeepSameLength());
            res.append(")");

            return res.toString();
        }


        // Fallback for other rounder types, which lose their settings.
        return "new " + (roundI.getClass()).getName() + "()";
    }


    /**
     * Emits the start x and y, the right and down direction flags, wrap geometry, cell width and
     * height, vertical and horizontal gaps, the place rect and the layout contexts.
     */
    public static String getInitString(FlexGridLayout flexLayout)
    {
        if (flexLayout == null)
            return "null";


        StringBuffer res = new StringBuffer(128);

        res.append("new ");
        res.append(flexLayout.getClass().getName());
        res.append('(');

        res.append(getInitString(flexLayout.getStartX()));
        res.append(", ");
        res.append(getInitString(flexLayout.getStartY()));
        res.append(", ");
        // The direction flags are appended as the literals true or false.
        res.append(flexLayout.isGoRight());
        res.append(", ");
        res.append(flexLayout.isGoDown());
        res.append(", ");
        res.append(getInitString(flexLayout.getWrapGeometry()));
        res.append(", ");
        res.append(getInitString(flexLayout.getCellWidth()));
        res.append(", ");
        res.append(getInitString(flexLayout.getCellHeight()));
        res.append(", ");
        res.append(flexLayout.getVerticalGap());
        res.append(", ");
        res.append(flexLayout.getHorizontalGap());
        res.append(", ");
        res.append(getInitString(flexLayout.getPlaceRect()));
        res.append(", ");
        res.append(getInitString(flexLayout.getLayoutContexts()));

        res.append(')');

        return res.toString();

    }


    /**
     * Emits the hide-below and hide-above values and the layout contexts, each through the
     * overload matching its getter's static type.
     */
    public static String getInitString(HideLayout hideLayout)
    {
        if (hideLayout == null)
            return "null";


        StringBuffer res = new StringBuffer(64);

        res.append("new ");
        res.append(hideLayout.getClass().getName());
        res.append('(');

        res.append(getInitString(hideLayout.getHideBelow()));
        res.append(", ");
        res.append(getInitString(hideLayout.getHideAbove()));
        res.append(", ");
        res.append(getInitString(hideLayout.getLayoutContexts()));

        res.append(')');

        return res.toString();

    }

    /**
     * Count and type are appended as raw values, so RangeCount(3, 42) comes out as "new
     * com.solterio.util.dates.RangeCount(3, 42)" with the runtime class name.
     */
    public static String getInitString(RangeCount rCount)
    {
        if (rCount == null)
            return "null";

        return new StringBuffer()
            .append("new ")
            .append(rCount.getClass().getName())
            .append("(")
            .append(rCount.getCount())
            .append(", ")
            .append(rCount.getType())
            .append(")")
            .toString();
    }

    /**
     * Uses the Font(String, int, int) constructor. new Font("Dialog", Font.BOLD, 12) comes out as
     * new java.awt.Font("Dialog", 1, 12), with the style written as its int value.
     */
    public static String getInitString(Font font)
    {
        if (font == null)
            return "null";

        String hint = "\"" + font.getName() + "\"";

        return new StringBuffer()
            .append("new ")
            .append(font.getClass().getName())
            .append("(")
            .append(hint)
            .append(", ")
            .append(font.getStyle())
            .append(", ")
            .append(font.getSize())
            .append(")")
            .toString();

    }


    /**
     * Writes language, country and variant as three quoted strings. Locale.US gives new
     * java.util.Locale("en", "US", ""), and an empty part stays an empty string literal.
     */
    public static String getInitString(Locale locale)
    {
        if (locale == null)
            return "null";

        return new StringBuffer()
            .append("new ")
            .append(locale.getClass().getName())
            .append("(\"")
            .append(locale.getLanguage())
            .append("\", \"")
            .append(locale.getCountry())
            .append("\", \"")
            .append(locale.getVariant())
            .append("\")")
            .toString();
    }

    /**
     * Writes the pattern in quotes followed by the locale, through the Locale overload, so a null
     * locale becomes null.
     */
    public static String getInitString(DateFormatList dateFormatList)
    {
        if (dateFormatList == null)
            return "null";

        String hint = "\"" + dateFormatList.getPattern() + "\"";

        return new StringBuffer()
            .append("new ")
            .append(dateFormatList.getClass().getName())
            .append("(")
            .append(hint)
            .append(", ")
            .append(getInitString(dateFormatList.getLocale()))
            .append(")")
            .toString();
    }


    /**
     * Writes one of two constructor forms, chosen by mode. Mode 0 uses colors, angle, length,
     * alignment and cyclic flag. Any other mode uses two anchor points, each given as an x and y
     * geometry number, with a color per point and the cyclic flag.
     */
    public static String getInitString(ShapeGradientPaint paint)
    {
        if (paint == null)
            return "null";


        Color col1 = paint.getColor1();
        Color col2 = paint.getColor2();


        StringBuffer res = new StringBuffer(100);

        res.append("new ");
        // The class name comes from this cached class, not from paint.getClass(), so subclasses
        // are written as plain ShapeGradientPaint.
        res.append((shapeGradientPaintClass == null ? (shapeGradientPaintClass = class$("com.solterio.util.gfx.ShapeGradientPaint")) : shapeGradientPaintClass).getName());
        res.append('(');

         // In mode 0 the angle, length and alignment get "f" suffixes. An angle of 45 and a cyclic
         // paint produce "..., 45.0f, ..., true)".
         if (paint.getMode() == 0) {
            res.append(getInitString(col1));
            res.append(", ");
            res.append(getInitString(col2));
            res.append(", ");
            res.append(paint.getAngle());
            res.append("f, ");
            res.append(paint.getLength());
            res.append("f, ");
            res.append(paint.getAlignment());
             res.append(paint.isCyclic() ? "f, true)" : "f, false)");
            } else {
                // Anchor form: x1, y1 and color1, then x2, y2 and color2. The coordinates are
                // written through the AtRefRangeNumber overload.
                res.append(EditorUtil.getInitString(paint.getX1())).append(", ");
                res.append(EditorUtil.getInitString(paint.getY1())).append(", ");
                res.append(EditorUtil.getInitString(col1)).append(", ");
                res.append(EditorUtil.getInitString(paint.getX2())).append(", ");
                res.append(EditorUtil.getInitString(paint.getY2())).append(", ");
                res.append(EditorUtil.getInitString(col2));
                res.append(paint.isCyclic() ? ", true)" : ", false)");
            }

            return res.toString();

    }


    /**
     * Chooses the writer by comparing the exact runtime class with each known number or filter
     * class. A subclass of any of them matches none and falls to the no-argument form.
     */
    public static String getInitString(AtRefRangeNumber aNumber)
    {
        if (aNumber == null)
            return "null";

        // Class identity, not instanceof, is used, so each branch handles exactly one class.
        Class numberClass = aNumber.getClass();

        // AtFollow is written as its shared instance, not constructed anew. The name is
        // unqualified, so the generated code needs AtFollow imported.
        if (numberClass == (atFollowClass == null ? (atFollowClass = class$("com.solterio.util.gfx.geometry.numbers.AtFollow")) : atFollowClass))
            return "AtFollow.instance";

        StringBuffer res = new StringBuffer(30);

        res.append("new ");
        res.append(numberClass.getName());
        res.append('(');

        // The single-value numbers write one float literal. An AtFraction of 0.5 gives "new
        // com.solterio.util.gfx.geometry.numbers.AtFraction(0.5f)".
        if (numberClass == (atFixedClass == null ? (atFixedClass = class$("com.solterio.util.gfx.geometry.numbers.AtFixed")) : atFixedClass)) {
            res.append(((AtFixed) aNumber).getValue());
            res.append("f)");
        } else if (numberClass == (atFractionClass == null ? (atFractionClass = class$("com.solterio.util.gfx.geometry.numbers.AtFraction")) : atFractionClass)) {
            res.append(((AtFraction) aNumber).getFraction());
            res.append("f)");
        } else if (numberClass == (atOffsetClass == null ? (atOffsetClass = class$("com.solterio.util.gfx.geometry.numbers.AtOffset")) : atOffsetClass)) {
            res.append(((AtOffset) aNumber).getOffset());
            res.append("f)");
        } else if (numberClass == (atStartClass == null ? (atStartClass = class$("com.solterio.util.gfx.geometry.numbers.AtStart")) : atStartClass)) {
            res.append(((AtStart) aNumber).getOffset());
            res.append("f)");
        } else if (numberClass == (atEndClass == null ? (atEndClass = class$("com.solterio.util.gfx.geometry.numbers.AtEnd")) : atEndClass)) {
            res.append(((AtEnd) aNumber).getOffset());
            res.append("f)");
        } else if (numberClass == (operFilterClass == null ? (operFilterClass = class$("com.solterio.util.gfx.geometry.filters.OperFilter")) : operFilterClass)) {
            OperFilter oFilter = (OperFilter) aNumber;
            res.append(EditorUtil.getInitString(oFilter.getWrapped()));
            res.append(", ");
            res.append(oFilter.getOperation());
            res.append(", ");
            res.append(EditorUtil.getInitString(oFilter.getConstraint()));
            res.append(", ");
            res.append(oFilter.getValue());
            res.append("f)");
        } else if (numberClass == (refOperFilterClass == null ? (refOperFilterClass = class$("com.solterio.util.gfx.geometry.filters.RefOperFilter")) : refOperFilterClass)) {
            RefOperFilter oFilter = (RefOperFilter) aNumber;
            res.append(EditorUtil.getInitString(oFilter.getRefWrapped()));
            res.append(", ");
            res.append(oFilter.getOperation());
            res.append(", ");
            res.append(EditorUtil.getInitString(oFilter.getRefConstraint()));
            res.append(", ");
            res.append(oFilter.getAuxValue());
            res.append("f)");
        } else if (numberClass == (refRangeOperFilterClass == null ? (refRangeOperFilterClass = class$("com.solterio.util.gfx.geometry.filters.RefRangeOperFilter")) : refRangeOperFilterClass)) {
            RefRangeOperFilter oFilter = (RefRangeOperFilter) aNumber;
            res.append(EditorUtil.getInitString(oFilter.getRefRangeWrapped()));
            res.append(", ");
            res.append(oFilter.getOperation());
            res.append(", ");
            res.append(EditorUtil.getInitString(oFilter.getRefRangeConstraint()));
            res.append(", ");
            res.append(oFilter.getAuxValue());
            res.append("f)");
        } else {
            // Returns a new string and drops the "new Name(" prefix already in the buffer.
            return "new " + aNumber.getClass().getName() + "()";
        }

        return res.toString();
    }




    /**
     * AbsRect, AlignRect and AspectRatioRect are written with their settings. Any other PlaceRect
     * is written as a no-argument call on its runtime class.
     */
    public static String getInitString(PlaceRect pRect)
    {
        if (pRect == null)
            return "null";


        StringBuffer res = new StringBuffer(100);

        res.append("new ");
        res.append(pRect.getClass().getName());
        res.append('(');

        if (pRect instanceof AbsRect) {
            AbsRect aRect = (AbsRect) pRect;
            // An AbsRect is written as four edge numbers, two size constraints and the resize
            // setting.
            res.append(EditorUtil.getInitString(aRect.getX1()));
            res.append(", ");
            res.append(EditorUtil.getInitString(aRect.getY1()));
            res.append(", ");
            res.append(EditorUtil.getInitString(aRect.getX2()));
            res.append(", ");
            res.append(EditorUtil.getInitString(aRect.getY2()));
            res.append(", ");
            res.append(EditorUtil.getInitString(aRect.getHorizontalSizeConstraint()));
            res.append(", ");
            res.append(EditorUtil.getInitString(aRect.getVerticalSizeConstraint()));
            res.append(", ");
            res.append(EditorUtil.getInitString(aRect.getResize()));
            res.append(")");
        } else if (pRect instanceof AlignRect) {
            AlignRect aRect = (AlignRect) pRect;
            // An AlignRect is written as x and y alignments plus the resize setting.
            res.append(EditorUtil.getInitString(aRect.getXAlign()));
            res.append(", ");
            res.append(EditorUtil.getInitString(aRect.getYAlign()));
            res.append(", ");
            res.append(EditorUtil.getInitString(aRect.getResize()));
            res.append(")");
        } else if (pRect instanceof AspectRatioRect) {
            AspectRatioRect aRect = (AspectRatioRect) pRect;
            // The AspectRatioRect wraps another PlaceRect, which is written by recursing into this
            // method before the ratio bounds, percent, mode and alignments.
            res.append(EditorUtil.getInitString(aRect.getPlaceRect()));
            res.append(", ");
            res.append(aRect.getMinAspectRatio());
            res.append("f, ");
            res.append(aRect.getMaxAspectRatio());
            res.append("f, ");
            res.append(aRect.getPercent());
            res.append("f, ");
            res.append(aRect.getMode());
            res.append(", ");
            res.append(EditorUtil.getInitString(aRect.getAlignmentX()));
            res.append(", ");
            res.append(EditorUtil.getInitString(aRect.getAlignmentY()));
            res.append(")");
        } else {
            return "new " + pRect.getClass().getName() + "()";
        }

        return res.toString();
    }

    /**
     * Each element gets an "f" suffix, so {4, 2} comes out as "new float[] {4.0f, 2.0f}". An empty
     * array gives "new float[] {}".
     */
    public static String getInitString(float[] dashArray)
    {
        if (dashArray == null)
            return "null";

        StringBuffer res = new StringBuffer(dashArray.length * 6);

        res.append("new float[] {");
        for (int i = 0; i < dashArray.length; i++) {
            res.append(dashArray[i]).append('f');
            if (i < dashArray.length - 1)
                res.append(", ");
        }
        res.append("}");

        return res.toString();
    }

    /**
     * Same layout as the float form, with the boolean values written as true or false and no
     * suffix.
     */
    public static String getInitString(boolean[] arr)
    {
        if (arr == null)
            return "null";

        StringBuffer res = new StringBuffer(arr.length * 6);

        res.append("new boolean[] {");
        for (int i = 0; i < arr.length; i++) {
            res.append(arr[i]);
            if (i < arr.length - 1)
                res.append(", ");
        }
        res.append("}");

        return res.toString();
    }


    /**
     * The boxed writers emit a constructor call on the wrapper. 5 gives "new Integer(5)", and the
     * Double and Float forms add "d" and "f" suffixes.
     */
    public static String getInitString(Integer number)
    {
        return number != null ? new StringBuffer().append("new Integer(").append(number.intValue()).append(")").toString() : "null";
    }

    public static String getInitString(Double number)
    {
        return number != null ? new StringBuffer().append("new Double(").append(number.doubleValue()).append("d)").toString() : "null";
    }

    public static String getInitString(Float number)
    {
        return number != null ? new StringBuffer().append("new Float(").append(number.floatValue()).append("f)").toString() : "null";
    }

    public static String getInitString(Long number)
    {
        return number != null ? new StringBuffer().append("new Long(").append(number.longValue()).append(")").toString() : "null";
    }

    public static String getInitString(Short number)
    {
        return number != null ? new StringBuffer().append("new Short(").append(number.shortValue()).append(")").toString() : "null";
    }

    public static String getInitString(Byte number)
    {
        return number != null ? new StringBuffer().append("new Byte(").append(number.byteValue()).append(")").toString() : "null";
    }

    /**
     * Routes each boxed primitive to its own writer. Any other Number is written as its runtime
     * class name with its doubleValue as a double literal, so a value of 3 gives "new
     * SomeClass(3.0d)".
     */
    public static String getInitString(Number number)
    {
        if (number == null)
            return "null";

        if (number instanceof Integer) {
            return EditorUtil.getInitString((Integer) number);
        } else if (number instanceof Float) {
            return EditorUtil.getInitString((Float) number);
        } else if (number instanceof Double) {
            return EditorUtil.getInitString((Double) number);
        } else if (number instanceof Long) {
            return EditorUtil.getInitString((Long) number);
        } else if (number instanceof Short) {
            return EditorUtil.getInitString((Short) number);
        } else if (number instanceof Byte) {
            return EditorUtil.getInitString((Byte) number);
        }

        return new StringBuffer().append("new ").append(number.getClass().getName())
            .append("(").append(number.doubleValue()).append("d)").toString();
    }


    /**
     * The argument order top, left, bottom, right matches the java.awt.Insets constructor.
     */
    public static String getInitString(Insets insets)
    {
        return insets != null ? new StringBuffer().append("new java.awt.Insets(").append(insets.top)
            .append(", ").append(insets.left).append(", ").append(insets.bottom).append(", ")
            .append(insets.right).append(")").toString() : "null";
    }

    /**
     * Class objects, each filled lazily by class$ on first use and reused afterwards. They name
     * the classes that several writers compare against or emit.
     */
    static Class editorUtilClass = null;
    static Class objectClass = null;
    static Class shapeGradientPaintClass = null;
    static Class atFollowClass = null;
    static Class atFixedClass = null;
    static Class atFractionClass = null;
    static Class atOffsetClass = null;
    static Class atStartClass = null;
    static Class atEndClass = null;
    static Class operFilterClass = null;
    static Class refOperFilterClass = null;
    static Class refRangeOperFilterClass = null;
    static Class xtdImageClass = null;

    /**
     * Writes the image context string, escaped and quoted, followed by the cache flag,
     * force-transparency and scale-quality values, one per indented line.
     */
    public static String getInitString(XtdImage xImage)
    {
        if (xImage == null)
            return "null";

        String path = xImage.getImageContext();

        StringBuffer res = new StringBuffer(path.length() + 50);

        res.append("new ");
        // The class name comes from the cached class, so subclasses are written as plain XtdImage.
        res.append((xtdImageClass == null ? (xtdImageClass = class$("com.solterio.util.gfx.XtdImage")) : xtdImageClass).getName());
        res.append('(');
        res.append('\n');
        res.append("\t\t\t");

        res.append('"');
        // escapeText can itself add line breaks with " + " joins, so a multi-line context still
        // becomes a valid concatenated literal.
        res.append(escapeText(path));
        res.append('"');

        res.append(",\n");
        res.append("\t\t\t");

        // The cache flag is appended raw, as the literal true or false.
        res.append(xImage.getCacheScaledImages());

        res.append(",\n");
        res.append("\t\t\t");
        res.append(EditorUtil.getInitString(xImage.getForceTransparency()));


        res.append(",\n");
        res.append("\t\t\t");
        res.append(EditorUtil.getInitString(xImage.getScaleQuality()));

        res.append(')');

        return res.toString();

    }

    /**
     * Writes the x and y coordinates into a java.awt.Point constructor call, or null when there is
     * no point.
     */
    public static String getInitString(Point p)
    {
        return p != null ? new StringBuffer().append("new java.awt.Point(").append(p.x)
            .append(", ").append(p.y).append(")").toString() : "null";
    }


    /**
     * Paints a two-color checkerboard of size-by-size squares clipped to rect. The size must be
     * positive, or the loops never advance.
     */
    public static void fillSquares(Graphics2D g, Rectangle rect, int size, Color col1, Color col2)
    {
        // Drawing works on a copy of the graphics context, so the caller's color and clip are
        // unchanged. The copy is released at the end.
        Graphics2D g2 = (Graphics2D) g.create();

        g2.setColor(col1);
        // The clip trims the squares in the last row and column to the rectangle's edge.
        g2.clip(rect);
        g2.fill(rect);
        g2.setColor(col2);

        int offset = 0;
        for(int x = rect.x; x < rect.x + rect.width; x += size) {
            // The offset toggles between size and 0 per column, which shifts alternate columns by
            // one square. With size 4 on an 8x8 rect, col2 fills (0,4) and (4,0), and col1 shows
            // elsewhere.
            offset = offset == 0 ? size : 0;
            // The step is two squares, so each column paints every other cell and the col1
            // background shows through between them.
            for(int y = rect.y; y < rect.y + rect.height; y += (size << 1)) {
                g2.fillRect(x, y + offset, size, size);
            }
        }

        g2.dispose();
    }


    /**
     * Adds the object only when no equal item is already present. Returns true if it was added.
     */
    public static boolean addItemExclusive(JComboBox comboBox, Object object)
    {

        if (!hasItem(comboBox, object)) {
            comboBox.addItem(object);
            return true;
        }

        return false;
    }

    /**
     * Always selects the object, and adds it first if no equal item exists. Returns true only when
     * it was added.
     */
    public static boolean selectAddItem(JComboBox comboBox, Object object)
    {
        if (hasItem(comboBox, object)) {
            comboBox.setSelectedItem(object);
            return false;
        } else {
            comboBox.addItem(object);
            comboBox.setSelectedItem(object);
            return true;
        }

    }

    /**
     * Sets the enabled state on the component and, through recursion, on every descendant, depth
     * first.
     */
    public static void enableDeep(Component component, boolean state)
    {
        component.setEnabled(state);

        if (component instanceof Container) {
            Container cont = (Container) component;
            Component[] children = cont.getComponents();

            for (int i = 0; i < children.length; i++) {
                Component child = children[i];
                enableDeep(child, state);
            }
        }
    }

    /**
     * Requires the combo box's model to be a DefaultComboBoxModel, or the cast throws
     * ClassCastException. Matching uses getIndexOf, so it tests equality, not identity.
     */
    public static boolean hasItem(JComboBox comboBox, Object object)
    {
        return ((DefaultComboBoxModel) comboBox.getModel()).getIndexOf(object) != -1;
    }


    /**
     * Opens a theme file for reading. fileName is both input and output. An empty buffer means the
     * user is asked to pick a .tme file, and the chosen name is appended so the caller can read
     * it. Returns null on cancel or when the file cannot be opened.
     */
    public static InputStream getInputStreamSafe(Component parent, StringBuffer fileName)
    {
        // A directory remembered by earlier opens or saves, or null, which gives JFileChooser's
        // default start directory.
        String dir = getPreference("defaultDir", (String) null);

        try {
            if (fileName.length() == 0) {
                JFileChooser chooser = new JFileChooser(dir);
                chooser.setFileFilter(new ThemeEditor.ExtensionFileFilter("tme"));
                if (chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
                    // The chosen file's full path is stored under "defaultDir" and becomes the
                    // start location of the next open or save dialog.
                    setPreference("defaultDir", chooser.getSelectedFile().getAbsolutePath());
                    fileName.append(chooser.getSelectedFile().getAbsolutePath());
                } else {
                    return null;
                }
            }

            // A missing file is printed and gives null, not an exception.
            try {
                return new FileInputStream(fileName.toString());
            } catch(FileNotFoundException ex) {
                ex.printStackTrace();
            }

            return null;
        } catch (java.lang.SecurityException ex) {
            // This branch runs when local file access throws a SecurityException. It asks the JNLP
            // FileOpenService for a file instead. A failed service lookup gives null.
            FileOpenService fos = null;
            try {
                fos = (FileOpenService) ServiceManager.lookup("javax.jnlp.FileOpenService");
            } catch (Exception ex2) {
                ex2.printStackTrace();
                return null;
            }

            try {
                FileContents fc = fos.openFileDialog(dir, new String[] {"tme"});
                if (fc != null) {
                    // JNLP only gives the file's name, not a full path, so only the name is
                    // appended and remembered.
                    fileName.append(fc.getName());
                    setPreference("defaultDir", fc.getName());
                } else
                    return null;

                return fc.getInputStream();
            } catch (IOException ex3) {
                ex3.printStackTrace();
            }
            return null;
        }

    }


    /**
     * Writes content to fileName and returns the name used. A null name opens a save dialog. Null
     * is returned on cancel or on a write failure.
     */
    public static String saveContentSafe(Component parent, String fileName, byte[] content)
    {
        String dir = getPreference("defaultDir", (String) null);

        try {
            if (fileName == null) {
                JFileChooser chooser = new JFileChooser(dir);
                chooser.setFileFilter(new ThemeEditor.ExtensionFileFilter("tme"));
                if (chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
                    setPreference("defaultDir", chooser.getSelectedFile().getAbsolutePath());
                    fileName = chooser.getSelectedFile().getAbsolutePath();
                    // ".tme" is added only when the last eight characters contain no dot.
                    // "/home/u/theme" becomes "/home/u/theme.tme", while "/a/b.xml" is kept as it
                    // is.
                    if (fileName.indexOf('.', Math.max(0, fileName.length() - 8)) == -1)
                        fileName += ".tme";
                } else {
                    return null;
                }
            }

            try {
                // The file is overwritten if it exists. Any IOException is printed and gives null.
                FileOutputStream fos = new FileOutputStream(fileName);
                fos.write(content);
                fos.close();
            } catch(IOException ex) {
                ex.printStackTrace();
                return null;
            }

            return fileName;
        } catch (java.lang.SecurityException ex) {
            // This branch runs when local file access throws a SecurityException. It saves through
            // the JNLP FileSaveService, passing the bytes as a stream and fileName as the
            // suggested name.
            FileSaveService fos = null;
            try {
                fos = (FileSaveService) ServiceManager.lookup("javax.jnlp.FileSaveService");
            } catch (Exception ex2) {
                ex2.printStackTrace();
                return null;
            }

            try {
                FileContents fc = fos.saveFileDialog(dir, new String[] {"tme"}, new ByteArrayInputStream(content), fileName);
                // The returned name comes from the JNLP service and is null if the user cancels.
                return fc != null ? fc.getName() : null;
            } catch (IOException ex3) {
                ex3.printStackTrace();
                return null;
            }

        }
    }

    /**
     * Reads a rectangle stored as four integer preferences. Missing keys fall back to the fields
     * of defaultValue. Any exception returns defaultValue itself, so a null default gives null.
     */
    public static Rectangle getPreference(String key, Rectangle defaultValue)
    {
        try {
            Preferences prefs = Preferences.userRoot();
            // The key gets the suffixes x, y, w and h. The key "frame" reads "framex", "framey",
            // "framew" and "frameh" from the user root node.
            return new Rectangle(prefs.getInt(key + "x", defaultValue.x), prefs.getInt(key + "y",
                    defaultValue.y), prefs.getInt(key + "w", defaultValue.width), prefs.getInt(
                    key + "h", defaultValue.height));
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    /**
     * Writes the four suffixed keys that getPreference(String, Rectangle) reads. Returns false if
     * Preferences throws, including a SecurityException in a sandbox.
     */
    public static boolean setPreference(String key, Rectangle rect)
    {
        try {
            Preferences prefs = Preferences.userRoot();
            prefs.putInt(key + "x", rect.x);
            prefs.putInt(key + "y", rect.y);
            prefs.putInt(key + "w", rect.width);
            prefs.putInt(key + "h", rect.height);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Returns the stored string, or defaultValue when the key is absent or Preferences access
     * throws.
     */
    public static String getPreference(String key, String defaultValue)
    {
        try {
            return Preferences.userRoot().get(key, defaultValue);
        } catch (Exception ex) {
            return defaultValue;
        }
    }

    public static boolean setPreference(String key, String value)
    {
        try {
            // A null value removes the key, so a later getPreference returns its default.
            // Otherwise the value is stored.
            if (value != null)
                Preferences.userRoot().put(key, value);
            else
                Preferences.userRoot().remove(key);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * This is the equivalent of MyClass.class
     */
    static Class class$(String name) {
        // The class is looaded and initialized by name. A ClassNotFoundException is rethrown as a
        // NoClassDefFoundError, with the original exception as its cause.
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
