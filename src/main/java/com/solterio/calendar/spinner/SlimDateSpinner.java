package com.solterio.calendar.spinner;

import com.solterio.util.dates.DateUtil;
import com.solterio.util.gfx.ArrowPainter;
import com.solterio.util.gfx.BackgroundTextField;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.PainterButton;
import com.solterio.util.gfx.UIColor;
import com.solterio.util.gfx.XtdImage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.AbstractButton;
import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SpinnerDateModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.text.JTextComponent;

public class SlimDateSpinner extends AbstractDateSpinner implements ActionListener, FocusListener, KeyListener, MouseListener {

    /** No up and down arrow buttons. <p>
     */
    public static final int TYPE_NO_ARROWS = 0;

    /** One down arrow button on the left side, and one up arrow button on the right side. <p>
     */
    public static final int TYPE_SLIM_ARROWS_SEPARATE_SIDES = 1;

    /** Two arrow buttons, on button stacked on top of the other, and placed at the right side. <p>
     */
    public static final int TYPE_SLIM_ARROWS_RIGHT_UNDER_OVER = 2;

    /** Two arrow buttons, side by side at the right side. <p>
     */
     public static final int TYPE_SLIM_ARROWS_RIGHT_SIDE_BY_SIDE = 3;


    public static final int ALIGN_LEFT = 10, ALIGN_CENTER = 11, ALIGN_RIGHT = 12, ALIGN_FILL = 13;

    private PainterButton decreaseButton = null, increaseButton = null;

    private final BackgroundTextField editor;

    private int buttonPlacement;

    private int alignment = ALIGN_LEFT;

    private int buttonSpacing = 1;

    private Paint backgroundPaint = null;

    private final Insets editorSpacing = new Insets(0, 2, 0, 2);
    private Insets editorMargin = null;

    private Integer editorWidth = null, editorHeight = null;
    private Point pressOffset = new Point(1, 1);

    private int spinStepCount = 1;
    private int spinInitialDelay = 300, spinInitialRepeatDelay = 250, spinRepeatDelay = 100, spinRampUpTime = 2000;

    private boolean popupEnabled = true;
    private Integer popupItemCount = null;

    private int arrowSize;
    private Color arrowColor = null, arrowShadowColor = null;
    private Color arrowMouseOverColor = null, arrowMouseOverShadowColor = null;
    private Color arrowPressedColor = null, arrowPressedShadowColor = null;
    private Color arrowDisabledColor = null, arrowDisabledShadowColor = null;
    private XtdImage minusIcon = null, plusIcon = null;
    private XtdImage minusMouseOverIcon = null, plusMouseOverIcon = null;
    private XtdImage minusPressedIcon = null, plusPressedIcon = null;
    private XtdImage minusDisabledIcon = null, plusDisabledIcon = null;

    /**
     * The sign of the spin step applied by spinDate(). 0 means no spin is in progress. It is
     * volatile because the timer callback reads it while the event handlers reset it.
     */
    private transient volatile int spinDirection = 0;
    /**
     * Set on every key press and cleared on release or focus loss. Auto-repeated key presses
     * therefore do not restart the spin and its timer; holding the key relies on the timer
     * instead.
     */
    private boolean keyDown = false;
    private transient long lastSpinTime = 0;
    private transient Timer spinTimer = null;


    public SlimDateSpinner() {
        this(TimeZone.getDefault(), Locale.getDefault(), TYPE_SLIM_ARROWS_SEPARATE_SIDES, Calendar.DAY_OF_YEAR,
                new SimpleDateFormat("yyyy-MM-dd"));
    }

    public SlimDateSpinner(int buttonPlacement, int timeUnit, DateFormat dateFormat) {
        this(TimeZone.getDefault(), Locale.getDefault(), buttonPlacement, timeUnit, dateFormat);
    }

    public SlimDateSpinner(int buttonPlacement, int timeUnit, DateFormat dateFormat, int arrowSize, int editorWidth, int editorHeight) {
        this(TimeZone.getDefault(), Locale.getDefault(), buttonPlacement, timeUnit, dateFormat, arrowSize, editorWidth, editorHeight);
    }

    public SlimDateSpinner(int buttonPlacement, int timeUnit, DateFormat dateFormat, Color arrowColor, Color arrowShadowColor, int arrowSize, int editorWidth, int editorHeight) {
        this(TimeZone.getDefault(), Locale.getDefault(), buttonPlacement,
                new SpinnerDateModel(new Date(), null, null, timeUnit), dateFormat, arrowColor,
                arrowShadowColor, arrowSize, editorWidth, editorHeight);
    }

    public SlimDateSpinner(TimeZone tz, Locale l, int buttonPlacement, int timeUnit, DateFormat dateFormat) {
        this(tz, l, buttonPlacement, timeUnit, dateFormat, UIColor.decodeToColor("Button.foreground"), null, 8, 0, 0);
    }

    public SlimDateSpinner(TimeZone tz, Locale l, int buttonPlacement, int timeUnit, DateFormat dateFormat, int arrowSize, int editorWidth, int editorHeight) {
        this(tz, l, buttonPlacement, timeUnit, dateFormat, UIColor.decodeToColor("Button.foreground"), null, arrowSize, editorWidth, editorHeight);
    }

    public SlimDateSpinner(TimeZone tz, Locale l, int buttonPlacement, int timeUnit, DateFormat dateFormat, Color arrowColor, Color arrowShadowColor, int arrowSize, int editorWidth, int editorHeight) {
        this(tz, l, buttonPlacement, new SpinnerDateModel(new Date(), null, null, timeUnit), dateFormat, arrowColor,
                arrowShadowColor, arrowSize, editorWidth, editorHeight);
    }


    public SlimDateSpinner(int buttonPlacement, SpinnerDateModel dateModel, DateFormat dateFormat) {
        this(TimeZone.getDefault(), Locale.getDefault(), buttonPlacement, dateModel, dateFormat);
    }

    public SlimDateSpinner(int buttonPlacement, SpinnerDateModel dateModel, DateFormat dateFormat, int arrowSize, int editorWidth, int editorHeight) {
        this(TimeZone.getDefault(), Locale.getDefault(), buttonPlacement, dateModel, dateFormat, arrowSize, editorWidth, editorHeight);
    }

    public SlimDateSpinner(TimeZone tz, Locale l, int buttonPlacement, SpinnerDateModel dateModel, DateFormat dateFormat) {
        this(tz, l, buttonPlacement, dateModel, dateFormat, UIColor.decodeToColor("Button.foreground"), null, 8, 0, 0);
    }

    public SlimDateSpinner(TimeZone tz, Locale l, int buttonPlacement, SpinnerDateModel dateModel, DateFormat dateFormat, int arrowSize, int editorWidth, int editorHeight) {
        this(tz, l, buttonPlacement, dateModel, dateFormat, UIColor.decodeToColor("Button.foreground"), null, arrowSize, editorWidth, editorHeight);
    }

    public SlimDateSpinner(TimeZone tz, Locale l, int buttonPlacement, SpinnerDateModel dateModel, DateFormat dateFormat, Color arrowColor, Color arrowShadowColor, int arrowSize, int editorWidth, int editorHeight) {
        super(tz, l, dateModel, dateFormat);
        setLayout(new SpinnerLayout());

        this.buttonPlacement = buttonPlacement;
        this.arrowColor = arrowColor;
        this.arrowShadowColor = arrowShadowColor;
        this.arrowPressedColor = null;
        this.arrowSize = arrowSize;
        // Zero or negative sizes mean the size is not fixed, and it is then computed in the
        // layout.
        this.editorWidth = editorWidth > 0 ? new Integer(editorWidth) : null;
        this.editorHeight = editorHeight > 0 ? new Integer(editorHeight) : null;

        editor = new BackgroundTextField();
        editor.setHorizontalAlignment(JTextField.CENTER);

        // Runs before the editor is added, so when buttons exist they come first in the component
        // order.
        updateButtons();

        add(editor);

        editor.addKeyListener(this);
        editor.addMouseListener(this);
        editor.addActionListener(this);
        editor.addFocusListener(this);

        // Focus can only leave the editor when its text can be applied to the model. When the text
        // is rejected, it is reset to the current date first.
        editor.setInputVerifier(new InputVerifier() {
            public boolean verify(JComponent input) {
                return applyEditorText(((JTextField) input).getText());
            }
        });

        // Registered last so that a model change cannot reach stateChanged before the editor
        // exists.
        dateModel.addChangeListener(this);

        updateEditorText();
    }

    /**
     * Under-over placement points the arrows up and down. Every other placement points them left
     * and right.
     */
    private int arrowStyle(boolean isDecrease, int placement) {
        boolean isUnderOver = placement == TYPE_SLIM_ARROWS_RIGHT_UNDER_OVER;

        if (isDecrease)
            return isUnderOver ? SwingConstants.SOUTH : SwingConstants.WEST;
        else
            return isUnderOver ? SwingConstants.NORTH : SwingConstants.EAST;
    }

    /** Paints the component.
     */
    @Override
    protected void paintComponent(Graphics g) {
        // With no background paint nothing is filled, and the parent shows through.
        if (backgroundPaint != null) {
            Graphics2D g2d = (Graphics2D) g;
            Paint oldPaint = g2d.getPaint();
            g2d.setPaint(backgroundPaint);

            g.fillRect(0, 0, getWidth(), getHeight());

            g2d.setPaint(oldPaint);
        }
    }

    //  **************** Properties ****************


    /** Returns the number of "items" displayed in the popup menu when the popup is triggered on the spinner editor.
     * <ul>
     *     <li> <b>0</b> - All available alternative values for the currently selected date field are displayed. See DateUtil.getAlternativesForField()
     *     <li> <b>x &gt; 0</b> - The x closest values to the current date are displayed.
     * </ul>
     */
    public Integer getPopupItemCount() {
        return popupItemCount;
    }

    /** Sets the number of "items" displayed in the popup menu when the popup is triggered on the spinner editor.
     * See the getter method for more info.
     */
    public void setPopupItemCount(Integer popupItemCount) {
        this.popupItemCount = popupItemCount;
    }

    /** Returns if the popup menu should be displayed when the user right clicks in the text field editor part of the spinner.
     */
    public boolean isPopupEnabled() {
        return popupEnabled;
    }

    /** Sets if the popup is enabled or not. */
    public void setPopupEnabled(boolean popupEnabled) {
        this.popupEnabled = popupEnabled;
    }

    /** Returns the background paint of the spinner.
     * @see #setBackgroundPaint
     */
    public Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    /** Paints the background with the specified paint.
     * @see #getBackgroundPaint
     * @see JComponent#setOpaque
     * @see Component#setBackground
     */
    public void setBackgroundPaint(Paint backgroundPaint) {
        this.backgroundPaint = backgroundPaint;
        // The component is only marked opaque when the paint is fully opaque. Otherwise the parent
        // must paint behind it.
        setOpaque(backgroundPaint != null && backgroundPaint.getTransparency() == Transparency.OPAQUE);
    }

    /** Returns the horizontal alignment of the editor and the buttons within the spinner.
     */
    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        // Accepts only ALIGN_LEFT through ALIGN_FILL, which relies on those constants being
        // consecutive values (10 to 13).
        if (alignment < ALIGN_LEFT || alignment > ALIGN_FILL)
            throw new IllegalArgumentException("Unknown alignment: " + alignment);

        this.alignment = alignment;
        revalidate();
        repaint();
    }

    /** Returns the number of calendar field units that one spin moves the date.
     */
    public int getSpinStepCount() {
        return spinStepCount;
    }

    /** Sets the number of calendar field units that one spin moves the date.
     */
    public void setSpinStepCount(int spinStepCount) {
        this.spinStepCount = spinStepCount;
    }

    /** The placement of the up and down arrow buttons. One of: TYPE_NO_ARROWS,
     * TYPE_SLIM_ARROWS_SEPARATE_SIDES, TYPE_SLIM_ARROWS_RIGHT_UNDER_OVER or TYPE_SLIM_ARROWS_RIGHT_SIDE_BY_SIDE.
     *  */
    public int getButtonPlacement() {
        return buttonPlacement;
    }

    /** Sets the placement of the up and down arrow buttons. */
    public void setButtonPlacement(int buttonPlacement) {
        this.buttonPlacement = buttonPlacement;
        updateButtons();
    }

    /** The size of the painted arrows (in pixels). Will be ignored if the arrows are painted from an <code>XtdImage</code>. */
        public int getArrowSize() {
        return arrowSize;
    }

    /** Sets the size of the painted arrows. */
    public void setArrowSize(int arrowSize) {
        this.arrowSize = arrowSize;
        updateButtons();
    }

    /** The main color which the arrows will be drawn with. Will be ignored if the arrows are painted from an <code>XtdImage</code>. */
        public Color getArrowColor() {
        return arrowColor;
    }

    /** The buttonSpacing to use between the two buttons when they are placed next to each other.
     * If not placed next to each other this is ignored.
     * @see #TYPE_NO_ARROWS
     */
    public int getButtonSpacing() {
        return buttonSpacing;
    }

    public void setButtonSpacing(int buttonSpacing) {
        this.buttonSpacing = buttonSpacing;
    }

    /** Sets the arrow color if the buttons are painted with arrows. */
    public void setArrowColor(Color arrowColor) {
        // A null color is replaced by black, so the painted arrows always have a color.
        this.arrowColor = arrowColor != null ? arrowColor : Color.BLACK;
        updateButtons();
    }

    /** The color the shadow (a gradient variation) the arrows will be painted with. Will be ignored if the arrows are painted from an <code>XtdImage</code>. */
        public Color getArrowShadowColor() {
        return arrowShadowColor;
    }

    /** Sets the arrow shadow color if the arrow icons are painted. */
    public void setArrowShadowColor(Color arrowShadowColor) {
        this.arrowShadowColor = arrowShadowColor;
        updateButtons();
    }

    private void updateButtons() {
        if (buttonPlacement == TYPE_NO_ARROWS) {
            // The buttons are removed from the container but the fields keep them, so they can be
            // reused later.
            if (decreaseButton != null)
                remove(decreaseButton);

            if (increaseButton != null)
                remove(increaseButton);

        } else {
            // Both buttons are created together, so after this point either both exist or neither
            // does. Switching back from TYPE_NO_ARROWS reuses the existing buttons and adds them
            // to the container again.
            if (decreaseButton == null || increaseButton == null) {
                decreaseButton = createArrowButton();
                increaseButton = createArrowButton();
            }
            if (decreaseButton.getParent() != this) {
                add(decreaseButton);
                add(increaseButton);
            }

            configureArrowButton(decreaseButton, true);
            configureArrowButton(increaseButton, false);
        }

        revalidate();
        repaint();
    }

    private void configureArrowButton(PainterButton ab, boolean isDecrease) {
        ab.setPressOffset(getPressOffset());

        int style = arrowStyle(isDecrease, buttonPlacement);

        XtdImage icon = isDecrease ? minusIcon : plusIcon;
        // A set icon takes precedence over the painted arrow. Without an icon, an arrow is painted
        // in the given colors.
        ab.setNormalPainter(icon != null ? icon : new ArrowPainter(arrowSize, style, arrowColor, arrowShadowColor));

        icon = isDecrease ? minusMouseOverIcon : plusMouseOverIcon;
        // A missing state icon falls back to the normal icon before falling back to a painted
        // arrow. The state colors fall back to the normal arrow and shadow colors the same way.
        if (icon == null) icon = isDecrease ? minusIcon : plusIcon;
        ab.setMouseOverPainter(icon != null ? icon : new ArrowPainter(arrowSize, style, arrowMouseOverColor != null ? arrowMouseOverColor : arrowColor, arrowMouseOverShadowColor != null ? arrowMouseOverShadowColor : arrowShadowColor));

        icon = isDecrease ? minusPressedIcon : plusPressedIcon;
        if (icon == null) icon = isDecrease ? minusIcon : plusIcon;
        ab.setPressedPainter(icon != null ? icon : new ArrowPainter(arrowSize, style, arrowPressedColor != null ? arrowPressedColor : arrowColor, arrowPressedShadowColor != null ? arrowPressedShadowColor : arrowShadowColor));

        icon = isDecrease ? minusDisabledIcon : plusDisabledIcon;
        if (icon == null) icon = isDecrease ? minusIcon : plusIcon;
        ab.setDisabledPainter(icon != null ? icon : new ArrowPainter(arrowSize, style, arrowDisabledColor != null ? arrowDisabledColor : arrowColor, arrowDisabledShadowColor != null ? arrowDisabledShadowColor : arrowShadowColor));
    }

    /** Sets the spacing in pixels around the editor. The default is (0, 2, 0, 2).
     * @param editorSpacing The new editor spacing. May be <code>null</code>, in which case it is ignored. The values are copied.
     */
    public void setEditorSpacing(Insets editorSpacing) {
        if (editorSpacing != null) {
            this.editorSpacing.top = editorSpacing.top;
            this.editorSpacing.left = editorSpacing.left;
            this.editorSpacing.bottom = editorSpacing.bottom;
            this.editorSpacing.right = editorSpacing.right;
        }

        revalidate();
        repaint();
    }

    /** Returns the spacing in pixels around the editor. The default is (0, 2, 0, 2).
     * @return The editor spacing. Never <code>null</code>. Does not return the internal, but a clone.
     */
    public Insets getEditorSpacing() {
        // Returns a copy, so callers cannot change the spacing without revalidating.
        return (Insets) editorSpacing.clone();
    }

    /** Returns the margin between the text and the editor border. <code>null</code> if a custom margin is not used.
     */
    public Insets getEditorMargin() {
        return editorMargin;
    }

    /** Sets the margin between the text and the editor border.
     * @param editorMargin The new margin. <code>null</code> resets to the look and feel default.
     */
    public void setEditorMargin(Insets editorMargin) {
        this.editorMargin = editorMargin;
        // Null falls back to the look and feel's text field margin.
        editor.setMargin(editorMargin != null ? editorMargin : UIManager.getInsets("TextField.margin"));

        revalidate();
        repaint();
    }

    public AbstractButton getDecreaseArrowButton() {
        return decreaseButton;
    }

    public AbstractButton getIncreaseArrowButton() {
        return increaseButton;
    }

    /** Sets, or re-sets, the text in the editor according to the selected date.
     */
    private void updateEditorText() {
        editor.setText(getDateFormat().format(getSpinnerDateModel().getValue()));
    }

    public void stateChanged(ChangeEvent e) {
        updateEditorText();
        revalidate();
        repaint();
    }

    /** Returns a preferred editor width that is wide enough to accommodate all of the alternative values
     * for the current calendar field, plus one pixel.
     * @return The preferred with of the editor field.
     */
    public int expandPreferredWidthFromAlternatives() {
        Calendar cal= DateUtil.createCalendar(getTimeZone(), getLocale());
        String[] items = DateUtil.getAlternativesForField(getSpinnerDateModel().getCalendarField(), cal, getDateFormat(), popupItemCount);
        // One extra pixel is added to the widest alternative. Margin and border insets are then
        // added on both sides so the text is not clipped.
        int maxW = GfxUtil.getMaxStringWidth(items, editor.getFont(), false, true) + 1;

        Insets margin = editor.getMargin();
        Border b = editor.getBorder();
        Insets borderInsets = b != null ? b.getBorderInsets(editor) : new Insets(0, 0, 0, 0);
        return maxW + margin.left + margin.right + borderInsets.left + borderInsets.right;
    }

    public JTextComponent getEditor() {
        return editor;
    }

    /** Called by Swing to set the font.
     */
    @Override
    public void setFont(Font f) {
        super.setFont(f);
        editor.setFont(f);
        revalidate();
        repaint();
    }

    /** Returns if the editor is opaque.
     * @see javax.swing.JComponent#isOpaque
     */
    public boolean isEditorOpaque() {
        return editor.isOpaque();
    }

    /** Sets if the editor background should be painted within its bounds when painting the component.
     * @param editorOpaque <code>true</code> if editor background is filled.
     * @see javax.swing.JComponent#setOpaque
     * @see java.awt.Component#setBackground
     */
    public void setEditorOpaque(boolean editorOpaque) {
        editor.setOpaque(editorOpaque);
    }

    /** Sets the paint that will be used by the editor background.
     * @param editorBackground The paint to fill the background with. Use <code>null</code> to make an invisible background.
     * @see javax.swing.JComponent#setOpaque
     * @see java.awt.Component#setBackground
     */
    public void setEditorBackground(Paint editorBackground) {
        editor.setBackgroundPaint(editorBackground);
    }

    public Paint getEditorBackground() {
        return editor.getBackgroundPaint();
    }

    public void setForeground(Color foreground) {
        editor.setForeground(foreground);
    }

    public Color setForeground() {
        return editor.getForeground();
    }

    public void setEditorBorder(Border border) {
        editor.setBorder(border);
        expandPreferredWidthFromAlternatives();
    }

    public Border getEditorBorder() {
        return editor.getBorder();
    }

    public void setEditable(boolean editable) {
        editor.setEditable(editable);
    }

    public boolean getEditable() {
        return editor.isEditable();
    }

    public Point getPressOffset() {
        return pressOffset;
    }

    /** The offset that is passed to the up and down buttons and used when they are pressed.
     * May be negative. <code>null</code> means no offset.
     * Has no effect if TYPE_NO_ARROWS is the current TYPE.
     */
    public void setPressOffset(Point arrowPressOffset) {
        // A null offset is stored as (0, 0), so the getter never returns null after this call.
        this.pressOffset = arrowPressOffset != null ? arrowPressOffset : new Point(0, 0);
        updateButtons();
    }

    public Color getArrowDisabledColor() {
        return arrowDisabledColor;
    }

    /** Same arrowColor for the disabled arrow.
     */
    public void setArrowDisabledColor(Color arrowDisabledColor) {
        this.arrowDisabledColor = arrowDisabledColor;
        updateButtons();
    }

    public Color getArrowDisabledShadowColor() {
        return arrowDisabledShadowColor;
    }

    /** Same arrowShadowColor for the disabled arrow shadow.
     */
    public void setArrowDisabledShadowColor(Color arrowDisabledShadowColor) {
        this.arrowDisabledShadowColor = arrowDisabledShadowColor;
        updateButtons();
    }

    public Color getArrowMouseOverColor() {
        return arrowMouseOverColor;
    }

    /** Same arrowColor but for the mouseOver arrow.
     * Set to null to use the <code>arrowColor</code>.
     */
    public void setArrowMouseOverColor(Color arrowMouseOverColor) {
        this.arrowMouseOverColor = arrowMouseOverColor;
        updateButtons();
    }

    public Color getArrowMouseOverShadowColor() {
        return arrowMouseOverShadowColor;
    }

    /** Same arrowShadowColor but for the mouseOver arrow shadow.
     */
    public void setArrowMouseOverShadowColor(Color arrowMouseOverShadowColor) {
        this.arrowMouseOverShadowColor = arrowMouseOverShadowColor;
        updateButtons();
    }

    public Color getArrowPressedColor() {
        return arrowPressedColor;
    }

    /** Same arrowColor but for the pressed arrow.
     */
    public void setArrowPressedColor(Color arrowPressedColor) {
        this.arrowPressedColor = arrowPressedColor;
        updateButtons();
    }

    public Color getArrowPressedShadowColor() {
        return arrowPressedShadowColor;
    }

    /** Same arrowShadowColor but for the pressed arrow shadow.
     */
    public void setArrowPressedShadowColor(Color arrowPressedShadowColor) {
        this.arrowPressedShadowColor = arrowPressedShadowColor;
        updateButtons();
    }

    public XtdImage getMinusDisabledIcon() {
        return minusDisabledIcon;
    }

    /**
     * The icon painted by the disabled minus button. Set to null to use the normal minus icon, or a painted arrow if that is not set either.
     */
    public void setMinusDisabledIcon(XtdImage minusDisabledIcon) {
        this.minusDisabledIcon = minusDisabledIcon;
        updateButtons();
    }

    public XtdImage getMinusMouseOverIcon() {
        return minusMouseOverIcon;
    }

    /** Set a new mouseOver minus icon using an <code>XtdImage</code>.
     * Set to null to use the normal minus icon, or a painted arrow if that is not set either.
     */
    public void setMinusMouseOverIcon(XtdImage minusMouseOverIcon) {
        this.minusMouseOverIcon = minusMouseOverIcon;
        updateButtons();
    }

    public XtdImage getMinusIcon() {
        return minusIcon;
    }

    /** Set a new normal minusIcon using an <code>XtdImage</code>.
     * Set to null to get a plain arrow painted by the <code>arrowColor</code>.
     */
    public void setMinusIcon(XtdImage minusIcon) {
        this.minusIcon = minusIcon;
        updateButtons();
    }

    public XtdImage getMinusPressedIcon() {
        return minusPressedIcon;
    }

    /** Set a new pressed minus icon using an <code>XtdImage</code>.
     * Set to null to use the normal minus icon, or otherwise a plain arrow painted by the <code>arrowPressedColor</code> (if set), or the <code>arrowColor</code> otherwise.
     */
    public void setMinusPressedIcon(XtdImage minusPressedIcon) {
        this.minusPressedIcon = minusPressedIcon;
        updateButtons();
    }

    /** Returns the icon painted by the disabled plus button, or <code>null</code> if not set.
     */
    public XtdImage getPlusDisabledIcon() {
        return plusDisabledIcon;
    }

    public void setPlusDisabledIcon(XtdImage plusDisabledIcon) {
        this.plusDisabledIcon = plusDisabledIcon;
        updateButtons();
    }

    public XtdImage getPlusMouseOverIcon() {
        return plusMouseOverIcon;
    }

    /** Set a new mouseOver plus icon using an <code>XtdImage</code>.
     * Set to null to use the normal plus icon, or a painted arrow if that is not set either.
     */
    public void setPlusMouseOverIcon(XtdImage plusMouseOverIcon) {
        this.plusMouseOverIcon = plusMouseOverIcon;
        updateButtons();
    }

    public XtdImage getPlusIcon() {
        return plusIcon;
    }

    /** Set a new normal plusIcon using an <code>XtdImage</code>.
     * Set to null to get a plain arrow painted by the <code>arrowColor</code>.
     */
    public void setPlusIcon(XtdImage plusIcon) {
        this.plusIcon = plusIcon;
        updateButtons();
    }

    public XtdImage getPlusPressedIcon() {
        return plusPressedIcon;
    }

    /** Set a new pressed plus icon using an <code>XtdImage</code>.
     * Set to null to use the normal plus icon, or otherwise a plain arrow painted by the <code>arrowPressedColor</code> (if set), or the <code>arrowColor</code> otherwise.
     */
    public void setPlusPressedIcon(XtdImage plusPressedIcon) {
        this.plusPressedIcon = plusPressedIcon;
        updateButtons();
    }

    /** If the editor has a fixed height this value will be returned, otherwise <code>null</code> is returned;
     */
     public Integer getEditorHeight() {
        return editorHeight;
    }

     /** Sets a new editor height, or set this to <code>null</code> if the editor height should be determined by the editor itself.
      */
    public void setEditorHeight(Integer editorHeight) {
        this.editorHeight = editorHeight;
        revalidate();
        repaint();
    }

    /** If the editor has a fixed width this value will be returned, otherwise <code>null</code> is returned;
     */
    public Integer getEditorWidth() {
        return editorWidth;
    }

    /** Sets a new editor width, or set this to <code>null</code> if the editor width should be determined by the editor itself.
     */
    public void setEditorWidth(Integer editorWidth) {
        this.editorWidth = editorWidth;
        revalidate();
        repaint();
    }


    /** Returns The number of milliseconds to wait after the mouse is pressed on an arrow button and the first repeated spin takes place.
     * The default is 300.
     */
    public int getSpinInitialDelay() {
        return spinInitialDelay;
    }

    public void setSpinInitialDelay(int spinInitialDelay) {
        this.spinInitialDelay = spinInitialDelay;
    }

    public int getSpinInitialRepeatDelay() {
        return spinInitialRepeatDelay;
    }

    /** Sets the number of milliseconds between the first repeated spins. The delay then ramps down
     * towards spinRepeatDelay over spinRampUpTime.
     * The default is 250.
     */
    public void setSpinInitialRepeatDelay(int spinInitialRepeatDelay) {
        this.spinInitialRepeatDelay = spinInitialRepeatDelay;
    }

    public int getSpinRampUpTime() {
        return spinRampUpTime;
    }

    public void setSpinRampUpTime(int spinRampUpTime) {
        this.spinRampUpTime = spinRampUpTime;
    }

    public int getSpinRepeatDelay() {
        return spinRepeatDelay;
    }

    public void setSpinRepeatDelay(int spinRepeatDelay) {
        this.spinRepeatDelay = spinRepeatDelay;
    }

    boolean applyEditorText(String text) {
        SpinnerDateModel sdm = getSpinnerDateModel();

        // String.valueOf turns a null text into the string "null", so the parser always receives a
        // non-null string.
        Calendar cal = getCalForText(String.valueOf(text));
        Date oldDate = (Date) sdm.getValue();

        // The text is rejected when it cannot be parsed or when it lies outside the model's
        // optional start and end bounds. A null bound means that side is unbounded.
        if (cal == null
            || (sdm.getStart() != null && cal.getTime().compareTo((Date) sdm.getStart()) < 0)
            || (sdm.getEnd() != null && cal.getTime().compareTo((Date) sdm.getEnd()) > 0)) {

            // Restores the text of the current value so the editor never keeps showing an invalid
            // entry.
            editor.setText(getDateFormat().format(oldDate));
            return false;
        }

        // If the value did not change, setValue would fire no change event, so the text is
        // reformatted here to normalise what the user typed.
        if (cal.getTime().equals(oldDate))
            editor.setText(getDateFormat().format(oldDate));
        else
            sdm.setValue(cal.getTime());

        revalidate();
        return true;
    }

    private PainterButton createArrowButton() {
        PainterButton b = new PainterButton();
        b.setFocusPainted(false);
        b.setContentAreaFilled(false);
        b.addMouseListener(this);
        b.setMargin(new Insets(1, 1, 1, 1));
        b.setBorder(null);
        b.addFocusListener(this);

        return b;
    }


    public void actionPerformed(ActionEvent ev) {
        if (ev.getSource() == editor) {
            // Pressing Enter moves focus away, which runs the input verifier and so applies the
            // typed text.
            editor.transferFocus();

        } else if (ev.getSource() == decreaseButton) {
            spinDirection = 1;
            spinDate();
            startSpinTimer();

        } else if (ev.getSource() == increaseButton) {
            spinDirection = -1;
            spinDate();
            startSpinTimer();

        } else if (ev.getSource() instanceof JMenuItem) {
            // Popup items carry the formatted alternative date as their text, so choosing one goes
            // through the same validation as typed text.
            applyEditorText(((JMenuItem) ev.getSource()).getText());
        }
    }

    protected void spinDate() {
        if (spinDirection != 0) {
            Calendar c = getDate();
            // Moves the date by spinStepCount units of the model's calendar field, with
            // spinDirection giving the sign. For example, with DAY_OF_YEAR, step 7 and direction
            // -1, the date moves back one week.
            c.add(getSpinnerDateModel().getCalendarField(), spinDirection * getSpinStepCount());
            setDate(c);

            // Each spin shortens the repeat delay, so holding a button accelerates over
            // spinRampUpTime.
            adjustSpinDelay();
        }
    }

    protected void showPop(MouseEvent e) {
        if (!isPopupEnabled())
            return;

        Calendar cal = DateUtil.createCalendar(getTimeZone(), getLocale());

        // Formats the current time before the calendar is set to the model value, so the item
        // matching today is shown in bold.
        String current = getDateFormat().format(cal.getTime()); // The date to be displayed in bold
        cal.setTime((Date) getSpinnerDateModel().getValue());

        String text = editor.getText(); // The date to be disabled
        String[] alternatives = DateUtil.getAlternativesForField(getSpinnerDateModel().getCalendarField(), cal, getDateFormat(), popupItemCount);

        JPopupMenu popup = new JPopupMenu();

        for (int i = 0; i < alternatives.length; i++) {
            JMenuItem item = new JMenuItem(alternatives[i]);
            item.addActionListener(this);

            if (current.equals(alternatives[i]))
                item.setFont(popup.getFont().deriveFont(Font.BOLD));

            // The item equal to the current editor text is disabled, since choosing it would
            // change nothing.
            if (text.equals(alternatives[i]))
                item.setEnabled(false);

            popup.add(item);
        }

        // The event may come from the editor, so its coordinates are converted to this component's
        // space before the popup is placed.
        MouseEvent e2 = SwingUtilities.convertMouseEvent((Component) e.getSource(), e, this);
        popup.show(this, e2.getX(), e2.getY());
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Stops an active spin. The timer then stops on its next tick.
        if (enabled == false)
            spinDirection = 0;

        if (decreaseButton != null)
            decreaseButton.setEnabled(enabled);

        if (increaseButton != null)
            increaseButton.setEnabled(enabled);

        editor.setEnabled(enabled);
    }

    public String getToolTipText() {
        return editor.getToolTipText();
    }

    public void setToolTipText(String text) {
        editor.setToolTipText(text);
    }

    public void keyPressed(KeyEvent ev) {
        // Only the first press of a held key starts a spin. Later auto-repeat events are ignored
        // because keyDown is already true.
        if (keyDown == false && isEnabled() && editor.isEditable()) {
            if (ev.getKeyCode() == KeyEvent.VK_DOWN) {
                spinDirection = 1;
                spinDate();
                startSpinTimer();

            } else if (ev.getKeyCode() == KeyEvent.VK_UP) {
                spinDirection = -1;
                spinDate();
                startSpinTimer();
            }
        }

        // Set even when the key was not an arrow, so any held key blocks arrow spins until it is
        // released.
        keyDown = true;
    }

    public void keyReleased(KeyEvent e) {
        spinDirection = 0;
        keyDown = false;
    }

    public void keyTyped(KeyEvent e) {
    }

    private synchronized void startSpinTimer() {
        if (spinTimer == null) {
            // The timer is created lazily on the first spin and reused afterwards. It keeps firing
            // as long as spinDirection is non-zero, and it stops itself on the first tick after a
            // key release, mouse release, focus loss or disable has reset spinDirection to 0.
            spinTimer = new Timer(spinInitialRepeatDelay, new ActionListener() {
                public void actionPerformed(ActionEvent ev) {
                    if (spinDirection != 0) {
                        spinDate();
                    } else {
                        spinTimer.stop();
                    }
                }
            });
        }

        // Stops any earlier run before resetting the delays, so each new press starts again from
        // the initial delay and does not keep a ramped-down delay from the last press.
        spinTimer.stop();
        spinTimer.setDelay(spinInitialRepeatDelay);
        spinTimer.setInitialDelay(spinInitialDelay);
        spinTimer.start();

        // Marks the start of the ramp-up. adjustSpinDelay measures elapsed time from here.
        lastSpinTime = System.currentTimeMillis();
    }

    private synchronized void adjustSpinDelay() {
        // Only adjusts while the timer is running and still slower than the target rate, so the
        // delay only ever shrinks during one press and is not recomputed once it has reached
        // spinRepeatDelay.
        if (spinTimer != null && spinTimer.isRunning() && spinTimer.getDelay() > spinRepeatDelay) {
            // The fraction of the ramp-up time that has passed since the timer was started. For
            // example, with 250 ms initial repeat delay, 100 ms repeat delay and 2000 ms ramp-up,
            // 1000 ms elapsed gives 0.5, so the delay becomes 250 - round(0.5 * 150) = 175 ms.
            double tPercent = ((double) (System.currentTimeMillis() - lastSpinTime) / (double) spinRampUpTime);
            int diff = spinInitialRepeatDelay - (int) Math.round(tPercent * (spinInitialRepeatDelay - spinRepeatDelay));
            // Past the ramp-up time the computed value drops below spinRepeatDelay, so it is
            // clamped to spinRepeatDelay, the fastest repeat rate.
            spinTimer.setDelay(Math.max(diff, spinRepeatDelay));
        }
    }

    public void mouseReleased(MouseEvent e) {
        if (isEnabled() == false)
            return;

        // Popup triggers are checked on both press and release because platforms differ in which
        // of the two events reports the trigger.
        if (e.getSource() == editor && e.isPopupTrigger()) {
            showPop(e);
        } else if (e.getSource() == increaseButton || e.getSource() == decreaseButton) {
            // Releasing either arrow button ends the repeated spin.
            spinDirection = 0;
        }
    }

    public void mousePressed(MouseEvent e) {
        if (isEnabled() == false)
            return;

        if (e.getSource() == editor && e.isPopupTrigger()) {
            showPop(e);

        } else if (SwingUtilities.isLeftMouseButton(e)) {
            if (e.getSource() == increaseButton) {
                spinDirection = 1;
                spinDate();
                startSpinTimer();
            } else if (e.getSource() == decreaseButton) {
                spinDirection = -1;
                spinDate();
                startSpinTimer();
            }
        }
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent ev) {
    }

    public void mouseExited(MouseEvent ev) {
    }

    public void focusGained(FocusEvent e) {
    }

    public void focusLost(FocusEvent ev) {
        // Ends any spin in progress when focus moves, because the matching key or mouse release
        // may never reach this listener.
        spinDirection = 0;
        keyDown = false;
    }


//    ******************** Inner classes ************************


    /** A custom layout manager for the spinner.
     */
    private class SpinnerLayout implements LayoutManager {

        public void layoutContainer(Container container) {
            Insets insets = container.getInsets();
            int h = container.getHeight() - insets.top - insets.bottom;

            Dimension rowSize = editorPreferredSize();
            // Both buttons share the decrease button's preferred size. With no buttons, the size
            // is zero.
            Dimension arrowSize = decreaseButton != null ? decreaseButton.getPreferredSize() : new Dimension();

            // With separate sides the decrease button sits left of the editor, so the editor
            // starts one button width in. The editor is centered vertically within the inner
            // height.
            editor.setBounds(
                           ((buttonPlacement == TYPE_SLIM_ARROWS_SEPARATE_SIDES) ? arrowSize.width : 0) + editorSpacing.left + insets.left,
                           (h - rowSize.height) / 2 + editorSpacing.top + insets.top, rowSize.width, rowSize.height);

            switch (buttonPlacement) {
                case TYPE_SLIM_ARROWS_SEPARATE_SIDES:
                    int buttonY = (h - arrowSize.height) / 2 + insets.top;
                    decreaseButton.setBounds(insets.left, buttonY, arrowSize.width, arrowSize.height);
                    int x = editor.getX() + editor.getWidth() + editorSpacing.right;
                    increaseButton.setBounds(x, buttonY, arrowSize.width, arrowSize.height);
                    break;

                case TYPE_SLIM_ARROWS_RIGHT_UNDER_OVER:
                    // Centers the pair of stacked buttons, including the gap between them, with
                    // the increase button on top.
                    buttonY = (h - arrowSize.height * 2 - buttonSpacing) / 2 + insets.top;
                    x = editor.getX() + editor.getWidth() + editorSpacing.right;
                    increaseButton.setBounds(x, buttonY, arrowSize.width, arrowSize.height);
                    decreaseButton.setBounds(x, buttonY + buttonSpacing + arrowSize.height, arrowSize.width, arrowSize.height);
                    break;

                case TYPE_SLIM_ARROWS_RIGHT_SIDE_BY_SIDE:
                    buttonY = (h - arrowSize.height) / 2 + insets.top;
                    x = editor.getX() + editor.getWidth() + editorSpacing.right;
                    decreaseButton.setBounds(x, buttonY, arrowSize.width, arrowSize.height);
                    increaseButton.setBounds(x + buttonSpacing + arrowSize.width, buttonY, arrowSize.width, arrowSize.height);
                    break;
            }

            if (alignment != ALIGN_LEFT) {
                // The right edge of the content after left-aligned placement. The increase button
                // is always the rightmost component when buttons are shown.
                int minX = buttonPlacement != TYPE_NO_ARROWS ? increaseButton.getX() + increaseButton.getWidth() : editor.getX() + editor.getWidth();

                if (alignment == ALIGN_FILL) {
                    int moveX = 0;

                    if (buttonPlacement != TYPE_NO_ARROWS) {
                        // Moves the increase button flush against the right inset. For right-side
                        // placements the decrease button moves by the same amount, and the editor
                        // then stretches up to the first button on the right.
                        moveX = buttonPlacement != TYPE_NO_ARROWS ? (container.getWidth() - insets.right - increaseButton.getWidth()) - increaseButton.getX() : 0;

                        if (buttonPlacement != TYPE_SLIM_ARROWS_SEPARATE_SIDES)
                            decreaseButton.setLocation(decreaseButton.getX() + moveX, decreaseButton.getY());

                        increaseButton.setLocation(increaseButton.getX() + moveX, increaseButton.getY());

                        int maxX = (buttonPlacement != TYPE_SLIM_ARROWS_RIGHT_SIDE_BY_SIDE ? increaseButton.getX() : decreaseButton.getX()) - editorSpacing.right;
                        editor.setBounds(editor.getX(), editor.getY(), maxX - editor.getX(), editor.getHeight());
                    } else {
                        // Without buttons, the editor stretches to the right inset less the right
                        // editor spacing.
                        moveX = (container.getWidth() - insets.right) - editor.getX() - editorSpacing.right;
                        editor.setBounds(editor.getX(), editor.getY(), moveX, editor.getHeight());
                    }

                } else {
                    int maxX = (container.getWidth() - insets.right) - (buttonPlacement == TYPE_NO_ARROWS ? editorSpacing.right : 0);
                    // Center shifts every component by half the free space and right by all of it.
                    // For example, a free space of 40 pixels gives a shift of 20 for center and 40
                    // for right.
                    int moveX = alignment == ALIGN_CENTER ? (maxX - minX) / 2 : maxX - minX;

                    for (int i = 0; i < container.getComponentCount(); i++) {
                        Component comp = container.getComponent(i);
                        comp.setLocation(comp.getX() + moveX, comp.getY());
                    }
                }
            }
        }

        public Dimension preferredLayoutSize(Container container) {
            Dimension rowSize = editorPreferredSize();

            switch (buttonPlacement) {
                case TYPE_SLIM_ARROWS_RIGHT_SIDE_BY_SIDE:
                    // Side by side needs the gap between the two buttons plus two button widths.
                    // Separate sides needs only the two widths.
                    rowSize.width += buttonSpacing;
                    // falls through: side by side also needs room for two buttons
                case TYPE_SLIM_ARROWS_SEPARATE_SIDES:
                    rowSize.width += decreaseButton.getPreferredSize().width * 2;
                    break;

                case TYPE_SLIM_ARROWS_RIGHT_UNDER_OVER:
                    rowSize.width += decreaseButton.getPreferredSize().width;
                    // Stacked buttons add one button width. Only the gap is added to the height,
                    // because the row height comes from the editor.
                    rowSize.height += buttonSpacing;
                    break;
            }

            rowSize.width += editorSpacing.left + editorSpacing.right;
            rowSize.height += editorSpacing.top + editorSpacing.bottom;

            Insets i = container.getInsets();

            rowSize.width += i.left + i.right;
            rowSize.height += i.top + i.bottom;

            return rowSize;
        }

        private Dimension editorPreferredSize() {
            Dimension rowSize = editor.getPreferredSize();

            // A fixed width overrides the editor's own preferred width. Otherwise the width is
            // grown to fit the widest alternative value.
            if (editorWidth != null)
                rowSize.width = editorWidth;
            else
                rowSize.width = expandPreferredWidthFromAlternatives();

            if (editorHeight != null)
                rowSize.height = editorHeight;

            return rowSize;
        }

        public Dimension minimumLayoutSize(Container parent) {
            // Minimum size is the same as preferred size, so the spinner is never laid out smaller
            // than its content.
            return preferredLayoutSize(parent);
        }

        public void removeLayoutComponent(Component comp) {
        }

        public void addLayoutComponent(String name, Component comp) {
        }
    }

}
