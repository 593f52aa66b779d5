/*
 * Builds a panel showing a demo Gantt chart: a date area with a date header on top and a category
 * tree header on the left, filled with demo categories and linked activities. The constructor runs
 * one build method. That method loads the fold icons, creates the demo data, configures the date
 * area, header decorations, bar shapes and row layout, and then nests everything in a container.
 * Folder rows get a clickable handle whose icon is chosen per row by a static override. Presses on
 * the left header reach the panel as interaction events, which flip the folded state of the row
 * involved.
 */
package com.solterio.demo.experimental;

import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.DefaultAShapeProvider;
import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.interaction.OverrideFilter;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.ImageAShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.ashape.shapes.TextAShape;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDateRangeConstraint;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.ActivityLink;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.calendar.activity.renderer.AShapeRenderer;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.category.CategoryFilter;
import com.solterio.calendar.category.CategorySubRowCreator;
import com.solterio.calendar.datearea.DateAreaContainer;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.decorators.GridLineDecorator;
import com.solterio.calendar.decorators.HeaderAShapeGridDecorator;
import com.solterio.calendar.decorators.SubRowHeaderDecorator;
import com.solterio.calendar.grid.DefaultGridDimensionLayout;
import com.solterio.calendar.grid.DefaultGridRowLayout;
import com.solterio.calendar.grid.Grid;
import com.solterio.calendar.grid.GridDimensionLayout;
import com.solterio.calendar.grid.GridLayoutProvider;
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.grid.GridRowInteractor;
import com.solterio.calendar.grid.GridSegment;
import com.solterio.calendar.grid.GridSegmentSpec;
import com.solterio.calendar.header.CellDecorationRow;
import com.solterio.calendar.header.DateGridHeader;
import com.solterio.calendar.header.HeaderDecorationSpec;
import com.solterio.calendar.header.SubRowGridHeader;
import com.solterio.calendar.header.SubRowLevel;
import com.solterio.calendar.layout.TimeBoundsLayout;
import com.solterio.demo.AShapeCreator;
import com.solterio.util.ListMap;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.dates.DateRange;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.AlignRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class GanttChart extends JPanel implements InteractionListener 
{
	/**
	 * Shared by the header date rows and the row text.
	 */
	private Font font = new Font("SansSerif", Font.PLAIN, 12);

	public final static String contextKey = "ganttCtx";

	private DateAreaContainer dateArea;

	/**
	 * Loaded at the start of the build, before the row decoration's override can ask for them.
	 */
	private ImageIcon expandedIcon, collapsedIcon;

	public GanttChart()
	{
		setLayout(new BorderLayout(0, 0));

		buildChart();
	}

    private void buildChart()
    {
		expandedIcon = new ImageIcon(getClass().getResource("/resources/icons/demoApp/arrowDown.png"));
		collapsedIcon = new ImageIcon(getClass().getResource("/resources/icons/demoApp/arrowRight.png"));

        DefaultDateArea core = new DefaultDateArea();

		Category rootCat = buildDemoData();

		// Show 100 days from now
		long now = System.currentTimeMillis();
		// The 100L keeps the product in long arithmetic: 100 × 86,400,000 ms is 8,640,000,000,
		// which would overflow an int.
		core.setVisibleDateRange(new DateRange(now, now + 100L * 24 * 60 * 60 * 1000, true, 44, null, null));

        // Rows come from the category tree returned by the demo data, and the view filter is built
        // on that same tree.
        core.setSubRowCreator(new CategorySubRowCreator(rootCat, true));
		core.setActivityViewFilter(new CategoryFilter(rootCat, true, false));

        core.setGridLayoutProvider(new RowLayoutProvider());

        core.setPrimaryDimension(0);
        core.setPrimaryDimensionCellType(44);
        core.setPrimaryDimensionCellTypeCount(1);

        core.setWrapBoundary(null);

		core.addDecorator(new GridLineDecorator(core, 90));

        core.addDecorator(core.new ActivityViewDecorator(110));

        core.addActivityLayout(new TimeBoundsLayout());

		core.setActivitiesSupported(true);

		Font tFont = new Font("SansSerif", Font.PLAIN, 11);

		RootAShape gantBarShape = AShapeCreator.createGanttRect(new Color(130, 30, 25), tFont, Color.WHITE, new Insets(-1, -1, 2, 2));
		RootAShape gantFdrShape = AShapeCreator.createGanttFolderShape(new Color(130, 130, 25), tFont, Color.WHITE, new Insets(-1, -1, 2, 2));

        // Activities without a paint context use the bar shape registered under null. Activities
        // whose paint context is "ganttFolder", as set on folder activities in the demo data, use
        // the folder shape.
        DefaultAShapeProvider shapeProvider = ((AShapeRenderer)core.getActivityViewRenderer()).getShapeProvider();
		shapeProvider.setShape(gantBarShape, null);
		shapeProvider.setShape(gantFdrShape, "ganttFolder");

		// The three header rows are matched by position: each type in the second array gets the
		// fixed size at the same index, and each has a decoration row below with the same type
		// number.
		AtRefNumber[] rowSizes = new AtRefNumber[] {new AtFixed(17f), new AtFixed(17f), new AtFixed(17f)};
		int[] rowSizeTypes = new int[] {42, 43, 44};

		DateGridHeader hdr = new DateGridHeader(core, 1, new Color(240, 240, 240), rowSizeTypes, rowSizes, 1);

		PlaceRect mgn = AbsRect.FILL;
		CellDecorationRow[] cdRows = new CellDecorationRow[] {
				new CellDecorationRow(42, new DateFormatList("MMMM|MMM|1M"), null, mgn, Color.WHITE, Color.GRAY, null, font),
				new CellDecorationRow(43, new DateFormatList("'w'ww"), null, mgn, Color.WHITE, Color.GRAY, null, font),
				new CellDecorationRow(44, new DateFormatList("1E"), null, mgn, Color.WHITE, Color.GRAY, null, font),
		};

		HeaderDecorationSpec decSpec = new HeaderDecorationSpec(cdRows, 1, 9);

		hdr.addDecorator(new HeaderAShapeGridDecorator(hdr, 150, decSpec, null));
        hdr.addDecorator(new GridLineDecorator(hdr, 100));

        // The container wraps the date area and holds the date header in the north and the
        // category header in the west.
        dateArea = new DateAreaContainer(core);
        dateArea.setHeader(hdr, BorderLayout.NORTH);


		int[] subSizes = new int[] {0, 15, 15, 15, 150};
		// One more than the category tree's maximum depth, passed to the left header as its depth
		// count.
		int maxDepth = rootCat.getMaxDepth() + 1;

        SubRowGridHeader subRowGrid = new SubRowGridHeader(dateArea.getDateArea(), 0, null, subSizes, maxDepth, 2);
		subRowGrid.setBackgroundPaint(Color.WHITE);

		SubRowLevel subRowLevel = new SubRowLevel(createRowDecoration(), null, 999);
        subRowGrid.addDecorator(new SubRowHeaderDecorator(subRowGrid, subRowLevel, 1000, false));
        subRowGrid.addDecorator(new GridLineDecorator(subRowGrid, 100));

       dateArea.setHeader(subRowGrid, BorderLayout.WEST);
       // Interactions on the left header, such as the handle press fired by the row decoration,
       // are delivered to this panel.
       subRowGrid.addInteractionListener(this, true);

	   dateArea.setBackground(Color.WHITE);

	   setBackground(Color.WHITE);
	   setBorder(new EmptyBorder(7, 7, 7, 7));

		add(dateArea, BorderLayout.CENTER);
    }

	/**
	 * Toggles the fold state of whatever grid row the interaction hit. The event's command name is
	 * not checked, so any interaction reported on a GridRow flips it.
	 */
	public void interactionOccured(InteractionEvent event)
	{
		Object inr = event.getInteractor().getInteracted();
		if (inr instanceof GridRow) {
			GridRow gr = (GridRow)inr;
			gr.setFolded(!gr.isFolded());
		}
	}

	/**
	 * Creates the project category tree under the depository root. It gives every leaf a bar
	 * chained to the previous leaf, and every non-leaf a folder activity linked to the bars
	 * beneath it. Returns the project category, not the root.
	 */
	private Category buildDemoData()
	{
		Category root = CategoryDepository.getRoot();

		Category gantCat = root.addSubCategory(null, "The generic project");

		Category cat;
		cat = gantCat.addSubCategory(null, "Market analysis");
		cat.addSubCategory(null, "Test other components");
		cat.addSubCategory(null, "Check average prices");
		cat.addSubCategory(null, "Make economical prospects");

		cat = gantCat.addSubCategory(null, "Development");
		Category cat2 = cat.addSubCategory(null, "Design");
		cat2.addSubCategory(null, "UML markup");
		cat2.addSubCategory(null, "Send for review");
		cat.addSubCategory(null, "Construct");
		cat.addSubCategory(null, "Test");

		// The list starts with the project itself and then receives all its descendants, so both
		// loops below see every category of the tree.
		ArrayList<Category> gantCats = new ArrayList<Category>(20);
		gantCats.add(gantCat);
		gantCat.getChildrenDeep(gantCats);

		ActivityDepository acDep = ActivityDepository.getInstance();

		// One mutable range walks forward in time; each activity gets an immutable snapshot of it,
		// so later moves do not alter activities already created.
		DateRange dr = new DateRange(System.currentTimeMillis(), 44, 2, null, null);
		// Ids start at 500, and each activity, leaf or folder, takes the next one.
		int id = 500;

		Activity act, prev = null;

		ActivityDateRangeConstraint afterPrevious = new ActivityDateRangeConstraint(false, true);
		ActivityDateRangeConstraint beforePrevious = new ActivityDateRangeConstraint(true, false);

		// Leaf activities per category, used below to link the folder activities
		ListMap map = new ListMap(20, 0.75f, 2);
		for (Category cat3 : gantCats) {
			if (cat3.isLeaf()) {
				act = new DefaultActivity(dr.getImmutable(), id++);
				act.addCategoryID(cat3.getId(), 99999);
				acDep.addBrokedActivity(act, this);
				map.put(cat3, act);
				// Advances the range: the next start is this end, and the end is pushed out by a
				// random amount from 2 to 8, since (int)(7 × random) yields 0 to 6, then rounded.
				// For example, a random 0.5 gives 3 + 2 = 5.
				dr.setStartMillis(dr.getEndMillis(true));
				dr.addEnd(6, (int)(7 * Math.random()) + 2);
				dr.roundExpand(44);


				// Each leaf after the first is linked in both directions to the one before it, and
				// the links are enforced at once, so the chain follows the list order of the
				// categories.
				if (prev != null) {
					new ActivityLink(prev, act, afterPrevious).enforce();
					new ActivityLink(act, prev, beforePrevious).enforce();
				}
				prev = act;
			}
		}

		ActivityDateRangeConstraint first = new ActivityDateRangeConstraint(true, true);
		ActivityDateRangeConstraint last = new ActivityDateRangeConstraint(false, false);
		Activity refAct;
		for (Category cat3 : gantCats) {
			if (!cat3.isLeaf()) {
				// Folder activities start from wherever the range stopped after the last leaf; the
				// two enforced links below then act on them from their descendant bars.
				refAct = new DefaultActivity(dr.getImmutable(), id++);
				refAct.addCategoryID(cat3.getId(), 99999);
				refAct.setPaintContext("ganttFolder");
				acDep.addBrokedActivity(refAct, this);

				Collection<Category> children = cat3.getChildrenDeep();
				// Merges the bar lists of all descendants; only leaves were put in the map, so the
				// array holds just the leaf bars beneath this folder.
				ArrayList subList = map.getMergedLists(children.toArray(new Category[children.size()]));
				Activity[] ac2 = (Activity[])subList.toArray(new Activity[subList.size()]);

				new ActivityLink(ac2, refAct, first).enforce();
				new ActivityLink(ac2, refAct, last).enforce();

			}
		}
		return gantCat;
	}

	private RootAShape createRowDecoration() 
	{
		String txt = "$" + GridRow.NAME + "$";

		int layoutFlags = 1;
		// The text starts 16 from the left edge and fills the rest, leaving room for the handle
		// image, which is aligned at the start and centered vertically.
		AbsRect bounds = new AbsRect(new AtStart(16f), AtStart.START0, AtEnd.END0, AtEnd.END0);
		TextAShape textShape = new TextAShape("ganttGridRowText", txt, bounds, layoutFlags, font, Color.GRAY, AtFraction.START, AtFraction.CENTER, 1);
		AlignRect ar = new AlignRect(AtFraction.START, AtFraction.CENTER);

        // Created with no image; the override below supplies the icon for each row.
        ImageAShape plusShape = new ImageAShape("ganttPlusHandle", (Image)null, ar);

        RootAShape root = new RootAShape();
        // Reporting the hit area lets presses on the handle be identified; the hand cursor shows
        // through the mouse-over cursor enabled on the root.
        plusShape.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);
        plusShape.setAttribute(AShape.A_MOUSE_CURSOR, Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

        root.addSubShape(plusShape);
        root.addSubShape(textShape);

		AShapeUtil.enableMouseOverCursor(root);

        // A press on the handle fires "folderPressed", and mouse-moved events on it are blocked.
        AShapeUtil.addMouseFireEvent(plusShape, MouseKeyInteractor.MOUSE_PRESS, "folderPressed", true, true, null);
        AShapeUtil.addMouseEventBlock(plusShape, false, new Integer(MouseEvent.MOUSE_MOVED));

        // Shows the fold/unfold icon only for non-leaf rows
        GridRowInteractor.setStaticOverride(plusShape.getName(), AShape.A_IMAGE, new OverrideFilter() {
            public Object getOverride(Object interacted, Object converted)
            {
                GridRow gridRow = (GridRow)interacted;
                // Returns no image for leaf rows, rows below level 1, or rows smaller than 4;
                // otherwise it returns collapsedIcon when the row is folded and expandedIcon when
                // it is open.
                return (gridRow.isLeaf() || gridRow.getLevel() < 1 || gridRow.getSize() < 4) ? null : (gridRow.isFolded()) ? collapsedIcon : expandedIcon;
            }
        });

		return root;
	}


	/**
	 * Builds the layout for each grid dimension: rows of fixed size 20, and one segment spanning
	 * all cells of the dimension, with start and center sizes of 30 only for dimension 0.
	 */
	private static class RowLayoutProvider implements GridLayoutProvider
	{
		public GridDimensionLayout createLayout(Grid grid, int dimension)
		{

			DefaultGridRowLayout rowLayout = new DefaultGridRowLayout(true, new AtFixed(20f), new AtFixed(20f), new AtFixed(20f));

            AtFixed startSize = (dimension == 0) ? new AtFixed(30f) : null;
            AtFixed centerSize = (dimension == 0) ? new AtFixed(30f) : null;
            GridSegment segment = new GridSegment(grid.getCellCount(dimension), startSize, centerSize, null);

			return new DefaultGridDimensionLayout(dimension, new GridSegmentSpec(segment), rowLayout, false);
		}
	}


}
