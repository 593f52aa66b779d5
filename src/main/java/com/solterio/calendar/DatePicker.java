package com.solterio.calendar;

import com.solterio.ashape.interaction.InteractionListener;
import com.solterio.calendar.datearea.ActivityDragResizeListener;
import com.solterio.calendar.datearea.ActivityMoveListener;
import com.solterio.calendar.datearea.DateAreaContainer;
import com.solterio.calendar.datearea.DefaultDateArea;
import com.solterio.util.MigUtil;
import com.solterio.util.dates.DateChangeEvent;
import com.solterio.util.dates.DateChangeListener;
import com.solterio.util.dates.DateFormatList;
import com.solterio.util.dates.DateRange;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.dates.DateUtil;
import com.solterio.util.dates.ImmutableDateRange;
import com.solterio.util.dates.MutableDateRange;
import com.solterio.util.gfx.ArrowPainter;
import com.solterio.util.gfx.ComboFormattedTextField;
import com.solterio.util.gfx.DualArrowPainter;
import com.solterio.util.gfx.GfxUtil;
import com.solterio.util.gfx.PainterButton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicBorders;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

/**
 * A combo box like date picker component.<br>
 * It lets the user choose a date with the keyboard or mouse. The date range is selected
 * in a DateAreaContainer that is shown in a popup.
 */
public class DatePicker extends JPanel
        implements DateChangeListener, ActionListener, FocusListener, KeyListener, MouseListener, PopupMenuListener {

    private static final Dimension ZERO_SIZE = new Dimension(0, 0);
    private static final Dimension MAX_SIZE = new Dimension(Integer.MAX_VALUE / 2 - 10, Integer.MAX_VALUE / 2 - 10);
    private static final Insets NO_INSETS = new Insets(0, 0, 0, 0);

    /**
     * The popup menu that will host the dateAreaContainer
     */
    private JPopupMenu popup = null;

    /**
     * The date range container that is shown in the popup. This container holds the
     * DateArea that renders the actual range.
     */
    private DateAreaContainer dateAreaContainer = null;

    /**
     * The home, left and right buttons to the right of the editor, used for changing
     * the selected range.
     */
    private PainterButton homeButton = null;
    private PainterButton leftButton = null;
    private PainterButton rightButton = null;

    /**
     * The dropDown button with a little triangle to the right of the editor that shows
     * the popup.
     */
    private JButton dropDownButton = null;

    // Lines between some of the buttons
    private JComponent dropDownDivider = null,
            homeDivider = null,
            leftDivider = null,
            rightDivider = null;


    /**
     * The time the popup was last hidden. Used to keep the popup from reopening right
     * after it was closed.
     */
    private long lastPopupHideTime = 0;

    /**
     * The minimum range that will always be selected (range type) when it is a custom
     * range.
     */
    private int customRangeMinType = 44;

    private final ComboFormattedTextField editor;

    // Positions of the date parts in the editor text, set when the text is formatted.
    private int startDateBegin = -1, startDateEnd = -1;
    /**
     * -1 means the editor text has no end date part.
     */
    private int endDateBegin = -1, endDateEnd = -1;
    /**
     * Non-null only while the end date is hidden. It holds the span of the range last shown in the
     * editor.
     */
    private Long fixedSpanMillis = null;

    private Dimension minimumPopupSize = new Dimension(50, 50);
    private Dimension preferredPopupSize = null;
    private Dimension maximumPopupSize = null;


    /**
     * Per range type if only one string should be shown or an end date also. The values
     * here has the a value of the opposite.
     */
    private boolean[] showOneString = new boolean[10];

    /**
     * A hash map with @see Integer instances as keys and @see com.solterio.util.dates.DateFormatList
     * instances as values. This hash map will provide the different formats for the
     * different date range types.
     */
    private final HashMap rangeFormats = new HashMap();

    /**
     * The default time style for formating date fields
     */
    private Integer defaultTimeStyle = null;

    /**
     * The default date style for formating date fields
     */
    private Integer defaultDateStyle = null;

    /**
     * The text written in the editor field when no date is selected
     */
    private String noDateSelectedText = "<Select Date>";

    /**
     * The string that will be prepended to the range start date when the selected range
     * is a custom range (@see com.solterio.util.dates.DateFormatList#parse(java.lang.String, java.util.Date, boolean)
     */
    private String customRangeStartPrefix = "";

    /**
     * The string that will be prepended to the range end date when the selected range is
     * a custom range (@see com.solterio.util.dates.DateFormatList#parse(java.lang.String,
     * java.util.Date, boolean)
     */
    private String customRangeEndPrefix = " to ";

    /**
     * The Calendar field that will be used when the user does a change using the arrows
     * or keyboard if a range type is not set to something else than CUSTOM_RANGE.
     */
    private int customRangeAddField = Calendar.DAY_OF_YEAR;

    /**
     * The value set with @see #setRangeAddField(Integer).
     */
    private Integer rangeAddField = null;

    /**
     * The amount the calendar field value will be changed
     */
    private int rangeAddAmount = 1;

    /**
     * Tells if only the start date should be shown, or also the the end date when
     * showing a custom range.
     */
    private boolean hideEndDate = false;

    /**
     * The last text that was valid.  If committing a new edited text fails (not a valid
     * format or such), the last valid text is set in the editor field and the old valid
     * range is preserved.
     */
    private String lastValidText = null;
    private boolean editorParsingLenient = true;

    /**
     * Tells if no dateAreaContainer has been connected to the date picker. If none is
     * connected 'No DateAreaContainer Connected!' will be displayed in the editor.
     */
    private boolean noDateAreaConnected = true;


    // UI overrides.. start
    private Border popupBorder = null,
            buttonsBorder = null,
            comboBorder = null,
            editorBorder = null;
    /**
     * Null means the look-and-feel default is used.
     */
    private Boolean buttonsContentAreaFilled = null,
            buttonsOpaque = null;
    private Integer buttonsDividerWidth = null;
    private Color buttonsDividerColor = null;
    private Color arrowColor = null,
            arrowShadowColor = null;
    private Insets bigButtonsInsets = null,
            leftRightButtonInsets = null;
    private Integer dropDownArrowSize = null,
            leftRightArrowSize = null;
    private Integer homeArrowSize = null,
            homeArrowGap = null;
    // UI overrides.. end

    // Scroll request kept until the popup is shown.
    private transient DateRangeI pendingRange = null;
    /**
     * Only used while pendingRange is non-null.
     */
    private transient float pendingScrollFrom = 0;
    private transient float pendingScrollTo = 0;

    // ---------------------------------
    // - Constructors                  -
    // ---------------------------------

    /**
     * Creates a new DatePicker with the editor and a drop down button. A default empty
     * DateAreaContainer is created when it is first needed (you need to set a new date
     * area container before using).<br>
     * If you want to create the date area container yourself, simply create a subclass
     * that overrides the @see #createDateAreaContainer() method.
     */
    public DatePicker() {
        // The border is set before the editor is added. The editor must exist before
        // updateEditorFormat, which writes its text.
        setLayout(new GridBagLayout());
        setBorder(getComboBorderUI());

        // createEditor registers this picker for mouse, action, focus and key events on the
        // editor.
        editor = createEditor();
        add(editor, new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, NO_INSETS, 0, 0));
        updateEditorFormat();
        setDropDownButtonVisible(true);
    }

    public Color getBackground() {
        // This can be called during JPanel construction, before editor is assigned. In that case
        // the panel's own background is used.
        return editor != null ? editor.getBackground() : super.getBackground();
    }

    /**
     * Returns the editor field where the user can type in a date. The editor field will
     * be updated when a new date has been selected or moved to.
     *
     * @return The text field JTextField in the date pickers UI.
     */
    public JTextField getEditor() {
        return editor;
    }

    /**
     * Returns if the popup is visible.
     *
     * @return true if the popup is visible.
     */
    public boolean isPopupVisible() {
        return popup != null && popup.isVisible();
    }

    /**
     * Sets if the popup that contains this widgets drop down container is visible or
     * not. The popup is not shown if it was hidden less than 300 milliseconds ago.
     *
     * @param visible true if the popup should be visible, false if not
     * @return true if the popup is showing afterwards.
     */
    public boolean setPopupVisible(boolean visible) {
        // The selection with index 0 is cleared on every call, whether showing or hiding. This
        // happens before the hide-time check, so it occurs even when the reopen is refused.
        getDateAreaContainer().getDateArea().setDateRangeSelection(null, 0, true);

        if (visible) {
            // The popup is refused for 300 ms after it was hidden. A press on the drop-down button
            // while the popup is open first closes the popup, and the button's action would
            // otherwise reopen it at once.
            long diff = System.currentTimeMillis() - lastPopupHideTime;
            if (diff < 300) return false;

            if (popup == null) {
                createPopup();
            }
            popup.show(this, 0, getSize().height);
            popup.requestFocusInWindow();
            getDateAreaContainer().revalidate();
            getDateAreaContainer().repaint();
            // A scroll requested while the popup was hidden is applied only after the container is
            // shown and revalidated. It is then discarded, so it runs once.
            if (pendingRange != null) {
                getDateAreaContainer().scrollToShowRange(pendingRange, pendingScrollFrom, pendingScrollTo);
                pendingRange = null;
            }
        } else if (popup != null) {
            popup.setVisible(false);
            lastPopupHideTime = System.currentTimeMillis();
        }

        return popup != null && popup.isShowing();
    }

    /**
     * Scrolls the date pickers popup area to show the specified range.
     * <p>
     * If this DatePicker's popup is not visible the scroll is done the next time the
     * popup is made visible.
     *
     * @param range      the range to show
     * @param scrollFrom the scroll position passed on for the range start
     * @param scrollTo   the scroll position passed on for the range end
     */
    public void scrollToShowRange(DateRangeI range, float scrollFrom, float scrollTo) {
        if (isPopupVisible()) {
            getDateAreaContainer().scrollToShowRange(range, scrollFrom, scrollTo);
            pendingRange = null;
        } else {
            // Only one pending scroll is kept. A later call replaces an earlier one that has not
            // been applied yet.
            pendingRange = range;
            pendingScrollFrom = scrollFrom;
            pendingScrollTo = scrollTo;
        }
    }

    /**
     * Creates and initializes the popup menu that holds the date area container. The
     * popup is shown when the user clicks on the drop down button.
     */
    protected void createPopup() {
        // A popup built earlier is torn down first, so only one popup carries this picker as its
        // listener.
        if (popup != null) {
            destroyPopup();
        }

        popup = new JPopupMenu();
        Border popupBorder = getPopupBorder();
        if (popupBorder != null) {
            popup.setBorder(popupBorder);
        }
        Dimension minimumPopupSize = getMinimumPopupSize();
        if (minimumPopupSize != null) {
            popup.setMinimumSize(minimumPopupSize);
        }
        Dimension maximumPopupSize = getMaximumPopupSize();
        if (maximumPopupSize != null) {
            popup.setMaximumSize(maximumPopupSize);
        }

        // The preferred size is fixed when the popup is created: the container's preferred size
        // plus the popup border insets, clamped between the minimum and maximum. With a container
        // of 200x150, a border of 1 on each side and the default 50x50 minimum, the result is
        // 202x152. Later size changes only apply after destroyPopup forces a new popup.
        Dimension preferredPopupSize = getPreferredPopupSize();
        if (preferredPopupSize == null) {
            Dimension newPrefSize = getDateAreaContainer().getPreferredSize();

            Insets popupBorderIns = popup.getInsets();

            Dimension minSize = minimumPopupSize != null ? minimumPopupSize : ZERO_SIZE;
            // MAX_SIZE is the clamp ceiling when no maximum popup size is set.
            Dimension maxSize = maximumPopupSize != null ? maximumPopupSize : MAX_SIZE;

            int prefW = Math.min(Math.max((newPrefSize.width + popupBorderIns.left + popupBorderIns.right), minSize.width), maxSize.width);
            int prefH = Math.min(Math.max((newPrefSize.height + popupBorderIns.top + popupBorderIns.bottom), minSize.height), maxSize.height);
            preferredPopupSize = new Dimension(prefW, prefH);
        }

        popup.setPreferredSize(preferredPopupSize);
        popup.add(getDateAreaContainer());
        popup.addPopupMenuListener(this);
    }

    /**
     * Destroys the popup with this date pickers dateAreaContainer. It removes the
     * listener from the popup menu, hides it if visible and drops the menu. A new one
     * is created the next time the popup is shown.<br>
     * This method is called whenever a property is changed that would make the popup
     * menu not fit for a later popup.
     */
    protected void destroyPopup() {
        if (popup != null) {
            // The listener is removed before hiding, so the popupMenuWillBecomeInvisible callback
            // does not fire for this teardown. setPopupVisible(false) still records the hide time.
            popup.removePopupMenuListener(this);
            if (isPopupVisible()) setPopupVisible(false);
            popup = null;
        }
    }

    // ---------------------------------
    // - Getter / Setters              -
    // ---------------------------------

    /**
     * Called when an editing action is committed, such as moving focus out of the editor
     * or pressing enter
     *
     * @return true if committed ok
     */
    private boolean commitEditorValue() {
        String text = editor.getText();
        if (editor.getText().trim().length() < 0 || text == null) {
            return false;
        }
        // A null from preParseEditorValue aborts the commit, and the editor then falls back to
        // lastValidText.
        String tmp = preParseEditorValue(text);
        if (tmp == null) return false;

        DateRangeI dr = getSelectedRange();
        if (dr == null) {
            return false;
        }

        int rangeType = dr.getRangeType();
        TimeZone tz = dr.getTimeZone();

        // Range type 48 always takes the two-part path, whatever the per-type flag says. Every
        // other type uses the flag from getShowOneStringForRangeType.
        if (rangeType != 48 && getShowOneStringForRangeType(rangeType)) {
            try {
                Date d = parseRangeText(tmp, dr.getStartTime(), rangeType, tz);
                // In the single-string form only the start is parsed. The new range is rebuilt
                // from that start with the same range type and a count of 1.
                setSelectedRange(new DateRange(d.getTime(), rangeType, 1, dr.getTimeZone(), getLocale()));
            } catch (ParseException e1) {
                e1.printStackTrace();
                return false;
            }

        } else {
            // This depends on the offsets set by the last updateEditorFormat call. Since the mask
            // does not allow invalid characters and keeps the literals fixed, the date parts sit
            // at the same positions as when the text was formatted.
            String startDateText = tmp.substring(startDateBegin, startDateEnd);
            String endDateText = (endDateBegin != -1 && endDateEnd != -1) ? tmp.substring(endDateBegin, endDateEnd) : null;

            try {
                long millis1 = parseRangeText(startDateText, dr.getStartTime(), rangeType, tz).getTime();
                // Without an end date, the end is derived from fixedSpanMillis. That value is only
                // non-null after updateEditorFormat ran with the end date hidden.
                long millis2 = endDateText != null ? parseRangeText(endDateText, dr.getEndTime(), rangeType, tz).getTime() : millis1 + fixedSpanMillis;

                setSelectedRange(new ImmutableDateRange(millis1, millis2, false, customRangeMinType, dr.getTimeZone(), getLocale()));
            } catch (ParseException e1) {
                return false;
            }
        }
        // This runs only after a successful parse. On any failure, focusLost puts the previous
        // lastValidText back into the editor.
        lastValidText = tmp;
        return true;
    }

    /**
     * If overriding the DatePicker and creating your own formating, you can implement
     * this method and translate the text before it is parsed.
     *
     * @param text The text the user has entered in the editor
     * @return if not null, a new string that will be parsed when committing the change
     *         made by the user in the editor.
     */
    protected String preParseEditorValue(String text) {
        return text;
    }

    private void updateEditorFormat() {
        DateRangeI dr = getSelectedRange();
        // With no selection the mask is removed, so free text can be shown. Which text is shown
        // depends on whether a container was ever connected through setDateAreaContainer.
        if (dr == null) {
            editor.setFormatterFactory(null);
            editor.setText(noDateAreaConnected ? "No DateAreaContainer Connected!" : getNoDateSelectedText());
            return;
        }

        int rangeType = dr.getRangeType();
        // The recorded offsets only change on the two-part path. The single-string path leaves
        // them as they were.
        String relativeText, tmpDateText;

        DateFormat dateFormat = createFormat(rangeType, dr.getTimeZone());
        if (rangeType != 48 && getShowOneStringForRangeType(rangeType)) {
            tmpDateText = dateFormat.format(dr.getStartTime());
            relativeText = tmpDateText;
        } else {
            Date startTime = dr.getStartTime();
            Date endTime = dr.getEndTime();
            String cusRangeStartString = getCustomRangeStartPrefix();
            String cusRangeEndString = getCustomRangeEndPrefix();

            String startTimeText = dateFormat.format(startTime);
            String endTimeText = dateFormat.format(endTime);

            // These offsets are what commitEditorValue later uses to cut the start and end dates
            // out of the edited text. They stay valid only because the mask keeps every literal in
            // place and the text length fixed. Any change to how relativeText is built must keep
            // these four offsets in step.
            startDateBegin = cusRangeStartString.length();
            startDateEnd = startDateBegin + startTimeText.length();

            if (isHideEndDate()) {
                endDateBegin = endDateEnd = -1;
                // When the end date is hidden, the span of the current range is stored. A
                // committed start date then gets the same length: a span of 86,400,000 ms turns a
                // parsed start S into an end of S + 86,400,000.
                fixedSpanMillis = new Long(dr.getMillisSpanned(false, false));
                relativeText = cusRangeStartString + startTimeText;

            } else {
                // Example with an empty start prefix, the " to " end prefix and an 11-character
                // date such as "Jan 1, 2024": start is 0 to 11, end is 15 to 26, and the text is
                // 26 characters long.
                endDateBegin = startDateEnd + cusRangeEndString.length();
                endDateEnd = endDateBegin + endTimeText.length();
                fixedSpanMillis = null;
                relativeText = cusRangeStartString + startTimeText + cusRangeEndString + endTimeText;
            }
        }

        // The mask is built from the formatted text itself: every digit becomes '#', which accepts
        // one digit, and every other character stays a fixed literal. 'A', 'U', 'L', '?' and '*'
        // are mask characters to MaskFormatter, so they are escaped with a quote to stay literal.
        // With an empty start prefix and the default " to " end prefix, "01/02/2024 to 03/04/2024"
        // gives the mask "##/##/#### to ##/##/####".
        char[] chars = relativeText.toCharArray();

        StringBuffer sb = new StringBuffer(chars.length + 5);
        for (char c : chars) {
            if (c == 'A' || c == 'U' || c == 'L' || c == '?' || c == '*') {
                sb.append('\'').append(c);
            } else if (Character.isDigit(c)) {
                sb.append('#');
            } else {
                sb.append(c);
            }
        }

        try {
            MaskFormatter maskFormatter = new MaskFormatter(sb.toString());

            // The placeholder is the current text, so positions the user has not overwritten keep
            // their current characters instead of showing '_'.
            maskFormatter.setPlaceholderCharacter('_');
            maskFormatter.setPlaceholder(relativeText);
            maskFormatter.setValidCharacters("0123456789");
            maskFormatter.setAllowsInvalid(false);

            editor.setFormatterFactory(new DefaultFormatterFactory(maskFormatter));

        } catch (ParseException e) {
            // This is reached only if the built mask is rejected by MaskFormatter.
            throw new IllegalArgumentException("Wrong format: " + dateFormat);
        }

        // The value is set after the new formatter is installed, so it goes through the new mask.
        // lastValidText is reset to match, ready for the next failed commit.
        editor.setValue(relativeText);
        lastValidText = relativeText;
    }

    private Date parseRangeText(String text, Date currDate, int rangeType, TimeZone tz) throws ParseException {
        DateFormat dateFormat;

        // A registered DateFormatList is used directly only when there is a current date to parse
        // relative to. Otherwise the format from createFormat is used.
        if (currDate != null) {
            DateFormatList df = getRangeFormat(rangeType);
            if (df != null) {
                return df.parse(text, currDate, isEditorParsingLenient());
            }
        }

        dateFormat = createFormat(rangeType, tz);
        // A SimpleDateFormat is wrapped in a DateFormatList with its pattern, so both paths parse
        // through DateFormatList with the same leniency. Any other DateFormat parses the text as
        // is.
        if (dateFormat instanceof SimpleDateFormat) {
            DateFormatList df = new DateFormatList(((SimpleDateFormat) dateFormat).toPattern(), getLocale());
            return df.parse(text, currDate, isEditorParsingLenient());
        } else {
            dateFormat.setLenient(isEditorParsingLenient());
            return dateFormat.parse(text);
        }
    }

    /**
     * A format registered for the range type wins, and the range's time zone is not applied to it
     * here. Otherwise the default styles decide. With neither set, the date is MEDIUM. With only
     * the date style set, only the date is shown. With only the time style set, only the time is
     * shown. With both set, the date and time are shown.
     */
    private DateFormat createFormat(int rangeType, TimeZone timeZone) {
        DateFormatList df = getRangeFormat(rangeType);
        if (df != null) {
            return df.toSimpleDateFormat(null);
        }

        DateFormat dateFormat;

        Integer dts = getDefaultTimeStyle();
        Integer dds = getDefaultDateStyle();

        if (dts == null) {
            dateFormat = DateFormat.getDateInstance(dds != null ? dds.intValue() : DateFormat.MEDIUM, getLocale());

        } else if (dds == null) {
            dateFormat = DateFormat.getTimeInstance(dts.intValue(), getLocale());

        } else {
            dateFormat = DateFormat.getDateTimeInstance(dds.intValue(), dts.intValue(), getLocale());
        }

        if (timeZone != null) {
            dateFormat.setTimeZone(timeZone);
        }

        return dateFormat;
    }

    /**
     * Returns the value that was set using setRangeAddField.
     *
     * @return The calendar field that will be changed if not null, for all range types.
     */
    public Integer getRangeAddField() {
        return rangeAddField;
    }

    /**
     * Sets the calendar field that will be changed if not null.<br>
     * This value will be the Integer representation of one of the Calendar field
     * values (Calendar.MONTH for example). If set, this value will be used when the
     * arrows and keys change the range upwards or downwards.
     *
     * @param field A new integer representation of the field to use when changing the
     *              range, or null for the default.
     */
    public void setRangeAddField(Integer field) {
        rangeAddField = field;
    }

    /**
     * Returns the amount the calendar field is incremented or decremented when changing
     * the selection range using the arrows or keyboard.
     *
     * @return The amount that will be added or subtracted.
     */
    public int getRangeAddAmount() {
        return rangeAddAmount;
    }

    /**
     * Sets the amount that the calendar field is incremented or decremented when
     * changing the selection range using the arrows or keyboard.
     *
     * @param amount The amount that will be added or subtracted.
     * @throws IllegalArgumentException if the range add amount is not at least 1.
     */
    public void setRangeAddAmount(int amount) {
        // Zero and negative values are rejected. Direction comes from callers negating the amount.
        if (amount < 1) {
            throw new IllegalArgumentException("amount must be greater than 1!  :" + amount);
        }
        rangeAddAmount = amount;
    }

    /**
     * Returns the calendar field that will be updated when the user uses the arrows or
     * keyboard keys to change the value of the date pickers range if the range type is
     * set to RANGE_TYPE_CUSTOM.
     *
     * @return The custom range calendar field add number
     */
    public int getCustomRangeAddField() {
        return customRangeAddField;
    }

    /**
     * Sets the calendar field that will be updated when the user uses the arrows or
     * keyboard keys to change the value of the date pickers range if the range type is
     * set to RANGE_TYPE_CUSTOM.
     *
     * @param field The custom range calendar field add number.  Should be one of the
     *              Calendar field values (Calendar.YEAR for example).
     */
    public void setCustomRangeAddField(int field) {
        customRangeAddField = field;
    }

    /**
     * Returns if only the start date of the range will be displayed in the editor, or if
     * both the start and end date will be used. This setting will not have any effect if
     * the range type is not set to RANGE_TYPE_CUSTOM.
     *
     * @return true if only the start date is displayed or false if not.
     */
    public boolean isHideEndDate() {
        return hideEndDate;
    }

    /**
     * Sets if only the start date of the range will be displayed in the editor, or if
     * both the start and end date will be used. This setting will not have any effect
     * if the range type is not set to RANGE_TYPE_CUSTOM.
     *
     * @param hide true if no end date should be displayed/copied.
     */
    public void setHideEndDate(boolean hide) {
        hideEndDate = hide;
    }

    /**
     * Adds a value to the current selection and notifies the listeners. The field
     * returned by getRangeAddField() is used if it is not null.
     * <p>
     * Otherwise, if the range type is RANGE_TYPE_CUSTOM, the value returned by
     * getCustomRangeAddField() will be used, and for other range types the calendar
     * field of the range type is used and the range is moved.
     *
     * @param amount The amount to add, negative if the date field should be decreased.
     */
    public void addDate(int amount) {
        // An open popup is closed before the range is changed.
        if (isPopupVisible()) {
            setPopupVisible(false);
        }

        DateRangeI dr = getSelectedRange();
        if (dr == null) {
            return;
        }

        int rangeType = dr.getRangeType();
        // The range is cloned so the stored selection is not changed in place. The change only
        // takes effect through setSelectedRange.
        MutableDateRange newDr = dr.getDateRangeClone();
        // For type 48, the range is extended with add on the configured field. For other types it
        // is moved by one range unit of its own field. In both cases setRangeAddField overrides
        // the field.
        if (rangeType == 48) {
            newDr.add(rangeAddField != null ? rangeAddField.intValue() : customRangeAddField, amount, false, true);
        } else {
            newDr.move(rangeAddField != null ? rangeAddField.intValue() : DateUtil.convertRangeTypeToCalField(rangeType), amount, rangeType);
        }
        setSelectedRange(newDr);
    }

    /**
     * Changes the date picker selection to the "home" date which is set to today. The
     * current range type is kept unless it is a custom range, and the listeners are
     * notified.
     */
    public void gotoHomeDate() {
        // Range type 44 is used when nothing is selected or the current type is 48. Otherwise
        // today's range keeps the current type.
        int rangeType = 44;
        DateRangeI dr = getSelectedRange();
        if (dr != null) {
            int currentType = dr.getRangeType();
            if (currentType != 48) {
                rangeType = currentType;
            }
        }
        // The range is built with null time zone and locale, not those of the previous selection.
        setSelectedRange(new ImmutableDateRange(System.currentTimeMillis(), rangeType, 1, null, null));
    }

    public void setEditable(boolean b) {
        if (editor != null) editor.setEditable(b);
    }

    /**
     * Returns true if the date picker is editable.
     *
     * @return Returns the editable.
     */
    public boolean isEditable() {
        // Before the editor exists this reports true. After that, editability is entirely the
        // editor's.
        return editor == null || editor.isEditable();
    }

    public void setFocusable(boolean b) {
        if (editor != null) editor.setFocusable(b);
    }

    public boolean isFocusable() {
        return editor != null && editor.isFocusable();
    }

    public void setEnabled(boolean enabled) {
        // Enabled state is pushed to every child: the editor, the buttons and the dividers. The
        // panel's own setEnabled does not do this.
        Component[] comps = getComponents();
        for (int i = 0; i < comps.length; i++) comps[i].setEnabled(enabled);
        super.setEnabled(enabled);
    }

    public boolean isEditorParsingLenient() {
        return editorParsingLenient;
    }

    public void setEditorParsingLenient(boolean editorParsingLenient) {
        this.editorParsingLenient = editorParsingLenient;
    }

    /**
     * Forwards the setVisibleDateRange call to the dateArea. Also makes sure the popup
     * for the combo is recreated the next time it needs to be showed.
     *
     * @param dateRange the range to show.
     */
    public void setVisibleDateRange(DateRangeI dateRange) {
        destroyPopup();
        // The popup is dropped so it is rebuilt with a preferred size that fits the new visible
        // range.
        getDateAreaContainer().getDateArea().setVisibleDateRange(dateRange);
    }

    // ---------------------------------
    // - UI creation                   -
    // ---------------------------------

    protected DateAreaContainer createDateAreaContainer() {
        DefaultDateArea dateArea = new DefaultDateArea();
        dateArea.setDebugMessage("You need to create and set a new DateAreaContainer and configure it to your needs. This is a default created empty one.");
        noDateAreaConnected = true;
        return new DateAreaContainer(dateArea);
    }

    protected ComboFormattedTextField createEditor() {
        ComboFormattedTextField editor = new ComboFormattedTextField(new Dimension(4, 0));
        editor.addMouseListener(this);
        editor.addActionListener(this);
        editor.addFocusListener(this);
        editor.setHorizontalAlignment(JTextField.LEFT);

        Font editorFont = UIManager.getFont("ComboBox.font");
        editor.setFont(editorFont);
        editor.setBorder(getEditorBorderUI());
        editor.addKeyListener(this);

        return editor;
    }

    /**
     * Updates the UI: destroys the popup and resets the editor and combo borders.
     */
    public void updateUI() {
        destroyPopup();
        super.updateUI();

        if (editor != null) editor.setBorder(getEditorBorderUI());

        setBorder(getComboBorderUI());
    }

    // ---------------------------------
    // - Properties and listeners      -
    // ---------------------------------


    /**
     * Returns the date area container, creating a default one if none is set.
     *
     * @return Returns the dateAreaContainer.
     */
    public DateAreaContainer getDateAreaContainer() {
        if (dateAreaContainer == null) {
            setDateAreaContainer(createDateAreaContainer());
        }
        return dateAreaContainer;
    }

    /**
     * Sets the date area container that is used for displaying dates and ranges. This
     * method also destroys the popup for this date picker so it will be recreated with
     * the new date area container.
     *
     * @param dac The new @see DateAreaContainer that the date picker will show in its
     *            popup menu.
     */
    public void setDateAreaContainer(DateAreaContainer dac) {
        // The picker stops listening to the old date area, so it no longer reacts to that area's
        // changes.
        if (dateAreaContainer != null) {
            dateAreaContainer.getDateArea().removeDateChangeListener(this);
        }
        dateAreaContainer = dac;
        // The old popup holds the previous container, so it is dropped and rebuilt on the next
        // show.
        destroyPopup();

        if (dateAreaContainer != null) {
            noDateAreaConnected = false;
            // The picker registers as the first listener, so its editor is refreshed before the
            // other listeners run.
            dateAreaContainer.getDateArea().addDateChangeListener(this, true);
        }
        updateEditorFormat();
    }

    public void setHomeButtonTooltipText(String text) {
        if (homeButton != null) homeButton.setToolTipText(text);
    }

    public String getHomeButtonTooltipText() {
        return homeButton != null ? homeButton.getToolTipText() : "";
    }

    public void setArrowRightTooltipText(String text) {
        if (rightButton != null) rightButton.setToolTipText(text);
    }

    public String getArrowRightTooltipText() {
        return rightButton != null ? rightButton.getToolTipText() : "";
    }

    public void setArrowLeftTooltipText(String text) {
        if (leftButton != null) leftButton.setToolTipText(text);
    }

    public String getArrowLeftTooltipText() {
        return leftButton != null ? leftButton.getToolTipText() : "";
    }

    public void setSelectedRange(DateRangeI dr) {
        getDateAreaContainer().getDateArea().setDateRangeSelection(dr, 2, true);
    }

    public DateRangeI getSelectedRange() {
        // With no container this returns null instead of creating the default one. Only
        // setSelectedRange and the other accessors create it.
        return dateAreaContainer == null ? null : getDateAreaContainer().getDateArea().getDateRangeSelection(2);
    }

    public String getVisibleDateRangeString() {
        return getDateArea().getVisibleDateRangeString();
    }

    public void setVisibleDateRangeString(String s) {
        // The string is forwarded only when it differs from the current one.
        if (getVisibleDateRangeString().equals(s) == false)
            getDateArea().setVisibleDateRangeString(s);
    }

    /**
     * This is a shortcut method for getting the date areas class instance.
     *
     * @return The dates area - the that this date picker uses internally.
     */
    public DefaultDateArea getDateArea() {
        return getDateAreaContainer().getDateArea();
    }

    // ---------------------------------
    // - Buttons                       -
    // ---------------------------------

    public boolean isLeftRightButtonsVisible() {
        return leftButton != null;
    }

    /**
     * Grid columns are 0 for the editor, 1 and 2 for the drop-down divider and button, 3 and 4 for
     * the left divider and button, 5 and 6 for the home divider and button, and 7 and 8 for the
     * right divider and button. The home button therefore sits between the two arrows.
     */
    public void setLeftRightButtonsVisible(boolean b) {
        if (isLeftRightButtonsVisible() == b) return;

        // Hiding removes both arrow buttons and their dividers. Showing builds them again from the
        // current UI values.
        if (b == false) {
            leftButton.removeActionListener(this);
            rightButton.removeActionListener(this);
            remove(leftButton);
            remove(rightButton);
            leftButton = null;
            rightButton = null;

            if (rightDivider != null) remove(rightDivider);
            if (leftDivider != null) remove(leftDivider);

        } else {
            Color arrowColor = getArrowColorUI();
            Color arrowShadowColor = getArrowShadowColorUI();
            Insets subBtInsets = getSmallButtonInsetsUI();
            int arrowSize = getLeftRightArrowSizeUI();

            leftButton = new PainterButton(new ArrowPainter(arrowSize, SwingConstants.WEST, arrowColor, arrowShadowColor));
            leftButton.setMargin((Insets) subBtInsets.clone());
            leftButton.setBorder(getButtonBorderUI());
            leftButton.setFocusable(false);
            leftButton.setOpaque(isButtonsOpaqueUI());
            leftButton.setContentAreaFilled(getButtonsContentAreaFilledUI());

            rightButton = new PainterButton(new ArrowPainter(arrowSize, SwingConstants.EAST, arrowColor, arrowShadowColor));
            rightButton.setMargin(subBtInsets);
            rightButton.setBorder(getButtonBorderUI());
            rightButton.setFocusable(false);
            rightButton.setOpaque(isButtonsOpaqueUI());
            rightButton.setContentAreaFilled(getButtonsContentAreaFilledUI());

            leftDivider = getButtonDividerUI();
            // getButtonDividerUI may return null, in which case no divider is added in that
            // column.
            if (leftDivider != null) add(leftDivider, new GridBagConstraints(3, 0, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, NO_INSETS, 0, 0));

            add(leftButton, new GridBagConstraints(4, 0, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, NO_INSETS, 0, 0));

            rightDivider = getButtonDividerUI();
            if (rightDivider != null) add(rightDivider, new GridBagConstraints(7, 0, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, NO_INSETS, 0, 0));

            add(rightButton, new GridBagConstraints(8, 0, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, NO_INSETS, 0, 0));

            leftButton.addActionListener(this);
            rightButton.addActionListener(this);
        }
    }

    public boolean isDropDownButtonVisible() {
        return dropDownButton != null;
    }

    public void setDropDownButtonVisible(boolean b) {
        if (isDropDownButtonVisible() == b) return;

        // Any existing button is removed first, so calling this with true after false rebuilds the
        // button from the current UI values.
        if (dropDownButton != null) {
            remove(dropDownButton);
            dropDownButton.removeActionListener(this);
            dropDownButton = null;

            if (dropDownDivider != null) remove(dropDownDivider);
        }

        if (b) {
            int arrowSize = getDropDownArrowSizeUI();

            dropDownButton = new PainterButton(new ArrowPainter(arrowSize, SwingConstants.SOUTH, getArrowColorUI(), getArrowShadowColorUI()));
            dropDownButton.setMargin(getButtonInsetsUI());
            dropDownButton.setFocusable(false);
            dropDownButton.setOpaque(isButtonsOpaqueUI());
            dropDownButton.setBorder(getButtonBorderUI());
            dropDownButton.setContentAreaFilled(getButtonsContentAreaFilledUI());

            dropDownDivider = getButtonDividerUI();
            if (dropDownDivider != null) add(dropDownDivider, new GridBagConstraints(1, 0, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, NO_INSETS, 0, 0));

            add(dropDownButton, new GridBagConstraints(2, 0, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, NO_INSETS, 0, 0));

            dropDownButton.addActionListener(this);
        }
    }

    public boolean isHomeButtonVisible() {
        return homeButton != null;
    }

    public void setHomeButtonVisible(boolean b) {
        if (isHomeButtonVisible() == b) return;

        if (homeButton != null) {
            homeButton.removeActionListener(this);
            remove(homeButton);
            homeButton = null;

            if (homeDivider != null) remove(homeDivider);
        }

        if (b) {
            int homeSize = getHomeArrowsSizeUI();
            int homeGap = getHomeArrowsGapUI();

            homeButton = new PainterButton(new DualArrowPainter(homeSize, homeGap, SwingConstants.SOUTH, SwingConstants.NORTH, getArrowColorUI(), getArrowShadowColorUI()));
            homeButton.setMargin(getButtonInsetsUI());
            homeButton.addActionListener(this);
            homeButton.setBorder(getButtonBorderUI());
            homeButton.setFocusable(false);
            homeButton.setOpaque(isButtonsOpaqueUI());
            homeButton.setContentAreaFilled(getButtonsContentAreaFilledUI());

            homeDivider = getButtonDividerUI();
            if (homeDivider != null) add(homeDivider, new GridBagConstraints(5, 0, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, NO_INSETS, 0, 0));

            add(homeButton, new GridBagConstraints(6, 0, 1, 1, 0, 1, GridBagConstraints.EAST, GridBagConstraints.VERTICAL, NO_INSETS, 0, 0));
        }
    }

    /**
     * This is the minumum selection range type used when a custom range is committed
     * from the editor.
     *
     * @return The range type used as the minimum range for custom ranges.
     */
    public int getCustomRangeMinType() {
        return customRangeMinType;
    }

    /**
     * Sets the minimum selection range type used when a custom range is committed from
     * the editor.
     *
     * @param rangeType A DateUtil.RANGE_TYPE_XXXX value to set as the custom range
     *                  selection type.
     */
    public void setCustomRangeMinType(int rangeType) {
        customRangeMinType = rangeType;
    }

    /**
     * Sets if only the start date should be shown or if two dates should be shown
     * (start date and end date) for a range type. This setting is not used when the
     * range type is RANGE_TYPE_CUSTOM.
     *
     * @param rangeType one of the DateUtil.RANGE_TYPE_XXXX types (Day, week etc)
     * @param b         true if only the start date should be shown.
     */
    public void setShowOneStringForRangeType(int rangeType, boolean b) {
        // The array stores the opposite of the flag, so a fresh all-false array means "one string"
        // for every type. The valid range types are 40 to 49, since the index is rangeType - 40
        // into 10 slots. Any other type throws ArrayIndexOutOfBoundsException.
        showOneString[rangeType - 40] = !b;
    }

    /**
     * Returns if only the start date should be shown or if a two dates should be shown
     * (start date and end date). This setting is not used when the range type is
     * RANGE_TYPE_CUSTOM.
     *
     * @param rangeType one of the DateUtil.RANGE_TYPE_XXXX types (Day, week, custom
     *                  etc)
     * @return true if only the start date will be shown, or false if both the start and
     *         end will be shown.
     */
    public boolean getShowOneStringForRangeType(int rangeType) {
        // This is inverted back on read. An untouched type returns true.
        return !showOneString[rangeType - 40];
    }

    /**
     * Returns the DateFormatList that will be used for formatting and parsing the range
     * in the editor for the range type.<br>
     * If no format has been set with @see #setRangeFormat(int, DateFormatList), a null
     * reference will be returned.
     *
     * @param rangeType The range type to get the format for (RANGE_TYPE_YEAR for
     *                  example)
     * @return The DateFormatList that corresponds to that date range type or null if no
     *         format has been set before.
     */
    public DateFormatList getRangeFormat(int rangeType) {
        return (DateFormatList) rangeFormats.get(new Integer(rangeType));
    }

    /**
     * Sets the format list that should be used for the specified range type when
     * formatting and parsing the editor text.<br>
     * If no format is set, a java.text.DateFormat created from the default date and
     * time styles is used instead.
     *
     * @param rangeType  the standard range type (ex. a RANGE_TYPE_YEAR)
     * @param dateFormat the new format or null if you want to remove the currently
     *                   active one.
     */
    public void setRangeFormat(int rangeType, DateFormatList dateFormat) {
        // A null format stays in the map but reads back as null, so the style-based format is used
        // again. The editor is reformatted at once.
        rangeFormats.put(new Integer(rangeType), dateFormat);
        updateEditorFormat();
    }

    /**
     * Returns the text that is written in the editor field when no date range has been
     * selected. Default is "<Select Date>".
     *
     * @return Returns the No date selected text.
     */
    public String getNoDateSelectedText() {
        return noDateSelectedText;
    }

    /**
     * Sets the text that is written in the editor field when no date range has been
     * selected. Default is "<Select Date>".
     *
     * @param noDateSelectedText The No date selected text.
     */
    public void setNoDateSelectedText(String noDateSelectedText) {
        this.noDateSelectedText = noDateSelectedText;
        updateEditorFormat();
    }

    /**
     * Returns the default style used for formating times. This value can be one of the
     * DateFormat.SHORT, MEDIUM, LONG or FULL time styles.
     * <p>
     * This value will be used for all ranges, but only affect the used date format if no
     * format has been set for a specific time range type.
     *
     * @return The time style used by the DateFormat object that will be created and
     *         used internally for this DatePicker.
     */
    public Integer getDefaultTimeStyle() {
        return defaultTimeStyle;
    }

    /**
     * Sets the default style used for formating times. This value can be one of the
     * DateFormat.SHORT, MEDIUM, LONG or FULL time styles. Set to null to not display any
     * time at all.
     * <p>
     * This value will be used for all ranges, but only affect the used date format if
     * no format has been set for a specific time range type.
     *
     * @param defaultTimeStyle The time style used by the DateFormat object that will be
     *                         created and used internally for this DatePicker.
     */
    public void setDefaultTimeStyle(Integer defaultTimeStyle) {
        this.defaultTimeStyle = defaultTimeStyle;
        updateEditorFormat();
    }

    /**
     * Returns the default style used for formating dates. This value can be one of the
     * DateFormat.SHORT, MEDIUM, LONG or FULL date styles.
     * <p/>
     * This value will be used for all ranges, but only affect the used date format if
     * no format has been set for a specific date range type.
     *
     * @return The date style used by the DateFormat object that will be created and used
     *         internally for this DatePicker.
     */
    public Integer getDefaultDateStyle() {
        return defaultDateStyle;
    }

    /**
     * Sets the default style used for formating dates. This value can be one of the
     * DateFormat.SHORT, MEDIUM, LONG or FULL date styles.
     * <p>
     * Specify a null value to show only the time if a time style is set, otherwise the
     * MEDIUM date style is used.
     * <p>
     * This value will be used for all ranges, but only affect the used date format if
     * no format has been set for a specific date range type.
     *
     * @param defaultDateStyle The date style used by the DateFormat object that will be
     *                         created and used internally for this DatePicker.
     */
    public void setDefaultDateStyle(Integer defaultDateStyle) {
        this.defaultDateStyle = defaultDateStyle;
        updateEditorFormat();
    }

    /**
     * Returns the current prefix text for the custom range start date.
     * <p>
     * This will concatenate the startDate like "PrefixTimeStamp".
     *
     * @return The custom range prefix.
     */

    public String getCustomRangeStartPrefix() {
        return customRangeStartPrefix;
    }

    /**
     * Sets the current prefix text for the custom range start date.
     * <p>
     * This will concatenate the startDate like "PrefixTimeStamp".
     * <p>
     * This method will also update the editor's text, but it will not discard any valid
     * DateFormatList setup for parsing the strings.
     *
     * @param customRangeStartPrefix the new prefix text for the custom range start
     *                               date
     */
    public void setCustomRangeStartPrefix(String customRangeStartPrefix) {
        this.customRangeStartPrefix = customRangeStartPrefix;
        updateEditorFormat();
    }

    /**
     * Returns the current prefix text for the custom range end date.
     * <p>
     * This will concatenate the end like "PrefixTimeStamp".
     * <p>
     * The default text is " to " that is used in custom date ranges like "11-Sep-2003
     * to 01-jan-2005".
     *
     * @return The custom range prefix.
     */
    public String getCustomRangeEndPrefix() {
        return customRangeEndPrefix;
    }

    /**
     * Sets the current prefix text for the custom range end date.
     * <p>
     * This will concatenate the end date like "PrefixTimeStamp".
     * <p>
     * This method will also update the editor's text, but it will not discard any valid
     * DateFormatList setup for parsing the strings.
     *
     * @param customRangeEndPrefix The new prefix text for the custom range end date.
     */
    public void setCustomRangeEndPrefix(String customRangeEndPrefix) {
        this.customRangeEndPrefix = customRangeEndPrefix;
        updateEditorFormat();
    }

    /**
     * A copy is returned, so callers cannot change the stored size.
     */
    public Dimension getMinimumPopupSize() {
        return minimumPopupSize != null ? new Dimension(minimumPopupSize.width, minimumPopupSize.height) : null;
    }

    /**
     * The value is copied in. The popup is dropped because its sizes are applied only when it is
     * created.
     */
    public void setMinimumPopupSize(Dimension minimumPopupSize) {
        this.minimumPopupSize = minimumPopupSize != null ? new Dimension(minimumPopupSize.width, minimumPopupSize.height) : null;
        destroyPopup();
    }

    public Dimension getPreferredPopupSize() {
        return preferredPopupSize != null ? new Dimension(preferredPopupSize.width, preferredPopupSize.height) : null;
    }

    public void setPreferredPopupSize(Dimension preferredPopupSize) {
        this.preferredPopupSize = preferredPopupSize != null ? new Dimension(preferredPopupSize.width, preferredPopupSize.height) : null;
        destroyPopup();
    }

    public Dimension getMaximumPopupSize() {
        return maximumPopupSize != null ? new Dimension(maximumPopupSize.width, maximumPopupSize.height) : null;
    }

    public void setMaximumPopupSize(Dimension maximumPopupSize) {
        this.maximumPopupSize = maximumPopupSize != null ? new Dimension(maximumPopupSize.width, maximumPopupSize.height) : null;
        destroyPopup();
    }

    /**
     * Sets the font that will be used by this component and its editor field.
     *
     * @param font The font to set.
     */
    public void setFont(Font font) {
        super.setFont(font);

        // The editor does not follow the panel's font on its own, so it is set explicitly.
        JComponent editor = getEditor();
        if (editor != null) editor.setFont(font);
    }

    // UI overrides.. start

    /**
     * Returns the border that will set on the JPopupMenu if it is not null when the
     * popup is created.
     *
     * @return The border that will set on the JPopupMenu if it is not null when the
     *         popup is created.
     */
    public Border getPopupBorder() {
        return popupBorder;
    }

    /**
     * Sets the border that will set on the JPopupMenu if it is not null when the popup
     * is created. The default border is null, which means the popup menu's default one
     * is used.
     *
     * @param popupBorder The border that will set on the JPopupMenu.
     */
    public void setPopupBorder(Border popupBorder) {
        this.popupBorder = popupBorder;
        destroyPopup();
    }

    public Boolean getButtonsOpaque() {
        return buttonsOpaque;
    }

    public void setButtonsOpaque(Boolean opaque) {
        this.buttonsOpaque = opaque;
        refreshButtons(true, true, true);
    }

    public Insets getBigButtonsInsets() {
        return bigButtonsInsets;
    }

    public void setBigButtonsInsets(Insets bigButtonsInsets) {
        this.bigButtonsInsets = bigButtonsInsets;
        refreshButtons(true, false, true);
    }

    public Insets getLeftRightButtonInsets() {
        return leftRightButtonInsets;
    }

    public void setLeftRightButtonInsets(Insets leftRightButtonInsets) {
        this.leftRightButtonInsets = leftRightButtonInsets;
        refreshButtons(false, true, false);
    }

    public Color getArrowColor() {
        return arrowColor;
    }

    public void setArrowColor(Color arrowColor) {
        this.arrowColor = arrowColor;
        refreshButtons(true, true, true);
    }

    public Color getArrowShadowColor() {
        return arrowShadowColor;
    }

    public void setArrowShadowColor(Color arrowShadowColor) {
        this.arrowShadowColor = arrowShadowColor;
        refreshButtons(true, true, true);
    }

    /**
     * Returns the border that will be used for all the buttons except the editor field.
     *
     * @return The border that is rendered around the buttons.
     */
    public Border getButtonsBorder() {
        return buttonsBorder;
    }

    /**
     * Sets the border that will be used for all the buttons next to the editor field.
     * Setting this border to null will make the UI use the default value.
     *
     * @param buttonsBorder The new border that is rendered around the buttons.
     */
    public void setButtonsBorder(Border buttonsBorder) {
        this.buttonsBorder = buttonsBorder;
        refreshButtons(true, true, true);
    }

    public Boolean getButtonContentAreaFilled() {
        return buttonsContentAreaFilled;
    }

    public void setButtonsContentAreaFilled(Boolean contentAreaFilled) {
        this.buttonsContentAreaFilled = contentAreaFilled;
        refreshButtons(true, true, true);
    }

    /**
     * Returns the current color for button dividers in the DatePicker.
     *
     * @return The color for button dividers in the DatePicker.
     */
    public Color getButtonsDividerColor() {
        return buttonsDividerColor;
    }

    /**
     * Sets the color for button dividers in the DatePicker.  The color is only used
     * when a divider width is set.
     *
     * @param buttonsDividerColor The new color for button dividers in the DatePicker.
     */
    public void setButtonsDividerColor(Color buttonsDividerColor) {
        this.buttonsDividerColor = buttonsDividerColor;
        refreshButtons(true, true, true);
    }

    /**
     * Returns the current pixel width for dividers (that are only shown when changing
     * this value (otherwise each UI is using own ones).
     *
     * @return The width (one is one line between the buttons).
     */
    public Integer getButtonsDividerWidth() {
        return buttonsDividerWidth;
    }

    /**
     * Sets the pixel width for dividers (that are only shown when changing this value
     * (otherwise each UI is using own ones).
     *
     * @param buttonsDividerWidth The new width (one is one line between the buttons).
     */
    public void setButtonsDividerWidth(Integer buttonsDividerWidth) {
        this.buttonsDividerWidth = buttonsDividerWidth;
        refreshButtons(true, true, true);
    }

    /**
     * Returns the border that will be used for around the buttons and the editor field.
     *
     * @return The border that will be used for around the buttons and the editor field.
     */
    public Border getComboBorder() {
        return comboBorder;
    }

    /**
     * Sets the border that will be used for around the buttons and the editor field.
     *
     * @param comboBorder The new border to use for around the buttons and the editor
     *                    field.
     */
    public void setComboBorder(Border comboBorder) {
        // A null border falls back to the look-and-feel default.
        this.comboBorder = comboBorder;
        setBorder(comboBorder != null ? comboBorder : getComboBorderUI());
    }

    /**
     * Returns the pixel size for the large arrow in the dropDown button with arrows
     *
     * @return The size of the arrow in the dropDown button with arrows.
     */
    public Integer getDropDownArrowSize() {
        return dropDownArrowSize;
    }

    /**
     * Sets the pixel size for the large arrow in the dropDown button with arrows
     *
     * @param dropDownArrowSize The new size of the arrow in the dropDown button with
     *                          arrows.
     */
    public void setDropDownArrowSize(Integer dropDownArrowSize) {
        this.dropDownArrowSize = dropDownArrowSize;
        refreshButtons(true, false, false);
    }

    /**
     * Returns the size of each of the arrows on the home button if it is visible.
     *
     * @return The size of each of the arrows on the home button.
     */
    public Integer getHomeArrowSize() {
        return homeArrowSize;
    }

    /**
     * Sets the size of each of the arrows on the home button if it is visible.
     *
     * @param homeArrowSize The new size of each of the arrows on the home button.
     */
    public void setHomeArrowSize(Integer homeArrowSize) {
        this.homeArrowSize = homeArrowSize;
        refreshButtons(false, false, true);
    }

    /**
     * Returns the pixel gap between the two arrows on the home button
     *
     * @return The pixel gap between the two arrows on the home button
     */
    public Integer getHomeArrowGap() {
        return homeArrowGap;
    }

    /**
     * Set the pixel gap between the two arrows on the home button
     *
     * @param homeArrowGap The new pixel gap between the two arrows on the home button
     */
    public void setHomeArrowGap(Integer homeArrowGap) {
        this.homeArrowGap = homeArrowGap;
        refreshButtons(false, false, true);
    }

    /**
     * Returns pixel size of the two small left and right arrows. The default UI size is
     * 8 pixels.
     *
     * @return The width/height of the Left and right arrows.
     */
    public Integer getLeftRightArrowSize() {
        return leftRightArrowSize;
    }

    /**
     * Sets the pixel size of the two small left and right arrows. Specifying null will
     * cause the default UI setting to be used (current default is 8 pixels).
     *
     * @param leftRightArrowSize The new width/height of the Left and right arrows (null
     *                           will lead to the UI default).
     */
    public void setLeftRightArrowSize(Integer leftRightArrowSize) {
        this.leftRightArrowSize = leftRightArrowSize;
        refreshButtons(false, true, false);
    }

    /**
     * Returns the border rendered around the editor field.
     *
     * @return The border rendered around the editor field.
     */
    public Border getEditorBorder() {
        return editorBorder;
    }

    /**
     * Sets the border rendered around the editor field.
     *
     * @param editorBorder The new border rendered around the editor field.
     */
    public void setEditorBorder(Border editorBorder) {
        // A null border falls back to the look-and-feel default.
        this.editorBorder = editorBorder;
        getEditor().setBorder(editorBorder != null ? editorBorder : getEditorBorderUI());
    }

    public Boolean getEditorTextAntiAlias() {
        return null;
    }

    public void setEditorTextAntiAlias(Boolean editorTextAntiAlias) {
    }

    public int getEditorTextAntiAliasHint() {
        return editor.getAntiAliasHint();
    }

    public void setEditorTextAntiAliasHint(int hintVal) {
        editor.setAntiAliasHint(hintVal);
    }

    /**
     * Each visible button group is rebuilt by hiding and showing it, so changed UI overrides take
     * effect. The flags select the groups that use the changed value: the big-button insets are
     * shared by the drop-down and home buttons, and the left/right values are used only by the
     * arrow buttons.
     */
    private void refreshButtons(boolean dd, boolean lr, boolean home) {
        if (dd && isDropDownButtonVisible()) {
            setDropDownButtonVisible(false);
            setDropDownButtonVisible(true);
        }
        if (lr && isLeftRightButtonsVisible()) {
            setLeftRightButtonsVisible(false);
            setLeftRightButtonsVisible(true);
        }
        if (home && isHomeButtonVisible()) {
            setHomeButtonVisible(false);
            setHomeButtonVisible(true);
        }
    }

    protected int getLeftRightArrowSizeUI() {
        if (leftRightArrowSize != null) return leftRightArrowSize.intValue();
        return 8;
    }

    protected int getHomeArrowsSizeUI() {
        if (homeArrowSize != null) return homeArrowSize.intValue();
        return 7;
    }

    protected int getHomeArrowsGapUI() {
        if (homeArrowGap != null) return homeArrowGap.intValue();
        return 2;
    }

    /**
     * An explicit size wins. Otherwise the size is 8, 7 or 9 pixels depending on the name returned
     * by GfxUtil.getUIName().
     */
    protected int getDropDownArrowSizeUI() {
        if (dropDownArrowSize != null) return dropDownArrowSize.intValue();
        String uiName = GfxUtil.getUIName();
        return uiName.equals("Alloy") || uiName.equals("CDE/Motif") || uiName.equals("JGoodies Plastic 3D") || uiName.equals("JGoodies Plastic") || uiName.equals("JGoodies Plastic XP") ? 8 : uiName.equals("Windows") ? 7 : 9;
    }

    protected boolean getButtonsContentAreaFilledUI() {
        if (buttonsContentAreaFilled != null) return buttonsContentAreaFilled.booleanValue();
        return true;
    }

    /**
     * An explicit value wins. Otherwise the buttons are opaque except for the listed look-and-feel
     * names.
     */
    protected boolean isButtonsOpaqueUI() {
        if (buttonsOpaque != null) return buttonsOpaque.booleanValue();
        String uiName = GfxUtil.getUIName();
        return !uiName.equals("WindowsXP") && !uiName.equals("JGoodies Windows") && !uiName.equals("Alloy") && !uiName.equals("WinLAF");
    }

    protected Color getArrowColorUI() {
        if (arrowColor != null) return arrowColor;
        String uiName = GfxUtil.getUIName();
        return uiName.equals("Alloy") ? UIManager.getColor("ArrowButton.arrowColor") :
                uiName.equals("Windows") ? UIManager.getColor("ComboBox.buttonDarkShadow") :
                        UIManager.getColor("ComboBox.foreground");
    }

    protected Color getArrowShadowColorUI() {
        if (arrowShadowColor != null) return arrowShadowColor;
        String uiName = GfxUtil.getUIName();
        return uiName.equals("Alloy") ? UIManager.getColor("ArrowButton.arrowShadow") : null;
    }

    /**
     * An explicit value wins, and it is returned as is, not copied. Some defaults depend on
     * whether the JRE is at least version 6.
     */
    protected Insets getSmallButtonInsetsUI() {
        if (leftRightButtonInsets != null) return leftRightButtonInsets;
        String uiName = GfxUtil.getUIName();
        if (uiName.equals("Windows")) return new Insets(0, 0, 0, 1);
        if (uiName.equals("JGoodies Plastic XP")) return new Insets(0, 1, 0, 1);
        if (uiName.equals("WinLAF") || uiName.equals("WindowsXP"))
            return MigUtil.isAtLeastJRE6() ? new Insets(0, 2, 0, 1) : new Insets(0, 1, 0, 1);
        if (uiName.equals("Ocean") || uiName.equals("Metal")) return new Insets(0, 3, 0, 3);
        if (uiName.equals("JGoodies Windows"))
            return MigUtil.isAtLeastJRE6() ? new Insets(0, 5, 0, 5) : new Insets(0, 4, 0, 4);
        return new Insets(0, 2, 0, 2);
    }

    protected Insets getButtonInsetsUI() {
        if (bigButtonsInsets != null) return bigButtonsInsets;
        String uiName = GfxUtil.getUIName();
        if (uiName.equals("JGoodies Plastic XP") || uiName.equals("WinLAF") || uiName.equals("Windows") || uiName.equals("WindowsXP"))
            return new Insets(0, 2, 0, 2);
        if (uiName.equals("Alloy")) return new Insets(0, 4, 0, 4);
        if (uiName.equals("Ocean")) return new Insets(0, 5, 0, 5);
        if (uiName.equals("JGoodies Windows"))
            return MigUtil.isAtLeastJRE6() ? new Insets(0, 6, 0, 6) : new Insets(0, 5, 0, 5);
        if (uiName.equals("Metal")) return new Insets(0, 5, 0, 5);
        return new Insets(0, 3, 0, 3);
    }

    /**
     * With an explicit width, the divider is a panel of that width that is opaque only when a
     * color is set, so without a color it leaves a transparent gap. Without an explicit width, the
     * look-and-feel name decides, and the result may be null, meaning no divider.
     */
    protected JComponent getButtonDividerUI() {
        if (buttonsDividerWidth != null) {
            JPanel div = new JPanel();
            div.setPreferredSize(new Dimension(buttonsDividerWidth.intValue(), 1));
            div.setBackground(buttonsDividerColor);
            div.setOpaque(buttonsDividerColor != null);
            return div;
        }
        JPanel div = null;
        String uiName = GfxUtil.getUIName();
        if (uiName.equals("Metal") || uiName.equals("Kunststoff") || uiName.equals("JGoodies Plastic 3D") || uiName.equals("JGoodies Plastic")) {
            return new JSeparator(JSeparator.VERTICAL);

        } else if (uiName.equals("Ocean")) {
            div = new JPanel();
            div.setBackground(UIManager.getColor("Button.darkShadow"));
            div.setPreferredSize(new Dimension(1, 1));

        } else if (uiName.equals("Alloy")) {
            div = new JPanel();
            div.setOpaque(false);
            div.setPreferredSize(new Dimension(1, 1));
        }

        return div;
    }

    protected Border getButtonBorderUI() {
        if (buttonsBorder != null) return buttonsBorder;

        String uiName = GfxUtil.getUIName();
        if (uiName.equals("Metal") || uiName.equals("Kunststoff") || uiName.equals("JGoodies Plastic 3D") || uiName.equals("JGoodies Plastic") ||
                uiName.equals("JGoodies Windows"))
            return null;


        if (uiName.equals("Ocean")) {
            return null;

        } else if (uiName.equals("CDE/Motif")) {
            return new CompoundBorder(
                    new MatteBorder(0, 1, 0, 0, UIManager.getColor("Button.highlight")),
                    new MatteBorder(0, 0, 0, 1, UIManager.getColor("Button.shadow")));


        } else if (uiName.equals("Alloy")) {
            // The border is looked up by reflection. Any exception falls through to the UIManager
            // "Button.border" default.
            try {
                return (Border) Class.forName("com.incors.plaf.alloy.AlloyCommonBorderFactory").getMethod("createSmallButtonBorder", (Class[]) null).invoke(null, (Object[]) null);
            } catch (Exception ex) {
                // ignore
            }
        }

        return UIManager.getBorder("Button.border");
    }

    protected Border getComboBorderUI() {
        if (comboBorder != null) return comboBorder;
        String uiName = GfxUtil.getUIName();
        if (uiName.equals("Metal") || uiName.equals("Kunststoff") || uiName.equals("JGoodies Plastic 3D") || uiName.equals("JGoodies Plastic"))
            return UIManager.getBorder("TextField.border");

        if (uiName.equals("Ocean")) {
            return new MatteBorder(1, 1, 1, 1, UIManager.getColor("Button.darkShadow"));

        } else if (uiName.equals("CDE/Motif")) {
            return new CompoundBorder(
                    new MatteBorder(1, 1, 0, 0, UIManager.getColor("Button.highlight")),
                    new MatteBorder(0, 0, 1, 0, UIManager.getColor("Button.shadow")));


        } else if (uiName.equals("Alloy")) {
            // The border is looked up by reflection. Any exception falls through to the UIManager
            // "ComboBox.border" default.
            try {
                return (Border) Class.forName("com.incors.plaf.alloy.AlloyBorders").getMethod("getComboBoxBorder", (Class[]) null).invoke(null, (Object[]) null);
            } catch (Exception ex) {
                // ignore
            }
        }

        return UIManager.getBorder("ComboBox.border");
    }

    /**
     * An explicit border wins. The first matching name decides the default, so later checks only
     * apply to names not matched earlier.
     */
    protected Border getEditorBorderUI() {
        if (editorBorder != null) return editorBorder;
        String uiName = GfxUtil.getUIName();
        if (uiName.equals("Kunststoff"))
            return new CompoundBorder(new EmptyBorder(2, 0, 2, 0), new BasicBorders.MarginBorder());

        if (uiName.equals("Metal"))
            return new CompoundBorder(new EmptyBorder(3, 0, 3, 0), new BasicBorders.MarginBorder());

        if (uiName.equals("WindowsXP") || uiName.equals("WinLAF") || uiName.equals("JGoodies Windows"))
            return new CompoundBorder(new EmptyBorder(2, 0, 1, 0), new BasicBorders.MarginBorder());

        if (uiName.equals("JGoodies Plastic 3D") || uiName.equals("JGoodies Plastic") || uiName.equals("WindowsXP") || uiName.equals("Alloy") || uiName.equals("Windows"))
            return new BasicBorders.MarginBorder();

        if (uiName.equals("Ocean")) {
            return new CompoundBorder(new LineBorder(UIManager.getColor("Button.shadow")), new CompoundBorder(new EmptyBorder(3, 0, 3, 0), new BasicBorders.MarginBorder()));

        } else if (uiName.equals("CDE/Motif")) {
            return new CompoundBorder(new MatteBorder(0, 0, 0, 1, UIManager.getColor("Button.shadow")), new CompoundBorder(new EmptyBorder(2, 1, 1, 1), new BasicBorders.MarginBorder()));

        } else if (uiName.equals("JGoodies Plastic XP")) {
            return new CompoundBorder(
                    new MatteBorder(1, 1, 1, 0, UIManager.getColor("Button.darkShadow")),
                    new BasicBorders.MarginBorder());
        }

        return UIManager.getBorder("ComboBox.border");
    }

    // UI overrides.. end

    // ---------------------------------
    // - Listener impl.                -
    // ---------------------------------

    public void actionPerformed(final ActionEvent e) {
        Object src = e.getSource();
        if (src == homeButton) {
            gotoHomeDate();

        } else if (src == leftButton) {
            // The left arrow steps back and the right arrow steps forward by rangeAddAmount.
            addDate(-rangeAddAmount);

        } else if (src == rightButton) {
            addDate(rangeAddAmount);

        } else if (src == editor) {
            // Clearing the focus owner on Enter makes the editor lose focus. focusLost then
            // commits the typed text.
            FocusManager.getCurrentManager().clearGlobalFocusOwner();

        } else if (src == dropDownButton) {
            setPopupVisible(true);
        }
    }

    public void keyPressed(final KeyEvent e) {
        int keyCode = e.getKeyCode();
        // In an editable picker, Down opens and Up closes the popup. In a read-only one, Down
        // moves the range forward and Up moves it back by rangeAddAmount.
        if (keyCode == KeyEvent.VK_DOWN || keyCode == KeyEvent.VK_UP) {
            if (isEditable()) {
                setPopupVisible(keyCode == KeyEvent.VK_DOWN);

            } else {
                addDate(keyCode == KeyEvent.VK_DOWN ? rangeAddAmount : -rangeAddAmount);
                selectEditorText();
            }
        }
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }

    public void dateRangeChanged(DateChangeEvent event) {
        // Events of type 2 close the popup and refresh the editor text.
        if (event.getType() == 2) {
            setPopupVisible(false);
            updateEditorFormat();
            revalidate();
        }
    }

    public void focusGained(FocusEvent e) {
        // The whole text is selected only when the editor is read-only, so the arrow keys act on
        // the full range.
        if (editor.isEditable() == false) selectEditorText();
    }

    private void selectEditorText() {
        // The selection is deferred until after the pending event processing, which would
        // otherwise reset the caret and drop the selection.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                editor.selectAll();
            }
        });
    }

    public void focusLost(FocusEvent e) {
        if (e.getSource() == editor) {
            // When a commit fails, the last valid text is put back, so the editor never keeps
            // unparsable text after losing focus.
            if (commitEditorValue() == false) {
                editor.setValue(lastValidText);
            }
        }
    }

    public void popupMenuCanceled(PopupMenuEvent e) {
    }

    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        // This records every hide, including one caused by a click outside the popup, not only
        // hides through setPopupVisible(false). That way the 300 ms reopen guard sees them all.
        lastPopupHideTime = System.currentTimeMillis();
    }

    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public void mousePressed(final MouseEvent e) {
        // In a read-only picker, a press anywhere in the editor toggles the popup. In an editable
        // one, the caret is moved to the pressed point after the field's own handling.
        if (e.getSource() == editor && isEnabled()) {
            if (editor.isEditable() == false) {
                setPopupVisible(!isPopupVisible());

            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        editor.setCaretPosition(editor.viewToModel(e.getPoint()));
                    }
                });
            }
        }
    }

    public void mouseReleased(MouseEvent e) {
    }


    // --------------------------------------------------------------------------
    // - Calls forwarded to the date area                                       -
    // --------------------------------------------------------------------------

    public void addInteractionListener(InteractionListener listener) {
        addInteractionListener(listener, false);
    }

    public void addInteractionListener(InteractionListener listener, boolean first) {
        getDateArea().addInteractionListener(listener, first);
    }

    public void removeInteractionListener(InteractionListener listener) {
        getDateArea().removeInteractionListener(listener);
    }

    public void addDateChangeListener(DateChangeListener dcl) {
        addDateChangeListener(dcl, false);
    }

    public void addDateChangeListener(DateChangeListener dcl, boolean first) {
        getDateArea().addDateChangeListener(dcl, first);
    }

    public void removeDateChangeListener(DateChangeListener dcl) {
        getDateArea().removeDateChangeListener(dcl);
    }

    public void addActivityDragResizeListener(ActivityDragResizeListener adrl) {
        addActivityDragResizeListener(adrl, false);
    }

    public void addActivityDragResizeListener(ActivityDragResizeListener adrl, boolean first) {
        getDateArea().addActivityDragResizeListener(adrl, first);
    }

    public void removeActivityDragResizeListener(ActivityDragResizeListener adrl) {
        getDateArea().removeActivityDragResizeListener(adrl);
    }

    public void addActivityMoveListener(ActivityMoveListener aml) {
        addActivityMoveListener(aml, false);
    }

    public void addActivityMoveListener(ActivityMoveListener aml, boolean first) {
        getDateArea().addActivityMoveListener(aml, first);
    }

    public void removeActivityMoveListener(ActivityMoveListener aml) {
        getDateArea().removeActivityMoveListener(aml);
    }
}
