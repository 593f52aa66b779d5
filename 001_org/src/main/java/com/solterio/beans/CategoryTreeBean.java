package com.solterio.beans;

import com.solterio.ashape.AShapeComponent;
import com.solterio.ashape.AShapeUtil;
import com.solterio.ashape.Visibility;
import com.solterio.ashape.interaction.AShapeAnimatorBroker;
import com.solterio.ashape.interaction.CompositeBroker;
import com.solterio.ashape.interaction.DefaultInteractionBroker;
import com.solterio.ashape.interaction.InteractionBroker;
import com.solterio.ashape.interaction.InteractionEvent;
import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.ashape.interaction.Interactor;
import com.solterio.ashape.interaction.MouseKeyInteractor;
import com.solterio.ashape.layout.AShapeLayout;
import com.solterio.ashape.layout.RowAShapeLayout;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.ContainerAShape;
import com.solterio.ashape.shapes.DrawAShape;
import com.solterio.ashape.shapes.FillAShape;
import com.solterio.ashape.shapes.ImageAShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.ashape.shapes.TextAShape;
import com.solterio.calendar.category.Category;
import com.solterio.calendar.category.CategoryDepository;
import com.solterio.calendar.category.CategoryInteractionBroker;
import com.solterio.calendar.category.CategoryStaticInteractor;
import com.solterio.calendar.category.CategoryStructureEvent;
import com.solterio.calendar.category.CategoryStructureListener;
import com.solterio.calendar.category.CategoryViewFilter;
import com.solterio.calendar.decorators.Decorator;
import com.solterio.calendar.decorators.DecoratorSupport;
import com.solterio.util.DualObject;
import com.solterio.util.ListenerSet;
import com.solterio.util.MigUtil;
import com.solterio.util.PropertyKey;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.RoundRectangle;
import com.solterio.util.gfx.ShapeGradientPaint;
import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.AlignRect;
import com.solterio.util.gfx.geometry.PlaceRect;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * A bean for showing a tree of categories. Each instance has its own tree model,
 * but share the data of the <code>CategoryDepository</code>.<p>
 *
 * Each category displayed has a label and an optional selection box left of the label.
 * These components has interactors attached.
 */
public class CategoryTreeBean extends JPanel implements InteractionListener {

	private static String IMAGE_DATA = "iVBORw0KGgoAAAANSUhEUgAAAAcAAAAGCAYAAAAPDoR2AAAABGdBTUEAAK/INwWK6QAAABl0RVh0\nU29mdHdhcmUAQWRvYmUgSW1hZ2VSZWFkeXHJZTwAAABISURBVHjaYmTADiqAmBObhAcQ/wDiNyBO\nHhDXQiUcgPgjEP8H4nSQwGMoZxkQv4CyM2HG2EON+A/Fuej2OALxVSAuQhYECDAAyuIQJ6AbgRMA\nAAAASUVORK5CYII=";

	private static XtdImage CHECK_IMAGE = null;
	private static XtdImage CROSS_IMAGE = null;

	static {
		CHECK_IMAGE = new XtdImage(IMAGE_DATA);
		CROSS_IMAGE = new XtdImage(GfxUtil.getCrossImage(null, CHECK_IMAGE.getBufferedImage(), null, 3, 0.3f, false), 0);
	}

	/** Command value fired when a label is pressed. */
	public static final String LABEL_CLICKED = "labelClicked";
	/** Command value fired when a check box is pressed. */
	public static final String CHECK_CLICKED = "checkClicked";

	public static final String ROOT_SHAPE_NAME = "ctRoot";
	public static final String FOLDER_CHECK_BACKGROUND_SHAPE_NAME = "ctChkBb_f";
	public static final String FOLDER_CHECK_OUTLINE_SHAPE_NAME = "ctChkOl_f";
	public static final String FOLDER_CHECK_IMAGE_SHAPE_NAME = "ctChkImg_f";
	public static final String FOLDER_LABEL_SHAPE_NAME = "ctLab_f";
	public static final String FOLDER_CONTAINER_SHAPE_NAME = "ctBLay_f";
	public static final String LEAF_CHECK_BACKGROUND_SHAPE_NAME = "ctChkBb_l";
	public static final String LEAF_CHECK_OUTLINE_SHAPE_NAME = "ctChkOl_l";
	public static final String LEAF_CHECK_IMAGE_SHAPE_NAME = "ctChkImg_l";
	public static final String LEAF_LABEL_SHAPE_NAME = "ctLab_l";
	public static final String LEAF_CONTAINER_SHAPE_NAME = "ctBLay_l";

	private final JScrollPane scrollPane;
	private final CategoryTree tree;
	private Object rootCategoryId = null;
	private final DecoratorSupport decoratorSupport = new DecoratorSupport();
	private Paint backgroundPaint = null;

	private Font leafFont = null;
	private Font folderFont = null;
	private Font leafMouseOverFont = null;
	private Font folderMouseOverFont = null;
	private Font leafSelectedFont = null;
	private Font folderSelectedFont = null;
	private Color leafForeground = null;
	private Color folderForeground = null;
	private Color leafMouseOverForeground = null;
	private Color folderMouseOverForeground = null;
	private Color leafSelectedForeground = null;
	private Color folderSelectedForeground = null;
	private Paint leafBackground = null;
	private Paint folderBackground = null;
	private Paint leafMouseOverBackground = null;
	private Paint folderMouseOverBackground = null;
	private Paint leafSelectedBackground = null;
	private Paint folderSelectedBackground = null;
	private Integer leafUnderline = null;
	private Integer folderUnderline = null;
	private Integer leafMouseOverUnderline = null;
	private Integer folderMouseOverUnderline = null;
	private Integer leafSelectedUnderline = null;
	private Integer folderSelectedUnderline = null;

	private XtdImage leafCheckSelectedIcon = CHECK_IMAGE;
	private XtdImage leafCheckHalfSelectedIcon = CROSS_IMAGE;
	private XtdImage folderCheckSelectedIcon = CHECK_IMAGE;
	private XtdImage folderCheckHalfSelectedIcon = CROSS_IMAGE;
	private Paint leafCheckForeground = Color.GRAY;
	private Paint folderCheckForeground = Color.GRAY;
	private Paint leafCheckMouseOverForeground = null;
	private Paint folderCheckMouseOverForeground = null;

    private Paint leafCheckBackground = new ShapeGradientPaint(new Color(255, 255, 255), new Color(245, 245, 245), 270f, .7f, 0.3f, false);
	private Paint folderCheckBackground = leafCheckBackground;
	private Paint leafCheckMouseOverBackground = null;
	private Paint folderCheckMouseOverBackground = null;

	private int folderIconTextGap = 3;
	private int leafIconTextGap = 3;

	private int leafCheckWidth = 17;
	private int folderCheckWidth = 17;
	private PlaceRect leafCheckPlaceRect = new AbsRect(new Insets(1,1,1,1));
	private PlaceRect folderCheckPlaceRect = new AbsRect(new Insets(1,1,1,1));
	private PlaceRect leafCheckIconPlaceRect = new AlignRect(new AtFraction(0.5f), new AtFraction(0.5f));
	private PlaceRect folderCheckIconPlaceRect = new AlignRect(new AtFraction(0.5f), new AtFraction(0.5f));

	private boolean leafCheckSelectable = true;
	private boolean folderCheckSelectable = true;
	private boolean leafLabelSelectable = false;
	private boolean folderLabelSelectable = false;

	private boolean folderCheckVisible = true;
	private boolean leafCheckVisible = true;

	private boolean leafRouteLabelClickToCheck = false;
	private boolean folderRouteLabelClickToCheck = false;

	private int antiAliasHint = 9;

	private int leafRowHeight = 17;
	private int folderRowHeight = 17;

	private Cursor leafCheckCursor = null;
	private Cursor folderCheckCursor = null;
	private Cursor leafLabelCursor = null;
	private Cursor folderLabelCursor = null;

	/** A property key that is set by this bean when a label is selected. */
	public static final PropertyKey LABEL_SELECTED_KEY = PropertyKey.getKey("CT_LABEL_SELECTED", Boolean.class);
	/** A property key that is set by this bean when a check box is checked. Multiple categories can have this property set to true. */
	public static final PropertyKey CHECK_SELECTED_KEY = PropertyKey.getKey("CT_CHECK_SELECTED", Boolean.class);

	private PropertyKey labelSelectedKey = LABEL_SELECTED_KEY;
	private PropertyKey checkSelectedKey = CHECK_SELECTED_KEY;

	private CategoryViewFilter categoryViewFilter = null;
    private boolean categoryAutoRevalidate = true;

	private final CategoryStructureListener structureListener = new CategoryStructureListener() {
		public void categoryStructureChanged(final CategoryStructureEvent evt) {
			// Any structure change reloads from the root without keeping expanded paths.
			revalidateNodes(null, false);
		}
	};

	private final PropertyChangeListener propertyListener = new PropertyChangeListener() {
		public void propertyChange(PropertyChangeEvent evt) {
			Category category = CategoryDepository.getCategory(((Category) evt.getSource()).getId());
			((DefaultTreeModel) tree.getModel()).nodeChanged(category);
		}
	};

	private Shape leafCheckShape = new RoundRectangle(0, 0, 14, 14, 6, 6);
	private Shape folderCheckShape = new RoundRectangle(0, 0, 14, 14, 6, 6);

	private DemoDataBean demoDataBean = null;


	public CategoryTreeBean() {
		super();

		setLayout(new BorderLayout(0, 0));

		tree = new CategoryTree();

		// A row height of 0 makes the JTree ask the renderer for each row's height, so leaf and
		// folder rows can differ in height.
		tree.setRowHeight(0);
		tree.setOpaque(false);

		scrollPane = new JScrollPane(tree);
		scrollPane.setBorder(null);
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);

		add(scrollPane, BorderLayout.CENTER);
		// Must come after the tree exists, since it installs the model on it; a null ID selects
		// the depository root.
		setRootCategoryId(null);

		tree.setCellRenderer(new CategoryCellRenderer(this));

		// The bean is its own first interaction listener, which gives the default check and label
		// behavior; it must be added after the renderer is set so the listener array reaches it.
		addInteractionListener(this);

		revalidateNodes(null, true);
	}

	protected void paintComponent(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;

		// Only an opaque bean fills its background; the tree, scroll pane and viewport are all
		// non-opaque so this fill and the decorations show through.
		if (isOpaque()) {
			Paint oldPaint = g2d.getPaint();
			g2d.setPaint(getBackgroundPaint() != null ? getBackgroundPaint() : getBackground());
			g2d.fillRect(0, 0, getWidth(), getHeight());
			g2d.setPaint(oldPaint);
		}

		// Decorations are painted over the bean's whole area before the children, so they appear
		// behind the tree.
		decoratorSupport.paintDecorations(g2d, new Rectangle(0, 0, getWidth(), getHeight()));
	}

	public void addNotify() {
        // Depository listeners are only registered while auto revalidation is on;
        // setCategoryAutoRevalidate adds or removes them when the flag changes.
        if (getCategoryAutoRevalidate()) {
            CategoryDepository.addCategoryStructureListener(structureListener);
            CategoryDepository.addPropertyChangeListener(propertyListener);
        }
		super.addNotify();
	}

	public void removeNotify() {
		// Both listeners are removed unconditionally; removing one that was never added is
		// expected to do nothing.
		CategoryDepository.removeCategoryStructureListener(structureListener);
		CategoryDepository.removePropertyChangeListener(propertyListener);

		super.removeNotify();
	}

	public Dimension getPreferredSize() {
		// Synchronized on the tree like the other tree accesses, so the size is not read while a
		// revalidation or renderer swap is running.
		synchronized (tree) {
			Dimension dimension = tree.getPreferredSize();
			Insets insets = getInsets();
			dimension.setSize(
					dimension.getWidth() + insets.left + insets.right,
					dimension.getHeight() + insets.top + insets.bottom);
			return dimension;
		}
	}

	public void setPreferredSize(Dimension dim) {
		synchronized (tree) {
			tree.setPreferredSize(dim);
		}
	}

	public JTree getTree() {
		return tree;
	}

	/**
	 * Returns the category at coordinate x,y or null if there is no category at that location.
	 *
	 * @param x the x coordinate
	 * @param y the y coordinate
	 * @return The user object category or null.
	 */
	public Category getCategoryAtLocation(int x, int y) {
		return tree.categoryAtLocation(x, y);
	}

	/**
	 * A new renderer is created so the shapes are rebuilt from the current property values;
	 * listeners must be handed to it afterwards, or no interactors would be built.
	 */
	private void refreshRenderer() {
		synchronized (tree) {
			tree.setCellRenderer(new CategoryCellRenderer(this));
		}
		updateListeners();
		// Nodes are reloaded with expanded paths kept, so the tree picks up new row sizes without
		// collapsing.
		revalidateNodes(null, true);
	}

	/**
	 * Returns the JTree wrapped in a <code>JScrollPane</code> as a <code>JScrollPane</code>.
	 *
	 * @return The <code>JScrollPane</code>.
	 */
	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	public CategoryViewFilter getCategoryViewFilter() {
		return categoryViewFilter;
	}

	public void setCategoryViewFilter(CategoryViewFilter categoryViewFilter) {
		this.categoryViewFilter = categoryViewFilter;
		revalidateNodes(null, true);
	}

	/**
	 * Returns the Paint used to paint background. If null, the default JComponent painting is applied.
	 *
	 * @return The background Paint. May be null.
	 * @see #setBackgroundPaint(Paint)
	 */
	public Paint getBackgroundPaint() {
		return backgroundPaint;
	}

	/**
	 * Sets the Paint used to paint background. If null, the default JComponent painting is applied.
	 *
	 * @param backgroundPaint The background Paint. May be null.
	 * @see #getBackgroundPaint()
	 */
	public void setBackgroundPaint(Paint backgroundPaint) {
		this.backgroundPaint = backgroundPaint;
	}

    /**
	 * Gets if the CategoryTreeBean should update automatically on <code>CategoryDepository</code> changes. Default true.<p>
     *
     * If working with many <code>CategoryTreeBean</code>s it might be a good idea to set this property to false for all
     * but the visible <code>CategoryTreeBean</code>s.
     *
     */
    public boolean getCategoryAutoRevalidate() {
        return categoryAutoRevalidate;
    }

	/**
     * Sets if the CategoryTreeBean should update automatically on <code>CategoryDepository</code> changes. Default true.
     */
    public void setCategoryAutoRevalidate(boolean categoryAutoRevalidate) {
        if (this.categoryAutoRevalidate != categoryAutoRevalidate) {
            this.categoryAutoRevalidate = categoryAutoRevalidate;
            if (categoryAutoRevalidate) {
                CategoryDepository.addCategoryStructureListener(structureListener);
                CategoryDepository.addPropertyChangeListener(propertyListener);
            } else {
                CategoryDepository.removeCategoryStructureListener(structureListener);
                CategoryDepository.removePropertyChangeListener(propertyListener);
            }
            firePropertyChange("categoryAutoRevalidate", !categoryAutoRevalidate, categoryAutoRevalidate);
        }
    }

	/**
	 * Returns the PropertyKey used when label is selected/de-selected. Default {@link #LABEL_SELECTED_KEY}.
	 *
	 * @return The PropertyKey used.
	 * @see #setLabelSelectedKey(com.solterio.util.PropertyKey) 
	 */
	public PropertyKey getLabelSelectedKey() {
		return labelSelectedKey;
	}

	/**
	 * Sets the PropertyKey used when label is selected/de-selected. Default {@link #LABEL_SELECTED_KEY}.
	 *
	 * @param labelSelectedKey The PropertyKey used.
	 * @see #getLabelSelectedKey() 
	 */
	public void setLabelSelectedKey(PropertyKey labelSelectedKey) {
		// Null restores the default key instead of leaving the key unset.
		this.labelSelectedKey = labelSelectedKey != null ? labelSelectedKey : LABEL_SELECTED_KEY;
	}

	/**
	 * Returns the PropertyKey used when check box is checked/un-checked. Default {@link #CHECK_SELECTED_KEY}.
	 *
	 * @return The PropertyKey used.
	 * @see #setCheckSelectedKey(com.solterio.util.PropertyKey)
	 */
	public PropertyKey getCheckSelectedKey() {
		return checkSelectedKey;
	}

	/**
	 * Sets the PropertyKey used when check box is checked/un-checked. Default {@link #CHECK_SELECTED_KEY}.
	 *
	 * @param checkSelectedKey The PropertyKey used.
	 * @see #getCheckSelectedKey()
	 */
	public void setCheckSelectedKey(PropertyKey checkSelectedKey) {
		this.checkSelectedKey = checkSelectedKey != null ? checkSelectedKey : CHECK_SELECTED_KEY;
	}

	public DemoDataBean getDemoDataBean() {
		return demoDataBean;
	}

	/**
	 * Sets a DemoDataBean. The demo data of the previous bean is removed, the demo data of the new bean
	 * is created and its ID is set as the root category ID.
	 *
	 * @param demoDataBean A DemoDataBean instance.
	 */
	public void setDemoDataBean(DemoDataBean demoDataBean) {
		DemoDataBean oldDemoDataBean = getDemoDataBean();
		// The old bean's demo data is removed before the new data is created, so both never exist
		// at once.
		if (oldDemoDataBean != null) {
			oldDemoDataBean.removeDemoData();
		}
		this.demoDataBean = demoDataBean;

		if (demoDataBean != null) {
			demoDataBean.createDemoData();
			// The root is set to the demo data ID, which replaces the tree model.
			setRootCategoryId(this.demoDataBean.getId());
		}
	}

	public boolean isLeafRouteLabelClickToCheck() {
		return leafRouteLabelClickToCheck;
	}

	public void setLeafRouteLabelClickToCheck(boolean leafRouteLabelClickToCheck) {
		this.leafRouteLabelClickToCheck = leafRouteLabelClickToCheck;
	}

	public boolean isFolderRouteLabelClickToCheck() {
		return folderRouteLabelClickToCheck;
	}

	public void setFolderRouteLabelClickToCheck(boolean folderRouteLabelClickToCheck) {
		this.folderRouteLabelClickToCheck = folderRouteLabelClickToCheck;
	}

	public boolean isLeafCheckVisible() {
		return leafCheckVisible;
	}

	public void setLeafCheckVisible(boolean leafCheckVisible) {
		this.leafCheckVisible = leafCheckVisible;
	}

	public boolean isFolderCheckVisible() {
		return folderCheckVisible;
	}

	public void setFolderCheckVisible(boolean folderCheckVisible) {
		this.folderCheckVisible = folderCheckVisible;
	}

	public int getLeafRowHeight() {
		return leafRowHeight;
	}

	public void setLeafRowHeight(int leafRowHeight) {
		this.leafRowHeight = leafRowHeight;
		revalidateNodes(null, true);
	}

	public int getFolderRowHeight() {
		return folderRowHeight;
	}

	public void setFolderRowHeight(int folderRowHeight) {
		this.folderRowHeight = folderRowHeight;
		revalidateNodes(null, true);
	}

	public boolean getShowsRootHandles() {
		return tree.getShowsRootHandles();
	}

	public void setShowsRootHandles(boolean newValue) {
		tree.setShowsRootHandles(newValue);
	}

	public Shape getLeafCheckShape() {
		return leafCheckShape;
	}

	public void setLeafCheckShape(Shape leafCheckShape) {
		this.leafCheckShape = leafCheckShape;
		refreshRenderer();
	}

	public Shape getFolderCheckShape() {
		return folderCheckShape;
	}

	public void setFolderCheckShape(Shape folderCheckShape) {
		this.folderCheckShape = folderCheckShape;
		refreshRenderer();
	}

	public PlaceRect getLeafCheckIconPlaceRect() {
		return leafCheckIconPlaceRect;
	}

	public void setLeafCheckIconPlaceRect(PlaceRect leafCheckIconPlaceRect) {
		this.leafCheckIconPlaceRect = leafCheckIconPlaceRect;
		refreshRenderer();
	}

	public PlaceRect getFolderCheckIconPlaceRect() {
		return folderCheckIconPlaceRect;
	}

	public void setFolderCheckIconPlaceRect(PlaceRect folderCheckIconPlaceRect) {
		this.folderCheckIconPlaceRect = folderCheckIconPlaceRect;
		refreshRenderer();
	}

	public PlaceRect getLeafCheckPlaceRect() {
		return leafCheckPlaceRect;
	}

	public void setLeafCheckPlaceRect(PlaceRect leafCheckPlaceRect) {
		this.leafCheckPlaceRect = leafCheckPlaceRect;
		refreshRenderer();
	}

	public PlaceRect getFolderCheckPlaceRect() {
		return folderCheckPlaceRect;
	}

	public void setFolderCheckPlaceRect(PlaceRect folderCheckPlaceRect) {
		this.folderCheckPlaceRect = folderCheckPlaceRect;
		refreshRenderer();
	}

	/**
	 * Returns the width of the leaf check boxes.
	 * 
	 * @return The width of the check box.
	 * @see #setLeafCheckWidth(int)
	 */
	public int getLeafCheckWidth() {
		return leafCheckWidth;
	}

	/**
	 * Sets the width of the leaf check boxes. Default is 17.
	 *
	 * @param leafCheckWidth The width of the check box. Default is 17
	 * @see #getLeafCheckWidth()
	 */
	public void setLeafCheckWidth(int leafCheckWidth) {
		this.leafCheckWidth = leafCheckWidth;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderCheckWidth.
	 */
	public int getFolderCheckWidth() {
		return folderCheckWidth;
	}

	/**
	 * @param folderCheckWidth The folderCheckWidth to set.
	 */
	public void setFolderCheckWidth(int folderCheckWidth) {
		this.folderCheckWidth = folderCheckWidth;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderIconTextGap.
	 */
	public int getFolderIconTextGap() {
		return folderIconTextGap;
	}

	/**
	 * @param folderIconTextGap The folderIconTextGap to set.
	 */
	public void setFolderIconTextGap(int folderIconTextGap) {
		this.folderIconTextGap = folderIconTextGap;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafIconTextGap.
	 */
	public int getLeafIconTextGap() {
		return leafIconTextGap;
	}

	/**
	 * @param leafIconTextGap The leafIconTextGap to set.
	 */
	public void setLeafIconTextGap(int leafIconTextGap) {
		this.leafIconTextGap = leafIconTextGap;
		refreshRenderer();
	}

	/**
	 * @return Returns the antiAliasHint.
	 */
	public int getAntiAliasHint() {
		return antiAliasHint;
	}

	/**
	 * @param antiAliasHint The antiAliasHint to set.
	 */
	public void setAntiAliasHint(int antiAliasHint) {
		this.antiAliasHint = antiAliasHint;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderBackground.
	 */
	public Paint getFolderBackground() {
		return folderBackground;
	}

	/**
	 * @param folderBackground The folderBackground to set.
	 */
	public void setFolderBackground(Paint folderBackground) {
		this.folderBackground = folderBackground;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderFont.
	 */
	public Font getFolderFont() {
		return folderFont != null ? folderFont : getFont();
	}

	/**
	 * @param folderFont The folderFont to set.
	 */
	public void setFolderFont(Font folderFont) {
		this.folderFont = folderFont;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderForeground.
	 */
	public Color getFolderForeground() {
		return folderForeground != null ? folderForeground : getForeground();
	}

	/**
	 * @param folderForeground The folderForeground to set.
	 */
	public void setFolderForeground(Color folderForeground) {
		this.folderForeground = folderForeground;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderCheckCursor.
	 */
	public Cursor getFolderCheckCursor() {
		return folderCheckCursor;
	}

	/**
	 * @param folderCheckCursor The folderCheckCursor to set.
	 */
	public void setFolderCheckCursor(Cursor folderCheckCursor) {
		this.folderCheckCursor = folderCheckCursor;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderCheckHalfSelectedIcon.
	 */
	public XtdImage getFolderCheckHalfSelectedIcon() {
		return folderCheckHalfSelectedIcon;
	}

	/**
	 * @param folderCheckHalfSelectedIcon The folderCheckHalfSelectedIcon to set.
	 */
	public void setFolderCheckHalfSelectedIcon(XtdImage folderCheckHalfSelectedIcon) {
		this.folderCheckHalfSelectedIcon = folderCheckHalfSelectedIcon;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderCheckMouseOverBackground.
	 */
	public Paint getFolderCheckMouseOverBackground() {
		return folderCheckMouseOverBackground;
	}

	/**
	 * @param folderCheckMouseOverBackground The folderCheckMouseOverBackground to set.
	 */
	public void setFolderCheckMouseOverBackground(Paint folderCheckMouseOverBackground) {
		this.folderCheckMouseOverBackground = folderCheckMouseOverBackground;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderCheckMouseOverForeground.
	 */
	public Paint getFolderCheckMouseOverForeground() {
		return folderCheckMouseOverForeground;
	}

	/**
	 * @param folderCheckMouseOverForeground The folderCheckMouseOverForeground to set.
	 */
	public void setFolderCheckMouseOverForeground(Paint folderCheckMouseOverForeground) {
		this.folderCheckMouseOverForeground = folderCheckMouseOverForeground;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafCheckForeground.
	 */
	public Paint getLeafCheckForeground() {
		return leafCheckForeground != null ? leafCheckForeground : getForeground();
	}

	/**
	 * @param leafCheckForeground The leafCheckForeground to set.
	 */
	public void setLeafCheckForeground(Paint leafCheckForeground) {
		this.leafCheckForeground = leafCheckForeground;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderCheckForeground.
	 */
	public Paint getFolderCheckForeground() {
		return folderCheckForeground != null ? folderCheckForeground : getForeground();
	}

	/**
	 * @param folderCheckForeground The folderCheckForeground to set.
	 */
	public void setFolderCheckForeground(Paint folderCheckForeground) {
		this.folderCheckForeground = folderCheckForeground;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafCheckBackground.
	 */
	public Paint getLeafCheckBackground() {
		return leafCheckBackground != null ? leafCheckBackground : getBackground();
	}

	/**
	 * @param leafCheckBackground The leafCheckBackground to set.
	 */
	public void setLeafCheckBackground(Paint leafCheckBackground) {
		this.leafCheckBackground = leafCheckBackground;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderCheckBackground.
	 */
	public Paint getFolderCheckBackground() {
		return folderCheckBackground != null ? folderCheckBackground : getBackground();
	}

	/**
	 * @param folderCheckBackground The folderCheckBackground to set.
	 */
	public void setFolderCheckBackground(Paint folderCheckBackground) {
		this.folderCheckBackground = folderCheckBackground;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderCheckSelectable.
	 */
	public boolean isFolderCheckSelectable() {
		return folderCheckSelectable;
	}

	/**
	 * @param folderCheckSelectable The folderCheckSelectable to set.
	 */
	public void setFolderCheckSelectable(boolean folderCheckSelectable) {
		this.folderCheckSelectable = folderCheckSelectable;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderCheckSelectedIcon.
	 */
	public XtdImage getFolderCheckSelectedIcon() {
		return folderCheckSelectedIcon;
	}

	/**
	 * @param folderCheckSelectedIcon The folderCheckSelectedIcon to set.
	 */
	public void setFolderCheckSelectedIcon(XtdImage folderCheckSelectedIcon) {
		this.folderCheckSelectedIcon = folderCheckSelectedIcon;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderLabelCursor.
	 */
	public Cursor getFolderLabelCursor() {
		return folderLabelCursor;
	}

	/**
	 * @param folderLabelCursor The folderLabelCursor to set.
	 */
	public void setFolderLabelCursor(Cursor folderLabelCursor) {
		this.folderLabelCursor = folderLabelCursor;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderLabelSelectable.
	 */
	public boolean isFolderLabelSelectable() {
		return folderLabelSelectable;
	}

	/**
	 * @param folderLabelSelectable The folderLabelSelectable to set.
	 */
	public void setFolderLabelSelectable(boolean folderLabelSelectable) {
		this.folderLabelSelectable = folderLabelSelectable;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderMouseOverBackground.
	 */
	public Paint getFolderMouseOverBackground() {
		return folderMouseOverBackground;
	}

	/**
	 * @param folderMouseOverBackground The folderMouseOverBackground to set.
	 */
	public void setFolderMouseOverBackground(Paint folderMouseOverBackground) {
		this.folderMouseOverBackground = folderMouseOverBackground;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderMouseOverFont.
	 */
	public Font getFolderMouseOverFont() {
		return folderMouseOverFont;
	}

	/**
	 * @param folderMouseOverFont The folderMouseOverFont to set.
	 */
	public void setFolderMouseOverFont(Font folderMouseOverFont) {
		this.folderMouseOverFont = folderMouseOverFont;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderMouseOverForeground.
	 */
	public Color getFolderMouseOverForeground() {
		return folderMouseOverForeground;
	}

	/**
	 * @param folderMouseOverForeground The folderMouseOverForeground to set.
	 */
	public void setFolderMouseOverForeground(Color folderMouseOverForeground) {
		this.folderMouseOverForeground = folderMouseOverForeground;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderMouseOverUnderline.
	 */
	public Integer getFolderMouseOverUnderline() {
		return folderMouseOverUnderline;
	}

	/**
	 * @param folderMouseOverUnderline The folderMouseOverUnderline to set.
	 */
	public void setFolderMouseOverUnderline(Integer folderMouseOverUnderline) {
		this.folderMouseOverUnderline = folderMouseOverUnderline;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderSelectedBackground.
	 */
	public Paint getFolderSelectedBackground() {
		return folderSelectedBackground;
	}

	/**
	 * @param folderSelectedBackground The folderSelectedBackground to set.
	 */
	public void setFolderSelectedBackground(Paint folderSelectedBackground) {
		this.folderSelectedBackground = folderSelectedBackground;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderSelectedFont.
	 */
	public Font getFolderSelectedFont() {
		return folderSelectedFont;
	}

	/**
	 * @param folderSelectedFont The folderSelectedFont to set.
	 */
	public void setFolderSelectedFont(Font folderSelectedFont) {
		this.folderSelectedFont = folderSelectedFont;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderSelectedForeground.
	 */
	public Color getFolderSelectedForeground() {
		return folderSelectedForeground;
	}

	/**
	 * @param folderSelectedForeground The folderSelectedForeground to set.
	 */
	public void setFolderSelectedForeground(Color folderSelectedForeground) {
		this.folderSelectedForeground = folderSelectedForeground;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderSelectedUnderline.
	 */
	public Integer getFolderSelectedUnderline() {
		return folderSelectedUnderline;
	}

	/**
	 * @param folderSelectedUnderline The folderSelectedUnderline to set.
	 */
	public void setFolderSelectedUnderline(Integer folderSelectedUnderline) {
		this.folderSelectedUnderline = folderSelectedUnderline;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafUnderline.
	 */
	public Integer getLeafUnderline() {
		return leafUnderline;
	}

	/**
	 * @param leafUnderline The leafUnderline to set.
	 */
	public void setLeafUnderline(Integer leafUnderline) {
		this.leafUnderline = leafUnderline;
		refreshRenderer();
	}

	/**
	 * @return Returns the folderUnderline.
	 */
	public Integer getFolderUnderline() {
		return folderUnderline;
	}

	/**
	 * @param folderUnderline The folderUnderline to set.
	 */
	public void setFolderUnderline(Integer folderUnderline) {
		this.folderUnderline = folderUnderline;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafBackground.
	 */
	public Paint getLeafBackground() {
		return leafBackground;
	}

	/**
	 * @param leafBackground The leafBackground to set.
	 */
	public void setLeafBackground(Paint leafBackground) {
		this.leafBackground = leafBackground;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafFont.
	 */
	public Font getLeafFont() {
		return leafFont != null ? leafFont : getFont();
	}

	/**
	 * @param leafFont The leafFont to set.
	 */
	public void setLeafFont(Font leafFont) {
		this.leafFont = leafFont;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafForeground.
	 */
	public Color getLeafForeground() {
		return leafForeground != null ? leafForeground : getForeground();
	}

	/**
	 * @param leafForeground The leafForeground to set.
	 */
	public void setLeafForeground(Color leafForeground) {
		this.leafForeground = leafForeground;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafCheckCursor.
	 */
	public Cursor getLeafCheckCursor() {
		return leafCheckCursor;
	}

	/**
	 * @param leafCheckCursor The leafCheckCursor to set.
	 */
	public void setLeafCheckCursor(Cursor leafCheckCursor) {
		this.leafCheckCursor = leafCheckCursor;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafCheckHalfSelectedIcon.
	 */
	public XtdImage getLeafCheckHalfSelectedIcon() {
		return leafCheckHalfSelectedIcon;
	}

	/**
	 * @param leafCheckHalfSelectedIcon The leafCheckHalfSelectedIcon to set.
	 */
	public void setLeafCheckHalfSelectedIcon(XtdImage leafCheckHalfSelectedIcon) {
		this.leafCheckHalfSelectedIcon = leafCheckHalfSelectedIcon;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafCheckMouseOverBackground.
	 */
	public Paint getLeafCheckMouseOverBackground() {
		return leafCheckMouseOverBackground;
	}

	/**
	 * @param leafCheckMouseOverBackground The leafCheckMouseOverBackground to set.
	 */
	public void setLeafCheckMouseOverBackground(Paint leafCheckMouseOverBackground) {
		this.leafCheckMouseOverBackground = leafCheckMouseOverBackground;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafCheckMouseOverForeground.
	 */
	public Paint getLeafCheckMouseOverForeground() {
		return leafCheckMouseOverForeground;
	}

	/**
	 * @param leafCheckMouseOverForeground The leafCheckMouseOverForeground to set.
	 */
	public void setLeafCheckMouseOverForeground(Paint leafCheckMouseOverForeground) {
		this.leafCheckMouseOverForeground = leafCheckMouseOverForeground;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafCheckSelectable.
	 */
	public boolean isLeafCheckSelectable() {
		return leafCheckSelectable;
	}

	/**
	 * @param leafCheckSelectable The leafCheckSelectable to set.
	 */
	public void setLeafCheckSelectable(boolean leafCheckSelectable) {
		this.leafCheckSelectable = leafCheckSelectable;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafCheckSelectedIcon.
	 */
	public XtdImage getLeafCheckSelectedIcon() {
		return leafCheckSelectedIcon;
	}

	/**
	 * @param leafCheckSelectedIcon The leafCheckSelectedIcon to set.
	 */
	public void setLeafCheckSelectedIcon(XtdImage leafCheckSelectedIcon) {
		this.leafCheckSelectedIcon = leafCheckSelectedIcon;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafLabelCursor.
	 */
	public Cursor getLeafLabelCursor() {
		return leafLabelCursor;
	}

	/**
	 * @param leafLabelCursor The leafLabelCursor to set.
	 */
	public void setLeafLabelCursor(Cursor leafLabelCursor) {
		this.leafLabelCursor = leafLabelCursor;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafLabelSelectable.
	 */
	public boolean isLeafLabelSelectable() {
		return leafLabelSelectable;
	}

	/**
	 * @param leafLabelSelectable The leafLabelSelectable to set.
	 */
	public void setLeafLabelSelectable(boolean leafLabelSelectable) {
		this.leafLabelSelectable = leafLabelSelectable;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafMouseOverBackground.
	 */
	public Paint getLeafMouseOverBackground() {
		return leafMouseOverBackground;
	}

	/**
	 * @param leafMouseOverBackground The leafMouseOverBackground to set.
	 */
	public void setLeafMouseOverBackground(Paint leafMouseOverBackground) {
		this.leafMouseOverBackground = leafMouseOverBackground;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafMouseOverFont.
	 */
	public Font getLeafMouseOverFont() {
		return leafMouseOverFont;
	}

	/**
	 * @param leafMouseOverFont The leafMouseOverFont to set.
	 */
	public void setLeafMouseOverFont(Font leafMouseOverFont) {
		this.leafMouseOverFont = leafMouseOverFont;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafMouseOverForeground.
	 */
	public Color getLeafMouseOverForeground() {
		// The event source is looked up again by ID so the node passed to the model is the
		// instance held by the depository.
		return leafMouseOverForeground;
	}

	/**
	 * @param leafMouseOverForeground The leafMouseOverForeground to set.
	 */
	public void setLeafMouseOverForeground(Color leafMouseOverForeground) {
		this.leafMouseOverForeground = leafMouseOverForeground;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafMouseOverUnderline.
	 */
	public Integer getLeafMouseOverUnderline() {
		return leafMouseOverUnderline;
	}

	/**
	 * @param leafMouseOverUnderline The leafMouseOverUnderline to set.
	 */
	public void setLeafMouseOverUnderline(Integer leafMouseOverUnderline) {
		this.leafMouseOverUnderline = leafMouseOverUnderline;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafSelectedBackground.
	 */
	public Paint getLeafSelectedBackground() {
		return leafSelectedBackground;
	}

	/**
	 * @param leafSelectedBackground The leafSelectedBackground to set.
	 */
	public void setLeafSelectedBackground(Paint leafSelectedBackground) {
		this.leafSelectedBackground = leafSelectedBackground;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafSelectedFont.
	 */
	public Font getLeafSelectedFont() {
		return leafSelectedFont;
	}

	/**
	 * @param leafSelectedFont The leafSelectedFont to set.
	 */
	public void setLeafSelectedFont(Font leafSelectedFont) {
		this.leafSelectedFont = leafSelectedFont;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafSelectedForeground.
	 */
	public Color getLeafSelectedForeground() {
		return leafSelectedForeground;
	}

	/**
	 * @param leafSelectedForeground The leafSelectedForeground to set.
	 */
	public void setLeafSelectedForeground(Color leafSelectedForeground) {
		this.leafSelectedForeground = leafSelectedForeground;
		refreshRenderer();
	}

	/**
	 * @return Returns the leafSelectedUnderline.
	 */
	public Integer getLeafSelectedUnderline() {
		return leafSelectedUnderline;
	}

	/**
	 * @param leafSelectedUnderline The leafSelectedUnderline to set.
	 */
	public void setLeafSelectedUnderline(Integer leafSelectedUnderline) {
		this.leafSelectedUnderline = leafSelectedUnderline;
		refreshRenderer();
	}

	/**
	 * @return Returns the rootVisible.
	 */
	public boolean isRootVisible() {
		return tree.isRootVisible();
	}

	/**
	 * @param rootVisible The rootVisible to set.
	 */
	public void setRootVisible(boolean rootVisible) {
		tree.setRootVisible(rootVisible);
	}

	/**
	 * Updates the category with the given ID, or the root category if the ID is null, and its children recursively.
	 *
	 * @param categoryId The ID of the category to revalidate. <code>null</code> means that the root is the category to revalidate.
	 * @param keepPaths If previous <code>JTree</code> path should be kept expanded.
	 *
	 * @throws IllegalArgumentException If the given ID does not exist.
	 */
	public void revalidateNodes(Object categoryId, boolean keepPaths) {
		synchronized (tree) {
			DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();

			// A null ID means the bean's root; if that is also null, CategoryDepository is asked
			// for the null ID, which setRootCategoryId treats as the depository root.
			if (categoryId == null) categoryId = rootCategoryId;
			Category category = CategoryDepository.getCategory(categoryId);
			if (category == null) throw new IllegalArgumentException("Could not find Category with ID: " + categoryId);

			Enumeration expandedDescendants = null;
			if (keepPaths) {
				TreeNode[] nodes = treeModel.getPathToRoot(category);
				if (nodes != null && nodes.length > 0) expandedDescendants = tree.getExpandedDescendants(new TreePath(nodes));
			}

			// reload discards the cached structure below the category, which collapses every
			// expanded descendant; that is why the expanded paths are collected first.
			treeModel.reload(category);

			if (expandedDescendants != null) {
				while (expandedDescendants.hasMoreElements()) {
					try {
						TreePath path = (TreePath) expandedDescendants.nextElement();
						// The category is looked up again by ID because the reloaded model may
						// hold a new instance; expanding the stale path object would not match the
						// new nodes.
						Category cat = CategoryDepository.getCategory(((Category) path.getLastPathComponent()).getId());
						TreeNode[] nodes = treeModel.getPathToRoot(cat);
						if (nodes != null && nodes.length > 0) tree.expandPath(new TreePath(nodes));
					} catch (Throwable e) {
						// ignored
					}
				}
			}

			// Hit areas depend on row positions, which change after a reload, so they are applied
			// again at the end.
			tree.applyHitAreas();
		}
	}

	/**
	 * Gets the root category Id which is the top level Category.
	 */
	public Object getRootCategoryId() {
		return rootCategoryId;
	}

	/**
	 * Sets the root category Id which is the top level Category.
	 * If <code>null</code> the root category of CategoryDepository will be used.
	 */
	public void setRootCategoryId(Object rootCategoryId) {
		this.rootCategoryId = rootCategoryId;
		// The field is assigned before the lookup, so an unknown ID still replaces the stored root
		// ID before the exception is thrown.
		Category category = CategoryDepository.getCategory(rootCategoryId);
		if (category == null) throw new IllegalArgumentException("Category ID does not exist in the CategoryDepository: " + rootCategoryId);

		synchronized (tree) {
			tree.setModel(new CategoryTreeModel(category, false));

			// Only direct children that themselves have children are expanded, so the tree opens
			// one folder level deep when first shown.
			for (int i = 0, cnt = category.getChildCount(); i < cnt; i++) {
				TreeNode child = category.getChildAt(i);
				if (child.getChildCount() > 0) tree.expandPath(new TreePath(new Object[]{category, child}));
			}
		}
	}

	/**
	 * Returns the checked state of the given <code>property</code> in the <code>category</code>, which may be
	 * <code>null</code> for "uncertain", <code>true</code> for selected or <code>false</code> for not selected.
	 *
	 * @param property The property Key.
	 * @param category The category.
	 * @return The checked state.
	 */
	public static Boolean getCheckedState(PropertyKey property, Category category) {
		Object selected = category.getPropertyDeep(property, category, true, true);
		// getPropertyDeep returns the category itself as a marker for a mixed state among
		// descendants, which maps to null ("uncertain"); any other value is read as true or false.
		return selected == category ? null : MigUtil.isTrue(selected) ? Boolean.TRUE : Boolean.FALSE;
	}

	/**
	 * Sets the checked state of the given <code>property</code> in the <code>category</code>.
	 *
	 * @param property The property Key.
	 * @param category The category.
	 * @param selected If checked.
	 */
	public static void setCheckedState(PropertyKey property, Category category, boolean selected) {
		// The value is set deep, so checking a folder also sets the same value on every
		// descendant.
		category.setPropertyDeep(property, selected ? Boolean.TRUE : Boolean.FALSE, true, Boolean.TRUE);
	}

	/**
	 * Toggles the checked state of the given <code>property</code> in the <code>category</code>.
	 *
	 * @param property The property Key.
	 * @param category The category.
	 * @see #getCheckedState(com.solterio.util.PropertyKey, com.solterio.calendar.category.Category)  
	 */
	public static void toggleCheckedState(PropertyKey property, Category category) {
		// An uncertain (null) state counts as not checked, so toggling a half-checked folder
		// checks it and all its descendants.
		setCheckedState(property, category, !MigUtil.isTrue(getCheckedState(property, category)));
	}

	/**
	 * Interaction handler for default behavior of for both check box and label.
	 *
	 * @param event The interaction event.
	 */
	public void interactionOccured(InteractionEvent event) {
		Object commandValue = event.getCommand().getValue();

		// The interacted object is taken as a category ID; category is used without a null check,
		// so the ID must exist in the depository.
		Category category = CategoryDepository.getCategory(event.getInteractor().getInteracted());
		boolean isLeaf = category.isLeaf();
		boolean routeToCheck = isLeaf ? isLeafRouteLabelClickToCheck() : isFolderRouteLabelClickToCheck();
		Object src = event.getSourceEvent();
		// Only left-button mouse presses count; key events and other buttons never toggle check or
		// label state.
		boolean leftMouse = src instanceof MouseEvent && ((MouseEvent) src).getButton() == MouseEvent.BUTTON1;
		boolean labelClicked = leftMouse ? (isLeaf ? isLeafLabelSelectable() : isFolderLabelSelectable()) && MigUtil.equals(commandValue, LABEL_CLICKED) : false;
		boolean checkClicked = leftMouse ? (isLeaf ? isLeafCheckSelectable() : isFolderCheckSelectable()) && MigUtil.equals(commandValue, CHECK_CLICKED) : false;

		// A label click routed to the check acts exactly like a check click, including the
		// check-selectable rule, because labelClicked already needs the label to be selectable.
		if (checkClicked || (labelClicked && routeToCheck)) {
			toggleCheckedState(getCheckSelectedKey(), category);
			repaint();
		} else if (labelClicked) {
			// Without Shift, every other category under the depository root loses its label
			// selection, which gives single selection; with Shift, selections add up.
			if (!event.getSourceEvent().isShiftDown()) {
				for (Category cat : (Collection<Category>) CategoryDepository.getRoot().getChildrenDeep()) {
					// The property is cleared silently, so no property events fire for each
					// category; the repaint below updates the view.
					if (cat != category) cat.setPropertySilent(getLabelSelectedKey(), null, null);
				}
			}

			boolean selected = MigUtil.isTrue(category.getProperty(getLabelSelectedKey()));
			// The label state toggles, so clicking an already selected label deselects it.
			category.setPropertySilent(getLabelSelectedKey(), !selected, Boolean.TRUE);
			repaint();
		}
	}

	public void addInteractionListener(InteractionListener listener) {
		addInteractionListener(listener, false);
	}

	public void addInteractionListener(InteractionListener listener, boolean insertFirst) {
		interactionListeners.add(listener, insertFirst);
		updateListeners();
	}

	public void removeInteractionListener(InteractionListener listener) {
		interactionListeners.remove(listener);
		updateListeners();
	}

	private void updateListeners() {
		List listeners = interactionListeners.getListeners();
		InteractionListener[] list = (InteractionListener[]) listeners.toArray(new InteractionListener[listeners.size()]);
		synchronized (tree) {
			TreeCellRenderer cellRenderer = tree.getCellRenderer();
			if (cellRenderer instanceof CategoryCellRenderer) {
				((CategoryCellRenderer) cellRenderer).setListeners(list);
			}
		}
	}

	private final transient ListenerSet interactionListeners = new ListenerSet(InteractionListener.class);

	/**
	 * Gets if interaction listeners currently are ignored.
	 *
	 * @return If interaction listeners currently are ignored.
	 */
	public boolean isIgnoreInteractionEvents() {
		return interactionListeners.isIgnoreEvents();
	}

	/**
	 * Sets if interaction listeners currently are ignored or not.
	 *
	 * @param ignoreEvents If events should be ignored.
	 * @return The value returned by the listener set.
	 */
	public boolean setIgnoreInteractionEvents(boolean ignoreEvents) {
		return interactionListeners.setIgnoreEvents(ignoreEvents);
	}

	public List getDecorators() {
		return decoratorSupport.getDecorators();
	}

	public void setDecorators(Collection decorators) {
		decoratorSupport.setDecorators(decorators);
	}

	public void addDecorators(Collection decorators) {
		decoratorSupport.addDecorators(decorators);
	}

	public void sortDecorators() {
		decoratorSupport.sortDecorators();
	}

	public void addDecorator(Decorator decorator) {
		decoratorSupport.addDecorator(decorator);
	}

	public void removeDecorator(Decorator decorator) {
		decoratorSupport.removeDecorator(decorator);
	}

	public boolean removeDecorator(Class decoClass, boolean subclasses) {
		return decoratorSupport.removeDecorator(decoClass, subclasses);
	}

	public void removeDecorators() {
		decoratorSupport.removeDecorators();
	}

	public void removeDecorators(Collection decorators) {
		decoratorSupport.removeDecorators(decorators);
	}

	private class CategoryTreeModel extends DefaultTreeModel {

		private final CategoryTreeBean bean = CategoryTreeBean.this;

		public CategoryTreeModel(TreeNode node, boolean asksAllowsChildren) {
			super(node, asksAllowsChildren);
		}

		public Object getChild(Object parent, int index) {
			// Without a filter the node's own children are used; with one, every call builds a
			// filtered list from the child IDs.
			if (bean.categoryViewFilter == null) return super.getChild(parent, index);
			else return childCategories(parent).get(index);
		}

		public int getChildCount(Object parent) {
			if (bean.categoryViewFilter == null) return super.getChildCount(parent);
			else return childCategories(parent).size();
		}

		public int getIndexOfChild(Object parent, Object child) {
			if (bean.categoryViewFilter == null) return super.getIndexOfChild(parent, child);
			else {
				ArrayList list = childCategories(parent);
				for (int i = 0; i < list.size(); i++) {
					// Children are compared by identity, matching the instances held by the
					// depository.
					if (list.get(i) == child) return i;
				}
				return -1;
			}
		}

		public void removeNodeFromParent(MutableTreeNode node) {
			MutableTreeNode parent = (MutableTreeNode) node.getParent();
			if (parent == null) throw new IllegalArgumentException("node does not have a parent.");

			int[] childIndex = new int[1];
			Object[] removedArray = new Object[1];

			// The index is computed through the filtered view, so listeners get the position they
			// showed, not the position in the parent's full child list.
			childIndex[0] = getIndexOfChild(parent, node);
			parent.remove(childIndex[0]);
			removedArray[0] = node;
			nodesWereRemoved(parent, childIndex, removedArray);
		}

		public void nodeChanged(TreeNode node) {
			// listenerList is null-checked because the JTree may not have registered yet; changes
			// with no listeners are dropped.
			if (listenerList != null && node != null) {
				TreeNode parent = node.getParent();

				if (parent != null) {
					int anIndex = getIndexOfChild(parent, node);
					if (anIndex != -1) {
						int[] cIndexs = new int[1];

						cIndexs[0] = anIndex;
						nodesChanged(parent, cIndexs);
					}
				} else if (node == getRoot()) {
					// The root has no parent, so it is reported with null child indices, which
					// means the root itself changed.
					nodesChanged(node, null);
				}
			}
		}

		private ArrayList childCategories(Object parent) {
			Category parentCat = (Category) parent;
			Object[] childrenIDs = parentCat.getChildrenIDs();
			ArrayList childArrayList = new ArrayList(childrenIDs.length);
			for (int i = 0; i < childrenIDs.length; i++) {
				// A child ID missing from the depository yields null, which is passed to the
				// filter as it stands.
				Category cat = CategoryDepository.getCategory(childrenIDs[i]);
				if (bean.categoryViewFilter.isVisible(cat, parentCat)) childArrayList.add(cat);
			}
			return childArrayList;
		}

	}

	private class CategoryTree extends JTree {

		private final ListenerSet hitAreas = new ListenerSet();
		/**
		 * Points to the bean that encloses this tree, used for the selection keys and the model.
		 */
		private final CategoryTreeBean bean = CategoryTreeBean.this;

		private CategoryTree() {
			super();

			addTreeExpansionListener(new TreeExpansionListener() {
				private final CategoryTree tree = CategoryTree.this;

				public void treeExpanded(TreeExpansionEvent event) {
					// Expanding or collapsing moves rows, so hit areas are applied again on both.
					tree.applyHitAreas();
				}

				public void treeCollapsed(TreeExpansionEvent event) {
					tree.applyHitAreas();
				}
			});
		}

		protected void processEvent(AWTEvent e) {
			TreeCellRenderer cellRend = getCellRenderer();
			if (e instanceof InputEvent && cellRend instanceof CategoryCellRenderer) {
				InputEvent ie = (InputEvent) e;
				// The interactor map is copied under its lock so it can be iterated here while the
				// renderer adds entries during painting.
				Map.Entry[] interactorSets = (Map.Entry[]) ((CategoryCellRenderer) cellRend).copyInteractors().entrySet().toArray(new Map.Entry[0]);
				for (int i = 0; i < interactorSets.length; i++) {
					Category category = CategoryDepository.getCategory(((DualObject) interactorSets[i].getKey()).getObject2());
					if (category == null) continue;

					// Only categories whose path is currently visible get the event; interactors
					// cached for collapsed rows would otherwise react to clicks at stale
					// positions.
					if (isVisible(new TreePath(((DefaultTreeModel) getModel()).getPathToRoot(category)))) {
						Interactor[] interactors = (Interactor[]) interactorSets[i].getValue();
						for (int j = 0; j < interactors.length; j++) {
							interactors[j].processEvent(ie);
						}
					}
				}

				// The cursor is reset on every mouse move; an interactor that hits a shape with a
				// cursor sets it again, so the cursor does not stick after leaving a check box or
				// label.
				if (ie.getID() == MouseEvent.MOUSE_MOVED) setCursor(null);
			}

			// The event is always passed on to the JTree after the interactors, so normal tree
			// handling such as expand and collapse still works.
			super.processEvent(e);
		}

		private void applyHitAreas() {
			TreeCellRenderer cellRend = getCellRenderer();
			if (cellRend instanceof CategoryCellRenderer == false) return;

			Map.Entry[] interactorSets = (Map.Entry[]) ((CategoryCellRenderer) cellRend).copyInteractors().entrySet().toArray(new Map.Entry[0]);
			for (int i = 0; i < interactorSets.length; i++) {
				Interactor[] interactors = (Interactor[]) interactorSets[i].getValue();
				for (int j = 0; j < interactors.length; j++) {
					// Only mouse and key interactors take hit areas; the shared hitAreas set is
					// given to all of them.
					if (interactors[j] instanceof MouseKeyInteractor) {
						((MouseKeyInteractor) interactors[j]).setHitAreas(null, hitAreas);
					}
				}
			}
		}

		public PropertyKey labelSelectedKey() {
			return bean.getLabelSelectedKey();
		}

		public PropertyKey checkSelectedKey() {
			return bean.getCheckSelectedKey();
		}

		public void refreshCategory(Object sender, Category parent) {
			// Locks the bean's tree (this same tree) to match the other tree operations.
			synchronized (bean.tree) {
				Category category = CategoryDepository.getCategory(sender);
				if (category == null) return;
				((DefaultTreeModel) bean.tree.getModel()).nodeChanged(category);
				repaint();
			}
		}

		public Category categoryAtLocation(int x, int y) {
			TreePath treePath = getPathForLocation(x, y);
			return treePath != null ? (Category) treePath.getLastPathComponent() : null;
		}

		public Category categoryAtRow(int row) {
			TreePath treePath = getPathForRow(row);
			// Callers must pass a row that exists; the renderer checks the row range before
			// calling.
			if (treePath == null) throw new IndexOutOfBoundsException("row " + row + " does not exist.");

			Object[] path = treePath.getPath();
			// Returns the second-to-last path element, the parent of the category on that row; for
			// a one-element path (the root) the root itself is returned.
			return (Category) (path.length > 1 ? path[path.length - 2] : path[0]);
		}
	}

	/**
	 * Renders every row with one shared shape tree and component, set up per row; interactors are
	 * kept per row position so each row reacts on its own.
	 */
	private static class CategoryCellRenderer implements TreeCellRenderer {

		private final HashMap interactors = new HashMap();
		private InteractionListener[] listeners = null;

		private RootAShape root = null;
		private AShapeComponent component = null;
		private final CategoryTreeBean treeBean;

		public CategoryCellRenderer(CategoryTreeBean treeBean) {
			this.treeBean = treeBean;
		}

		/**
		 * Synchronized because the shape tree is built lazily on the first render and must be
		 * built once.
		 */
		private synchronized void rebuildShapes() {
            /*
			<ctBLay_l> = Container (leaf)
			  <ctChkBb_l> = Check Background
			    <ctChkOl_l/> = Check Outline
			    <ctChkImg_l/> = Check Image
			  </ctChkBb_l>
			  <leafSpacer/>
			  <ctLab_l/> = Label
			</ctBLay_l>

			<ctBLay_f> = Container (folder), same structure with the _f suffix and folderSpacer
			 */
			root = new RootAShape(ROOT_SHAPE_NAME);

			// The leaf and folder containers share one root; rendering makes only one of them
			// visible per row.
			AShape leafContainer = addFillLayer(root, treeBean.getLeafBackground(), treeBean.getLeafMouseOverBackground(), treeBean.getLeafIconTextGap(), treeBean.getLeafCheckWidth(), "_l");
			addCheck(leafContainer, treeBean.getLeafCheckPlaceRect(), treeBean.getLeafCheckIconPlaceRect(), treeBean.getLeafCheckForeground(), treeBean.getLeafCheckMouseOverForeground(),
					treeBean.getLeafCheckBackground(), treeBean.getLeafCheckMouseOverBackground(), treeBean.getLeafCheckShape(), treeBean.getLeafCheckCursor(), treeBean.isLeafCheckSelectable(), "_l");
			// The spacer fills the second layout slot, the fixed gap between the check and the
			// label.
			leafContainer.addSubShape(new ContainerAShape("leafSpacer", AbsRect.FILL));
			addLabel(leafContainer, new AtStart(0f), new AtFraction(0.5f), treeBean.getLeafForeground(), treeBean.getLeafMouseOverForeground(), treeBean.getLeafFont(), treeBean.getLeafMouseOverFont(),
					treeBean.getLeafLabelCursor(), treeBean.getAntiAliasHint(), treeBean.isLeafLabelSelectable(), treeBean.getLeafUnderline(), treeBean.getLeafMouseOverUnderline(), "_l");

			AShape folderContainer = addFillLayer(root, treeBean.getFolderBackground(), treeBean.getFolderMouseOverBackground(), treeBean.getFolderIconTextGap(), treeBean.getFolderCheckWidth(), "_f");
			addCheck(folderContainer, treeBean.getFolderCheckPlaceRect(), treeBean.getFolderCheckIconPlaceRect(), treeBean.getFolderCheckForeground(), treeBean.getFolderCheckMouseOverForeground(),
					treeBean.getFolderCheckBackground(), treeBean.getFolderCheckMouseOverBackground(), treeBean.getFolderCheckShape(), treeBean.getFolderCheckCursor(), treeBean.isFolderCheckSelectable(), "_f");
			folderContainer.addSubShape(new ContainerAShape("folderSpacer", AbsRect.FILL));
			addLabel(folderContainer, new AtStart(0f), new AtFraction(0.5f), treeBean.getFolderForeground(), treeBean.getFolderMouseOverForeground(), treeBean.getFolderFont(), treeBean.getFolderMouseOverFont(),
					treeBean.getFolderLabelCursor(), treeBean.getAntiAliasHint(), treeBean.isFolderLabelSelectable(), treeBean.getFolderUnderline(), treeBean.getFolderMouseOverUnderline(), "_f");

			AShapeUtil.enableMouseOverCursor(root);
			// Blocks mouse events at the root so they reach the interactors only.
			AShapeUtil.addMouseEventBlock(root, false, null);

			component = new AShapeComponent();
			component.setShape(root, false);
		}

		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			// Any value that is not a Category, or a tree that is not a CategoryTree, renders as
			// an error label instead of throwing.
			if (!(value instanceof Category) || tree instanceof CategoryTree == false) return new JLabel("Error!");
			// Shapes are built on first use, so the bean's values at that time are used until
			// refreshRenderer creates a new renderer.
			if (root == null) rebuildShapes();

			Category category = (Category) value;
			final Object id = category.getId();

			final CategoryTree categoryTree = (CategoryTree) tree;

			// No interactors exist until setListeners has run; such rows are still painted but
			// cannot be clicked.
			if (listeners != null) {
				// Holding the interactors lock keeps setListeners from swapping the listener array
				// and clearing the cache while a new interactor set is being built and stored.
				synchronized (interactors) {   // sync to avoid listeners array change in between
					Category parent = category.getParentCategory();
					Object[] parentIDs = category.getParentIDs();
					// A category with several parent IDs can appear under more than one folder, so
					// the parent is taken from the visible row instead of getParentCategory();
					// otherwise the interactors of both tree positions would share one key.
					if (parentIDs != null && parentIDs.length > 1 && row >= 0 && row < tree.getRowCount()) {
						parent = categoryTree.categoryAtRow(row);
					}

					Object parentId = parent != null ? parent.getId() : null;
					// Interactors are cached per (parent ID, category ID) pair, so the same
					// category shown under two parents gets separate interactors and separate hit
					// areas.
					DualObject key = new DualObject(parentId, id);
					Interactor[] interactorsArray = (Interactor[]) interactors.get(key);

					if (interactorsArray == null) {
						CompositeBroker broker = new CompositeBroker(new InteractionBroker[]{
								new CategoryInteractionBroker(id),
								new DefaultInteractionBroker(tree, listeners),
								AShapeAnimatorBroker.getInstance()
						});
						// Index 0 handles mouse and keys; index 1 is the category static
						// interactor. applyHitAreas relies on finding the MouseKeyInteractor in
						// this array.
						interactorsArray = new Interactor[2];
						interactorsArray[0] = new MouseKeyInteractor(id, broker, root.getInteractions());
						interactorsArray[1] = new CategoryStaticInteractor(id);

						final Category owner = parent;
						PropertyChangeListener propertyListener = new PropertyChangeListener() {
							private final JTree jTree = tree;
							private final Object categoryId = id;
							private final Category owner2 = owner;

							public void propertyChange(PropertyChangeEvent evt) {
								((CategoryTree) jTree).refreshCategory(categoryId, owner2);
							}
						};

						// An override change on either interactor refreshes only this category's
						// node, not the whole tree.
						for (int i = 0; i < interactorsArray.length; i++) {
							interactorsArray[i].addOverrideListener(propertyListener);
						}
						interactors.put(key, interactorsArray);
					}
					// The shared root gets this row's interactors just before painting, so hover
					// and press states belong to the right row.
					root.setInteractors(interactorsArray);
				}
			}

			component.setRelativeToComponent(tree);

			Boolean checkSelected = CategoryTreeBean.getCheckedState(categoryTree.checkSelectedKey(), category);
			// A row is a folder when it has children in the category itself, not in the filtered
			// view, so a folder whose children are all filtered out still renders as a folder.
			boolean folder = category.getChildCount() > 0;
			boolean labelSelected = MigUtil.isTrue(category.getProperty(categoryTree.labelSelectedKey()));

			AShape leafContainer = (AShape) root.getSubShapeDeep(LEAF_CONTAINER_SHAPE_NAME);
			AShape folderContainer = (AShape) root.getSubShapeDeep(FOLDER_CONTAINER_SHAPE_NAME);


			if (folder) {
				AShape folderLabel = (AShape) root.getSubShapeDeep(FOLDER_LABEL_SHAPE_NAME);

				// Selected styles fall back to the normal style one attribute at a time when left
				// null.
				Font fontToUse = labelSelected && treeBean.getFolderSelectedFont() != null ? treeBean.getFolderSelectedFont() : treeBean.getFolderFont();
				folderLabel.setAttribute(AShape.A_FONT, fontToUse);

				Paint paintToUse = labelSelected && treeBean.getFolderSelectedForeground() != null ? treeBean.getFolderSelectedForeground() : treeBean.getFolderForeground();
				folderLabel.setAttribute(AShape.A_PAINT, paintToUse);

				Integer underlineToUse = labelSelected && treeBean.getFolderSelectedUnderline() != null ? treeBean.getFolderSelectedUnderline() : treeBean.getFolderUnderline();
				folderLabel.setAttribute(AShape.A_UNDERLINE_HEIGHT, underlineToUse);

				Paint backgroundToUse = labelSelected && treeBean.getFolderSelectedBackground() != null ? treeBean.getFolderSelectedBackground() : treeBean.getFolderBackground();
				folderContainer.setAttribute(AShape.A_PAINT, backgroundToUse);

				AShape checkImageShape = (AShape) root.getSubShapeDeep(FOLDER_CHECK_IMAGE_SHAPE_NAME);
				if (checkImageShape != null) {
					// Uncertain shows the half-selected icon, checked shows the selected icon,
					// unchecked shows no image.
					XtdImage image = checkSelected == null ? treeBean.getFolderCheckHalfSelectedIcon() : checkSelected.booleanValue() ? treeBean.getFolderCheckSelectedIcon() : null;
					checkImageShape.setAttribute(AShape.A_IMAGE, image);
				}

				// Sets the height the JTree reads for this row, since its fixed row height is 0.
				root.setAttribute(AShape.A_PREFERRED_HEIGHT, new Integer(treeBean.getFolderRowHeight()));
			} else {
				AShape leafLabel = (AShape) root.getSubShapeDeep(LEAF_LABEL_SHAPE_NAME);

				Font fontToUse = labelSelected && treeBean.getLeafSelectedFont() != null ? treeBean.getLeafSelectedFont() : treeBean.getLeafFont();
				leafLabel.setAttribute(AShape.A_FONT, fontToUse);

				Paint paintToUse = labelSelected && treeBean.getLeafSelectedForeground() != null ? treeBean.getLeafSelectedForeground() : treeBean.getLeafForeground();
				leafLabel.setAttribute(AShape.A_PAINT, paintToUse);

				Integer underlineToUse = labelSelected && treeBean.getLeafSelectedUnderline() != null ? treeBean.getLeafSelectedUnderline() : treeBean.getLeafUnderline();
				leafLabel.setAttribute(AShape.A_UNDERLINE_HEIGHT, underlineToUse);

				Paint backgroundToUse = labelSelected && treeBean.getLeafSelectedBackground() != null ? treeBean.getLeafSelectedBackground() : treeBean.getLeafBackground();
				leafContainer.setAttribute(AShape.A_PAINT, backgroundToUse);

				AShape checkImageShape = (AShape) root.getSubShapeDeep(LEAF_CHECK_IMAGE_SHAPE_NAME);
				if (checkImageShape != null) {
					XtdImage image = checkSelected == null ? treeBean.getLeafCheckHalfSelectedIcon() : checkSelected.booleanValue() ? treeBean.getLeafCheckSelectedIcon() : null;
					checkImageShape.setAttribute(AShape.A_IMAGE, image);
				}

				root.setAttribute(AShape.A_PREFERRED_HEIGHT, new Integer(treeBean.getLeafRowHeight()));
			}

			// Both check boxes get visibility set on every call, because the shapes are shared and
			// keep the state from the previous row.
			root.getSubShapeDeep(LEAF_CHECK_BACKGROUND_SHAPE_NAME).setAttribute(AShape.A_VISIBILITY, treeBean.isLeafCheckVisible() ? Visibility.TRUE : Visibility.FALSE);
			root.getSubShapeDeep(FOLDER_CHECK_BACKGROUND_SHAPE_NAME).setAttribute(AShape.A_VISIBILITY, treeBean.isFolderCheckVisible() ? Visibility.TRUE : Visibility.FALSE);

			// Exactly one container is visible per row, chosen by folder or leaf.
			leafContainer.setAttribute(AShape.A_VISIBILITY, folder ? Visibility.FALSE : Visibility.TRUE);
			folderContainer.setAttribute(AShape.A_VISIBILITY, folder ? Visibility.TRUE : Visibility.FALSE);

			return component;
		}

		private AShape addFillLayer(AShape root, Paint background, Paint mouseOverPaint, int gapWidth, int checkWidth, String suffix) {
			// The container name is built from the suffix and must match the
			// LEAF_/FOLDER_CONTAINER_SHAPE_NAME constants, or the lookups while rendering return
			// null.
			FillAShape leafContainer = new FillAShape("ctBLay" + suffix, new Rectangle(0, 0, 1, 1), AbsRect.FILL, background, 1);
			leafContainer.setAttribute(AShape.A_LAYOUT, createRowLayout(gapWidth, checkWidth));
			root.addSubShape(leafContainer);

			if (mouseOverPaint != null)
				AShapeUtil.addEnterExitOverride(leafContainer, leafContainer, AShape.A_PAINT, mouseOverPaint, false, true);
			return leafContainer;
		}

		private void addLabel(AShape container, AtRefRangeNumber left, AtRefRangeNumber top, Color foreground, Color mouseOverForeground, Font font, Font mouseOverFont, Cursor cursor, int antiAliasHint, boolean reportHitArea, Integer underline, Integer mouseOverUnderline, String suffix) {
			// The label text is the $categoryName$ placeholder, filled in per category while
			// rendering.
			AShape label = new TextAShape("ctLab" + suffix, "$categoryName$", AbsRect.FILL, 1, font, foreground, left, top, antiAliasHint);
			label.setAttribute(AShape.A_UNDERLINE_HEIGHT, underline);
			// Hit areas are always reported, whatever reportHitArea says.
			label.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);
			if (cursor != null) label.setAttribute(AShape.A_MOUSE_CURSOR, cursor);
			container.addSubShape(label);
			// The label fires LABEL_CLICKED on mouse press; interactionOccured decides whether it
			// changes anything.
			AShapeUtil.addMouseFireEvent(label, MouseKeyInteractor.MOUSE_PRESS, CategoryTreeBean.LABEL_CLICKED, false, true, null);

			if (mouseOverForeground != null || mouseOverFont != null || mouseOverUnderline != null) {
				if (mouseOverUnderline != null)
					AShapeUtil.addEnterExitOverride(label, label, AShape.A_UNDERLINE_HEIGHT, mouseOverUnderline, false, true);

				if (mouseOverForeground != null) AShapeUtil.addEnterExitOverride(label, label, AShape.A_PAINT, mouseOverForeground, false, true);
				if (mouseOverFont != null) AShapeUtil.addEnterExitOverride(label, label, AShape.A_FONT, mouseOverFont, false, true);
			}
		}

		private void addCheck(AShape container, PlaceRect checkPlaceRect, PlaceRect imagePlaceRect, Paint foreground, Paint mouseOverForeground, Paint background, Paint mouseOverBackground, Shape shape, Cursor cursor, boolean reportHitArea, String suffix) {
			// The shape name is built from the suffix and must match the
			// *_CHECK_BACKGROUND_SHAPE_NAME constants, since rendering reads visibility from it
			// without a null check.
			FillAShape bShape = new FillAShape("ctChkBb" + suffix, shape, checkPlaceRect, background, 3);
			bShape.setAttribute(AShape.A_REPORT_HIT_AREA, Boolean.TRUE);
			if (cursor != null) {
				bShape.setAttribute(AShape.A_MOUSE_CURSOR, cursor);

			}
			DrawAShape oShape = new DrawAShape("ctChkOl" + suffix, shape, AbsRect.FILL, foreground, new BasicStroke(1.0f), 3);
			// The outline inherits its shape from the background, so both always draw the same
			// outline.
			oShape.setAttribute(AShape.A_SHAPE, AShape.A_INHERIT);
			ImageAShape iShape = new ImageAShape("ctChkImg" + suffix, (Image) null, imagePlaceRect);
			bShape.addSubShape(oShape);
			bShape.addSubShape(iShape);
			container.addSubShape(bShape);
			AShapeUtil.addMouseFireEvent(bShape, MouseKeyInteractor.MOUSE_PRESS, CategoryTreeBean.CHECK_CLICKED, false, false, null);

			if (mouseOverBackground != null || mouseOverForeground != null) {
				if (mouseOverBackground != null) AShapeUtil.addEnterExitOverride(bShape, bShape, AShape.A_PAINT, mouseOverBackground, false, true);
				// The foreground override is triggered by hovering the background shape but is
				// applied to the outline.
				if (mouseOverForeground != null) AShapeUtil.addEnterExitOverride(bShape, oShape, AShape.A_PAINT, mouseOverForeground, false, true);
			}
		}

		/**
		 * Three slots: check width, gap, and a null width for the label, which takes the rest.
		 * With the defaults: 17 px check, 3 px gap, label after 20 px.
		 */
		private AShapeLayout createRowLayout(int gap, int checkWidth) {
			AtRefNumber[] widths = new AtRefNumber[3];
			widths[0] = new AtFixed(checkWidth);
			widths[1] = new AtFixed(gap);
			widths[2] = null;

			return new RowAShapeLayout(0, widths, widths, widths);
		}

		public void setListeners(InteractionListener[] listeners) {
			synchronized (interactors) {
				this.listeners = listeners;
				// Cached interactors hold the old listener array in their brokers, so they are
				// dropped and built again on the next render.
				interactors.clear();
			}
		}

		public HashMap copyInteractors() {
			synchronized (interactors) {
				// Returns a shallow copy: the arrays are shared, but the map can be iterated while
				// the renderer adds entries.
				return new HashMap(interactors);
			}
		}
	}

}
