/*
 * Builds a Swing window that shows a calendar date area with one sub-row per person category, a
 * date header along the top and a category header on the left, and fills it with generated
 * activities. The constructor configures the date area first, then adds the date header, builds
 * the category tree, adds the sub-row header for that tree and finally creates activities for the
 * tree's child categories. The category tree must exist before the sub-row header and the
 * activities, because both are built from its root and its child ids. main creates the frame,
 * sizes it and shows it.
 */
package com.solterio.demo.subrows;

import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.ashape.shapes.TextAShape;
import com.solterio.calendar.activity.ActivityDepository;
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
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.header.CellDecorationRow;
import com.solterio.calendar.header.DateGridHeader;
import com.solterio.calendar.header.HeaderDecorationSpec;
import com.solterio.calendar.header.SubRowGridHeader;
import com.solterio.calendar.header.SubRowLevel;
import com.solterio.calendar.layout.TimeBoundsLayout;
import com.solterio.util.ActivityHelper;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.gfx.ShapeGradientPaint;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.repetition.DefaultRepetition;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class SubRowsExample extends JFrame
{
	public SubRowsExample()
	{
		JPanel panelContentPane = (JPanel)getContentPane();

		DefaultDateArea dateArea = new DefaultDateArea();

		DateAreaContainer dateAreaContainer = new DateAreaContainer(dateArea);
		dateArea.setActivitiesSupported(true);
		dateArea.setPrimaryDimension(0);
		dateArea.setWrapBoundary(null);
		// Cell type 44 is also passed to the date header and its label row below, so all three use
		// the same cell type.
		dateArea.setPrimaryDimensionCellType(44);
		dateArea.setPrimaryDimensionCellTypeCount(1);

		long now = System.currentTimeMillis();

		DateRangeI vDateRange = new ImmutableDateRange(now, 43, 1, null, null);
		dateArea.setVisibleDateRange(vDateRange);


		dateArea.addDecorator(new GridLineDecorator(dateArea, 60));

		// As default we replace the default ashape
		RootAShape defShape = AShapeUtil.createDefault(0);
		((AShapeRenderer)dateArea.getActivityViewRenderer()).getShapeProvider().setShape(defShape, null);

		dateArea.addActivityLayout(new TimeBoundsLayout());

		// The decorator is an inner class of DefaultDateArea, so it is created through this date
		// area instance.
		dateArea.addDecorator(dateArea.new ActivityViewDecorator(110));

		addDateHeader(dateAreaContainer);

		// The categories are registered before the sub-row header is built, because the header's
		// filter and row creator read this same root.
		Category root = createCategories();
		addSubRowHeader(dateAreaContainer, root);

		// The array is sized by the root's child count and filled in child order, so only the
		// direct children's ids are collected and passed on; the root's id is not.
		Object[] catIDs = new Object[root.getChildCount()];
		for (int i = 0; i < catIDs.length; i++) {
			Category category = root.getSubCategoryAt(i);
			catIDs[i] = category.getId();
		}

		addActivities(vDateRange, catIDs);

		dateAreaContainer.setPreferredSize(new Dimension(800, 550));
		panelContentPane.add(dateAreaContainer, BorderLayout.CENTER);
	}

	private void addActivities(DateRangeI vDateRange, Object[] catIDs)
	{
		String[] names = new String[]{"Demo summary"};
		String[] desc = new String[]{"Demo description"};

		// One hour in milliseconds (60 * 1000 * 60 = 3,600,000), so the values passed below are 1,
		// 10, 72, 12 and 36 hours.
		int t = 60 * 1000 * 60;

		// The cast gives the null a type, which tells the compiler which argument it fills.
		ArrayList listActivities = ActivityHelper.createActivities(vDateRange, names, desc, catIDs, (Object[][]) null,
				t, t * 10, t * 72, t * 12, t * 36, 1000);

		ActivityDepository.getInstance().addBrokedActivities(listActivities, this, 3);
	}

	public Category createCategories()
	{
		// The root has a null parent id, and each child below is given the root's id as its
		// parent.
		Category root = new Category(new Integer(1000), "Persons", null);
		CategoryDepository.addBrokedCategory(root, this, 3);

		String[] persNames = new String[]{"Mark", "Lisa", "Rick", "Ben", "Michael", "David", "Ellen", "Thomas", "Dick", "Andrew", "Matt", "Zaphod"};
		// The loop starts at index 1, so child ids run from 1 to 11 and each id equals its index
		// in persNames.
		for (int i = 1; i < persNames.length; i++) {
			String name = persNames[i];
			Category category = new Category(new Integer(i), name, root.getId());
			CategoryDepository.addBrokedCategory(category, this, 3);
		}

		return root;
	}

	private void addSubRowHeader(DateAreaContainer dateAreaContainer, Category root)
	{
		DefaultDateArea dateArea = (DefaultDateArea)dateAreaContainer.getDateArea();

		// The filter and the sub-row creator below are both built from the same root, so the rows
		// and the activities shown in them come from one category tree.
		dateArea.setActivityViewFilter(new CategoryFilter(root, true, false));

		dateArea.setSubRowCreator(new CategorySubRowCreator(root, false));

		// The header gets one row level more than the tree's maximum depth.
		int numRows = root.getMaxDepth() + 1;

		int[] pixDimension = new int[]{0, 0, 400};
		ShapeGradientPaint paint = new ShapeGradientPaint(new Color(245, 245, 245), new Color(255, 255, 255), 180, 1, .5f, false);

		// Creates the header
		SubRowGridHeader header = new SubRowGridHeader(dateArea, 0, null, pixDimension, numRows, 2);
		header.setBackgroundPaint(paint);
		header.setPreferredSecondarySize(new Integer(100));

		// Adds the sub-shape/label to the header
		Font headerFont = new Font("SansSerif", Font.BOLD, 12);
		SubRowLevel rowMarker = new SubRowLevel(createLabelShape(headerFont), new DefaultRepetition(), 999);
		SubRowHeaderDecorator decorator = new SubRowHeaderDecorator(header, rowMarker, 1000, false);
		header.addDecorator(decorator);

		// Paints the grid lines of the sub row header cells.
		GridLineDecorator gridDec = new GridLineDecorator(header, 100);
		header.addDecorator(gridDec);

		// The category header goes on the west side of the container, and the date header goes on
		// the north side.
		dateAreaContainer.setHeader(header, BorderLayout.WEST);
	}

	private void addDateHeader(DateAreaContainer dateAreaContainer)
	{
		ShapeGradientPaint gradientPaint = new ShapeGradientPaint(new Color(235, 235, 235), new Color(255, 255, 255), 90, 0.7f, 0.6f, false);

		DateGridHeader dateHeader = new DateGridHeader(dateAreaContainer.getDateArea(),
				1, Color.LIGHT_GRAY, 44, new AtFixed(22), 1);
		dateHeader.setBackgroundPaint(gradientPaint);

		GridLineDecorator gridDec = new GridLineDecorator(dateHeader, 100);
		dateHeader.addDecorator(gridDec);

		// Three date patterns separated by '|', going from the full weekday name with day/month
		// down to day/month alone.
		DateFormatList dateFormats = new DateFormatList("EEEE d'/'M|EEE d'/'M|d'/'M");
		Font timeFont = new Font("SansSerif", Font.BOLD, 12);
		CellDecorationRow timeShape = new CellDecorationRow(44, dateFormats, null, AbsRect.FILL, null, Color.DARK_GRAY, new DefaultRepetition(), timeFont);

		// The spec wraps the single label row built just above, and that row is drawn by the
		// decorator created next.
		HeaderDecorationSpec spec = new HeaderDecorationSpec(timeShape, 1, 9);
		HeaderAShapeGridDecorator timeShapeDec = new HeaderAShapeGridDecorator(dateHeader, 100, spec, null);
		dateHeader.addDecorator(timeShapeDec);

		dateAreaContainer.setHeader(dateHeader, BorderLayout.NORTH);
	}

	private RootAShape createLabelShape(Font labelFont)
	{
		// The label text is the GridRow.NAME key wrapped in dollar signs, not a fixed string.
		String shapeText = "$" + GridRow.NAME + "$";
		return new RootAShape(new TextAShape("catShape", shapeText, AbsRect.FILL, 1, labelFont, Color.DARK_GRAY, new AtStart(10), AtFraction.CENTER, 9));
	}

	public static void main(String[] args)
	{
		SubRowsExample frame = new SubRowsExample();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// pack sizes the frame from the container's 800x550 preferred size before
		// setLocationRelativeTo(null) centers it on screen, so the centering uses the final size.
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}
}
