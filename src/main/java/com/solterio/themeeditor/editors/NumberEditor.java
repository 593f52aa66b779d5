/*
 * Edits a numeric theme property with a spinner, a slider and two labels, keeping the spinner and
 * slider in step. getEditorInstance hands out one editor per Number subclass from a shared static
 * cache and gives it the capability to edit. The inner component reads the capability's min, max
 * and step on build and on reset to set up both controls. A spinner change moves the slider and
 * commits through the cached editor for the type. A slider change writes a value back into the
 * spinner. Integer and Long map one to one onto the slider; Float and Double use a 0 to 1000 scale
 * over min to max.
 */
package com.solterio.themeeditor.editors;

import com.solterio.theme.PropertyCapability;
import com.solterio.themeeditor.DividerBorder;
import com.solterio.themeeditor.EditorConfig;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class NumberEditor extends AbstractPropertyEditor
{
	/**
	 * Keyed by the capability's Number subclass and shared by every NumberEditor, so each numeric
	 * type gets a single editor instance that later calls reuse.
	 */
	private static HashMap editorCache = new HashMap();

	public NumberEditor()
	{
		super(Number.class, true);
	}

	// *************************************************************************************
	// *********************************** INTERFACE ***************************************
	// *************************************************************************************

	/**
	 * Determines if the editor supports the property identified in the PropertyCapability that is passed in.
	 * The method should return an AbstractPropertyEditor that is capable of editing the capability,
	 * or null if no such editor exists.
	 *
	 * @param capability PropertyCapabilities to edit
	 * @return an AbstractPropertyEditor that is capable of editing the capability, or null
	 */
	@Override
	public AbstractPropertyEditor getEditorInstance(PropertyCapability capability)
	{
		Class c = capability.getType();
		// A capability with no type, or a type outside Number, is refused with null so another
		// editor can take it.
		if (c == null || !Number.class.isAssignableFrom(c))
			return null;
		AbstractPropertyEditor pe = (AbstractPropertyEditor)editorCache.get(c);
		if (pe == null)
		{
			// A fresh editor is made only the first time a type is seen; after that the same
			// instance is returned for every capability of that type.
			pe = new NumberEditor();
			editorCache.put(c, pe);
		}
		// The capability is set on each call, even for a cached editor, so the returned editor
		// always reflects the latest request.
		pe.setPropertyCapabilities(capability);

		return pe;
	}


	protected AbstractEditorComponent createEditorComponent()
	{
		// The component fixes its numeric type here, and all its slider scaling and spinner
		// formatting depend on that type.
		return new NumberEditorComponent(getPropertyCapabilities().getType());
	}

	// *************************************************************************************
	// **************************** INTERNAL EDITOR CLASS **********************************
	// *************************************************************************************

	private class NumberEditorComponent extends AbstractEditorComponent
	{
		private final JSpinner spinner;
		private final JSlider slider;
		private final JLabel valueLabel;
		private final JLabel rangeLabel;
		private Class type;
		/**
		 * True while the slider is being moved to match the spinner, so the slider's listener does
		 * not write the value back into the spinner.
		 */
		private boolean updating;

		{
			spinner = new JSpinner();
			slider = new JSlider(JSlider.HORIZONTAL);
			valueLabel = new JLabel();
			rangeLabel = new JLabel();
		}


		private NumberEditorComponent(Class type)
		{
			super(new GridBagLayout());
			this.type = type;
			setBorder(new DividerBorder("Number Properties", 0));

			// Fixes the spinner at 70 pixels wide and keeps whatever height its current preferred
			// size gives.
			spinner.setPreferredSize(new Dimension(70, spinner.getPreferredSize().height));

			slider.setFocusable(false);
			slider.setPaintLabels(true);

			add(valueLabel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0, GridBagConstraints.EAST,
					GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
			add(spinner, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.CENTER,
					GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
			add(rangeLabel, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0001f, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
			add(slider, new GridBagConstraints(0, 1, 5, 1, 1.0, 1.0, GridBagConstraints.NORTH,
					GridBagConstraints.HORIZONTAL, new Insets(30, 10, 10, 10), 0, 0));

			// Runs before the listeners below are attached, so the first setup of the models
			// triggers no commit.
			updateComponents();
			spinner.addChangeListener(new ChangeListener()
			{
				// Holds the type seen at construction, which the listener uses as its key into the
				// shared editor cache.
				final Class type = NumberEditorComponent.this.type;

				public void stateChanged(ChangeEvent e)
				{
					// The slider is moved before the commit, and the commit goes to the cached
					// editor for this type.
					updateSliderFromSpinner();
					((AbstractPropertyEditor) editorCache.get(type)).commitFromComponent();
				}
			});

			slider.addChangeListener(new ChangeListener()
			{
				public void stateChanged(ChangeEvent e)
				{
					// Unless live adjusting is configured, drags are ignored until the user
					// releases the knob, and only the final position reaches the spinner.
					if (!EditorConfig.adjustLive && slider.getModel().getValueIsAdjusting())
						return;
					if (!updating)
						updateSpinnerFromSlider();
				}
			});
		}

		private void updateSpinnerFromSlider()
		{
			if (!slider.isEnabled())
				return;
			// Integer and Long use the slider value directly; other types treat it as a position
			// on a 0 to 1000 scale.
			int sval = slider.getValue();

			if (type == Integer.class)
			{
				spinner.setValue(new Integer(sval));
			} else if (type == Long.class)
			{
				spinner.setValue(new Long(sval));
			} else
			{
				double min = Double.valueOf(getPropertyCapabilities().getMin().toString());
				double max = Double.valueOf(getPropertyCapabilities().getMax().toString());
				// Example: with min 0 and max 2, a slider value of 500 gives 0 + 0.5 × 2 = 1.0.
				double val = min + (sval / 1000.0) * (max - min);
				if (type == Double.class)
				{
					spinner.setValue(new Double(val));
				} else
				{
					spinner.setValue(new Float(val));
				}
			}
		}

		private void updateSliderFromSpinner()
		{
			// A disabled slider has no usable range, so it is left alone.
			if (!slider.isEnabled())
				return;
			updating = true;
			SpinnerNumberModel nm = (SpinnerNumberModel) spinner.getModel();
			// The value is read as a float whatever the type, so Long and Double values pass
			// through float precision here.
			float val = nm.getNumber().floatValue();

			if (type == Integer.class || type == Long.class)
			{
				slider.setValue(Math.round(val));
			} else
			{
				float min = Float.valueOf(getPropertyCapabilities().getMin().toString());
				float max = Float.valueOf(getPropertyCapabilities().getMax().toString());
				float scale = 1000.0f / (max - min);
				// Inverse of the spinner mapping. Example: min 0, max 2 gives scale 500, so 1.0
				// becomes slider value 500.
				slider.setValue(Math.round((val - min) * scale));
			}
			updating = false;
		}

		public void setValue(Object obj)
		{
			spinner.setValue(obj);
		}

		public Object getValue()
		{
			return spinner.getValue();
		}

		public void resetEditorComponent()
		{
			updateComponents();
		}

		private void updateComponents()
		{
			PropertyCapability pc = getPropertyCapabilities();
			Number currentVal = (Number) createDefaultValue();
			Comparable min = pc.getMin();
			Comparable max = pc.getMax();
			Number step = pc.getStepSize();

			// A slider needs both bounds to be usable for Float and Double, while Integer and Long
			// turn it on even when a bound is missing.
			slider.setEnabled((min != null && max != null) || type == Integer.class || type == Long.class);
			if (min != null && max != null)
			{
				if (type == Integer.class)
				{
					slider.setMinimum(((Number) min).intValue());
					slider.setMaximum(((Number) max).intValue());
					slider.setValue(currentVal.intValue());
				} else if (type == Long.class)
				{
					// JSlider holds int values, so a Long range that does not fit in an int turns
					// the slider off and collapses it to 0.
					if (((Number) min).longValue() < Integer.MIN_VALUE || ((Number) max).longValue() > Integer.MAX_VALUE)
					{
						slider.setEnabled(false);
						slider.setValue(0);
						slider.setMinimum(0);
						slider.setMaximum(0);
					} else
					{
						slider.setMinimum(((Number) min).intValue());
						slider.setMaximum(((Number) max).intValue());
						slider.setValue(currentVal.intValue());
					}
				} else if (type == Float.class || type == Double.class)
				{
					// Float and Double share this fixed 0 to 1000 range and rely on the scaling in
					// the two update methods.
					slider.setMinimum(0);
					slider.setMaximum(1000);
					slider.setValue(0);
				} else
					throw new IllegalArgumentException("Mixed types for AbstractPropertyEditor " + getFriendlyName());

				if (slider.isEnabled())
				{
					// Labels are placed at the slider's minimum, at 0 and at its maximum, showing
					// the capability's min and max text at the ends.
					Hashtable labels = new Hashtable();
					labels.put(new Integer(slider.getMinimum()), new JLabel(min.toString()));
					labels.put(new Integer(0), new JLabel("0"));
					labels.put(new Integer(slider.getMaximum()), new JLabel(max.toString()));
					slider.setLabelTable(labels);
				} else
				{
					slider.setLabelTable(null);
				}
			}

			// A new model on every reset; min or max may be null, which leaves that side
			// unbounded. A missing step uses the spinner model's usual step of 1.
			spinner.setModel(new SpinnerNumberModel(currentVal, min, max, step != null ? step : new Integer(1)));

			// The "#" pattern shows whole numbers without grouping separators or decimals.
			if (type == Integer.class || type == Long.class)
				spinner.setEditor(new JSpinner.NumberEditor(spinner, "#"));

			valueLabel.setText("Value (" + getFriendlyName() + ") :");
			rangeLabel.setText(" (Min: " + (min != null ? min.toString() : "N/A") +
					"  Max: " + (max != null ? max.toString() : "N/A") + ')');
		}

		/**
		 * Builds the starting value from the min, else the max, else 10, by calling the type's
		 * String constructor. Example: an Integer type with min 5 yields Integer 5.
		 */
		private Object createDefaultValue()
		{
			PropertyCapability pc = getPropertyCapabilities();
			String str;
			if (pc.getMin() != null)
			{
				str = pc.getMin().toString();
			} else if (pc.getMax() != null)
			{
				str = pc.getMax().toString();
			} else
			{
				str = "10";
			}

			try
			{
				return pc.getType().getConstructor(String.class).newInstance(str);
			} catch (NumberFormatException ex)
			{
				// A String the type cannot parse is reported as a bad number format; any other
				// failure, such as a missing String constructor, falls through to the next catch.
				throw new IllegalArgumentException("Wrong format of number: " + str + "  for class: " + pc.getType());
			} catch (Exception ex)
			{
				throw new IllegalArgumentException("Unknown Number or no (String s) constructor for class: " + pc.getType());
			}
		}
	}
}
