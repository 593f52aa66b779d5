/*
 * Gathers the image settings from five controls and builds an XtdImage only when asked: every
 * control listener ends in imageChanged, which rebuilds the image with getXtdImage, shows it in
 * the preview and fires the change. setXtdImage works the other way round. It writes an image into
 * the controls while the updating flag holds back the events those writes would trigger, and then
 * hands that same image to the preview. getXtdImage reads the field text as it stands, so text
 * typed but not yet committed is still picked up when any other control changes.
 */
package com.solterio.themeeditor.panels;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.util.NameValuePair;
import com.solterio.util.gfx.XtdImage;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Panel for editing an XtdImage: the image string (a file, a resource, a URL or Base64 data), the
 * number of scaled images to cache, the forced transparency and the scale quality, with a preview
 * of the image. Every change is fired as the property PROP_NAME with null values, so listeners
 * read the new value with getXtdImage.
 */
public class XtdImagePanel extends JPanel
{
	public static final String PROP_NAME = "XtdImage";

	/**
	 * The first entry's null value stands for no forced transparency; the others carry the
	 * java.awt.Transparency constants.
	 */
	private static final NameValuePair[] TRANSPARENCIES = new NameValuePair[] {
		new NameValuePair("From Image", null),
		new NameValuePair("Opaque", new Integer(Transparency.OPAQUE)),
		new NameValuePair("Bitmask", new Integer(Transparency.BITMASK)),
		new NameValuePair("Translucent", new Integer(Transparency.TRANSLUCENT)),
	};

	/**
	 * The values are the keys of XtdImage.SCALE_QUALITY_HINT_MAP.
	 */
	private static final NameValuePair[] SCALE_QUALITIES = new NameValuePair[] {
		new NameValuePair("Default", null),
		new NameValuePair("Nearest Neighbor", new Integer(0)),
		new NameValuePair("Bilinear", new Integer(1)),
		new NameValuePair("Bicubic", new Integer(2)),
	};

	/**
	 * The image string is committed when Enter is pressed or a file is chosen.
	 */
	private final JTextField imageField = new JTextField(30);
	private final JButton browseButton = new JButton("Browse...");
	/**
	 * Counts of cached scaled images run from 0 to 100; 0 is also what setXtdImage shows for a
	 * null image.
	 */
	private final JSpinner cacheSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
	private final JComboBox transparencyCombo = new JComboBox(TRANSPARENCIES);
	private final JComboBox qualityCombo = new JComboBox(SCALE_QUALITIES);
	private final ImagePanel previewPanel = new ImagePanel();

	/**
	 * Set while the controls are filled from setXtdImage, so that no change events are fired.
	 */
	private boolean updating = false;

	public XtdImagePanel()
	{
		super(new GridBagLayout());

		browseButton.setMargin(new Insets(2, 3, 2, 3));
		previewPanel.setPreferredSize(new Dimension(120, 120));
		previewPanel.setMinimumSize(new Dimension(60, 60));

		add(new JLabel("Image:"),			new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		add(imageField,						new GridBagConstraints(1, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
		add(browseButton,					new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
		add(new JLabel("Cached Sizes:"),	new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(cacheSpinner,					new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		add(new JLabel("Transparency:"),	new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(transparencyCombo,				new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		add(new JLabel("Scale Quality:"),	new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
		add(qualityCombo,					new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
		// The preview spans columns 2 and 3 over rows 1 to 3, beside the cache, transparency and
		// quality rows, while the text field and button keep row 0.
		add(previewPanel,					new GridBagConstraints(2, 1, 2, 3, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
		// Takes the height left over, so the controls stay at the top.
		add(Box.createGlue(),				new GridBagConstraints(0, 4, 4, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		imageField.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				imageChanged();
			}
		});

		browseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				// If the stored directory preference gives null, JFileChooser opens in its default
				// directory.
				JFileChooser chooser = new JFileChooser(EditorUtil.getPreference("imageDir", (String) null));
				if (chooser.showOpenDialog(XtdImagePanel.this) == JFileChooser.APPROVE_OPTION) {
					// The parent directory is remembered so the next browse starts where the last
					// file was found.
					EditorUtil.setPreference("imageDir", chooser.getSelectedFile().getParent());
					imageField.setText(chooser.getSelectedFile().getAbsolutePath());
					// setText fires no action event, so the change has to be pushed here
					// explicitly.
					imageChanged();
				}
			}
		});

		cacheSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e)
			{
				imageChanged();
			}
		});

		ItemListener il = new ItemListener() {
			public void itemStateChanged(ItemEvent e)
			{
				// A combo reports both the deselected and the newly selected item; acting only on
				// SELECTED gives one change per pick.
				if (e.getStateChange() == ItemEvent.SELECTED)
					imageChanged();
			}
		};
		transparencyCombo.addItemListener(il);
		qualityCombo.addItemListener(il);
	}

	private void imageChanged()
	{
		// Without this check, the spinner and combo writes in setXtdImage would each fire a change
		// with a half-filled image.
		if (updating)
			return;

		// The preview is rebuilt from the controls, so it shows the same image that listeners get
		// from getXtdImage.
		previewPanel.setImage(getXtdImage());
		firePropertyChange(PROP_NAME, null, null);
	}

	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		imageField.setEnabled(enabled);
		browseButton.setEnabled(enabled);
		cacheSpinner.setEnabled(enabled);
		transparencyCombo.setEnabled(enabled);
		qualityCombo.setEnabled(enabled);
		previewPanel.setEnabled(enabled);
	}

	/**
	 * Shows the image. null clears the panel.
	 */
	public void setXtdImage(XtdImage image)
	{
		updating = true;
		try {
			String context = image != null ? image.getImageContext() : null;
			imageField.setText(context != null ? context : "");
			// Moves the view to the start of the text, so a long path shows its beginning.
			imageField.setCaretPosition(0);
			cacheSpinner.setValue(new Integer(image != null ? image.getCacheScaledImages() : 0));
			NameValuePair.selectComboBoxItem(transparencyCombo, image != null ? image.getForceTransparency() : null);
			NameValuePair.selectComboBoxItem(qualityCombo, image != null ? image.getScaleQuality() : null);
		} finally {
			updating = false;
		}
		// This runs after the try block because imageChanged is held back during the fill; the
		// preview gets the given image itself rather than one rebuilt from the controls.
		previewPanel.setImage(image);
	}

	/**
	 * Returns a new XtdImage built from the controls. An empty image string gives an image with
	 * no source.
	 */
	public XtdImage getXtdImage()
	{
		// Whitespace-only text such as "  " trims to an empty string and so gives a null source.
		String context = imageField.getText().trim();
		int cache = ((Integer) cacheSpinner.getValue()).intValue();
		// Every entry holds an Integer or null, so the cast holds; "From Image" yields null.
		Integer transparency = (Integer) ((NameValuePair) transparencyCombo.getSelectedItem()).getValue();
		Integer quality = (Integer) ((NameValuePair) qualityCombo.getSelectedItem()).getValue();

		return new XtdImage(context.length() > 0 ? context : null, cache, transparency, quality);
	}
}
