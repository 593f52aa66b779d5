/*
 * Builds and configures one header sub row level as a tree of shapes. A filled cell container
 * holds a clipped label area, and its text label carries a fold knob and a row image. createShape
 * wires mouse presses that toggle grid row folding, picks the knob and row images from the GridRow
 * being painted, and adds mouse-over and pressed variants from the second and third entries of the
 * style arrays. The public accessors read or change attributes on sub shapes found by their fixed
 * names. The constructor values are kept for equals, mouse-effect detection and XML persistence.
 */
package com.solterio.calendar.header;

import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.interaction.Interaction;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.ashape.layout.HitShapeAShapeLayout;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.ContainerAShape;
import com.solterio.ashape.shapes.FillAShape;
import com.solterio.ashape.shapes.ImageAShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.ashape.shapes.TextAShape;
import com.solterio.calendar.activity.view.GridRowInteractionBroker;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryFilter;
import com.solterio.calendar.grid.GridRow;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.PropertyProvider;
import com.solterio.util.command.DefaultCommand;
import com.solterio.util.expression.AndExpression;
import com.solterio.util.expression.Expression;
import com.solterio.util.expression.LogicalExpression;
import com.solterio.util.filter.Filter;
import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.AlignRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.io.IOUtil;
import com.solterio.util.repetition.DefaultRepetition;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class DefaultSubRowLevel extends SubRowLevel {

	/**
	 * Both fold flags are read each time a press is evaluated, so changing them takes effect on an
	 * already built shape without rebuilding it.
	 */
	private transient boolean labelFoldOnPress = true;
	private transient boolean knobFoldOnPress = true;
	/**
	 * The four images are read only inside the override filters, at the time those filters run, so
	 * setting one affects the next paint; while unset, the filters return null for that case.
	 */
	private transient XtdImage knobExpandedImage;
	private transient XtdImage knobFoldedImage;
	private transient XtdImage rowFolderImage;
	private transient XtdImage rowLeafImage;

	/**
	 * Index values into the per-state arrays given to the constructor: entry 0 is the normal look,
	 * entry 1 is used on mouse over and entry 2 while pressed.
	 */
	public static final int NORMAL= 0;
	public static final int MOUSE_OVER = 1;
	public static final int PRESSED = 2;

	/**
	 * Every state field is transient, so default serialization writes none of them; writeObject
	 * and readObject carry the state as XML instead.
	 */
	private final transient String text;
	private final transient AtRefNumber size;
	private final transient PlaceRect cellLabelBounds;
	private final transient Paint[] cellBackground;
	private final transient Paint[] labelForeground;
	private final transient DefaultRepetition labelRepetition;
	private final transient int expandLevels;
	private final transient Font[] font;
	private final transient AtRefRangeNumber alignX;
	private final transient AtRefRangeNumber alignY;
	private final transient Integer[] underlineWidth;
	private final transient int textType;
	private final transient boolean mouseEffects;

	/**
	 * Names given to the sub shapes in createShape; getShapeAttribute and setShapeAttribute find
	 * shapes by these names, so a shape built under any other name would not be found.
	 */
	public static final String CONTAINER_SHAPE_NAME = "_container";
	public static final String LABEL_CONTAINER_SHAPE_NAME = "_labelContainer";
	public static final String TEXT_SHAPE_NAME = "_gridRowText";
	public static final String KNOB_SHAPE_NAME = "_knobShape";
	public static final String IMAGE_SHAPE_NAME = "_imageShape";
	public static final String KNOB_PRESSED_COMMAND = "knobPressed";
	public static final String LABEL_PRESSED_COMMAND = "labelPressed";

    static {
    	// The delegate rebuilds an instance by calling the 13-argument array constructor with
    	// these properties' values, read through their getters, so the names must stay in that
    	// constructor's parameter order; appliesTo comes from the inherited getter.
    	IOUtil.setDelegate(DefaultSubRowLevel.class, new DefaultPersistenceDelegate(new String[] {"text", "size", "cellLabelBounds", "cellBackground", "labelForeground", "labelRepetition", "expandLevels", "font", "underlineWidth", "alignX", "alignY", "textType", "appliesTo"}));
    }

	public DefaultSubRowLevel(String text, AtRefNumber size, Font font)
	{
		// Passes fixed defaults: whole-cell label bounds, no background, black text, a new
		// repetition, 999 as expandLevels, no underline, centered text, 1 as textType and 0 as
		// appliesTo.
		this(text, size, AbsRect.FILL, null, Color.BLACK, new DefaultRepetition(), 999, font, null, AtFraction.CENTER, AtFraction.CENTER, 1, 0);
	}

	public DefaultSubRowLevel(String text, AtRefNumber size, PlaceRect cellLabelBox, Paint cellBackground, Paint labelForeground, DefaultRepetition labelRepetition, int expandLevels, Font font, int appliesTo)
	{
		// Wraps each non-null single value in a one-element array and centers the text at 0.5 on
		// both axes; with one-element arrays no mouse-over or pressed variant exists.
		this(text, size, cellLabelBox, cellBackground != null ? new Paint[] {cellBackground} : null, labelForeground != null ? new Paint[] {labelForeground} : null, labelRepetition, expandLevels, font != null ? new Font[] {font} : null, null, new AtFraction(0.5f), new AtFraction(0.5f), 1, appliesTo);
	}

	public DefaultSubRowLevel(String text, AtRefNumber size, PlaceRect cellLabelBox, Paint cellBackground, Paint labelForeground, DefaultRepetition labelRepetition, int expandLevels, Font font, Integer underlineWidth, AtRefRangeNumber alignX, AtRefRangeNumber alignY, int textType, int appliesTo)
	{
		// A null single value becomes a null array, which createShape and the main constructor
		// treat as not set.
		this(text, size, cellLabelBox, cellBackground != null ? new Paint[] {cellBackground} : null, labelForeground != null ? new Paint[] {labelForeground} : null, labelRepetition, expandLevels, font != null ? new Font[] {font} : null, underlineWidth != null ? new Integer[] {underlineWidth} : null, alignX, alignY, textType, appliesTo);
	}

	/**
	 * Array arguments hold the values for the normal, mouse over and pressed states, in that order.
	 * @param text The text for this row.
	 * @param size The size of the row.
	 * @param cellLabelBounds The reference rectangle in which the row label will be painted in. <code>null</code> means the whole cell.
	 * @param cellBackground The background paints for each cell in the row. <code>null</code> means no background.
	 * @param labelForeground The paints for the text.
	 * @param labelRepetition The repetition for this sub row level. It specifies which cells (by index) in this row that are affected.
	 * @param expandLevels The amount of levels this row should be expanded by default.
	 * @param font The fonts for the text. <code>null</code> means the default label font.
	 * @param underlineWidth Widths of the underline. <code>null</code> for no underline.
	 * @param alignX Where to align the text horizontally in the cell.
	 * @param alignY Where to align the text vertically in the cell.
	 * @param textType The type of text to display.
	 * @param appliesTo What type of rows this sub row level applies to.
	 */
	public DefaultSubRowLevel(String text, AtRefNumber size, PlaceRect cellLabelBounds, Paint[] cellBackground, Paint[] labelForeground,
	                          DefaultRepetition labelRepetition, int expandLevels, Font[] font, Integer[] underlineWidth,
	                          AtRefRangeNumber alignX, AtRefRangeNumber alignY, int textType, int appliesTo)
	{
		// The shape is passed as null and set on the next line because createShape needs the
		// constructor arguments; field initializers such as the fold flags have already run here,
		// and the filters built in createShape read the other fields only later, when evaluated.
		super(null, labelRepetition, expandLevels, appliesTo);

		// createShape gets the raw arguments, not the normalized values assigned below, and does
		// its own null and empty checks.
		setShape(createShape(text, cellLabelBounds, cellBackground, labelForeground, font, underlineWidth, alignX, alignY, textType));

		this.text = text;
		this.size = size;
		this.cellLabelBounds = cellLabelBounds != null ? cellLabelBounds : AbsRect.FILL;
		// Empty arrays are stored as null, so each array getter returns either null or at least
		// one entry, and equals treats an empty array and null alike.
		this.cellBackground = cellBackground == null || cellBackground.length == 0 ? null : cellBackground;
		this.labelForeground = labelForeground == null || labelForeground.length == 0 ? null : labelForeground;
		this.labelRepetition = labelRepetition;
		this.expandLevels = expandLevels;
		this.font = font == null || font.length == 0 ? null : font;
		this.underlineWidth = underlineWidth == null || underlineWidth.length == 0 ? null : underlineWidth;
		this.alignX = alignX;
		this.alignY = alignY;
		this.textType = textType;

		// Example: cellBackground {white, gray} with single-entry other arrays gives true, because
		// entry 1 adds a mouse-over paint; when every array has at most one entry this is false
		// and createShape added no enter, exit or press overrides.
		mouseEffects = (this.cellBackground != null && this.cellBackground.length > 1) || (this.labelForeground != null && this.labelForeground.length > 1)
						|| (this.underlineWidth != null && this.underlineWidth.length > 1) || (this.font != null && this.font.length > 1);
	}

	private RootAShape createShape(String text, PlaceRect cellLabelBox, Paint[] cellBackground, Paint[] labelForeground, Font[] font,
		             Integer[] underlineWidth, AtRefRangeNumber alignX, AtRefRangeNumber alignY, int textType) {

		// Each first entry is the normal-state value; a missing font falls back to the Swing
		// look-and-feel label font, and the other missing values to null.
		Font firstFont = (font != null && font.length > 0) ? font[0] : UIManager.getFont("Label.font");
		Paint firstBackground = (cellBackground != null && cellBackground.length > 0) ? cellBackground[0] : null;
		Paint firstForeground = (labelForeground != null && labelForeground.length > 0) ? labelForeground[0] : null;
		Integer firstUnderlineWidth = (underlineWidth != null && underlineWidth.length > 0) ? underlineWidth[0] : null;

		FillAShape container = new FillAShape(CONTAINER_SHAPE_NAME, new Rectangle(1, 1, 1, 1), AbsRect.FILL,
		                                      firstBackground, 1);

		container.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);

		ContainerAShape labelContainer = new ContainerAShape(LABEL_CONTAINER_SHAPE_NAME, cellLabelBox);
		labelContainer.setAttribute(AShape.A_CLIP_TYPE, "ParentBounds");

		TextAShape label = new TextAShape(TEXT_SHAPE_NAME, text, AbsRect.FILL, textType,
		                                  firstFont, firstForeground, alignX, alignY, 9);
		label.setAttribute(AShape.A_UNDERLINE_HEIGHT, firstUnderlineWidth);

		// Layout
		label.setAttribute(AShape.A_LAYOUT, new HitShapeAShapeLayout());
		label.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);

		AlignRect knobPlace = new AlignRect(AtFraction.START, AtFraction.CENTER);
		// The knob and the row image start without an image; the static overrides below supply one
		// for each GridRow.
		ImageAShape knob = new ImageAShape(KNOB_SHAPE_NAME, (Image) null, knobPlace);
		knob.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);
		knob.setAttribute(AShape.A_MOUSE_CURSOR, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

		AlignRect imagePlace = new AlignRect(AtFraction.END, AtFraction.CENTER);
		ImageAShape image = new ImageAShape(IMAGE_SHAPE_NAME, (Image) null, imagePlace);
        // The row image is added to the label before the knob, so both sit inside the label's
        // bounds, aligned to its end and start.
        label.addSubShape(image);

		// Structure

		label.addSubShape(knob);
		labelContainer.addSubShape(label);
		container.addSubShape(labelContainer);


		RootAShape structureRoot = new RootAShape(container);

		AShapeUtil.enableMouseOverCursor(structureRoot);

		// Interactions


		DefaultCommand knobPressCmd = new DefaultCommand(GridRowInteractionBroker.CMD_TOGGLE_GRID_ROW_FOLDING, null, null, null);
		// Only presses of mouse button 1 can toggle folding.
		Expression mouseButtonProp = new LogicalExpression(MouseKeyInteractor.PROP_MOUSE_BUTTON, 0, Integer.valueOf(MouseEvent.BUTTON1));
		Expression mousePressLabelProp = new LogicalExpression(MouseKeyInteractor.PROP_MOUSE_PRESS_LIST, 9, label.getName());
		// Evaluated on each press, so setLabelFoldOnPress turns label folding on or off for the
		// built shape.
		Expression labelFoldExpr = new Expression() {

			public boolean evaluate(PropertyProvider props) {
				return getLabelFoldOnPress();
			}
		};

		// A label press sends the fold toggle command only when all three checks hold: button 1,
		// the label fold flag and the label named in the press list; the knob interaction below
		// sends the same command object.
		structureRoot.addInteraction(new Interaction(MouseKeyInteractor.MOUSE_PRESS, false,
		new AndExpression(mouseButtonProp, new AndExpression(labelFoldExpr, mousePressLabelProp)),
		knobPressCmd, true));

		Expression mousePressKnobProp = new LogicalExpression(MouseKeyInteractor.PROP_MOUSE_PRESS_LIST, 9, knob.getName());
		Expression knobFoldExpr = new Expression() {

			public boolean evaluate(PropertyProvider props) {
				return getKnobFoldOnPress();
			}
		};

		structureRoot.addInteraction(new Interaction(MouseKeyInteractor.MOUSE_PRESS, false,
		new AndExpression(mouseButtonProp, new AndExpression(knobFoldExpr, mousePressKnobProp)),
		knobPressCmd, true));

		// Static overrides for knob

		AShapeUtil.addStaticOverride(knob, ImageAShape.A_IMAGE, new OverrideFilter() {

			// The object is cast to GridRow, so this override must only be evaluated for grid
			// rows. Leaves get no knob image; a folded non-leaf row gets knobFoldedImage and an
			// expanded one knobExpandedImage.
			public Object getOverride(Object object, Object property) {
				GridRow row = (GridRow) object;
				if (row.isLeaf())
					return null;
				return row.isFolded() ? knobFoldedImage : knobExpandedImage;
			}
		});

		// Static overrides for image

		AShapeUtil.addStaticOverride(image, ImageAShape.A_IMAGE, new OverrideFilter() {

			// Within a CategoryFilter the first category with an icon wins: categories {A without
			// icon, B with icon} give B's icon. Without such a category, a leaf gets rowLeafImage
			// and any other row rowFolderImage.
			public Object getOverride(Object object, Object property) {
				GridRow row = (GridRow) object;

				Filter filter = row.getFilter();
				if (filter instanceof CategoryFilter) {
					Category[] cats = ((CategoryFilter) filter).getCategories();
					for (int i = 0; i < cats.length; i++) {
						Icon icon = (Icon) cats[i].getProperty(Category.PROP_ICON);
						if (icon != null)
							return icon;
					}
				}

				return row.isLeaf() ? rowLeafImage : rowFolderImage;
			}
		});

		// Mouse Press actions

		AShapeUtil.addMouseFireEvent(knob, MouseKeyInteractor.MOUSE_PRESS, KNOB_PRESSED_COMMAND, true, true, null);
		// Knob and label also fire their own named commands on press, in addition to the fold
		// interactions above.
		AShapeUtil.addMouseFireEvent(label, MouseKeyInteractor.MOUSE_PRESS, LABEL_PRESSED_COMMAND, true, true, null);

		// Mouse over hints

		if (cellBackground != null && cellBackground.length > 1) {
			AShapeUtil.addEnterExitOverride(container, container, AShape.A_PAINT, cellBackground[1], false, true);
			if (cellBackground.length > 2)
				AShapeUtil.addMousePressedOverride(container, container, AShape.A_PAINT, cellBackground[2], true, false);
		}

		if (labelForeground != null && labelForeground.length > 1) {
			AShapeUtil.addEnterExitOverride(label, label, AShape.A_PAINT, labelForeground[1], true, true);
			if (labelForeground.length > 2)
				AShapeUtil.addMousePressedOverride(label, label, AShape.A_PAINT, labelForeground[2], true, false);
		}

		if (font != null && font.length > 1) {
			AShapeUtil.addEnterExitOverride(label, label, AShape.A_FONT, font[1], true, true);
			if (font.length > 2)
				AShapeUtil.addMousePressedOverride(label, label, AShape.A_FONT, font[2], true, false);
		}

		if (underlineWidth != null && underlineWidth.length > 1) {
			AShapeUtil.addEnterExitOverride(label, label, AShape.A_UNDERLINE_HEIGHT, underlineWidth[1], true, true);
			if (underlineWidth.length > 2)
				AShapeUtil.addMousePressedOverride(label, label, AShape.A_UNDERLINE_HEIGHT, underlineWidth[2], true, false);
		}

		AShapeUtil.addMouseEventBlock(container, false, new Integer(MouseEvent.MOUSE_MOVED));

		return structureRoot;
	}

	/* Shape Attributes */

	public Border getCellBorder()
	{
		Border b = (Border) getShapeAttribute(CONTAINER_SHAPE_NAME, TextAShape.A_BORDER);
		return b;
	}

	public void setCellBorder(Border border) {
		setShapeAttribute(CONTAINER_SHAPE_NAME, TextAShape.A_BORDER, border);
    }

	public AtRefRangeNumber getKnobImageAlignX() {
		// Returns null when the knob placement is not an AlignRect; createShape starts it as one
		// aligned to start and center.
		PlaceRect val = (PlaceRect) getShapeAttribute(KNOB_SHAPE_NAME, TextAShape.A_PLACE_RECT);
		return val instanceof AlignRect ? ((AlignRect) val).getXAlign() : null;
	}

	public void setKnobImageAlignX(AtRefRangeNumber alignX) {
		// Rebuilds the placement with the current vertical alignment so that axis is kept; if the
		// placement is not an AlignRect, that axis becomes null.
		AlignRect val = new AlignRect(alignX, getKnobImageAlignY());
		setShapeAttribute(KNOB_SHAPE_NAME, TextAShape.A_PLACE_RECT, val);
	}

	public AtRefRangeNumber getKnobImageAlignY() {
		PlaceRect val = (PlaceRect) getShapeAttribute(KNOB_SHAPE_NAME, TextAShape.A_PLACE_RECT);
		return val instanceof AlignRect ? ((AlignRect) val).getYAlign() : null;
	}

	public void setKnobImageAlignY(AtRefRangeNumber alignY) {
		AlignRect val = new AlignRect(getKnobImageAlignX(), alignY);
		setShapeAttribute(KNOB_SHAPE_NAME, TextAShape.A_PLACE_RECT, val);
	}

	public AtRefRangeNumber getRowImageAlignX() {
		PlaceRect val = (PlaceRect) getShapeAttribute(IMAGE_SHAPE_NAME, TextAShape.A_PLACE_RECT);
		return val instanceof AlignRect ? ((AlignRect) val).getXAlign() : null;
	}

	/**
	 * Keeps the current vertical alignment in the same way as setKnobImageAlignX; createShape
	 * starts the row image aligned to end and center.
	 */
	public void setRowImageAlignX(AtRefRangeNumber alignX) {
		AlignRect val = new AlignRect(alignX, getRowImageAlignY());
		setShapeAttribute(IMAGE_SHAPE_NAME, TextAShape.A_PLACE_RECT, val);
	}

	public AtRefRangeNumber getRowImageAlignY() {
		PlaceRect val = (PlaceRect) getShapeAttribute(IMAGE_SHAPE_NAME, TextAShape.A_PLACE_RECT);
		return val instanceof AlignRect ? ((AlignRect) val).getYAlign() : null;
	}

	public void setRowImageAlignY(AtRefRangeNumber alignY) {
		AlignRect val = new AlignRect(getRowImageAlignX(), alignY);
		setShapeAttribute(IMAGE_SHAPE_NAME, TextAShape.A_PLACE_RECT, val);
	}

	public int getTextAntiAlias() {
		Integer val = (Integer) getShapeAttribute(TEXT_SHAPE_NAME, TextAShape.A_ANTI_ALIAS);
		// An absent attribute reads as 9, and setTextAntiAlias(0) removes the attribute, so after
		// setting 0 this getter reports 9.
		return val != null ? val.intValue() : 9;
	}

	public void setTextAntiAlias(int mode) {
		Integer val = mode == 0 ? null : new Integer(mode);
		setShapeAttribute(TEXT_SHAPE_NAME, TextAShape.A_ANTI_ALIAS, val);
	}

	/**
	 * Searches for the named sub shape anywhere below the root shape set in the constructor; the
	 * name must be one of those used in createShape.
	 */
	private Object getShapeAttribute(String path, PropertyKey attributeKey) {
		AShape shape = getShape();

		AShape subShape = shape.getSubShapeDeep(path);

		return subShape.getAttribute(attributeKey);
	}

	private void setShapeAttribute(String path, PropertyKey attributeKey, Object val) {
		AShape shape = getShape();

		AShape subShape = shape.getSubShapeDeep(path);

		subShape.setAttribute(attributeKey, val);
	}

	public Cursor getLabelCursor() {
		return (Cursor) getShapeAttribute(TEXT_SHAPE_NAME, AShape.A_MOUSE_CURSOR);
	}

	public void setLabelCursor(Cursor labelCursor) {
		setShapeAttribute(TEXT_SHAPE_NAME, AShape.A_MOUSE_CURSOR, labelCursor);
	}

	public Cursor getCellCursor() {
		return (Cursor) getShapeAttribute(CONTAINER_SHAPE_NAME, AShape.A_MOUSE_CURSOR);
	}

	public void setCellCursor(Cursor rowCursor) {
		setShapeAttribute(CONTAINER_SHAPE_NAME, AShape.A_MOUSE_CURSOR, rowCursor);
	}

	public Cursor getKnobCursor() {
		return (Cursor) getShapeAttribute(KNOB_SHAPE_NAME, AShape.A_MOUSE_CURSOR);
	}

	public void setKnobCursor(Cursor knobCursor) {
		setShapeAttribute(KNOB_SHAPE_NAME, AShape.A_MOUSE_CURSOR, knobCursor);
	}

	public XtdImage getKnobExpandedImage() {
		return knobExpandedImage;
	}

	/**
	 * The knob override reads this field each time it runs, so a new image shows on the next paint
	 * without rebuilding the shape.
	 */
	public void setKnobExpandedImage(XtdImage knobExpandedImage) {
		this.knobExpandedImage = knobExpandedImage;
	}

	public XtdImage getKnobFoldedImage() {
		return knobFoldedImage;
	}

	public void setKnobFoldedImage(XtdImage knobFoldedImage) {
		this.knobFoldedImage = knobFoldedImage;
	}

	public XtdImage getRowFolderImage() {
		return rowFolderImage;
	}

	public void setRowFolderImage(XtdImage rowFolderImage) {
		this.rowFolderImage = rowFolderImage;
	}

	public XtdImage getRowLeafImage() {
		return rowLeafImage;
	}

	public void setRowLeafImage(XtdImage rowLeafImage) {
		this.rowLeafImage = rowLeafImage;
	}

	public boolean getKnobFoldOnPress() {
		return knobFoldOnPress;
	}

	public void setKnobFoldOnPress(boolean knobFoldOnPress) {
		this.knobFoldOnPress = knobFoldOnPress;
	}

	public boolean getLabelFoldOnPress() {
		return labelFoldOnPress;
	}

	public void setLabelFoldOnPress(boolean labelFoldOnPress) {
		this.labelFoldOnPress = labelFoldOnPress;
	}

	public boolean isPaintLabel(int rowIndex, int columnIndex)
	{
		// A null repetition means the label is painted in every cell.
		return labelRepetition == null ? true : labelRepetition.appliesTo(rowIndex, columnIndex);
	}

	public String getText()
	{
		return text;
	}

	public AtRefNumber getSize()
	{
		return size;
	}

	public PlaceRect getCellLabelBounds()
	{
		return cellLabelBounds;
	}

	/**
	 * Returns the stored array itself, which is null when the constructor got null or an empty
	 * array.
	 */
	public Paint[] getCellBackground()
	{
		return cellBackground;
	}

	public Paint[] getLabelForeground()
	{
		return labelForeground;
	}

	public DefaultRepetition getLabelRepetition()
	{
		return labelRepetition;
	}

	public int getExpandLevels()
	{
		return expandLevels;
	}

	public Font[] getFont()
	{
		return font;
	}

	public Integer[] getUnderlineWidth()
	{
		return underlineWidth;
	}

	public AtRefRangeNumber getAlignX()
	{
		return alignX;
	}

	public AtRefRangeNumber getAlignY()
	{
		return alignY;
	}

	public int getTextType()
	{
		return textType;
	}

	public boolean hasMouseEffects()
	{
		return mouseEffects;
	}

	public boolean equals(Object o)
	{
		if (this == o) return true;
		if (!(o instanceof DefaultSubRowLevel)) return false;

		final DefaultSubRowLevel other = (DefaultSubRowLevel) o;

		// Compares the constructor values except appliesTo, using array contents for the per-state
		// arrays; images, fold flags and shape attributes set later do not take part.
		return ((expandLevels == other.expandLevels) && (textType == other.textType) && (MigUtil.equals(text, other.text)) && (MigUtil.equals(size, other.size)) && (MigUtil.equals(cellLabelBounds, other.cellLabelBounds)) && (MigUtil.equals(labelRepetition, other.labelRepetition)) && (MigUtil.equals(alignX, other.alignX)) && (MigUtil.equals(alignY, other.alignY)) && (Arrays.equals(cellBackground, other.cellBackground)) && (Arrays.equals(labelForeground, other.labelForeground)) && (Arrays.equals(font, other.font)) && (Arrays.equals(underlineWidth, other.underlineWidth)));
	}

	public String toString() {
		DefaultRepetition rep = getLabelRepetition();
		// APPLY_STRS is indexed by getAppliesTo, so that value must be a valid index into it; a
		// null repetition is shown as all.
		return "Applies to: " + APPLY_STRS[getAppliesTo()] + ", For Rows: (" + (rep != null ? rep.toString() : "all") + ")";
	}

    private Object readResolve() throws ObjectStreamException {
		// Returns the object that IOUtil holds for this instance, which readObject stored from the
		// decoded XML.
		return IOUtil.getSerializedObject(this);
    }

	private void writeObject(ObjectOutputStream out) throws IOException
	{
		// Only exact instances of this class write XML; for a subclass this method writes nothing.
		if (getClass() == DefaultSubRowLevel.class)
			IOUtil.writeAsXML(out, this);
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
	{
		// Matches writeObject: the XML is read only for exact instances of this class, so both
		// sides agree on what the stream holds.
		if (getClass() == DefaultSubRowLevel.class)
			IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
	}

	private static final long serialVersionUID = 1L;
}
