/*
 * Wraps an XtdImagePanel and two offset spinners, and builds the texture only on demand. Image
 * panel events and spinner changes both end in paintChanged, which calls getPaint. getPaint in
 * turn reads the nested panel's getXtdImage, then paintChanged updates the preview and fires.
 * setPaint pushes a paint down into the nested panel and the spinners under the updating flag, and
 * then shows the given paint in the preview.
 */
package com.solterio.themeeditor.panels;

import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.XtdTexturePaint;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for editing an XtdTexturePaint: the tiled image and the offset of the tiling, with a
 * preview of the paint. Every change is fired as the property PROP_NAME with null values, so
 * listeners read the new value with getPaint.
 */
public class XtdTexturePanel extends JPanel
{
	public static final String PROP_NAME = "Texture";

	private final XtdImagePanel imagePanel = new XtdImagePanel();
	/**
	 * Offsets range from -10000 to 10000 on each axis.
	 */
	private final JSpinner xSpinner = new JSpinner(new SpinnerNumberModel(0, -10000, 10000, 1));
	private final JSpinner ySpinner = new JSpinner(new SpinnerNumberModel(0, -10000, 10000, 1));
	private final PaintPanel previewPanel = new PaintPanel(false);

	/**
	 * Set while the controls are filled from setPaint, so that no change events are fired.
	 */
	private boolean updating = false;

	public XtdTexturePanel()
	{
		super(new GridBagLayout());

		previewPanel.setPreferredSize(new Dimension(200, 100));
		previewPanel.setMinimumSize(new Dimension(100, 50));

		add(imagePanel,				new GridBagConstraints(0, 0, 4, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(new JLabel("Offset x:"),	new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
		add(xSpinner,				new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		add(new JLabel("y:"),		new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0), 0, 0));
		add(ySpinner,				new GridBagConstraints(3, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 5, 0, 0), 0, 0));
		// The preview is the only component with vertical weight, so it takes all extra height.
		add(previewPanel,			new GridBagConstraints(0, 2, 4, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 0, 0, 0), 0, 0));

		// The nested panel fires with null values, so its image is read again through getPaint
		// rather than taken from the event.
		imagePanel.addPropertyChangeListener(XtdImagePanel.PROP_NAME, new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt)
			{
				paintChanged();
			}
		});

		ChangeListener cl = new ChangeListener() {
			public void stateChanged(ChangeEvent e)
			{
				paintChanged();
			}
		};
		xSpinner.addChangeListener(cl);
		ySpinner.addChangeListener(cl);
	}

	private void paintChanged()
	{
		// Holds back the spinner events that the setValue calls in setPaint would trigger.
		if (updating)
			return;

		previewPanel.setPaint(getPaint());
		firePropertyChange(PROP_NAME, null, null);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		imagePanel.setEnabled(enabled);
		xSpinner.setEnabled(enabled);
		ySpinner.setEnabled(enabled);
		previewPanel.setEnabled(enabled);
	}

	/**
	 * Shows the paint. null clears the panel.
	 */
	public void setPaint(XtdTexturePaint paint)
	{
		updating = true;
		try {
			// The nested panel's own flag keeps this fill from firing, and this panel's flag would
			// stop it here as well.
			imagePanel.setXtdImage(paint != null ? paint.getXtdImage() : null);
			// A null paint gives new Point(), so both spinners show 0.
			Point offset = paint != null ? paint.getOffset() : new Point();
			xSpinner.setValue(new Integer(offset.x));
			ySpinner.setValue(new Integer(offset.y));
		} finally {
			updating = false;
		}
		// Shows the given paint, even null, rather than one rebuilt from the controls.
		previewPanel.setPaint(paint);
	}

	/**
	 * Returns a new XtdTexturePaint built from the controls.
	 */
	public XtdTexturePaint getPaint()
	{
		XtdImage image = imagePanel.getXtdImage();
		// For example, spinner values 5 and -3 give Point(5, -3); both casts hold because the
		// spinner models are integer-based.
		Point offset = new Point(((Integer) xSpinner.getValue()).intValue(), ((Integer) ySpinner.getValue()).intValue());

		return new XtdTexturePaint(image, offset);
	}
}
