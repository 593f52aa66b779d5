/*
 * Builds the Swing editing panel for Boolean property values: a centered row with a "Value:" label
 * and a combo box holding TRUE and FALSE. createEditorComponent supplies this panel to the
 * superclass. Choosing an item calls the outer editor's commitFromComponent, and getValue reads
 * the current selection back. The constructor resolves the Boolean class once by reflection,
 * caches it in a static field, and passes it with false to the superclass.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.DividerBorder;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

////////////////////////////////////////////////////////////////////////////////////////////////////
//
// BooleanEditor
//
// Property editor for boolean objects.
//
////////////////////////////////////////////////////////////////////////////////////////////////////
public class BooleanEditor extends AbstractPropertyEditor {
	///////////////////////////////// M E M B E R S ////////////////////////////////
	private class BooleanValueComponent extends AbstractEditorComponent {
		private final JComboBox comboBox = new JComboBox(new Boolean[] { Boolean.TRUE, Boolean.FALSE });

		////////////////////////////////////////////////////////////////////////////////////////////////
		//
		// Constructor.
		//
		////////////////////////////////////////////////////////////////////////////////////////////////
		private BooleanValueComponent() {
			super(new FlowLayout(FlowLayout.CENTER, 5, 5));

			setBorder(new DividerBorder("Boolean Properties", 10));

			// The combo's width is sized from this prototype string rather than from its two
			// items.
			comboBox.setPrototypeDisplayValue("TrueFalse");

			add(new JLabel("Value:"));
			add(comboBox);

			comboBox.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					// This fires for user selections and also for the programmatic setSelectedItem
					// in setValue.
					BooleanEditor.this.commitFromComponent();
				}
			});
		}

		public Object getValue() {
			return comboBox.getSelectedItem();

		}

		public void setValue(Object value) {
			// Any value not equal to Boolean.TRUE selects FALSE; for example, the String "true"
			// selects FALSE. A null value throws NullPointerException from equals.
			comboBox.setSelectedItem(value.equals(Boolean.TRUE) ? Boolean.TRUE : Boolean.FALSE);
		}

		public void resetEditorComponent() {
			setValue(Boolean.TRUE);
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Constructor.
	//
	///////////////////////////////////////////////////////////////////////////////////////////////
	public BooleanEditor() throws Throwable {
		// booleanClass is filled on the first construction, and later instances reuse the cached
		// Class.
		super(((booleanClass == null ? (booleanClass = loadClass("java.lang.Boolean")) : booleanClass)), false);
	}

	protected AbstractEditorComponent createEditorComponent() {
		return new BooleanValueComponent();
	}

	static Class booleanClass;

	static Class loadClass(String className) throws Throwable {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException x) {
			// The checked ClassNotFoundException is kept as the cause of an unchecked
			// NoClassDefFoundError; initCause returns Throwable, hence the throws clause.
			throw new NoClassDefFoundError().initCause(x);
		}
	}
}
