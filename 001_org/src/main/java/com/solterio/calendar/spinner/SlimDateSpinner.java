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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

/**
 * Allows a date to be selected with a text editor and slim arrow buttons.
 */
public class SlimDateSpinner
        extends AbstractDateSpinner
        implements
                ActionListener, // For catching menu actions && arrow presses
                KeyListener, // To detect when arrow keys are pressed.
                MouseListener // To create accelerated buttons and popup from editor
{
    public static final int TYPE_NO_ARROWS = 0;
    /** The spinner arrows are positioned on each side of the editor. */
    public static final int TYPE_SLIM_ARROWS_SEPARATE_SIDES = 1;
    /** One spinner arrow is positioned over the other on the right side of the editor. */
    public static final int TYPE_SLIM_ARROWS_RIGHT_UNDER_OVER = 2;
    /** Both spinner arrows are placed side by side on the right side of the editor. */
    public static final int TYPE_SLIM_ARROWS_RIGHT_SIDE_BY_SIDE = 3;

    public static final int ALIGN_LEFT = 0x0a;
    public static final int ALIGN_CENTER = 0x0b;
    public static final int ALIGN_RIGHT = 0x0c;
    /**
     * The editor is stretched to fill the available width.
     */
    public static final int ALIGN_FILL = 0x0d;

    private PainterButton decreaseButton = null;
    private PainterButton increaseButton = null;
    private final BackgroundTextField editor;

    private int buttonPlacement;

    private int alignment = ALIGN_LEFT;
    private int buttonSpacing = 1;
    private Paint backgroundPaint = null;

    private final Insets editorSpacing = new Insets(0, 2, 0, 2);
    private Insets editorMargin = null;
    private Integer editorWidth = null;
    private Integer editorHeight = null;
    private Point pressOffset = new Point(1, 1);

    private int spinStepCount = 1;

    // Spinner settings

    private int spinInitialDelay = 300;
    private int spinInitialRepeatDelay = 250;
    private int spinRepeatDelay = 100;
    private int spinRampUpTime = 2000;

    private boolean popupEnabled = true;
    private Integer popupItemCount = null;
    private int arrowSize;
    private Color arrowColor = null;
    private Color arrowShadowColor = null;
    private Color arrowMouseOverColor = null;
    private Color arrowMouseOverShadowColor = null;
    private Color arrowPressedColor = null;
    private Color arrowPressedShadowColor = null;
    private Color arrowDisabledColor = null;
    private Color arrowDisabledShadowColor = null;

    private XtdImage minusIcon = null;
    private XtdImage plusIcon = null;

    private XtdImage minusMouseOverIcon = null;
    private XtdImage plusMouseOverIcon = null;

    private XtdImage minusPressedIcon = null;
    private XtdImage plusPressedIcon = null;

    private XtdImage minusDisabledIcon = null;
    private XtdImage plusDisabledIcon = null;


    /** 0 = no spin, otherwise the sign of the step added to the date on each spin. */
    private transient volatile int spinDirection = 0;
    private boolean keyHeld = false;
    private transient long lastSpinTime = 0;
    private transient Timer spinTimer = null;

    public SlimDateSpinner() {
        this(TimeZone.getDefault(), Locale.getDefault(), TYPE_SLIM_ARROWS_SEPARATE_SIDES, Calendar.DAY_OF_YEAR, new SimpleDateFormat("yyyy-MM-dd"));
    }

    public SlimDateSpinner(int placement, int calendarType, DateFormat dateFormat) {
        this(TimeZone.getDefault(), Locale.getDefault(), placement, calendarType, dateFormat);
    }

    /**
     * Creates a spinner with inherited Color for the arrow icons.
     * @param buttonPlacement Placing of the buttons.
     * @param calendarField The field for the model.
     * @param dateFormat The date format.
     * @param arrowSize Arrow icon size.
     * @param editorWidth The fixed width in pixels or -1 to use preferred size.
     * @param editorHeight The fixed height in pixels or -1 to use preferred size.
     */
    public SlimDateSpinner(int buttonPlacement, int calendarField, DateFormat dateFormat, 
                           int arrowSize, int editorWidth, int editorHeight)
    {
        this(TimeZone.getDefault(), Locale.getDefault(), buttonPlacement, calendarField, dateFormat,
                arrowSize, editorWidth, editorHeight);
    }

    /**
     * Creates a Spinner.
     *
     * @param buttonPlacement Placing of the buttons.
     * @param calendarField The field for the model.
     * @param dateFormat The date format.
     * @param arrowColor The color of the arrows icons.
     * @param arrowShadowColor The shadow color.
     * @param arrowSize Arrow icon size.
     * @param editorWidth The fixed width in pixels or -1 to use preferred size.
     * @param editorHeight The fixed height in pixels or -1 to use preferred size.
     */
    public SlimDateSpinner(int buttonPlacement, int calendarField, DateFormat dateFormat,
                           Color arrowColor, Color arrowShadowColor, int arrowSize,
                           int editorWidth, int editorHeight)
    {
        this(TimeZone.getDefault(), Locale.getDefault(), buttonPlacement,
                new SpinnerDateModel(new Date(), null, null, calendarField),
                dateFormat, arrowColor, arrowShadowColor, arrowSize,
                editorWidth, editorHeight);
    }

    /**
     * @param timeZone The time zone to use.
     * @param locale The locale to use.
     * @param calendarField The calendar field to increment/decrement the time in: Calendar.DAY_OF_MONTH, Calendar.MONTH, ..
     * @param buttonPlacement How buttons are placed.
     * @param dateFormat The date format to use for the text.
     */
    public SlimDateSpinner(TimeZone timeZone, Locale locale, int buttonPlacement, int calendarField,
                           DateFormat dateFormat)
    {
        this(timeZone, locale, buttonPlacement, calendarField, dateFormat,
                UIColor.decodeToColor("Button.foreground"), null, 8, 0, 0);
    }

    /**
     * Creates spinner with inherited Color for the arrow icons.
     * @param timeZone The time zone to use.
     * @param locale The locale to use.
     * @param calendarField The calendar field to increment/decrement the time in: Calendar.DAY_OF_MONTH, Calendar.MONTH, ..
     * @param buttonPlacement How buttons are placed.
     * @param dateFormat The date format to use for the text.
     * @param arrowSize Arrow icon size.
     * @param editorWidth The fixed width in pixels or -1 to use preferred size.
     * @param editorHeight The fixed height in pixels or -1 to use preferred size.
     */
    public SlimDateSpinner(TimeZone timeZone, Locale locale, int buttonPlacement,
                int calendarField, DateFormat dateFormat, int arrowSize, int editorWidth, int editorHeight)
    {
        this(timeZone, locale, buttonPlacement, calendarField, dateFormat, 
        UIColor.decodeToColor("Button.foreground"), null, arrowSize, editorWidth, editorHeight);
    }

    /**
     * Creates Spinner.
     * @param timeZone The time zone to use.
     * @param locale The locale to use.
     * @param buttonPlacement How buttons are placed.
     * @param calendarField The calendar field to increment/decrement the time in: Calendar.DAY_OF_MONTH, Calendar.MONTH, ..
     * @param dateFormat The date format to use for the text.
     * @param arrowColor Color of the arrows.
     * @param arrowShadowColor Color of the arrow shadows.
     * @param arrowSize Arrow icon size.
     * @param editorWidth The fixed width in pixels or -1 to use preferred size.
     * @param editorHeight The fixed height in pixels or -1 to use preferred size.
     */
    public SlimDateSpinner(TimeZone timeZone, Locale locale, int buttonPlacement,
                           int calendarField, DateFormat dateFormat, Color arrowColor, Color arrowShadowColor,
                           int arrowSize, int editorWidth, int editorHeight)
    {
        this(timeZone, locale, buttonPlacement, new SpinnerDateModel(new Date(), null, null, calendarField),
                dateFormat, arrowColor, arrowShadowColor, arrowSize, editorWidth, editorHeight);
    }

    /**
     * Creates a SlimDateSpinner.
     *
     * @param buttonPlacement Placing of the buttons.
     * @param model The model.
     * @param dateFormat The date format.
     */
    public SlimDateSpinner(int buttonPlacement, SpinnerDateModel model, DateFormat dateFormat) {
        this(TimeZone.getDefault(), Locale.getDefault(), buttonPlacement, model, dateFormat);
    }

    /**
     * Creates a spinner, using inherited Color for the arrow icons.
     *
     * @param buttonPlacement Placing of the buttons.
     * @param model The model.
     * @param dateFormat The date format.
     * @param arrowSize Arrow icon size.
     * @param editorWidth The fixed width in pixels or -1 to use preferred size.
     * @param editorHeight The fixed height in pixels or -1 to use preferred size.
     */
    public SlimDateSpinner(int buttonPlacement, SpinnerDateModel model, DateFormat dateFormat, int arrowSize,
                           int editorWidth, int editorHeight)
    {
        this(TimeZone.getDefault(), Locale.getDefault(), buttonPlacement, model, dateFormat,
                arrowSize, editorWidth, editorHeight);
    }

    /**
     * Creates a spinner, using inherited Color for the arrow icons.
     * @param timeZone The time zone to use.
     * @param locale The locale to use.
     * @param buttonPlacement How buttons are placed.
     * @param model The model.
     * @param dateFormat The date format to use for the text.
     */
    public SlimDateSpinner(TimeZone timeZone, Locale locale, int buttonPlacement, SpinnerDateModel model,
                DateFormat dateFormat)
    {
        this(timeZone, locale, buttonPlacement, model, dateFormat, 
        UIColor.decodeToColor("Button.foreground"), null, 8, 0, 0);
    }

    /**
     * Creates Spinner that uses inherited Color for the arrow icons.
     *
     * @param timeZone The time zone to use.
     * @param locale The locale to use.
     * @param buttonPlacement How buttons are placed.
     * @param model The model.
     * @param dateFormat The date format to use for the text.
     * @param arrowSize Arrow icon size.
     * @param editorWidth The fixed width in pixels or -1 to use preferred size.
     * @param editorHeight The fixed height in pixels or -1 to use preferred size.
     */
    public SlimDateSpinner(TimeZone timeZone, Locale locale, int buttonPlacement, SpinnerDateModel model,
                           DateFormat dateFormat, int arrowSize, int editorWidth, int editorHeight)
    {
        this(timeZone, locale, buttonPlacement, model, dateFormat,
                UIColor.decodeToColor("Button.foreground"), null, arrowSize, editorWidth, editorHeight);
    }


    /**
     * Creates a Spinner.
     * @param timeZone The time zone to use.
     * @param locale The locale to use.
     * @param buttonPlacement How buttons are placed.
     * @param model The model.
     * @param dateFormat The date format to use for the text.
     * @param arrowColor Color of the arrows.
     * @param arrowShadowColor Color of the arrow shadows.
     * @param arrowSize Arrow icon size.
     * @param editorWidth The fixed width in pixels or -1 to use preferred size.
     * @param editorHeight The fixed height in pixels or -1 to use preferred size.
     */
    public SlimDateSpinner(TimeZone timeZone, Locale locale, int buttonPlacement,
                SpinnerDateModel model, DateFormat dateFormat, Color arrowColor, Color arrowShadowColor,
                           int arrowSize, int editorWidth, int editorHeight)
    {
        super(timeZone, locale, model, dateFormat);

        setLayout(new SpinnerLayout());

        this.buttonPlacement = buttonPlacement;

        this.arrowColor = arrowColor;
        this.arrowShadowColor = arrowShadowColor;
        this.arrowPressedColor = null;
        this.arrowSize = arrowSize;

        // Zero or negative sizes are stored as null, meaning the preferred size is used.
        this.editorWidth = editorWidth > 0 ? editorWidth : null;
        this.editorHeight = editorHeight > 0 ? editorHeight : null;

        editor = new BackgroundTextField();
        editor.setHorizontalAlignment(SwingConstants.CENTER);
        // Buttons are added before the editor, so the container child order is decrease, increase,
        // editor when arrows are shown.
        updateButtons();
        add(editor);

        editor.addKeyListener(this);
        editor.addMouseListener(this);
        editor.addActionListener(this);

        // Focus may only leave the editor when the text commits or has been reset to the model
        // value, so typed dates take effect on focus loss as well as on Enter.
        editor.setInputVerifier(new InputVerifier() {
            public boolean verify(JComponent comp) {
                // Enter is handled in actionPerformed by transferring focus, which runs this
                // verifier and thereby commits.
                return commitText(((JTextField) comp).getText());
            }
        });

        // The spinner listens to the model, so any value change, from this class or from outside,
        // refreshes the editor text.
        model.addChangeListener(this);
        updateEditorText();
    }

    /**
     * Returns the ArrowPainter style code for the button; under-over placement uses different
     * codes from the side placements.
     */
    private int arrowStyle(boolean decreaseButton, int align) {
        boolean underO = align == TYPE_SLIM_ARROWS_RIGHT_UNDER_OVER;
        return decreaseButton ? (underO ? 5 : 7)
                : (underO ? 1 : 3);
    }

    protected void paintComponent(Graphics g) {
        if (backgroundPaint != null) {
            Graphics2D g2 = (Graphics2D) g;
            Paint oldPaint = g2.getPaint();
            g2.setPaint(backgroundPaint);
            g.fillRect(0, 0, getWidth(), getHeight());
            g2.setPaint(oldPaint);
        }
    }

    /**
     * The value that was previously set by {@link #setPopupItemCount(Integer)}.
     * If no value has been set, <code>null</code> is returned to indicate the
     * default.
     */
    public Integer getPopupItemCount() {
        return popupItemCount;
    }

    /**
     * Set the number of items to show in the popup menu when presenting previous or
     * next dates. A value of <code>null</code> indicates the default.
     *
     * @param popupItemCount The item count or <code>null</code>.
     */
    public void setPopupItemCount(Integer popupItemCount) {
        this.popupItemCount = popupItemCount;
    }

    public boolean isPopupEnabled() {
        return popupEnabled;
    }

    public void setPopupEnabled(boolean popupEnabled) {
        this.popupEnabled = popupEnabled;
    }

    public Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    public void setBackgroundPaint(Paint backgroundPaint) {
        this.backgroundPaint = backgroundPaint;
        // Only an opaque paint makes the component opaque; a null or translucent paint keeps it
        // transparent so the parent shows through.
        setOpaque(backgroundPaint != null && backgroundPaint.getTransparency() == Paint.OPAQUE);
    }


    public int getAlignment() {
        return alignment;
    }

    public void setAlignment(int alignment) {
        // Accepts only the ALIGN_ constants, which are consecutive values from ALIGN_LEFT to
        // ALIGN_FILL.
        if (alignment < ALIGN_LEFT || alignment > ALIGN_FILL)
            throw new IllegalArgumentException("Unknown alignment: " + alignment);

        this.alignment = alignment;
        revalidate();
        repaint();
    }

    /**
     * Gets the step count for each roll.
     * @return The step count. Default is 1.
     */
    public int getSpinStepCount() {
        return spinStepCount;
    }

    /**
     * Sets the step count for each roll.
     * @param spinStepCount The step count. Default is 1.
     */
    public void setSpinStepCount(int spinStepCount) {
        this.spinStepCount = spinStepCount;
    }

    public int getButtonPlacement() {
        return buttonPlacement;
    }

    public void setButtonPlacement(int typeSlimArrowsRightSideBySide) {
        this.buttonPlacement = typeSlimArrowsRightSideBySide;
        updateButtons();
    }

    public int getArrowSize() {
        return arrowSize;
    }

    public void setArrowSize(int arrowSize) {
        this.arrowSize = arrowSize;
        updateButtons();
    }

    public Color getArrowColor() {
        return arrowColor;
    }

    public int getButtonSpacing() {
        return buttonSpacing;
    }

    public void setButtonSpacing(int buttonSpacing) {
        this.buttonSpacing = buttonSpacing;
    }

    public void setArrowColor(Color arrowColor) {
        this.arrowColor = arrowColor != null ? arrowColor : Color.BLACK;
        updateButtons();
    }

    public Color getArrowShadowColor() {
        return arrowShadowColor;
    }

    public void setArrowShadowColor(Color arrowShadowColor) {
        this.arrowShadowColor = arrowShadowColor;
        updateButtons();
    }

    private void updateButtons() {
        // With no arrows the button fields keep their old objects after removal, so the getters
        // can still return buttons that are not in the container.
        if (buttonPlacement == TYPE_NO_ARROWS) {
            if (decreaseButton != null)
                remove(decreaseButton);
            if (increaseButton != null)
                remove(increaseButton);
        } else {
            // Buttons are created once and then only reconfigured, so listeners and container
            // membership are not duplicated on later calls.
            if (decreaseButton == null || increaseButton == null) {
                decreaseButton = createArrowButton();
                increaseButton = createArrowButton();
                add(decreaseButton);
                add(increaseButton);
            } else if (decreaseButton.getParent() != this) {
                add(decreaseButton, 0);
                add(increaseButton, 1);
            }

            configureButton(decreaseButton, true);
            configureButton(increaseButton, false);
        }

        revalidate();
        repaint();
    }

    /**
     * Each state uses its own icon, else the normal icon for that side, else an ArrowPainter whose
     * state color falls back to the normal arrow color and shadow.
     */
    private void configureButton(PainterButton button, boolean decrease) {
        button.setPressOffset(getPressOffset());

        int arrowStyle = arrowStyle(decrease, buttonPlacement);

        XtdImage normalIc = decrease ? minusIcon : plusIcon;
        button.setNormalPainter(normalIc != null ? normalIc : new ArrowPainter(arrowSize, arrowStyle, arrowColor, arrowShadowColor));

        normalIc = decrease ? minusMouseOverIcon : plusMouseOverIcon;
        normalIc = normalIc != null ? normalIc : (decrease ? minusIcon : plusIcon);
        button.setMouseOverPainter(normalIc != null ? normalIc : new ArrowPainter(arrowSize,
                arrowStyle, arrowMouseOverColor != null ? arrowMouseOverColor : arrowColor,
                arrowMouseOverShadowColor != null ? arrowMouseOverShadowColor : arrowShadowColor));

        normalIc = decrease ? minusPressedIcon : plusPressedIcon;
        normalIc = normalIc != null ? normalIc : (decrease ? minusIcon : plusIcon);
        button.setPressedPainter(normalIc != null ? normalIc : new ArrowPainter(arrowSize,
                arrowStyle, arrowPressedColor != null ? arrowPressedColor : arrowColor,
                arrowPressedShadowColor != null ? arrowPressedShadowColor : arrowShadowColor));

        normalIc = decrease ? minusDisabledIcon : plusDisabledIcon;
        normalIc = normalIc != null ? normalIc : (decrease ? minusIcon : plusIcon);
        button.setDisabledPainter(normalIc != null ? normalIc : new ArrowPainter(arrowSize, arrowStyle,
                arrowDisabledColor != null ? arrowDisabledColor : arrowColor,
                arrowDisabledShadowColor != null ? arrowDisabledShadowColor : arrowShadowColor));
    }

    /**
     * Sets the insets to each side the editor.
     *
     * @param editorInsets The new insets.
     */
    public void setEditorSpacing(Insets editorInsets) {
        // Values are copied into the final Insets, so the caller's object is not kept; null leaves
        // the spacing unchanged.
        if (editorInsets != null) {
            editorSpacing.top = editorInsets.top;
            editorSpacing.left = editorInsets.left;
            editorSpacing.bottom = editorInsets.bottom;
            editorSpacing.right = editorInsets.right;
        }

        revalidate();
        repaint();
    }

    public Insets getEditorSpacing() {
        return (Insets) editorSpacing.clone();
    }

    public Insets getEditorMargin() {
        return editorMargin;
    }

    public void setEditorMargin(Insets editorMargin) {
        this.editorMargin = editorMargin;
        // A null margin restores the look and feel default text field margin.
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

    private void updateEditorText() {
        editor.setText(getDateFormat().format(getSpinnerDateModel().getValue()));
    }

    public void stateChanged(ChangeEvent e) {
        updateEditorText();
        revalidate();
        repaint();
    }

    /**
     * Returns the width the editor needs to fit all alternatives, so that the Spinner doesn't
     * resize when traversing the states.
     */
    public int expandPreferredWidthFromAlternatives() {
        Calendar cal = DateUtil.createCalendar(getTimeZone(), getLocale());

        int width = GfxUtil.getMaxStringWidth(DateUtil.getAlternativesForField(getSpinnerDateModel().getCalendarField(),
                cal, getDateFormat(), popupItemCount), editor.getFont(), false, true) + 1;

        Insets marginIns = editor.getMargin();

        Insets borderIns = editor.getBorder() != null ? editor.getBorder().getBorderInsets(editor) : new Insets(0, 0, 0, 0);

        width += marginIns.left + marginIns.right + borderIns.left + borderIns.right;

        return width;
    }


    public JTextComponent getEditor() {
        return editor;
    }


    public void setFont(Font font) {
        super.setFont(font);
        editor.setFont(font);
        revalidate();
        repaint();
    }
    
    
    public boolean isEditorOpaque() {
        return editor.isOpaque();
    }

    public void setEditorOpaque(boolean opaque) {
        editor.setOpaque(opaque);
    }

    public void setEditorBackground(Paint bg) {
        editor.setBackgroundPaint(bg);
    }

    public Paint getEditorBackground() {
        return editor.getBackgroundPaint();
    }

    public void setForeground(Color color) {
        editor.setForeground(color);
    }

    public Color setForeground() {
        return editor.getForeground();
    }


    public void setEditorBorder(Border editorBorder) {
        editor.setBorder(editorBorder);
        // The result is not stored; the width is recomputed at the next layout, which calls this
        // again when no fixed width is set.
        expandPreferredWidthFromAlternatives();
    }

    public Border getEditorBorder() {
        return editor.getBorder();
    }

    public void setEditable(boolean b) {
        editor.setEditable(b);
    }

    public boolean getEditable() {
        return editor.isEditable();
    }

    public Point getPressOffset() {
        return pressOffset;
    }

    public void setPressOffset(Point pressOffset) {
        this.pressOffset = pressOffset != null ? pressOffset : new Point(0, 0);
        updateButtons();
    }


    public Color getArrowDisabledColor() {
        return arrowDisabledColor;
    }

    public void setArrowDisabledColor(Color arrowDisabledColor) {
        this.arrowDisabledColor = arrowDisabledColor;
        updateButtons();
    }

    public Color getArrowDisabledShadowColor() {
        return arrowDisabledShadowColor;
    }

    public void setArrowDisabledShadowColor(Color arrowDisabledShadowColor) {
        this.arrowDisabledShadowColor = arrowDisabledShadowColor;
        updateButtons();
    }

    public Color getArrowMouseOverColor() {
        return arrowMouseOverColor;
    }

    public void setArrowMouseOverColor(Color arrowMouseOverColor) {
        this.arrowMouseOverColor = arrowMouseOverColor;
        updateButtons();
    }

    public Color getArrowMouseOverShadowColor() {
        return arrowMouseOverShadowColor;
    }

    public void setArrowMouseOverShadowColor(Color arrowMouseOverShadowColor) {
        this.arrowMouseOverShadowColor = arrowMouseOverShadowColor;
        updateButtons();
    }

    public Color getArrowPressedColor() {
        return arrowPressedColor;
    }

    public void setArrowPressedColor(Color arrowPressedColor) {
        this.arrowPressedColor = arrowPressedColor;
        updateButtons();
    }

    public Color getArrowPressedShadowColor() {
        return arrowPressedShadowColor;
    }

    public void setArrowPressedShadowColor(Color arrowPressedShadowColor) {
        this.arrowPressedShadowColor = arrowPressedShadowColor;
        updateButtons();
    }

    public XtdImage getMinusDisabledIcon() {
        return minusDisabledIcon;
    }

    public void setMinusDisabledIcon(XtdImage minusDisabledIcon) {
        this.minusDisabledIcon = minusDisabledIcon;
        updateButtons();
    }

    public XtdImage getMinusMouseOverIcon() {
        return minusMouseOverIcon;
    }

    public void setMinusMouseOverIcon(XtdImage minusMouseOverIcon) {
        this.minusMouseOverIcon = minusMouseOverIcon;
        updateButtons();
    }

    public XtdImage getMinusIcon() {
        return minusIcon;
    }

    public void setMinusIcon(XtdImage minusIcon) {
        this.minusIcon = minusIcon;
        updateButtons();
    }

    public XtdImage getMinusPressedIcon() {
        return minusPressedIcon;
    }

    public void setMinusPressedIcon(XtdImage minusPressedIcon) {
        this.minusPressedIcon = minusPressedIcon;
        updateButtons();
    }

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

    public void setPlusMouseOverIcon(XtdImage plusMouseOverIcon) {
        this.plusMouseOverIcon = plusMouseOverIcon;
        updateButtons();
    }

    public XtdImage getPlusIcon() {
        return plusIcon;
    }

    public void setPlusIcon(XtdImage plusIcon) {
        this.plusIcon = plusIcon;
        updateButtons();
    }

    public XtdImage getPlusPressedIcon() {
        return plusPressedIcon;
    }

    public void setPlusPressedIcon(XtdImage plusPressedIcon) {
        this.plusPressedIcon = plusPressedIcon;
        updateButtons();
    }

    public Integer getEditorHeight() {
        return editorHeight;
    }

    public void setEditorHeight(Integer editorHeight) {
        this.editorHeight = editorHeight;
        revalidate();
        repaint();
    }

    public Integer getEditorWidth() {
        return editorWidth;
    }

    public void setEditorWidth(Integer editorWidth) {
        this.editorWidth = editorWidth;
        revalidate();
        repaint();
    }

    public int getSpinInitialDelay() {
        return spinInitialDelay;
    }

    public void setSpinInitialDelay(int spinInitialDelay) {
        this.spinInitialDelay = spinInitialDelay;
    }

    public int getSpinInitialRepeatDelay() {
        return spinInitialRepeatDelay;
    }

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

    /**
     * Sets a new date in the model if text is a valid and within bounds, else
     * changes the text back to the one that the current model holds.
     * @param text Text to interpret.
     * @return Whether the text was accepted.
     */
    boolean commitText(String text) {
        SpinnerDateModel sm = getSpinnerDateModel();
        // String.valueOf turns a null text into the literal text "null", which then goes through
        // normal parsing instead of passing null on.
        Calendar cal = getCalForText(String.valueOf(text));
        Date date = (Date) sm.getValue();

        // Rejected when the text cannot be parsed or falls before the model start or after the
        // model end; a null start or end leaves that side open. The text is reset to the current
        // value so the editor never shows an uncommitted date.
        if (cal == null || !(sm.getStart() == null || cal.getTime().compareTo((Date) sm.getStart()) >=0) ||
                !(sm.getEnd() == null || cal.getTime().compareTo((Date) sm.getEnd()) <=0))
        {
            editor.setText(getDateFormat().format(date));
            return false;
        }

        // Setting an equal value fires no change event, so the text is reformatted here directly,
        // which normalizes e.g. extra whitespace or a different but equivalent spelling.
        if (cal.getTime().equals(date))
            editor.setText(getDateFormat().format(date));
        else
            sm.setValue(cal.getTime());

        // The new text may have a different width, so layout is refreshed.
        revalidate();
        return true;
    }

    private PainterButton createArrowButton() {
        PainterButton button = new PainterButton();
        button.setFocusable(false);
        button.setContentAreaFilled(false);
        button.addMouseListener(this);
        button.setMargin(new Insets(1, 1, 1, 1));
        button.setBorder(null);

        return button;
    }

    /**
     * Handles enter in the editor, arrow button actions and popup menu selections.
     * @param e the event
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == editor) {
            // Enter press end edit mode
            editor.transferFocus();
        } else if (e.getSource() == decreaseButton) {
            // The source checks here are arrow button actions; mousePressed uses the opposite sign
            // for the same buttons.
            spinDirection = 1;
            spinDate();
            startSpinTimer();
        } else if (e.getSource() == increaseButton) {
            spinDirection = -1;
            spinDate();
            startSpinTimer();
        } else if (e.getSource() instanceof JMenuItem) {
            commitText(((JMenuItem) e.getSource()).getText());
        }
    }

    protected void spinDate() {
        // A zero direction means no spin is active, so timer ticks that arrive after a release do
        // nothing.
        if (spinDirection != 0) {
            Calendar cal = getDate();
            // The model's calendar field decides the unit, e.g. with Calendar.MONTH and a step
            // count of 3 each tick moves the date three months.
            cal.add(getSpinnerDateModel().getCalendarField(), spinDirection * getSpinStepCount());
            setDate(cal);
            adjustTimerDelay();
        }
    }

    protected void showPop(MouseEvent ev) {
        if (!isPopupEnabled())
            return;

        // The formatted current date is used to bold the matching popup item, then the calendar is
        // moved to the model value so alternatives are built around the shown date.
        Calendar now = DateUtil.createCalendar(getTimeZone(), getLocale());
        String nowText = getDateFormat().format(now.getTime());
        now.setTime((Date) getSpinnerDateModel().getValue());

        String editorText = editor.getText();

        final String[] alternatives = DateUtil.getAlternativesForField(getSpinnerDateModel().getCalendarField(),
                now, getDateFormat(), popupItemCount);

        JPopupMenu pm = new JPopupMenu();

        for (int i = 0; i < alternatives.length; i++) {
            JMenuItem item = new JMenuItem(alternatives[i]);
            item.addActionListener(this);

            if (nowText.equals(alternatives[i]))
                item.setFont(pm.getFont().deriveFont(Font.BOLD));

            // The item equal to the editor text is disabled since choosing it would change
            // nothing.
            if (editorText.equals(alternatives[i]))
                item.setEnabled(false);

            pm.add(item);
        }

        // The event is converted to this component's coordinates because it may come from the
        // editor, and the menu is shown relative to this.
        ev = SwingUtilities.convertMouseEvent((Component) ev.getSource(), ev, this);
        pm.show(this, ev.getX(), ev.getY());
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        if (!b)
            spinDirection = 0;
        if (decreaseButton != null)
            decreaseButton.setEnabled(b);
        if (increaseButton != null)
            increaseButton.setEnabled(b);
        editor.setEnabled(b);
    }

    public String getToolTipText() {
        return editor.getToolTipText();
    }

    public void setToolTipText(String text) {
        editor.setToolTipText(text);
    }

    public void keyPressed(KeyEvent e) {
        // keyHeld swallows the key repeat events the platform sends while a key is held, so the
        // timer, not the key repeat, drives the spin; it is set even when nothing spun so the
        // state stays consistent until release.
        if (!keyHeld && isEnabled() && editor.isEditable()) {
            if (e.getKeyCode() == KeyEvent.VK_DOWN) {
                spinDirection = 1;
                spinDate();
                startSpinTimer();
            } else if (e.getKeyCode() == KeyEvent.VK_UP) {
                spinDirection = -1;
                spinDate();
                startSpinTimer();
            }
        }
        keyHeld = true;
    }

    public void keyReleased(KeyEvent e) {
        // Any key release stops spinning, and the timer stops itself on its next tick.
        spinDirection = 0;
        keyHeld = false;
    }

    public void keyTyped(KeyEvent e) { }


    /**
     * Starts or restarts auto repeat after the first immediate step; the first repeat waits
     * spinInitialDelay, later ones spinInitialRepeatDelay, shrinking over time.
     */
    private synchronized void startSpinTimer() {
        if (spinTimer == null) {
            // Created lazily and kept; each tick spins only while a direction is set, and the
            // timer stops itself once the direction is cleared by a release or by disabling.
            spinTimer = new Timer(spinInitialRepeatDelay, new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (spinDirection != 0)
                        spinDate();
                    else
                        spinTimer.stop();
                }
            });
        }

        // The timer is reused across spins; stopping it before resetting the delays makes a new
        // press start with the initial delay instead of continuing the previous, already sped up
        // rate.
        spinTimer.stop(); // Stop old timers
        spinTimer.setDelay(spinInitialRepeatDelay);
        spinTimer.setInitialDelay(spinInitialDelay);
        spinTimer.start();

        // The ramp in adjustTimerDelay measures from this moment, so every new press or key
        // restarts at the slow repeat rate.
        lastSpinTime = System.currentTimeMillis();
    }

    /**
     * Called after every spin step, so the repeat delay is recomputed on each tick from the time
     * the spin started.
     */
    private synchronized void adjustTimerDelay() {
        // Shorten the repeat delay the longer the spin has been going on
        if (spinTimer != null && spinTimer.isRunning() && spinTimer.getDelay() > spinRepeatDelay) {
            double duration = System.currentTimeMillis() - lastSpinTime;

            double elapsedRatio = (double) duration / (double) spinRampUpTime;

            // Linear ramp from the initial repeat delay toward the fast one, e.g. initial 250,
            // fast 100, ramp 2000 ms: after 1000 ms the delay is 250 - round(0.5 * 150) = 175, and
            // from 2000 ms on it is held at 100 by the max below.
            int curDelay = spinInitialRepeatDelay - ((int) Math.round(elapsedRatio * (spinInitialRepeatDelay - spinRepeatDelay)));

            spinTimer.setDelay(Math.max(curDelay, spinRepeatDelay));
        }

    }

    public void mouseReleased(MouseEvent e) {
        if (!isEnabled())
            return;

        // Popup triggers are checked on both press and release because platforms differ on which
        // of the two reports isPopupTrigger.
        if (e.getSource() == editor && e.isPopupTrigger()) {
            showPop(e);
        } else if (e.getSource() == increaseButton || e.getSource() == decreaseButton) {
            // Releasing over either arrow ends the spin; the timer notices the zero direction and
            // stops.
            spinDirection = 0;
        }
    }

    public void mousePressed(MouseEvent e) {
        if (!isEnabled())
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

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }


    private class SpinnerLayout implements LayoutManager {

        private final SlimDateSpinner spinner;

        private SpinnerLayout() {
            spinner = SlimDateSpinner.this;
        }

        public void layoutContainer(Container parent) {
            Insets insets = parent.getInsets();

            int availHeight = parent.getHeight() - insets.top - insets.bottom;
            // Despite its name, computeButtonSize returns the editor size.
            Dimension editbSize = computeButtonSize();
            // All buttons share the decrease button's preferred size; with no arrows the size is
            // empty so the editor starts at the left inset.
            Dimension butSize = spinner.decreaseButton != null ? spinner.decreaseButton.getPreferredSize() : new Dimension();

            // With separate sides the editor sits right of the decrease button; vertically it is
            // centered in the space inside the insets.
            spinner.editor.setBounds((spinner.buttonPlacement == TYPE_SLIM_ARROWS_SEPARATE_SIDES ? butSize.width : 0) + spinner.editorSpacing.left + insets.left,
                    ((availHeight - editbSize.height) / 2) + spinner.editorSpacing.top + insets.top,
                    editbSize.width,
                    editbSize.height);

            switch (spinner.buttonPlacement) {
                case TYPE_SLIM_ARROWS_SEPARATE_SIDES:
                    int by = (availHeight - butSize.height) / 2 + insets.top;
                    spinner.decreaseButton.setBounds(insets.left,
                            by,
                            butSize.width,
                            butSize.height);

                    spinner.increaseButton.setBounds(spinner.editor.getX() + spinner.editor.getWidth() +
                                    spinner.editorSpacing.right,
                            by,
                            butSize.width,
                            butSize.height);
                    break;

                case TYPE_SLIM_ARROWS_RIGHT_UNDER_OVER:
                    by = (availHeight - (butSize.height * 2) - spinner.buttonSpacing) / 2 + insets.top;
                    int x = spinner.editor.getX() + spinner.editor.getWidth() + spinner.editorSpacing.right;

                    spinner.increaseButton.setBounds(x,
                            by,
                            butSize.width,
                            butSize.height);

                    spinner.decreaseButton.setBounds(x,
                            by + spinner.buttonSpacing + butSize.height,
                            butSize.width,
                            butSize.height);
                    break;

                case TYPE_SLIM_ARROWS_RIGHT_SIDE_BY_SIDE:
                    by = (availHeight - butSize.height) / 2 + insets.top;
                    x = spinner.editor.getX() + spinner.editor.getWidth() + spinner.editorSpacing.right;

                    spinner.decreaseButton.setBounds(x,
                            by,
                            butSize.width,
                            butSize.height);

                    spinner.increaseButton.setBounds(x + spinner.buttonSpacing + butSize.width,
                            by,
                            butSize.width,
                            butSize.height);
                    break;
            }

            //---Alignment

            if (spinner.alignment != ALIGN_LEFT) {
                // The right edge of the laid out content: the increase button when arrows are
                // shown, which is the rightmost in every arrow placement, else the editor.
                int rightEdge = spinner.buttonPlacement != TYPE_NO_ARROWS ?
                        spinner.increaseButton.getX() + spinner.increaseButton.getWidth()
                        : spinner.editor.getX() + spinner.editor.getWidth();

                if (spinner.alignment == ALIGN_FILL) {
                    if (spinner.buttonPlacement != TYPE_NO_ARROWS) {
                        int diff = spinner.buttonPlacement != TYPE_NO_ARROWS ?
                                (parent.getWidth() - insets.right - spinner.increaseButton.getWidth()) - spinner.increaseButton.getX() : 0;
                        // With separate sides the decrease button stays at the left, only the
                        // increase button moves to the right edge.
                        if (spinner.buttonPlacement != TYPE_SLIM_ARROWS_SEPARATE_SIDES) {
                            spinner.decreaseButton.setLocation(spinner.decreaseButton.getX() + diff, spinner.decreaseButton.getY());
                        }

                        spinner.increaseButton.setLocation(spinner.increaseButton.getX() + diff, spinner.increaseButton.getY());

                        // The editor grows up to the leftmost right-side button minus the spacing,
                        // filling the rest of the width.
                        rightEdge = (spinner.buttonPlacement == TYPE_SLIM_ARROWS_RIGHT_SIDE_BY_SIDE ?
                                spinner.decreaseButton.getX() : spinner.increaseButton.getX()) - spinner.editorSpacing.right;

                        spinner.editor.setBounds(spinner.editor.getX(), spinner.editor.getY(),
                                rightEdge - spinner.editor.getX(), spinner.editor.getHeight());
                    } else {
                        int wid = parent.getWidth() - insets.right - spinner.editor.getX() - spinner.editorSpacing.right;
                        spinner.editor.setBounds(spinner.editor.getX(), spinner.editor.getY(), wid,
                                spinner.editor.getHeight());
                    }
                } else {
                    // Center or right
                    int diff = parent.getWidth() - insets.right
                            - (spinner.buttonPlacement == TYPE_NO_ARROWS ? spinner.editorSpacing.right : 0);

                    // Shifts all children together, by half the free width for center or all of it
                    // for right, e.g. width 200, right inset 0, right edge 120 gives 40 for center
                    // and 80 for right.
                    diff = spinner.alignment == ALIGN_CENTER ? (diff - rightEdge) / 2 : diff - rightEdge;

                    for (int i = 0; i < parent.getComponentCount(); i++) {
                        Component comp = parent.getComponent(i);
                        comp.setLocation(comp.getX() + diff, comp.getY());
                    }
                }
            }
        }

        public Dimension preferredLayoutSize(Container parent) {
            Dimension ed = computeButtonSize();


            switch (spinner.buttonPlacement) {
                // Falls through on purpose: side by side adds one gap and then, like separate
                // sides, two button widths.
                case TYPE_SLIM_ARROWS_RIGHT_SIDE_BY_SIDE:
                    ed.width += spinner.buttonSpacing;
                case TYPE_SLIM_ARROWS_SEPARATE_SIDES:
                    ed.width += spinner.decreaseButton.getPreferredSize().width * 2;
                    break;
                case TYPE_SLIM_ARROWS_RIGHT_UNDER_OVER:
                    // Under-over adds one button width and the gap to the height; the two stacked
                    // buttons are not checked against the editor height.
                    ed.width += spinner.decreaseButton.getPreferredSize().width;
                    ed.height += spinner.buttonSpacing;
                    break;
            }

            ed.width += spinner.editorSpacing.left + spinner.editorSpacing.right;
            ed.height += spinner.editorSpacing.top + spinner.editorSpacing.bottom;

            Insets parentInsets = parent.getInsets();
            ed.width += parentInsets.left + parentInsets.right;
            ed.height += parentInsets.top + parentInsets.bottom;
            return ed;
        }

        /** The editor size, using the fixed width and height where set. */
        private Dimension computeButtonSize() {
            Dimension ed = spinner.editor.getPreferredSize();
            if (spinner.editorWidth != null) {
                ed.width = spinner.editorWidth;
            } else {
                ed.width = spinner.expandPreferredWidthFromAlternatives();
            }
            if (spinner.editorHeight != null)
                ed.height = spinner.editorHeight;
            return ed;
        }

        /**
         * The minimum equals the preferred size, so the spinner never lays out smaller than its
         * content.
         */
        public Dimension minimumLayoutSize(Container parent) {
            return preferredLayoutSize(parent);
        }

        public void removeLayoutComponent(Component comp) {
        }

        public void addLayoutComponent(String name, Component comp) {
        }
    }
}
