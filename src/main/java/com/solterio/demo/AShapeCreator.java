package com.solterio.demo;

import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.ContainerAShape;
import com.solterio.ashape.shapes.DrawAShape;
import com.solterio.ashape.shapes.FillAShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.ashape.shapes.TextAShape;
import com.solterio.util.command.DefaultCommand;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.RoundRectangle;
import com.solterio.util.gfx.ShapeGradientPaint;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.states.GenericStates;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

/**
 * Activity shapes used by the demos, built the same way as {@link AShapeUtil#createDefault(int)}.
 * Every shape has an outline sub shape that reports its hit area and fires the interaction events the
 * date area acts on ("selectedPressed", "dragPressed", "mouseEntered"/"mouseExited", "clicked",
 * "doubleClicked" and "popupTriggger"), so activities painted with them can be selected, dragged,
 * resized and given a popup menu like those painted with the default shape.
 */
public class AShapeCreator
{
	/** Name of the background shape of the translucent shape. Same name as in the default shape, so
	 * category overrides for the default shape apply to it as well. */
	public static final String TRANSLUCENT_BACKGROUND_SHAPE_NAME = AShapeUtil.DEFAULT_BACKGROUND_SHAPE_NAME;
	/**
	 * This has the same name as the default shape's outline, so overrides keyed on that name apply
	 * here as well.
	 */
	public static final String TRANSLUCENT_OUTLINE_SHAPE_NAME = AShapeUtil.DEFAULT_OUTLINE_SHAPE_NAME;
	public static final String TRANSLUCENT_TEXT_SHAPE_NAME = AShapeUtil.DEFAULT_MAIN_TEXT_SHAPE_NAME;

	/** Names of the sub shapes of the tabbed shape. The background and outline names are the ones the
	 * demo sets category overrides for. */
	public static final String TABBED_BACKGROUND_SHAPE_NAME = "bg";
	public static final String TABBED_OUTLINE_SHAPE_NAME = "outline";

	/**
	 * Callers find the Gantt sub shapes by these names. The shadow sub shape exists only when
	 * shadow insets are given.
	 */
	public static final String GANTT_SHADOW_SHAPE_NAME = "ganttShadow";
	public static final String GANTT_BAR_SHAPE_NAME = "ganttBar";
	public static final String GANTT_TEXT_SHAPE_NAME = "ganttText";
	public static final String GANTT_OUTLINE_SHAPE_NAME = "ganttOutline";

	private AShapeCreator()
	{
	}

	/** Creates a one line, translucent shape for activities laid out horizontally, for instance in a
	 * month view where each activity is a bar inside its day.
	 * @return A new shape. Never <code>null</code>.
	 */
	public static RootAShape createTraslucentShapeHorizontal()
	{
		Color bgColor = new Color(170, 170, 220, 145);
		Color olColor = new Color(100, 100, 150);
		Color textColor = new Color(50, 50, 50);
		Font font = new Font("SansSerif", Font.PLAIN, 11);

		RootAShape root = new RootAShape("translucentRoot");
		ContainerAShape container = new ContainerAShape("translucentContainer", AbsRect.FILL);

		// The fill and the outline use the same round rectangle, so both follow one edge.
		RoundRectangle roundRect = new RoundRectangle(0, 0, 1, 1, 6, 6);
		FillAShape bg = new FillAShape(TRANSLUCENT_BACKGROUND_SHAPE_NAME, roundRect, AbsRect.FILL_UPPER_LEFT, bgColor, 3);

		// The text starts 3 in from the start and ends 2 before the end.
		AbsRect textRect = new AbsRect(new AtStart(3), AtStart.START0, new AtEnd(-2), AtEnd.END0);
		TextAShape text = new TextAShape(TRANSLUCENT_TEXT_SHAPE_NAME, "$startTime$ $summary$", textRect, TextAShape.TYPE_SINGLE_LINE, font, textColor, AtFraction.START, AtFraction.CENTER, 9);
		text.setAttribute(AShape.A_CLIP_TYPE, AShape.CLIP_PARENT_BOUNDS);

		DrawAShape outline = new DrawAShape(TRANSLUCENT_OUTLINE_SHAPE_NAME, roundRect, AbsRect.FILL, olColor, new BasicStroke(1), 3);

		// The text is a child of the background, and CLIP_PARENT_BOUNDS clips it to the
		// background's bounds.
		bg.addSubShape(text);
		container.addSubShape(bg);
		container.addSubShape(outline);
		root.addSubShape(container);

		root.setRepaintPadding(new Insets(2, 2, 2, 2));

		// 0 gives horizontal resize boxes, matching activities that are laid out horizontally.
		addActivityInteractions(root, outline, 0);

		return root;
	}

	/** Creates a shape that looks like a folder tab: a tab with the start time on top of a body with the
	 * summary. Meant for activities laid out vertically, as in a day view.
	 * @return A new shape. Never <code>null</code>.
	 */
	public static RootAShape createTabbedShape()
	{
		Color bgColor = new Color(210, 220, 245);
		Color olColor = new Color(90, 100, 140);
		Color textColor = new Color(40, 40, 40);
		Font titleFont = new Font("SansSerif", Font.BOLD, 10);
		Font font = new Font("SansSerif", Font.PLAIN, 11);

		// The outline in units of 100 x 100; the vector shape is scaled to the bounds of the activity.
		Area tabArea = new Area(new RoundRectangle(0, 0, 60, 30, 12, 12));
		// The body starts at y 15, halfway down the 30-high tab, so the tab's lower rounded
		// corners lie inside the body. Only the top 15 units of the 60-wide tab stand out.
		tabArea.add(new Area(new Rectangle(0, 15, 100, 85)));

		RootAShape root = new RootAShape("tabbedRoot");
		ContainerAShape container = new ContainerAShape("tabbedContainer", AbsRect.FILL);

		ShapeGradientPaint bgPaint = new ShapeGradientPaint(bgColor, 0.15f, 90, false);
		FillAShape bg = new FillAShape(TABBED_BACKGROUND_SHAPE_NAME, tabArea, AbsRect.FILL_UPPER_LEFT, bgPaint, 3);

		// The title runs from 3 to 60% of the width, the width of the tab, and covers the top 14
		// of the height.
		AbsRect titleRect = new AbsRect(new AtStart(3), AtStart.START0, new AtFraction(0.6f), new AtStart(14));
		TextAShape title = new TextAShape(AShapeUtil.DEFAULT_TITLE_TEXT_SHAPE_NAME, "$startTime$", titleRect, TextAShape.TYPE_SINGLE_LINE, titleFont, textColor, AtFraction.START, AtFraction.CENTER, 9);
		title.setAttribute(AShape.A_CLIP_TYPE, AShape.CLIP_PARENT_BOUNDS);

		// The wrapped summary starts at 16, just below the title's 14.
		AbsRect mainRect = new AbsRect(new AtStart(3), new AtStart(16), new AtEnd(-2), AtEnd.END0);
		TextAShape main = new TextAShape(AShapeUtil.DEFAULT_MAIN_TEXT_SHAPE_NAME, "$summary$", mainRect, TextAShape.TYPE_WRAP_TEXT, font, textColor, AtFraction.START, AtFraction.START, 9);
		main.setAttribute(AShape.A_CLIP_TYPE, AShape.CLIP_PARENT_BOUNDS);

		DrawAShape outline = new DrawAShape(TABBED_OUTLINE_SHAPE_NAME, tabArea, AbsRect.FILL, olColor, new BasicStroke(1), 3);

		bg.addSubShape(title);
		bg.addSubShape(main);
		container.addSubShape(bg);
		container.addSubShape(outline);
		root.addSubShape(container);

		root.setRepaintPadding(new Insets(2, 2, 2, 2));

		// 1 gives vertical resize boxes, matching activities that are laid out vertically.
		addActivityInteractions(root, outline, 1);

		return root;
	}

	/** Creates a Gantt chart bar: a bar with a drop shadow and the duration as text.
	 * @param barColor The color of the bar. Not <code>null</code>.
	 * @param font The font of the text. Not <code>null</code>.
	 * @param textColor The color of the text. Not <code>null</code>.
	 * @param shadowInsets How the shadow is moved and resized relative to the bar (negative values make it smaller).
	 * <code>null</code> means no shadow.
	 * @return A new shape. Never <code>null</code>.
	 */
	public static RootAShape createGanttRect(Color barColor, Font font, Color textColor, Insets shadowInsets)
	{
		Rectangle unitRect = new Rectangle(0, 0, 1, 1);
		// The bar fills the middle 70% of the height, from 15% to 85%.
		AbsRect barRect = new AbsRect(AtStart.START0, new AtFraction(0.15f), AtEnd.END0, new AtFraction(0.85f));

		RootAShape root = new RootAShape("ganttRoot");
		ContainerAShape container = new ContainerAShape("ganttContainer", barRect);

		addGanttShadow(container, unitRect, shadowInsets);

		FillAShape bar = new FillAShape(GANTT_BAR_SHAPE_NAME, unitRect, AbsRect.FILL, new ShapeGradientPaint(barColor, 0.3f, 90, false), 1);

		AbsRect textRect = new AbsRect(new AtStart(3), AtStart.START0, new AtEnd(-2), AtEnd.END0);
		TextAShape text = new TextAShape(GANTT_TEXT_SHAPE_NAME, "$duration$", textRect, TextAShape.TYPE_SINGLE_LINE, font, textColor, AtFraction.START, AtFraction.CENTER, 9);
		text.setAttribute(AShape.A_CLIP_TYPE, AShape.CLIP_PARENT_BOUNDS);
		bar.addSubShape(text);

		// The outline is the bar color tinted by -0.3.
		DrawAShape outline = new DrawAShape(GANTT_OUTLINE_SHAPE_NAME, unitRect, AbsRect.FILL, GfxUtil.tintColor(barColor, -0.3f), new BasicStroke(1), 1);

		container.addSubShape(bar);
		container.addSubShape(outline);
		root.addSubShape(container);

		// The padding grows with the shadow insets; see getPadding.
		root.setRepaintPadding(getPadding(shadowInsets));

		addActivityInteractions(root, outline, 0);

		return root;
	}

	/** Creates a Gantt chart folder (summary) bar: a thin bar with a downward pointing end at each side,
	 * spanning the bars of the folder's children.
	 * @param barColor The color of the bar. Not <code>null</code>.
	 * @param font The font of the text. Not <code>null</code>.
	 * @param textColor The color of the text. Not <code>null</code>.
	 * @param shadowInsets How the shadow is moved and resized relative to the bar (negative values make it smaller).
	 * <code>null</code> means no shadow.
	 * @return A new shape. Never <code>null</code>.
	 */
	public static RootAShape createGanttFolderShape(Color barColor, Font font, Color textColor, Insets shadowInsets)
	{
		// A bar over the top half with a triangle hanging down at each end, in units of 100 x 20. The
		// vector shape is scaled to the bounds of the activity.
		Area folderArea = new Area(new Rectangle2D.Float(0, 0, 100, 10));
		// Each triangle runs down the outer edge from y 0 to y 20, with its tip 4 units in at y
		// 10. Below the bar, each end therefore narrows to a point at y 20.
		folderArea.add(new Area(new Polygon(new int[] {0, 4, 0}, new int[] {0, 10, 20}, 3)));
		folderArea.add(new Area(new Polygon(new int[] {100, 96, 100}, new int[] {0, 10, 20}, 3)));

		// The folder takes the middle 60% of the height, from 20% to 80%.
		AbsRect folderRect = new AbsRect(AtStart.START0, new AtFraction(0.2f), AtEnd.END0, new AtFraction(0.8f));

		RootAShape root = new RootAShape("ganttFolderRoot");
		ContainerAShape container = new ContainerAShape("ganttFolderContainer", folderRect);

		addGanttShadow(container, folderArea, shadowInsets);

		FillAShape bar = new FillAShape(GANTT_BAR_SHAPE_NAME, folderArea, AbsRect.FILL, new ShapeGradientPaint(barColor, 0.3f, 90, false), 3);

		// The text sits over the bar in the upper half, 8 in from each end so it clears the
		// pointed ends.
		AbsRect textRect = new AbsRect(new AtStart(8), AtStart.START0, new AtEnd(-8), new AtFraction(0.5f));
		TextAShape text = new TextAShape(GANTT_TEXT_SHAPE_NAME, "$duration$", textRect, TextAShape.TYPE_SINGLE_LINE, font, textColor, AtFraction.CENTER, AtFraction.CENTER, 9);
		text.setAttribute(AShape.A_CLIP_TYPE, AShape.CLIP_PARENT_BOUNDS);

		DrawAShape outline = new DrawAShape(GANTT_OUTLINE_SHAPE_NAME, folderArea, AbsRect.FILL, GfxUtil.tintColor(barColor, -0.3f), new BasicStroke(1), 3);

		container.addSubShape(bar);
		// Here the text is a child of the container rather than of the bar, unlike in
		// createGanttRect.
		container.addSubShape(text);
		container.addSubShape(outline);
		root.addSubShape(container);

		root.setRepaintPadding(getPadding(shadowInsets));

		addActivityInteractions(root, outline, 0);

		return root;
	}

	/**
	 * Nothing is added when shadowInsets is null. The shadow uses the same vector shape as the
	 * bar, filled with black at alpha 60.
	 */
	private static void addGanttShadow(AShape parent, java.awt.Shape shape, Insets shadowInsets)
	{
		if (shadowInsets == null)
			return;

		AbsRect shadowRect = new AbsRect(AtStart.START0, AtStart.START0, AtEnd.END0, AtEnd.END0, shadowInsets);
		parent.addSubShape(new FillAShape(GANTT_SHADOW_SHAPE_NAME, shape, shadowRect, new Color(0, 0, 0, 60), 3));
	}

	private static Insets getPadding(Insets shadowInsets)
	{
		if (shadowInsets == null)
			return new Insets(1, 1, 1, 1);

		// A negative top or left, or a positive bottom or right, widens the padding on that side.
		// Each side is at least 1. For example, shadow insets (2, 2, 4, 4) give padding (1, 1, 4,
		// 4).
		return new Insets(Math.max(1, -shadowInsets.top), Math.max(1, -shadowInsets.left), Math.max(1, shadowInsets.bottom), Math.max(1, shadowInsets.right));
	}

	/** Adds the mouse handling of an activity shape, the same as the default shape has.
	 * @param root The root of the shape.
	 * @param hitShape The sub shape that is hit by the mouse, normally the outline.
	 * @param resizeSide 0 for horizontal resize boxes, any other value for vertical ones.
	 */
	private static void addActivityInteractions(RootAShape root, AShape hitShape, int resizeSide)
	{
		// The outline reports the hit area, so mouse handling follows the outline's shape.
		hitShape.setAttribute(AShape.A_MOUSE_CURSOR, Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
		hitShape.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);

		AShapeUtil.enableMouseOverCursor(root);
		AShapeUtil.enableMouseOverState(hitShape);

		AShapeUtil.setResizeBoxes(hitShape, resizeSide, 4);

		// Button 1 is passed to every fire event except the popup one, which takes null.
		Integer lMouseButton = new Integer(1);

		// Listeners compare these event names as text. ConnectedCalendar matches "popupTriggger"
		// with this exact spelling, so both sides must change together.
		AShapeUtil.addMouseFireEvent(hitShape, MouseKeyInteractor.MOUSE_PRESS, "selectedPressed", true, false, lMouseButton);
		AShapeUtil.addMouseFireEvent(hitShape, MouseKeyInteractor.MOUSE_PRESS, "dragPressed", true, true, lMouseButton);

		AShapeUtil.addEnterExitCommands(hitShape, new DefaultCommand(DefaultInteractionBroker.CMD_FIRE_INTERACTION_EVENT, null, "mouseEntered", null),
		                                          new DefaultCommand(DefaultInteractionBroker.CMD_FIRE_INTERACTION_EVENT, null, "mouseExited", null),
		                                          true);

		AShapeUtil.addMouseFireEvent(hitShape, MouseKeyInteractor.MOUSE_CLICK, "clicked", true, false, lMouseButton);
		AShapeUtil.addMouseFireEvent(hitShape, MouseKeyInteractor.MOUSE_DOUBLE_CLICK, "doubleClicked", true, true, lMouseButton);
		AShapeUtil.addMouseFireEvent(hitShape, MouseKeyInteractor.MOUSE_POPUP_TRIGGER, "popupTriggger", true, true, null);

		// A selected activity gets a thicker outline.
		AShapeUtil.setStateOverride(hitShape, GenericStates.SELECTED, AShape.A_STROKE, new BasicStroke(2));

		AShapeUtil.addMouseEventBlock(hitShape, false, new Integer(503));
	}
}
