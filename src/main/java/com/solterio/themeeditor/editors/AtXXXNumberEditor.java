/*
 * Edits AtRefRangeNumber values and their subtypes through an AtXXXNumberPanel. The panel is built
 * from the capability's possible values, each pairing a display name with a Class. Panel changes
 * are committed back to the editor. A reset chooses a default instance of the first listed type.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.panels.AtXXXNumberPanel;
import com.solterio.util.NameValuePair;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFollow;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtOffset;
import com.solterio.util.gfx.geometry.numbers.AtRefRangeNumber;
import com.solterio.util.gfx.geometry.numbers.AtStart;

import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class AtXXXNumberEditor extends AbstractPropertyEditor
{
	public AtXXXNumberEditor() {
		super(AtRefRangeNumber.class, true);
	}

	protected AbstractEditorComponent createEditorComponent()
	{
	    return new AtXXXNumberComponent();
	}


	private class AtXXXNumberComponent extends AbstractEditorComponent
	{
		private final AtXXXNumberPanel panel;
		private final Class firstType;

		private AtXXXNumberComponent() {
			super(new FlowLayout(FlowLayout.CENTER));

			// The capability must list at least one possible value; type[0] below needs a
			// non-empty array.
			NameValuePair[] possibleValues = getPropertyCapabilities().getPossibleValues();
			String[] typeKeys = new String[possibleValues.length];
			Class[] type = new Class[possibleValues.length];
			for(int i = 0; i < possibleValues.length; i++) {
				typeKeys[i] = possibleValues[i].getName();
				type[i] = (Class)possibleValues[i].getValue();
			}
			firstType = type[0];
			panel = new AtXXXNumberPanel("Number:", -1, type, typeKeys, isNullable(), true, true);
			add(panel);
			// commitFromComponent ignores these events while a transfer is running, so a value
			// pushed in from setValue does not commit itself back.
			panel.addPropertyChangeListener("AtXXXNumber", new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent evt)
					{commitFromComponent();}
				});
		}

		public Object getValue() {
			return panel.getAtValue();
		}

		public void setValue(Object val) {
			panel.setAtValue((AtRefRangeNumber)val);
		}

		/**
		 * If the first type matches none of these classes, the panel keeps its current value.
		 */
		public void resetEditorComponent() {
			if(firstType == AtFixed.class) {
				setValue(AtFixed.FIXED0);
			} else if(firstType == AtFollow.class) {
				setValue(AtFollow.getInstance());
			} else if(firstType == AtFraction.class) {
				setValue(AtFraction.START);
			} else if(firstType == AtOffset.class) {
				setValue(AtOffset.OFFSET0);
			} else if(firstType == AtStart.class) {
				setValue(AtStart.START0);
			} else if(firstType == AtEnd.class) {
				setValue(AtEnd.END0);
			}
		}
	}

}
