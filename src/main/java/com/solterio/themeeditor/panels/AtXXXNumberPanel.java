/*
 * Edits one AtRefRangeNumber value in a Swing panel: a spinner holds the float, a combo box picks
 * the concrete number class, and an optional check box lets the value be absent (null). getAtValue
 * builds the number by reflection from the selected class's float constructor, and setAtValue does
 * the reverse by selecting the class and extracting its float. When filters are allowed, a button
 * toggles an OperFilterPanel plus a nested AtXXXNumberPanel, and getAtValue then wraps both
 * numbers in a filter object. Edits in the spinner, combo, check box or nested panels are re-fired
 * from this panel as PROP_NAME changes.
 */
package com.solterio.themeeditor.panels;

import com.solterio.ashape.AShapeComponent;
import com.solterio.ashape.shapes.AShape;
import com.solterio.ashape.shapes.FillAShape;
import com.solterio.ashape.shapes.RootAShape;
import com.solterio.ashape.shapes.TextAShape;
import com.solterio.themeeditor.EditorUtil;
import com.solterio.util.gfx.UIColor;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.filters.OperFilter;
import com.solterio.util.gfx.geometry.filters.RefOperFilter;
import com.solterio.util.gfx.geometry.filters.RefRangeOperFilter;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtNumber;
import com.solterio.util.gfx.geometry.numbers.AtOffset;
import com.solterio.util.gfx.geometry.numbers.AtRefNumber;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class AtXXXNumberPanel extends JPanel implements PropertyChangeListener
{
	/**
	 * The only property name this panel fires; old and new values are always null, and
	 * PropertyChangeSupport still delivers such events because it only drops events whose values
	 * are equal and non-null.
	 */
	public static final String PROP_NAME = "AtXXXNumber";


	/**
	 * A JCheckBox when showEnableCheck was true, otherwise a JLabel; the instanceof JCheckBox
	 * tests throughout decide whether the value may be null.
	 */
	private JComponent titleComponent							= null;
	/**
	 * Float bounds and step make getValue return a Float, which createNumber relies on when it
	 * casts.
	 */
	private final JSpinner valueSpinner							= new JSpinner(new SpinnerNumberModel(new Float(0), new Float(-1e6), new Float(1e6), new Float(0.1f)));
	private final JLabel referenceLabel							= new JLabel("Reference:");
	/**
	 * Its items are the Class objects themselves; ClassCellRenderer turns them into readable text.
	 */
	private JComboBox typeCombo									= null;

	/**
	 * Null when allowFilters was false.
	 */
	private JButton filterButton								= null;
	/**
	 * The indicator shape, operFilterPanel and valuePanel are non-null only while a filter is
	 * shown; valuePanel edits the filter's constraint number.
	 */
	private AShapeComponent shapeComponent						= null;
	private OperFilterPanel operFilterPanel						= null;
	private AtXXXNumberPanel valuePanel							= null;

	/**
	 * Last value given to setAtValue, kept as the fallback that createNumber returns when
	 * reflection fails.
	 */
	private AtRefRangeNumber atValue 							= null;
	/**
	 * Parallel to classes: labels[i] is the display text for classes[i]; may be null.
	 */
	private final String[] labels;
	private final Class[] classes;

	// ---------------------------------------
	// Constructor
	// ---------------------------------------

	public AtXXXNumberPanel(String title, int titleWidth, Class[] availableAtXXXClasses, boolean showEnableCheck, boolean allowFilters, boolean inline)
	{
		// Passes null labels, so the renderer falls back to its built-in names.
		this(title, titleWidth, availableAtXXXClasses, null, showEnableCheck, allowFilters, inline);
	}

	public AtXXXNumberPanel(String title, int titleWidth, Class[] availableAtXXXClasses,
							String[] availableLabels, boolean showEnableCheck, boolean allowFilters, boolean inline)
	{
		super(new GridBagLayout());
		classes = availableAtXXXClasses;
		labels = availableLabels;

		titleComponent = showEnableCheck ? new JCheckBox(title, true) : new JLabel(title);
		// -1 keeps the natural width; any other value fixes both minimum and preferred width while
		// keeping the preferred height.
		if (titleWidth != -1) {
			Dimension sizeDim = new Dimension(titleWidth, titleComponent.getPreferredSize().height);
			titleComponent.setMinimumSize(sizeDim);
			titleComponent.setPreferredSize(sizeDim);
		}

		valueSpinner.setPreferredSize(new Dimension(60, valueSpinner.getPreferredSize().height));
		typeCombo = new JComboBox(availableAtXXXClasses);
		typeCombo.setRenderer(new ClassCellRenderer());

		// Inline puts all four components on row 0; otherwise the reference label and combo move
		// to row 1 under the title and spinner.
		if (inline) {
			add(titleComponent,			new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			add(valueSpinner,			new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
			add(referenceLabel,			new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
			add(typeCombo,				new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
		} else {
			add(titleComponent,			new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			add(valueSpinner,			new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
			add(referenceLabel,			new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
			add(typeCombo,				new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 3, 0, 0), 0, 0));
		}

		if (allowFilters) {
			filterButton = new JButton("Add Filter");
			filterButton.setMargin(new Insets(2, 2, 2, 2));
			// Column 4, row 0 in both layouts.
			add(filterButton, 		new GridBagConstraints(4, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));

			filterButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent)
				{
					toggleFilter();
				}
			});

		}

		// A combo selection change delivers a deselect and a select ItemEvent, so one change can
		// fire PROP_NAME twice.
		typeCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent itemEvent)
			{
				fireItemChange(AtXXXNumberPanel.this, PROP_NAME, null, null);
			}
		});

		valueSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent changeEvent)
			{
				fireValueChange(AtXXXNumberPanel.this, PROP_NAME, null, null);
			}
		});

		// Enabled state is refreshed before listeners are told, so they see the controls already
		// matching the check box.
		if (titleComponent instanceof JCheckBox) {
			((JCheckBox) titleComponent).addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent itemEvent)
				{
					refreshEnabled(AtXXXNumberPanel.this);
					fireCheckChange(AtXXXNumberPanel.this, PROP_NAME, null, null);
				}
			});
		}
	}



	// ---------------------------------------
	// Private  Methods
	// ---------------------------------------

	private void updateEnabled()
	{
		// The title component is not touched here, so a check box stays clickable even while
		// unticked.
		boolean en = isEnabled() && (!(titleComponent instanceof JCheckBox) || ((JCheckBox) titleComponent).isSelected());
		valueSpinner.setEnabled(en);
		referenceLabel.setEnabled(en);
		typeCombo.setEnabled(en);
		if (filterButton != null) filterButton.setEnabled(en);
	}

	public void propertyChange(PropertyChangeEvent evt)
	{
		// Guards against handling events this panel fired itself.
		if (evt.getSource() == this) {
			return;
		}

		String name = evt.getPropertyName();
		// Forwards changes from the filter panel and from the nested value panel under PROP_NAME,
		// so edits bubble up through every nesting level to the outermost panel.
		if (name.equals("OperFilter") || name.equals(PROP_NAME)) {
			firePropertyChange(PROP_NAME, null, null);
		}
	}

	public void setEnabled(boolean b)
	{
		super.setEnabled(b);
		// The title follows b directly; the other controls go through updateEnabled so the check
		// box state is respected.
		titleComponent.setEnabled(b);
		updateEnabled();
	}

	// ---------------------------------------
	// Filter Methods
	// ---------------------------------------

	protected void toggleFilter()
	{
		if (operFilterPanel == null) {
			addFilter();
		} else {
			removeFilter();
		}

		// Rows are added or removed, so after notifying, the whole window from its root is
		// revalidated to resize around them.
		firePropertyChange(PROP_NAME, null, null);
		Component parent = SwingUtilities.getRoot(this);
		parent.invalidate();
		parent.validate();
	}


	/**
	 * Each part is null-checked, so this is harmless when no filter is shown.
	 */
	private void removeFilter()
	{
		if (shapeComponent != null) {
			remove(shapeComponent);
			shapeComponent = null;
		}
		if (operFilterPanel != null) {
			operFilterPanel.removePropertyChangeListener(this);
			operFilterPanel.removeAll();
			remove(operFilterPanel);
			operFilterPanel = null;
		}

		if (valuePanel != null) {
			valuePanel.removePropertyChangeListener(this);
			// Clears any filters nested inside the value panel before it is dropped.
			valuePanel.removeFilter();
			remove(valuePanel);
			valuePanel = null;
		}

		if (filterButton != null) filterButton.setText("Add Filter");

		if (titleComponent instanceof JCheckBox) {
			// Undoes the lock that addFilter puts on the check box.
			titleComponent.setEnabled(true);
		}
	}

	private void addFilter()
	{
		// Precondition: no filter may already be shown.
		if (operFilterPanel != null || valuePanel != null) {
			throw new IllegalArgumentException("Internal Error 42513");
		}

		operFilterPanel = new OperFilterPanel();
		// Same classes, no check box, filters allowed and inline, so filters can nest to any
		// depth.
		valuePanel = new AtXXXNumberPanel("Value:", 100, classes, false, true, true);

		// Only the outermost panel draws the indicator; a nested value panel's parent is this
		// panel at the time it adds its own filter.
		if (!(getParent() instanceof AtXXXNumberPanel)) {
			shapeComponent = new AShapeComponent();
			shapeComponent.setShape(createIndicatorShape(), true);
			shapeComponent.setPreferredSize(new Dimension(14, 14));
			shapeComponent.setBackground(Color.DARK_GRAY);

			// Spans rows 1 and 2 at column 0 and stretches vertically to mark the filter rows.
			add(shapeComponent,		new GridBagConstraints(0, 1, 1, 2, 0, 1.0, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, new Insets(3, 0, 3, 0), 0, 0));
		}

		add(operFilterPanel,	new GridBagConstraints(1, 1, 10, 1, 1.0f, 0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(10, 10, 0, 0), 0, 0));
		// Indented 40 pixels under the filter panel.
		add(valuePanel,			new GridBagConstraints(1, 2, 10, 1, 1.0f, 0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(5, 40, 10, 0), 0, 0));

		// filterButton exists only when allowFilters was true, so it is checked before use.
		if (filterButton != null) filterButton.setText("Remove Filter");

		if (titleComponent instanceof JCheckBox) {
			// While a filter is shown the check box cannot be toggled.
			titleComponent.setEnabled(false);
		}

		// Listeners are attached only after both panels are fully placed.
		operFilterPanel.addPropertyChangeListener(this);
		valuePanel.addPropertyChangeListener(this);
	}

	private RootAShape createIndicatorShape()
	{
		// A 10-by-40 outline with a peak at the top centre, scaled to fill the 14-pixel-wide
		// component.
		Polygon p = new Polygon();

		p.addPoint(5, 0);
		p.addPoint(10, 10);
		p.addPoint(10, 40);
		p.addPoint(0, 40);
		p.addPoint(0, 10);

		Color col = UIColor.decodeToColor("control", new Float(-0.2f), null);
		AShape sh = new FillAShape("fill", p, AbsRect.FILL, col, 3);
		Font f = new Font("sansserif", Font.PLAIN, 10);
		// White "Evaluation" text placed with AtStart(2) and AtFraction(0.5) inside the fill
		// shape.
		sh.addSubShape(new TextAShape("text", "Evaluation", AbsRect.FILL, 3, f, Color.WHITE, new AtStart(2f), new AtFraction(0.5f), 1));
		return new RootAShape(sh);
	}


	// ---------------------------------------
	// Accessors
	// ---------------------------------------

	public void setAtValue(AtRefRangeNumber sizeVal)
	{
		// Any existing filter is torn down first so the panel is rebuilt from a flat state.
		atValue = sizeVal;

		// Remove filter
		removeFilter();

		// Null is accepted only when there is a check box; the check runs after atValue is set and
		// the filter removed.
		if (sizeVal == null && !(titleComponent instanceof JCheckBox)) {
			throw new IllegalArgumentException("sizeVal can only be null if 'canEnableDisable' is set to " +
					"true in the constructor!");
		}


		// The box is ticked exactly when a value is given.
		if (titleComponent instanceof JCheckBox) {
			((JCheckBox) titleComponent).setSelected(sizeVal != null);
		}

		if (sizeVal == null) {
			return;
		}

		// A filter value rebuilds the filter rows: addFilter must run first so operFilterPanel and
		// valuePanel exist, then the wrapped number goes to this panel's own controls and the
		// constraint goes recursively into valuePanel.
		if (sizeVal instanceof RefRangeOperFilter) {

			RefRangeOperFilter filter = (RefRangeOperFilter) sizeVal;
			addFilter();

			applyNumber(filter.getRefRangeWrapped());
			operFilterPanel.setAuxValue(filter.getAuxValue());

			operFilterPanel.setOperationType(filter.getOperation());
			valuePanel.setAtValue(filter.getRefRangeConstraint());

		} else {
			applyNumber(sizeVal);
		}
	}

	public AtRefRangeNumber getAtValue()
	{
		// An unticked check box means no value.
		if (titleComponent instanceof JCheckBox && !((JCheckBox) titleComponent).isSelected()) {
			return null;
		}

		AtRefRangeNumber val = createNumber();

		if (operFilterPanel == null) {
			return val;
		}

		AtRefRangeNumber con = valuePanel.getAtValue();
		int operType = operFilterPanel.getOperationType();
		float aux = operFilterPanel.getAuxValue();

		// Picks the most specific filter type: OperFilter when both numbers are AtNumber,
		// RefOperFilter when both are AtRefNumber, otherwise RefRangeOperFilter.
		if (val instanceof AtNumber && con instanceof AtNumber) {
			return new OperFilter((AtNumber) val, operType, (AtNumber) con, aux);
		} else if (val instanceof AtRefNumber && con instanceof AtRefNumber) {
			return new RefOperFilter((AtRefNumber) val, operType, (AtRefNumber) con, aux);
		} else {
			return new RefRangeOperFilter(val, operType, con, aux);
		}
	}

	private void applyNumber(AtRefRangeNumber size)
	{
		// Null leaves the controls unchanged.
		if (size != null) {
			EditorUtil.selectAddItem(typeCombo, size.getClass());

			Float val = extractValue(size);
			// Classes that extractValue does not recognise reset the spinner to 0.
			valueSpinner.setValue(val != null ? val : new Float(0));
		}
	}

	/**
	 * Requires the selected class to have a public constructor taking one float; with a class
	 * selected and the spinner at 2.5 this returns a new instance built from 2.5.
	 */
	private AtRefRangeNumber createNumber()
	{
		Class clazz = (Class) typeCombo.getSelectedItem();
		Float val = (Float) valueSpinner.getValue();

		try {
			Constructor con = clazz.getConstructor(new Class[] { float.class });
			return (AtRefRangeNumber) con.newInstance(new Object[] { val });
		} catch (Exception e) {
			e.printStackTrace(System.out);
			return atValue;
		}
	}

	/**
	 * Reads the single float each known number type carries; tests run in this order and the first
	 * match wins.
	 */
	private Float extractValue(AtRefRangeNumber atVal)
	{
		if (atVal instanceof AtEnd)
			return new Float(((AtEnd) atVal).getOffset());

		if (atVal instanceof AtStart)
			return new Float(((AtStart) atVal).getOffset());

		if (atVal instanceof AtOffset)
			return new Float(((AtOffset) atVal).getOffset());

		if (atVal instanceof AtFraction)
			return new Float(((AtFraction) atVal).getFraction());

		if (atVal instanceof AtFixed)
			return new Float(((AtFixed) atVal).getValue());

		return null;
	}

	/**
	 * These static helpers let the anonymous listeners fire on, and refresh, the outer panel; each
	 * passes its arguments straight to firePropertyChange or updateEnabled.
	 */
	static void fireItemChange(AtXXXNumberPanel atXXXNumberPanel, String propName, Object aFixedClass, Object o)
	{
		atXXXNumberPanel.firePropertyChange(propName, aFixedClass, o);
	}

	static void fireValueChange(AtXXXNumberPanel atXXXNumberPanel, String propName, Object aFixedClass, Object o)
	{
		atXXXNumberPanel.firePropertyChange(propName, aFixedClass, o);
	}

	static void refreshEnabled(AtXXXNumberPanel atXXXNumberPanel)
	{
		atXXXNumberPanel.updateEnabled();
	}

	static void fireCheckChange(AtXXXNumberPanel atXXXNumberPanel, String propName, Object aFixedClass, Object o)
	{
		atXXXNumberPanel.firePropertyChange(propName, aFixedClass, o);
	}

	/**
	 * Returns the constructor's arrays themselves, not copies.
	 */
	static String[] getLabels(AtXXXNumberPanel atXXXNumberPanel)
	{
		return atXXXNumberPanel.labels;
	}

	static Class[] getClasses(AtXXXNumberPanel atXXXNumberPanel)
	{
		return atXXXNumberPanel.classes;
	}

	/**
	 * Caches for ClassCellRenderer, each filled on first use by loadClass.
	 */
	static Class fixedClass = null;

	static Class fractionClass = null;

	static Class startClass = null;

	static Class endClass = null;

	static Class followClass = null;

	static Class offsetClass = null;

    class ClassCellRenderer extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			JLabel lab = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			// Caller-supplied labels win, matched by identity against classes.
			if (labels != null) {
				for (int i = 0; i < classes.length; i++) {
					Class clazz = classes[i];
					if (value == clazz) {
						lab.setText(labels[i]);
						return lab;
					}
				}
			}

			// Each cache is loaded inside the comparison, so later classes are only loaded when
			// every earlier comparison fails.
			if (value == (fixedClass!=null ? fixedClass : (fixedClass = loadClass("com.solterio.util.gfx.geometry.numbers.AtFixed")))) {
				lab.setText("Fixed");

			} else if (value == (fractionClass!=null ? fractionClass : (fractionClass = loadClass("com.solterio.util.gfx.geometry.numbers.AtFraction")))) {
				lab.setText("A Fraction");

			} else if (value == (startClass!=null ? startClass : (startClass = loadClass("com.solterio.util.gfx.geometry.numbers.AtStart")))) {
				lab.setText("Start");

			} else if (value == (endClass!=null ? endClass : (endClass = loadClass("com.solterio.util.gfx.geometry.numbers.AtEnd")))) {
				lab.setText("End");

			} else if (value == (followClass!=null ? followClass : (followClass = loadClass("com.solterio.util.gfx.geometry.numbers.AtFollow")))) {
				lab.setText("Follow");

			} else if (value == (offsetClass!=null ? offsetClass : (offsetClass = loadClass("com.solterio.util.gfx.geometry.numbers.AtOffset")))) {
				lab.setText("Offset");

			} else {
				// Fallback shows the fully qualified class name; the cast assumes every combo item
				// is a Class.
				lab.setText(((Class) value).getName());
			}

			return lab;
		}
	}

	static Class loadClass(String s)
	{
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			// A missing class surfaces as NoClassDefFoundError with the ClassNotFoundException as
			// its cause, so it escapes the renderer unchecked.
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}
}
