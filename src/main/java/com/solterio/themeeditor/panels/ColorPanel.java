/*
 * Edits one color through linked views: RGBA spinners, hue/saturation/brightness spinners and RGBA
 * sliders, all kept in step with a preview panel, plus a combo of stored colors kept in user
 * preferences. Each change funnels into applyColor, which rewrites the other controls, repaints
 * the preview and fires a PROP_NAME property change. The shared updating flag makes the listeners
 * ignore the events that those rewrites trigger. Stored colors are written as an XML-encoded Paint
 * array under one preference key and reloaded whenever that preference node changes. A global key
 * dispatcher, registered only while the panel is displayable, tracks Shift so slider moves can
 * tint the whole color.
 */
package com.solterio.themeeditor.panels;

import com.solterio.themeeditor.EditorConfig;
import com.solterio.util.LicenseValidator;
import com.solterio.util.MigUtil;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.UIColor;
import com.solterio.util.io.IOUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JSpinner;
import javax.swing.ListCellRenderer;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class shows a panel where you can input/choose RGB/Alpha in different
 * ways, including a paint panel with color chooser and a combo with stored
 * colors.
 * <p>
 * The constructor does not take a color. Use setColor(Color) to set the
 * starting color.
 */
public class ColorPanel extends JPanel implements KeyEventDispatcher
{
	/**
	 * Property name fired by applyColor with the previous preview color as the old value and the
	 * applied color as the new value; since equal old and new values are not fired, re-applying
	 * the current color sends no event.
	 */
	public static final String PROP_NAME = "Color";

	/**
	 * Right-aligned row holding the store button, a 5 pixel gap and the stored-colors combo.
	 */
	private JPanel storedColorsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 2));
	private PaintButton storeButton = new PaintButton("Store Color ->", Color.GRAY);
	/**
	 * Starts with a single white entry; loadStoredColors replaces the whole model once saved
	 * colors exist in preferences.
	 */
	private final JComboBox storedColors = new JComboBox(new Object[]{Color.WHITE});

	/**
	 * Preview of the current color; applyColor keeps its paint equal to the applied color, and the
	 * listeners read it back as the color before their change.
	 */
	private PaintPanel paintPanel = new PaintPanel(false, Color.WHITE);

	private JLabel labelRed = new JLabel("R:");
	private JLabel labelGreen = new JLabel("G:");
	private JLabel labelBlue = new JLabel("B:");
	private JLabel labelAlpha = new JLabel("A:");
	private JLabel labelHue = new JLabel("H:");
	private JLabel labelSaturation = new JLabel("S:");
	private JLabel labelBrightness = new JLabel("B:");

	/**
	 * All seven spinners share the range 0 to 255 with step 1, including hue, saturation and
	 * brightness, which are converted to and from 0..1 fractions by dividing or multiplying by
	 * 255.
	 */
	private JSpinner spinnerRed = new JSpinner(new SpinnerNumberModel(
			new Integer(255), new Integer(0), new Integer(255), new Integer(1)));
	private JSpinner spinnerGreen = new JSpinner(new SpinnerNumberModel(
			new Integer(255), new Integer(0), new Integer(255), new Integer(1)));
	private JSpinner spinnerBlue = new JSpinner(new SpinnerNumberModel(
			new Integer(255), new Integer(0), new Integer(255), new Integer(1)));
	private JSpinner spinnerAlpha = new JSpinner(new SpinnerNumberModel(
			new Integer(255), new Integer(0), new Integer(255), new Integer(1)));
	private JSpinner spinnerHue = new JSpinner(new SpinnerNumberModel(
			new Integer(255), new Integer(0), new Integer(255), new Integer(1)));
	private JSpinner spinnerSaturation = new JSpinner(new SpinnerNumberModel(
			new Integer(255), new Integer(0), new Integer(255), new Integer(1)));
	private JSpinner spinnerBrightness = new JSpinner(new SpinnerNumberModel(
			new Integer(255), new Integer(0), new Integer(255), new Integer(1)));

	/**
	 * Slider values map directly onto the 0..255 color channels; setSliderColor writes them and
	 * getSliderColor reads them back.
	 */
	private JSlider sliderRed = new JSlider(JSlider.HORIZONTAL, 0, 255, 0);
	private JSlider sliderGreen = new JSlider(JSlider.HORIZONTAL, 0, 255, 0);
	private JSlider sliderBlue = new JSlider(JSlider.HORIZONTAL, 0, 255, 0);
	private JSlider sliderAlpha = new JSlider(JSlider.HORIZONTAL, 0, 255, 0);

	/**
	 * Stays null when no title is given, in which case setEnabled leaves the title color alone.
	 */
	private TitledBorder titledBorder = null;

	/**
	 * Null when the preference node cannot be opened; then stored colors are neither loaded nor
	 * saved, and the store button gets no action.
	 */
	private Preferences preferences = null;
	/**
	 * Updated by dispatchKeyEvent from every Shift press and release seen by the focus manager,
	 * not only those aimed at this panel.
	 */
	private boolean shiftPressed = false;

	// Set while the controls are updated from code, so the listeners ignore the changes
	private boolean updating = false;

	// ------------------------------------------------------------
	// Constructors
	// ------------------------------------------------------------

	public ColorPanel()
	{
		this(null);
	}

	/**
	 * A null title leaves the panel without a border.
	 */
	public ColorPanel(String title)
	{
		super(new GridBagLayout());
		setBackground(null);      // Transparent

		if (title != null) {
			titledBorder = new TitledBorder(title);
			setBorder(new CompoundBorder(titledBorder, new EmptyBorder(0, 10, 10, 10)));
		}

		// The 128 pixel minimum width keeps GridBagLayout from shrinking the sliders to nothing
		// when space is short.
		sliderRed.setMinimumSize(new Dimension(128, sliderRed.getPreferredSize().height));
		sliderGreen.setMinimumSize(new Dimension(128, sliderGreen.getPreferredSize().height));
		sliderBlue.setMinimumSize(new Dimension(128, sliderBlue.getPreferredSize().height));
		sliderAlpha.setMinimumSize(new Dimension(128, sliderAlpha.getPreferredSize().height));
		sliderRed.setBackground(null);
		sliderGreen.setBackground(null);
		sliderBlue.setBackground(null);
		sliderAlpha.setBackground(null);

		labelAlpha.setToolTipText("Alpha != 255 may reduce performance");

		paintPanel.setBorder(new LineBorder(Color.DARK_GRAY));
		paintPanel.setToolTipText("Click to show the Color Chooser");
		paintPanel.setMinimumSize(new Dimension(100, 70));

		// Renderer rows are sized from the store button height minus 6, so combo entries line up
		// with the button beside them.
		storedColors.setRenderer(new StoredColorRenderer(storeButton.getPreferredSize().height - 6));
		try {
			preferences = Preferences.userRoot().node("MigCalendar");
			// Any change to this preference node, including the one the store button makes,
			// reloads the combo from the saved bytes.
			preferences.addPreferenceChangeListener(new PreferenceChangeListener() {
				public void preferenceChange(PreferenceChangeEvent evt)
				{
					loadStoredColors();
				}
			});
		} catch (Exception ex) {
		}

		loadStoredColors();

		storedColorsPanel.add(storeButton);
		storedColorsPanel.add(Box.createHorizontalStrut(5));
		storedColorsPanel.add(storedColors);

		if (LicenseValidator.getComponentVersionInt() < 600) {
			storeButton.setEnabled(false);
			storedColors.setEnabled(false);
		}

		// Row 0 holds the stored colors and row 1 the preview with 20 pixels of extra height; rows
		// 2 to 5 hold the R, G, B and A labels, spinners and sliders, and columns 4 and 5 the H, S
		// and B spinners in rows 2 to 4.
		add(storedColorsPanel, new GridBagConstraints(1, 0, 10, 1, 1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		add(paintPanel, new GridBagConstraints(0, 1, 10, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 20));

		add(labelRed, new GridBagConstraints(1, 2, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(10, 2, 0, 0), 0, 0));
		add(labelGreen, new GridBagConstraints(1, 3, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(3, 2, 0, 0), 0, 0));
		add(labelBlue, new GridBagConstraints(1, 4, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(3, 2, 0, 0), 0, 0));
		add(labelAlpha, new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(3, 2, 0, 0), 0, 0));

		add(spinnerRed, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(10, 5, 0, 5), 0, 0));
		add(spinnerGreen, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(5, 5, 0, 5), 0, 0));
		add(spinnerBlue, new GridBagConstraints(2, 4, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(5, 5, 0, 5), 0, 0));
		add(spinnerAlpha, new GridBagConstraints(2, 5, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(5, 5, 0, 5), 0, 0));

		add(sliderRed, new GridBagConstraints(3, 2, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 0, 0, 3), 0, 0));
		add(sliderGreen, new GridBagConstraints(3, 3, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 3), 0, 0));
		add(sliderBlue, new GridBagConstraints(3, 4, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 3), 0, 0));
		add(sliderAlpha, new GridBagConstraints(3, 5, 10, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 3), 0, 0));

		add(labelHue, new GridBagConstraints(4, 2, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(10, 5, 0, 0), 0, 0));
		add(spinnerHue, new GridBagConstraints(5, 2, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(10, 3, 0, 5), 0, 0));

		add(labelSaturation, new GridBagConstraints(4, 3, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(3, 5, 0, 0), 0, 0));
		add(spinnerSaturation, new GridBagConstraints(5, 3, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(3, 3, 0, 5), 0, 0));

		add(labelBrightness, new GridBagConstraints(4, 4, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(3, 5, 0, 0), 0, 0));
		add(spinnerBrightness, new GridBagConstraints(5, 4, 1, 1, 0, 0, GridBagConstraints.WEST, 0, new Insets(3, 3, 0, 5), 0, 0));

		// Runs before the listeners below are added, so this first sync of all controls to white
		// triggers none of them.
		applyColor(Color.WHITE, false, false);

		// An edit in the RGBA spinners skips rewriting them, so the typed values stay as entered
		// while the hue, saturation and brightness spinners are recomputed.
		ChangeListener rgbListener = new ChangeListener()
		{
			public void stateChanged(ChangeEvent ce)
			{
				if (updating)
					return;
				applyColor(getRBGSpinnerColor(), true, false);
			}
		};


		// Mirror of the RGB listener: the HSL group is left as typed and the RGBA spinners are
		// derived from it, with alpha taken from the alpha spinner.
		ChangeListener hslListener = new ChangeListener()
		{
			public void stateChanged(ChangeEvent ce)
			{
				if (updating)
					return;

				applyColor(getHSLSpinnerColor(), false, true);
			}
		};

		spinnerRed.addChangeListener(rgbListener);
		spinnerGreen.addChangeListener(rgbListener);
		spinnerBlue.addChangeListener(rgbListener);
		spinnerAlpha.addChangeListener(rgbListener);

		spinnerHue.addChangeListener(hslListener);
		spinnerSaturation.addChangeListener(hslListener);
		spinnerBrightness.addChangeListener(hslListener);

		ChangeListener sliderListener = new ChangeListener()
		{
			public void stateChanged(ChangeEvent ce)
			{
				// With EditorConfig.adjustLive off, events during a drag are dropped and only the
				// final event on release applies the color.
				if (EditorConfig.adjustLive == false && ((JSlider) ce.getSource()).getModel().getValueIsAdjusting())
					return;

				if (updating)
					return;

				// The preview still shows the color from before this slider move, so comparing it
				// with the slider values finds which channel moved.
				Color c = (Color) paintPanel.getPaint();
				Color sliderColor = getSliderColor();

				// With Shift held, the change in the first channel found to differ, checked red,
				// then blue, then green, goes to GfxUtil.tintColor together with the previous
				// color instead of changing that channel alone; for example red moving from 100 to
				// 120 passes 20. An alpha-only change is not tinted.
				if (shiftPressed) {
					if (c.getRed() != sliderColor.getRed()) {
						sliderColor = GfxUtil.tintColor(c, sliderColor.getRed() - c.getRed());
					} else if (c.getBlue() != sliderColor.getBlue()) {
						sliderColor = GfxUtil.tintColor(c, sliderColor.getBlue() - c.getBlue());
					} else if (c.getGreen() != sliderColor.getGreen()) {
						sliderColor = GfxUtil.tintColor(c, sliderColor.getGreen() - c.getGreen());
					}
				}

				// updating is set here too because applyColor's own setSliderColor moves the
				// sliders again and those nested events must be ignored; the finally clears it
				// even if applyColor throws.
				try {
					updating = true;
					applyColor(sliderColor, false, false);
				} finally {
					updating = false;
				}
			}
		};

		sliderRed.addChangeListener(sliderListener);
		sliderGreen.addChangeListener(sliderListener);
		sliderBlue.addChangeListener(sliderListener);
		sliderAlpha.addChangeListener(sliderListener);

		if (preferences != null) {
			storeButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Storing the same color as the newest entry twice in a row is skipped, so the
					// list holds no consecutive duplicates.
					if (MigUtil.equals(storedColors.getItemAt(0), paintPanel.getPaint())) {
						return;
					}
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					// Selecting index 0 fires the combo item listener, which re-applies this same
					// color and then clears the selection again.
					storedColors.insertItemAt(paintPanel.getPaint(), 0);
					storedColors.setSelectedIndex(0);

					// Store up to the 10 latest colors in the preferences
					Paint[] paints = new Paint[Math.min(storedColors.getItemCount(), 10)];
					for (int i = 0; i < paints.length; i++) {
						paints[i] = (Paint) storedColors.getItemAt(i);
					}

					// The array is saved as one byte value; writing it fires the preference
					// listener, which then reloads the combo from the saved array. Any failure
					// leaves the preference unchanged and is ignored.
					try {
						ByteArrayOutputStream bo = new ByteArrayOutputStream(512);
						IOUtil.writeXMLObject(bo, paints);
						preferences.putByteArray("stored_colors", bo.toByteArray());
					} catch (Exception e1) {
						// Do nothing
					}
					setCursor(Cursor.getDefaultCursor());
				}
			});
		}

		// Picking a stored color applies it and then clears the selection, since JComboBox fires
		// no event for reselecting the already selected item; clearing lets the same entry be
		// chosen again.
		storedColors.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
				if (e.getStateChange() == ItemEvent.SELECTED) {
					Object item = e.getItem();
					if (item instanceof Color) {
						applyColor((Color) item, false, false);
						storedColors.setSelectedItem(null);
					}
				}
			}
		});

		paintPanel.addMouseListener(new MouseAdapter()
		{
			public void mouseClicked(MouseEvent me)
			{
				if (paintPanel.isEnabled()) {
					// The chooser starts at the RGBA spinner color; cancelling returns null and
					// leaves the color unchanged.
					Color newColor = JColorChooser.showDialog(ColorPanel.this, "Choose a Color...", getRBGSpinnerColor());
					if (newColor != null) {
						applyColor(newColor, false, false);
					}
				}
			}
		});
	}

	/**
	 * The dispatcher is registered only while the panel is in a displayable hierarchy, so the
	 * global focus manager holds no reference to a removed panel; failures are ignored.
	 */
	public void addNotify()
	{
		super.addNotify();
		try {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
		} catch (Exception e) {
			// Ignore
		}
	}

	/**
	 * Unregisters before the superclass tears down, matching the registration in addNotify.
	 */
	public void removeNotify()
	{
		try {
			KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
		} catch (Exception e) {
			// Ignore
		}

		super.removeNotify();
	}

	/**
	 * Tracks only Shift, for the slider tinting, and returns false so every key event continues
	 * through normal dispatch.
	 */
	public boolean dispatchKeyEvent(KeyEvent e)
	{
		if (e.getKeyCode() == KeyEvent.VK_SHIFT) {
			shiftPressed = e.getID() == KeyEvent.KEY_PRESSED;
		}
		return false;
	}

	/**
	 * Replaces the combo model with the decoded array and clears its selection; with no saved
	 * value, or any decode or cast failure, the current model is kept.
	 */
	private void loadStoredColors()
	{
		if (preferences == null)
			return;

		try {
			byte[] bytes = preferences.getByteArray("stored_colors", null);
			if (bytes != null) {
				XMLDecoder e = new XMLDecoder(new ByteArrayInputStream(bytes));
				Object[] colors = (Object[]) e.readObject();
				storedColors.setModel(new DefaultComboBoxModel(colors));
				storedColors.setSelectedItem(null);
			}

		} catch (Exception e) {
			// Do nothing
		}
	}

	/**
	 * Builds the color from the four RGBA spinners; their 0..255 models keep each component in the
	 * range Color accepts.
	 */
	public Color getRBGSpinnerColor()
	{
		return new Color(((Integer) spinnerRed.getValue()).intValue(), ((Integer) spinnerGreen.getValue()).intValue(), ((Integer) spinnerBlue.getValue()).intValue(), ((Integer) spinnerAlpha.getValue()).intValue());
	}

	/**
	 * Each HSL spinner value is divided by 255 into a 0..1 fraction, the converted RGB is masked
	 * to its low 24 bits and the alpha spinner value is shifted into the top byte; for example hue
	 * 51 becomes 0.2 and alpha 128 puts 0x80 in the top byte.
	 */
	public Color getHSLSpinnerColor()
	{
		return new Color((GfxUtil.HSLtoRGB((float) ((Integer) spinnerHue.getValue()).intValue() / 255, (float) ((Integer) spinnerSaturation.getValue()).intValue() / 255, (float) ((Integer) spinnerBrightness.getValue()).intValue() / 255) & 0xFFFFFF) | (((Integer) spinnerAlpha.getValue()).intValue() << 24), true);
	}

	public void setColor(Color newColor)
	{
		applyColor(newColor, false, false);
	}

	/**
	 * skipRGB or skipHSL leaves that spinner group as it is, so the group the user edits is not
	 * rewritten from converted, rounded values. HSL fractions are scaled by 255 and rounded, so
	 * 0.5 becomes 128. The preview is read first so the property change carries the previous color
	 * as its old value, and updating stays true for the whole call so spinner and slider events
	 * caused here are ignored.
	 */
	private void applyColor(Color c, boolean skipRGB, boolean skipHSL)
	{
		updating = true;
		Color paint = (Color) paintPanel.getPaint();

		if (skipRGB == false) {
			spinnerRed.setValue(new Integer(c.getRed()));
			spinnerGreen.setValue(new Integer(c.getGreen()));
			spinnerBlue.setValue(new Integer(c.getBlue()));
			spinnerAlpha.setValue(new Integer(c.getAlpha()));
		}

		if (skipHSL == false) {
			float[] hslValues = GfxUtil.RGBtoHSL(c.getRed(), c.getGreen(), c.getBlue());
			spinnerHue.setValue(new Integer(Math.round(hslValues[0] * 255)));
			spinnerSaturation.setValue(new Integer(Math.round(hslValues[1] * 255)));
			spinnerBrightness.setValue(new Integer(Math.round(hslValues[2] * 255)));
		}

		setSliderColor(c);
		paintPanel.setPaint(c);
		storeButton.setIconPaint(c);
		firePropertyChange(PROP_NAME, paint, c);
		updating = false;
	}

	/**
	 * Besides the superclass, toggles the spinners, sliders, labels and preview; when disabled the
	 * preview border turns gray and the title takes the UI defaults' inactive caption color.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);

		spinnerRed.setEnabled(enabled);
		spinnerGreen.setEnabled(enabled);
		spinnerBlue.setEnabled(enabled);
		spinnerAlpha.setEnabled(enabled);

		spinnerHue.setEnabled(enabled);
		spinnerSaturation.setEnabled(enabled);
		spinnerBrightness.setEnabled(enabled);

		sliderRed.setEnabled(enabled);
		sliderGreen.setEnabled(enabled);
		sliderBlue.setEnabled(enabled);
		sliderAlpha.setEnabled(enabled);

		labelRed.setEnabled(enabled);
		labelGreen.setEnabled(enabled);
		labelBlue.setEnabled(enabled);
		labelAlpha.setEnabled(enabled);

		labelHue.setEnabled(enabled);
		labelSaturation.setEnabled(enabled);
		labelBrightness.setEnabled(enabled);

		paintPanel.setEnabled(enabled);
		paintPanel.setBorder(enabled ? (Border) new LineBorder(Color.DARK_GRAY) : (Border) new LineBorder(Color.GRAY));
		if (titledBorder != null)
			titledBorder.setTitleColor(enabled ? UIManager.getColor("TitledBorder.titleColor") : UIManager.getColor("inactiveCaption"));
	}

	/**
	 * Reads the four sliders as an RGBA color; the slider listener compares it with the preview
	 * color to find the moved channel.
	 */
	protected Color getSliderColor()
	{
		return new Color(sliderRed.getValue(), sliderGreen.getValue(), sliderBlue.getValue(), sliderAlpha.getValue());
	}

	protected void setSliderColor(Color c)
	{
		sliderRed.setValue(c.getRed());
		sliderGreen.setValue(c.getGreen());
		sliderBlue.setValue(c.getBlue());
		sliderAlpha.setValue(c.getAlpha());
	}


	/**
	 * Renders each combo entry by reusing one preview panel repainted with that entry's paint, so
	 * every item must be a Paint or null to pass the cast.
	 */
	static class StoredColorRenderer implements ListCellRenderer
	{
		PaintPanel previewPanel = new PaintPanel(false);
		Border selectedBorder = new MatteBorder(1, 1, 1, 1, UIColor.decodeToColor("control"));
		Border unselectedBorder;

		public StoredColorRenderer(int height)
		{
			previewPanel.setPreferredSize(new Dimension(80, height));
			previewPanel.setBackdropSquareSize(new Dimension(5, 5));
			previewPanel.setNullString("Stored Colors");
			// Unselected entries get a one pixel white top line, while the selected one gets a
			// full frame in the control color.
			unselectedBorder = new MatteBorder(1, 0, 0, 0, Color.WHITE);
			previewPanel.setBorder(new LineBorder(Color.GRAY));
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			Paint p = (Paint) value;
			previewPanel.setPaint(p);
			previewPanel.setBorder(isSelected ? selectedBorder : unselectedBorder);
			return previewPanel;
		}
	}
}
