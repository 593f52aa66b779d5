/*
 * Builds a Swing calendar demo screen: a category tree above a mini calendar on the left, and a
 * main calendar above a summary text area on the right, with a toolbar on top. The constructor
 * loads three themes first, because buildLayout creates the date area containers by theme name. It
 * then attaches listeners to the main date area for tooltips, for moving activities between
 * category rows, and for adding, removing and editing activities through popups and dialogs.
 * Toolbar buttons switch the main view's theme, shape and range and reset the mini calendar's
 * selection. A change of type 2 in the mini calendar sets the main calendar's visible range, and
 * category property changes from CategoryDepository rebuild the main calendar's row filters.
 */
package com.solterio.demo.demoapp;

import com.solterio.ashape.AShapeComponent;
import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.DefaultAShapeProvider;
import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.shapes.FillAShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.ashape.shapes.TextAShape;
import com.solterio.beans.CategoryTreeBean;
import com.solterio.calendar.activity.Activity;
import com.solterio.calendar.activity.ActivityDepository;
import com.solterio.calendar.activity.DefaultActivity;
import com.solterio.calendar.activity.renderer.AShapeRenderer;
import com.solterio.calendar.activity.view.ActivityView;
import com.solterio.calendar.category.Categorizable;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.category.CategoryFilter;
import com.solterio.calendar.datearea.ActivityMoveEvent;
import com.solterio.calendar.datearea.ActivityMoveListener;
import com.solterio.calendar.datearea.DateArea;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.calendar.datearea.ThemeDateArea;
import com.solterio.calendar.datearea.ThemeDateAreaContainer;
import com.solterio.calendar.decorators.GridLineDecorator;
import com.solterio.calendar.decorators.SubRowHeaderDecorator;
import com.solterio.calendar.grid.GridRow;
import com.solterio.calendar.header.DefaultSubRowLevel;
import com.solterio.calendar.header.SubRowGridHeader;
import com.solterio.demo.AShapeCreator;
import com.solterio.theme.Themes;
import com.solterio.util.LicenseValidator;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;
import com.solterio.util.filter.Filter;
import com.solterio.util.gfx.ShapeGradientPaint;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.states.ToolTipProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.JToolTip;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Handles its own toolbar buttons as an ActionListener, and registers itself with
 * CategoryDepository as a PropertyChangeListener so that category check and selection changes
 * rebuild the row filters.
 */
public class DemoAppPanel extends JPanel implements ActionListener, PropertyChangeListener {

	/**
	 * Theme keys, used both when loading the theme files and when creating or switching
	 * ThemeDateAreaContainers; MINI_THEME is also looked up again to store the selection boundary.
	 */
	public static final String MINI_THEME = "mini";
	public static final String MAIN_WEEKS_THEME = "mainWeeks";
	public static final String MAIN_DAYS_THEME = "mainDays";

	JSplitPane mainSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);

	JToolBar toolBar = null;
	JPanel calendarPanel = new JPanel(new BorderLayout());
	JPanel dateAreaPanel = new JPanel(new BorderLayout());
    ThemeDateAreaContainer mainDateAreaContainer;
    JTextArea summaryArea = new JTextArea(3, 40);


	JSplitPane leftSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);


    JComponent categoryTreeComponent;
    CategoryTreeBean categoryTreeBean;


	JSplitPane rightSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true);
	JPanel placeholderPanel = new JPanel(new BorderLayout());
	ThemeDateAreaContainer miniDateAreaContainer;



	/**
	 * Static, so every panel instance shares the same two shape objects; actionPerformed installs
	 * one or the other on the main renderer depending on the chosen view.
	 */
	private static final RootAShape monthShape = AShapeCreator.createTraslucentShapeHorizontal();
	private static final RootAShape dayShape = AShapeUtil.createDefault(1);


	/**
	 * Range the mini calendar scrolls to the first time the panel becomes visible; setVisible
	 * clears it afterwards so the scroll happens once.
	 */
	private DateRange pendingRange = new DateRange(System.currentTimeMillis(), null, null);
		private static final Insets buttonMargin = new Insets(2, 3, 2, 3);

	public DemoAppPanel() {
		setLayout(new BorderLayout());

        // The files load in order, so an IOException skips any remaining themes; it is only
        // printed, and construction carries on into buildLayout.
        try {
            InputStream is = getClass().getResourceAsStream("/resources/themes/DemoAppOverview.tme");
            Themes.loadTheme(is, MINI_THEME, true, true);
            is.close();

            is = getClass().getResourceAsStream("/resources/themes/DemoAppMainWeeks.tme");
            Themes.loadTheme(is, MAIN_WEEKS_THEME, true, true);
            is.close();

			is = getClass().getResourceAsStream("/resources/themes/DemoAppMainDays.tme");
            Themes.loadTheme(is, MAIN_DAYS_THEME, true, true);
            is.close();

        } catch (IOException e) {
			System.out.println("Theme file(s) not found! '/resources/themes/*.tme' must be in class path.");
			e.printStackTrace();
		}

		// Must run before the listeners below, because it creates mainDateAreaContainer and the
		// category tree they rely on.
		buildLayout();

        final DefaultDateArea mainDateArea = mainDateAreaContainer.getDateArea();

        // Returns 1 when it has configured the tooltip (mouse moved over an activity view) and 0
        // otherwise; summaries longer than 100 characters are opened inside a 300-pixel-wide HTML
        // table so the tip does not grow into one very long line.
        mainDateArea.setToolTipProvider(new ToolTipProvider() {
            public int configureToolTip(JToolTip toolTip, MouseEvent sourceEvent, Object source) {
                if (sourceEvent.getID() == MouseEvent.MOUSE_MOVED && source instanceof ActivityView) {
					toolTip.setForeground(Color.DARK_GRAY);
                    Activity activity = ((ActivityView) source).getModel();
                    String summary = activity.getSummary();
                    if (summary != null) {
                        toolTip.setTipText("<html>" + (summary.length() > 100 ? "<table width=300>" : "") + summary);
                    }
                    return 1;
                }
                return 0;
            }
        });

        // Registers the tabbed shape under the name "tabbedShape", which the "Change AShape" popup
        // item later sets as an activity's paint context.
        DefaultAShapeProvider.setShapeGlobally(AShapeCreator.createTabbedShape(), "tabbedShape");
        
		// After a drag, looks up the grid row under the drop point and moves the activity to that
		// row's category, but only when the activity's first category and the row's first category
		// both exist and are different objects.
		mainDateArea.addActivityMoveListener(new ActivityMoveListener() {
			public void activityMoved(ActivityMoveEvent event) {
				DefaultDateArea dateArea = (DefaultDateArea) event.getSource();
				Point pt = ((MouseEvent) event.getEvent()).getPoint();
                GridRow row = dateArea.getDateGrid().getRowAt(1, pt, 1000);

				if (row == null) return;

				// The cast relies on recreateFilterRows installing only CategoryFilter row
				// filters; rows without a filter leave the activity unchanged.
				CategoryFilter categoryFilter = (CategoryFilter) row.getFilter();
				if (categoryFilter == null) return;

				// Only handle if the activity is moved to a row of another category.
				Category currCat = null;
				Object[] currIDs = event.getActivity().getCategoryIDs();
                if (currIDs != null && currIDs.length > 0) {
                    currCat = CategoryDepository.getCategory(currIDs[0]);
                }

				Category newCat = null;
				Category[] newCats = categoryFilter.getCategories();
                if (newCats != null && newCats.length > 0) {
                    newCat = newCats[0];
                }

                if (currCat == newCat || currCat == null || newCat == null)
					return;

				// Replaces every category ID with the single new one, so an activity dragged from
				// row A to row B ends with categories [B], losing any others it had; doLayout then
				// places it in its new row.
				event.getActivity().setCategoryIDs(new Object[]{newCat.getId()});
				dateArea.doLayout();
			}
		});

		// Both press and release are checked because platforms differ in which of the two reports
		// isPopupTrigger.
		mainDateArea.addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {showPopupMenu(e);}
			public void mouseReleased(MouseEvent e) {showPopupMenu(e);}

			private void showPopupMenu(MouseEvent e) {
				if (!e.isPopupTrigger()) return;
				JPopupMenu popup = new JPopupMenu();
				// Captured as final so the menu item's listener can use the click point after the
				// popup closes.
				final Point pt = e.getPoint();

				JMenuItem menuItem = popup.add("Add new...");

				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						String str = JOptionPane.showInputDialog(DemoAppPanel.this, "Please enter a summary");
						// A cancelled dialog returns null, and then nothing is created.
						if (str != null) {
                            MutableDateRange range = mainDateArea.getDateRangeForPoint(pt, false, true, true);

							// Only the start of the clicked range is kept; the new activity gets a
							// fixed size of 45, 2 from that start.
							ImmutableDateRange immRange = new ImmutableDateRange(range.getStartMillis(),
                                45, 2, null, null);

							// The ID is a random Long between zero and Long.MAX_VALUE.
							Activity act = new DefaultActivity(immRange, new Long((long) (Math.random() * Long.MAX_VALUE)));
							act.setSummary(str);
							act.setCategoryIDs(new Object[]{Demo.personCategoryIds[0]});

							// The new activity goes into the first person category and is added
							// through the shared ActivityDepository, with this menu listener
							// passed as the second argument.
							ActivityDepository.getInstance().addBrokedActivity(act, this, 3);
						}
					}
				});

				popup.show(mainDateArea, pt.x, pt.y);
			}
		});

		mainDateArea.addInteractionListener(new InteractionListener() {
			public void interactionOccured(InteractionEvent evt) {
				// On "mouseEntered" the hovered activity's description is shown in the summary
				// area below the calendar.
				if (MigUtil.equals(evt.getCommand().getValue(), "mouseEntered")) {
					Activity act = ((ActivityView) evt.getInteractor().getInteracted()).getModel();
						summaryArea.setText(describeActivity(act));
					}

				// Popups and edits apply only when the interacted object is an ActivityView and
				// the source event is a mouse event, since the click point and model come from
				// those.
				final Object source = evt.getInteractor().getInteracted();
				if (source instanceof ActivityView && evt.getSourceEvent() instanceof MouseEvent) {
					JPopupMenu popup = new JPopupMenu();
					final Point pt = ((MouseEvent) evt.getSourceEvent()).getPoint();
					Object value = evt.getCommand().getValue();

					// The command string is compared exactly as written here.
					if ("popupTriggger".equals(value)) {
						JMenuItem menuItem = popup.add("Remove");
						menuItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								Activity act = ((ActivityView) source).getModel();
								ActivityDepository.getInstance().removeBrokedActivity(act);
							}
						});

						menuItem = popup.add("Change AShape");
						menuItem.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
                                Activity act = ((ActivityView) source).getModel();
                                // Switches this activity to the globally registered tabbed shape;
                                // recreateActivityViews rebuilds the views so the new paint
                                // context takes effect.
                                act.setPaintContext("tabbedShape");
                                mainDateArea.recreateActivityViews();
							}
						});

						popup.show(mainDateArea, pt.x, pt.y);
					} else if ("doubleClicked".equals(value)) {
						Activity act = ((ActivityView) source).getModel();
						String str = JOptionPane.showInputDialog(DemoAppPanel.this, "Please enter a summary", act.getSummary());
						if (str != null) {
							act.setSummary(str);
						}
					}
				}
			}
		});

        // Registered last, after the tree and filters exist, since propertyChange reads
        // categoryTreeBean and rebuilds rows in the main container.
        CategoryDepository.addPropertyChangeListener(this);
    }

    public void setVisible(boolean visible) {
        // Returning early when the state is unchanged keeps repeated calls from queueing the
        // scroll again.
        if (isVisible() == visible) return;

        super.setVisible(visible);

        // The first time the panel is shown, scroll the mini calendar to the initial range.
        if (visible && pendingRange != null) {
            // Deferred with invokeLater so the scroll runs after the pending layout events of
            // showing the panel.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    miniDateAreaContainer.scrollToShowRange(pendingRange, 0.5F, 0.5F);
                    pendingRange = null;
                }
            });
        }
    }

    /**
     * Creates the tree and both calendars, nests them in the split panes, then installs the
     * filters; the tree is built first because recreateFilterRows at the end reads
     * categoryTreeBean.
     */
    private void buildLayout() {

        // Create components
        categoryTreeComponent = createCategoryTree(CategoryDepository.getRoot());

        mainDateAreaContainer = new ThemeDateAreaContainer(MAIN_DAYS_THEME);
        mainDateAreaContainer.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));

        miniDateAreaContainer = new ThemeDateAreaContainer(MINI_THEME);
        miniDateAreaContainer.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));

        // Set up structure
        dateAreaPanel.add(mainDateAreaContainer, BorderLayout.CENTER);
        calendarPanel.add(dateAreaPanel, BorderLayout.CENTER);


		// The preferred size only gives the tree a starting width; the split divider positions
		// below are in pixels.
		categoryTreeComponent.setPreferredSize(new Dimension(110, 100));

        mainSplit.setBorder(null);
        leftSplit.setBorder(null);
        rightSplit.setBorder(null);

		leftSplit.setTopComponent(categoryTreeComponent);
		leftSplit.setBottomComponent(miniDateAreaContainer);
		leftSplit.setDividerLocation(300);


        summaryArea.setBorder(new LineBorder(Color.LIGHT_GRAY));

        rightSplit.setTopComponent(calendarPanel);
        rightSplit.setBottomComponent(summaryArea);
        rightSplit.setDividerLocation(500);

        mainSplit.setLeftComponent(leftSplit);
        mainSplit.setRightComponent(rightSplit);
        mainSplit.setDividerLocation(170);

		((AShapeRenderer) ((ThemeDateArea) mainDateAreaContainer.getDateArea()).getActivityViewRenderer()).getShapeProvider().setShape(dayShape, null);

		// Add main components
		setBorder(new EmptyBorder(5, 5, 5, 5));
        add(createToolBar(), BorderLayout.NORTH);
        add(mainSplit, BorderLayout.CENTER);

		// Only type 2 changes are copied to the main calendar, which is then revalidated and
		// repainted to show the new range.
		miniDateAreaContainer.getDateArea().addDateChangeListener(new DateChangeListener() {
			public void dateRangeChanged(DateChangeEvent evt) {
				if (evt.getType() == 2) {
					mainDateAreaContainer.getDateArea().setVisibleDateRange(evt.getNewRange());
					mainDateAreaContainer.revalidate();
					mainDateAreaContainer.repaint();
				}

			}
        }, false);

		// Builds the initial rows from the current tree state, then refreshes the tree nodes.
		recreateFilterRows();
		categoryTreeBean.revalidateNodes(null, true);
	}

	/**
	 * Each button's name is the command that actionPerformed switches on; the print button is
	 * disabled unless the component version number is at least 600.
	 */
	protected JToolBar createToolBar() {
		toolBar = new JToolBar();
		toolBar.setFloatable(false);
		toolBar.setRollover(true);
		toolBar.setBorderPainted(false);

		toolBar.add(createToolButton("Day1", "calendar_1.png", true));
		toolBar.add(createToolButton("Day5", "calendar_5.png", true));
		toolBar.add(createToolButton("Day7", "calendar_7.png", true));

		toolBar.addSeparator();

		toolBar.add(createToolButton("Month", "calendar_31.png", true));

		toolBar.addSeparator();

		JButton btn = createToolButton("Print...", "printer.png", true);
		btn.setEnabled(LicenseValidator.getComponentVersionInt() >= 600);

		toolBar.add(btn);

		return toolBar;
	}

	/**
	 * The isSelected flag is what sets the button's enabled state; the button has empty text, so
	 * when the icon resource is missing it shows nothing.
	 */
	protected JButton createToolButton(String actionName, String iconFile, boolean isSelected) {
		JButton btn = new JButton("");
		btn.setMargin(buttonMargin);

		URL url = getClass().getResource("/resources/icons/demoApp/" + iconFile);
		if (url != null) {
			btn.setIcon(new ImageIcon(url));
		}

		btn.setEnabled(isSelected);
		btn.setName(actionName);
		btn.putClientProperty("hideActionText", Boolean.TRUE);
		btn.setHorizontalTextPosition(SwingConstants.CENTER);
		btn.setVerticalTextPosition(SwingConstants.BOTTOM);
		btn.addActionListener(this);

		return btn;
	}

	/**
	 * Besides returning the tree panel, this stores the new CategoryTreeBean in the
	 * categoryTreeBean field that recreateFilterRows and propertyChange depend on.
	 */
	public JComponent createCategoryTree(Category rootCategory) {

		categoryTreeBean = new CategoryTreeBean();

		Font baseFont = new Font("sansserif", Font.PLAIN, 13);

		categoryTreeBean.setRootCategoryId(rootCategory.getId());
		categoryTreeBean.setFont(baseFont);
		categoryTreeBean.setRootVisible(false);
		categoryTreeBean.setShowsRootHandles(true);
		categoryTreeBean.setLeafMouseOverUnderline(new Integer(1));
		categoryTreeBean.setLeafSelectedFont(baseFont.deriveFont(Font.BOLD));
		categoryTreeBean.setFolderFont(baseFont.deriveFont(Font.BOLD));

		categoryTreeBean.setFolderLabelSelectable(false);
		categoryTreeBean.setLeafLabelSelectable(true);
		categoryTreeBean.setFolderCheckVisible(false);
		categoryTreeBean.setFolderCheckWidth(0);
		categoryTreeBean.setFolderIconTextGap(0);

		categoryTreeBean.setBackground(Color.WHITE);


		JPanel treePanel = new JPanel(new BorderLayout());

		AShapeComponent label = new AShapeComponent();
		label.setShape(createCategoryLabelShape(), true);
		label.setPreferredSize(new Dimension(1, 20));
		label.setToolTipText("<html>Check the categories that should be visible.<br><br>Categorize only on selected by clicking the name, or<br>select multiple names by holding down shift.<br><br>Press selected again to clear selection.");
		// ToolTipManager is shared, so the 45-second dismiss delay applies to every tooltip in the
		// application, not only this label.
		ToolTipManager.sharedInstance().setDismissDelay(45 * 1000);

        treePanel.add(label, BorderLayout.NORTH);
        treePanel.add(categoryTreeBean, BorderLayout.CENTER);
        treePanel.setBorder(new LineBorder(Color.LIGHT_GRAY, 1));
        return treePanel;
	}

	/**
	 * Builds one main-calendar row per category whose label-selected property is true, and hides
	 * activities whose categories are unchecked.
	 */
	public void recreateFilterRows() {
		Collection categories = CategoryDepository.getRoot().getChildrenDeep();
        DateArea dateArea = mainDateAreaContainer.getDateArea();

		// Filter out all categories that aren't selected in the tree
		for (Iterator it = categories.iterator(); it.hasNext();) {
			Category category = (Category) it.next();
			// Categories without the property, or with a false value, are dropped, so only those
			// selected in the tree remain.
			if (!MigUtil.isTrue(category.getProperty(categoryTreeBean.getLabelSelectedKey()))) {
				it.remove();
			}
		}

        dateArea.setActivityViewFilter(new CategoryCheckedFilter(categoryTreeBean.getCheckSelectedKey()));

		// Clears any earlier sub-row header before the rows are rebuilt.
		mainDateAreaContainer.setHeader(null, "NorthFill", 1);

		// With no selected categories the row filters are cleared; for example three selected
		// categories give three rows plus a header, and one category gives one row with no header.
		if (categories.size() == 0) {
			dateArea.setRowFilters(null);
		} else {
			CategoryFilter[] rowFilters = new CategoryFilter[categories.size()];
			int i = 0;
			for (Iterator it = categories.iterator(); it.hasNext();) {
				rowFilters[i++] = new CategoryFilter((Category) it.next(), true, true);
			}
			dateArea.setRowFilters(rowFilters);


            // The sub-row header, which names each row, is added only when there is more than one
            // row.
            if (categories.size() > 1) {
                addSubRowHeader();
            }
		}


		mainDateAreaContainer.revalidate();
	}

	/**
	 * The same width of 15 is given to the header and to the text level's fixed width, so the row
	 * names fill the header column exactly.
	 */
	private void addSubRowHeader() {
        DefaultDateArea dateArea = mainDateAreaContainer.getDateArea();

		int width = 15;

        SubRowGridHeader header = new SubRowGridHeader(dateArea, 1,
            new Color(220, 220, 220),
			width,
            1,
			1);

        header.setBackgroundPaint(new ShapeGradientPaint(
            new Color(230, 230, 230), // start
			new Color(250, 250, 250), // stop
			90, // angle
			1f, // fractionRefPos
            0.5f, // fraction
            false)); // cycle

        // "$gridRowName$" is a placeholder in the level's text, so each sub-row shows its own grid
        // row name.
        DefaultSubRowLevel level = new DefaultSubRowLevel("$gridRowName$", new AtFixed(width), AbsRect.FILL, null, Color.DARK_GRAY, null, 999, new Font("sansserif", Font.PLAIN, 11), null, AtFraction.CENTER, AtFraction.CENTER, 1, 0);
        level.setTextAntiAlias(9);

        header.addDecorator(new SubRowHeaderDecorator(header, level,  100, true));
        header.addDecorator(new GridLineDecorator(header, 110));

        mainDateAreaContainer.setHeader(header, BorderLayout.NORTH, 1);
	}

	/**
	 * Handles the toolbar buttons by their names, changing the main calendar's theme, shape and
	 * range, then pushing the new range to the mini calendar.
	 */
	public void actionPerformed(ActionEvent e) {
		Object srcObj = e.getSource();
		if (!(srcObj instanceof AbstractButton))
			return;

		DateArea dateArea = mainDateAreaContainer.getDateArea();
		// A copy of the corrected visible range is resized below, so the date area's own range
		// object is not changed directly.
		DateRange range = new DateRange(dateArea.getVisibleDateRangeCorrected());

        DefaultAShapeProvider shapeProvider = ((AShapeRenderer) ((DefaultDateArea) dateArea).getActivityViewRenderer()).getShapeProvider();
		int newClockSpan = -1;

		String cmd = ((AbstractButton) srcObj).getName();

		if (cmd.equals("Day1") || cmd.equals("Day5") || cmd.equals("Day7")) {
			int clockSpan = 1;
			try {
                // Reads the digit after "Day", so "Day5" gives 5 and "Day7" gives 7; if parsing
                // fails the span stays 1.
                clockSpan = Integer.parseInt(cmd.substring(3, 4));
            } catch (Exception ex) {}
            newClockSpan = 44;

			mainDateAreaContainer.setThemeContext(MAIN_DAYS_THEME);

            // The copied range gets size 44 for day views or 42 for the month view, with the count
            // from the button name and 1001 as the third argument.
            range.setSize(newClockSpan, clockSpan, 1001);
			shapeProvider.setShape(dayShape, null);
		} else if (cmd.equals("Month")) {
			newClockSpan = 42;

			mainDateAreaContainer.setThemeContext(MAIN_WEEKS_THEME);

            range.setSize(newClockSpan, 1, 1001);
			shapeProvider.setShape(monthShape, null);

        } else if (cmd.equals("Print...")) {

            // Printing previews the main container and leaves newClockSpan at -1, so the mini
            // calendar is not touched.
            PrintPreviewFrame tpf = new PrintPreviewFrame();
            tpf.setPreviewContainer(mainDateAreaContainer);
            tpf.pack();
            tpf.setVisible(true);
        }

		if (newClockSpan != -1) {
			// The mini theme's selection boundary is set to the same span value before the
			// selection is applied, so both use one setting.
			Themes.getTheme(MINI_THEME).putValue("Feel/Selection/boundary", new Integer(newClockSpan));
            miniDateAreaContainer.getDateArea().setDateRangeSelection(range.getImmutable(), 2,
				true);

		}
	}

	/**
	 * CategoryDepository reports all property changes here; only the tree's label-selected and
	 * check-selected keys lead to a rebuild.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		String propName = evt.getPropertyName();

		if (propName.equals(categoryTreeBean.getLabelSelectedKey().getName()) || propName.equals(categoryTreeBean.getCheckSelectedKey().getName()))  {
		    recreateFilterRows();
        }
	}

	/**
	 * Draws the tree's "Categories" header as a gradient fill with a text shape nested inside it,
	 * so the text is painted over the fill.
	 */
	private static RootAShape createCategoryLabelShape() {
        ShapeGradientPaint gradientPaint = new ShapeGradientPaint(
			new Color(235 ,235 ,235), // start
			new Color(255, 255, 255), // stop
			90, // angle
			0.7f, // fractionRefPos
            0.61f, // fraction
			false); // cycle

		Color textColor = new Color(50, 50, 50);
		Font font = new Font("SansSerif", Font.BOLD, 12);

        RootAShape root = new RootAShape();
		FillAShape shape;
        root.addSubShape(shape = new FillAShape("treeLabelFill", new Rectangle(0, 0, 1, 1), new AbsRect(1, new Integer(25)), gradientPaint, 1));

		shape.addSubShape(new TextAShape("treeLabelText", "Categories      [?]", AbsRect.FILL,
            1, font, textColor, new AtFraction(0.5f), new AtFraction(0.4f), 9));

		return root;
	}

	/**
	 * Returns a description of an activity.
	 *
	 * @param activity The activity to describe.
	 * @return A describing string.
	 */
	private String describeActivity(Activity activity) {
		// Builds the category list, skipping IDs that no longer resolve; for IDs [a, b] naming
		// "Work" and "Home" this gives "Categories: Work, Home".
		StringBuffer sb = new StringBuffer("\nCategories: ");
		Object[] categoryIDs = activity.getCategoryIDs();

        if (categoryIDs != null) {
            for (int i = 0; i < categoryIDs.length; i++) {
                Category category = CategoryDepository.getCategory(categoryIDs[i]);
                if (category != null) {
                    sb.append(category.getName());
                    if (i < categoryIDs.length - 1) sb.append(", ");
                }
            }
        }

		// The result has the description first, then the summary, then the category line.
		return activity.getDescription() + "\nThe summary is: " + activity.getSummary() + sb.toString();
	}

	/**
	 * Activity view filter that hides an activity when any of its known categories is unchecked;
	 * for categories [A checked, B unchecked] the activity is rejected.
	 */
	static class CategoryCheckedFilter implements Filter {

		private final PropertyKey checkedKey;

		public CategoryCheckedFilter(PropertyKey checkedKey) {
			this.checkedKey = checkedKey;
		}

		public boolean accept(Object object) {
			// Objects that are not Categorizable, and activities with no category IDs, always
			// pass.
			if (object instanceof Categorizable) {
				Object[] categoryIDs = ((Categorizable) object).getCategoryIDs();
                if (categoryIDs != null) {
                    for (int i = 0; i < categoryIDs.length; i++) {
                        // IDs with no matching category are ignored instead of rejecting the
                        // activity.
                        Category category = CategoryDepository.getCategory(categoryIDs[i]);
                        if (category != null && !MigUtil.isTrue(category.getProperty(checkedKey))) {
                            return false;
                        }
                    }
                }
            }
			return true;
		}

		public String getName() {
			return "CatCheckedFilter";
        }

    }

}
