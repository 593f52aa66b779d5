/*
 * Edits BasicStroke values and their subtypes with a width spinner, cap and join combo boxes, and
 * an "Is null" checkbox that is shown only when the editor is nullable. Every control change calls
 * commitFromComponent. getValue builds a new stroke from the controls, and setValue spreads a
 * stroke back onto them.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.DividerBorder;
import com.solterio.themeeditor.EditorUtil;
import com.solterio.util.NameValuePair;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class BasicStrokeEditor extends AbstractPropertyEditor
{
	/**
	 * Each entry pairs a display name with the BasicStroke int constant; getValue reads it with
	 * getValueAsInt, and setValue selects an item by its Integer.
	 */
	private static final NameValuePair[] capOptions = new NameValuePair[] {
			new NameValuePair("BUTT", new Integer(BasicStroke.CAP_BUTT)),
			new NameValuePair("ROUND", new Integer(BasicStroke.CAP_ROUND)),
			new NameValuePair("SQUARE", new Integer(BasicStroke.CAP_SQUARE))
		};
	private static final NameValuePair[] joinOptions = new NameValuePair[] {
			new NameValuePair("BEVEL", new Integer(BasicStroke.JOIN_BEVEL)),
			new NameValuePair("MITER", new Integer(BasicStroke.JOIN_MITER)),
			new NameValuePair("ROUND", new Integer(BasicStroke.JOIN_ROUND)),
		};

	public BasicStrokeEditor() throws Throwable {
		super(BasicStroke.class, true);
	}

	protected AbstractEditorComponent createEditorComponent()
	{
	    return new StrokeEditorComponent();
	}


	/**
	 * @return Returns the capOptions.
	 */
	static NameValuePair[] getCapOptions() {
		return capOptions;
	}

	/**
	 * @return Returns the joinOptions.
	 */
	static NameValuePair[] getJoinOptions() {
		return joinOptions;
	}

	private class StrokeEditorComponent extends AbstractEditorComponent
	{
		private final JCheckBox nullCheckBox = new JCheckBox("Is null", true);
		private final JPanel strokePanel = new JPanel(new GridBagLayout());
		/**
		 * Width runs from 0.1 to 99 in steps of 0.1, starting at 1; the model holds Floats, so the
		 * cast in getValue holds.
		 */
		private final JSpinner widthSpinner = new JSpinner(new SpinnerNumberModel(new Float(1.0f), new Float(0.1), new Float(99.0f), new Float(0.1)));
		private final JComboBox capCombo = new JComboBox(getCapOptions());
		private final JComboBox joinCombo = new JComboBox(getJoinOptions());

		private StrokeEditorComponent() {
			super(new GridBagLayout());
			strokePanel.setBorder(new DividerBorder("Stroke Properties", 10));
			// Fixes the width at 45 pixels and keeps the default height.
			widthSpinner.setPreferredSize(new Dimension(45, widthSpinner.getPreferredSize().height));

			// When the editor is not nullable the checkbox is not displayed but still holds state;
			// setValue keeps it in step, so getValue returns null only for a null value.
			if(isNullable()) {
				add(nullCheckBox, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			}

			strokePanel.add(new JLabel("Width:"), new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			strokePanel.add(widthSpinner, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			strokePanel.add(new JLabel("Cap:"), new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
			strokePanel.add(capCombo, new GridBagConstraints(3, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			strokePanel.add(new JLabel("Join:"), new GridBagConstraints(4, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 0), 0, 0));
			strokePanel.add(joinCombo, new GridBagConstraints(5, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

			add(strokePanel, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 0), 0, 0));
			// This empty filler row has vertical weight 1, so it takes the extra height and keeps
			// the stroke controls at the top.
			add(new JPanel(new BorderLayout()), new GridBagConstraints(0, 4, 6, 1, 0, 1, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

			widthSpinner.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e)
				{commitFromComponent();}
			});

			ActionListener changeForwarder = new ActionListener() {
					public void actionPerformed(ActionEvent actionEvent)
					{commitFromComponent(); }
				};

			// Toggling null enables or disables the fields; a click also commits through the
			// action listener, while setSelected from setValue does not commit by itself.
			nullCheckBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e)
				{
					EditorUtil.enableDeep(strokePanel, nullCheckBox.isSelected() == false);
				}
			});
			nullCheckBox.addActionListener(changeForwarder);
			capCombo.addActionListener(changeForwarder);
			joinCombo.addActionListener(changeForwarder);
		}

		public Object getValue() {
			// For example, width 2.5 with ROUND cap and MITER join gives new BasicStroke(2.5f,
			// CAP_ROUND, JOIN_MITER), with the constructor's default miter limit of 10.
			if(nullCheckBox.isSelected()) return null;

			int cap = ((NameValuePair)capCombo.getSelectedItem()).getValueAsInt();
			int join = ((NameValuePair)joinCombo.getSelectedItem()).getValueAsInt();

			return new BasicStroke(((Float)widthSpinner.getValue()).floatValue(), cap, join);
		}

		public void setValue(Object val) {
			// Each setter here fires the control's listeners; the editor's transferring flag stops
			// those commits while it pushes a value in. Only width, cap and join are read from the
			// incoming stroke.
			nullCheckBox.setSelected(val == null);
			if(val != null) {
				BasicStroke stroke = (BasicStroke)val;

				widthSpinner.setValue(new Float(stroke.getLineWidth()));
				NameValuePair.selectComboBoxItem(capCombo, new Integer(stroke.getEndCap()));
				NameValuePair.selectComboBoxItem(joinCombo, new Integer(stroke.getLineJoin()));
			}
		}

		public void resetEditorComponent() {
			// BasicStroke(1.0f) has width 1, a SQUARE cap and a MITER join, so the combos show
			// those defaults.
			setValue(new BasicStroke(1.0f));
		}
	}
}
