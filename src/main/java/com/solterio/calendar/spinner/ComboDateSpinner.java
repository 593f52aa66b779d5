/*
 * Shows a date spinner as a combo box whose items are alternative values for the model's calendar
 * field, each formatted with the spinner's DateFormat. A change to the model reaches stateChanged,
 * which rebuilds the item list and selects the current date's text. A selection or edit in the
 * combo reaches actionPerformed, which hands the text to applyText; applyText parses the text,
 * rejects it if it is outside the bounds, and otherwise writes it to the model, which starts the
 * rebuild in turn. The updating flag stops action events fired by the rebuild from feeding back
 * into applyText.
 */
package com.solterio.calendar.spinner;

import com.solterio.util.dates.DateUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.SpinnerDateModel;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;

/**
 * DateSpinner composed of a combo box.
 */
public class ComboDateSpinner extends AbstractDateSpinner implements ActionListener, KeyListener {

    /**
     * Created by the first updateComboBox call in the constructor and then kept; later rebuilds
     * only replace its model.
     */
    private JComboBox comboBox;
    /**
     * True only while updateComboBox replaces items and the selection, so actionPerformed ignores
     * the events this produces.
     */
    private boolean updating = false;

    private Integer comboWidth = null;
    private Integer comboHeight = null;

    /**
     * Passed through to DateUtil.getAlternativesForField; null is passed as-is.
     */
    private Integer itemCount = null;

    public ComboDateSpinner() {
        this(Calendar.DAY_OF_YEAR, new SimpleDateFormat("yyy-MM-dd"));
    }

    public ComboDateSpinner(int calendarField, DateFormat dateFormat) {
        this(TimeZone.getDefault(), Locale.getDefault(), calendarField, dateFormat, 0, 0);
    }

    public ComboDateSpinner(int calendarField, DateFormat dateFormat, int comboWidth, int comboHeight) {
        this(TimeZone.getDefault(), Locale.getDefault(), calendarField, dateFormat, comboWidth, comboHeight);
    }

    public ComboDateSpinner(TimeZone timeZone, Locale locale, int calendarField, DateFormat dateFormat) {
        this(timeZone, locale, calendarField, dateFormat, 0, 0);
    }

    public ComboDateSpinner(TimeZone timeZone, Locale locale, int calendarField, DateFormat dateFormat, int comboWidth, int comboHeight) {
        this(timeZone, locale, new SpinnerDateModel(new Date(), null, null, calendarField), dateFormat, comboWidth, comboHeight);
    }

    public ComboDateSpinner(SpinnerDateModel spinnerDateModel, DateFormat dateFormat) {
        this(TimeZone.getDefault(), Locale.getDefault(), spinnerDateModel, dateFormat, 0, 0);
    }

    public ComboDateSpinner(SpinnerDateModel spinnerDateModel, DateFormat dateFormat, int comboWidth, int comboHeight) {
        this(TimeZone.getDefault(), Locale.getDefault(), spinnerDateModel, dateFormat, comboWidth, comboHeight);
    }

    public ComboDateSpinner(TimeZone timeZone, Locale locale, SpinnerDateModel spinnerDateModel, DateFormat dateFormat) {
        this(timeZone, locale, spinnerDateModel, dateFormat, 0, 0);
    }

    public ComboDateSpinner(TimeZone timeZone, Locale locale, SpinnerDateModel spinnerDateModel, DateFormat dateFormat, int comboWidth, int comboHeight) {
        super(timeZone, locale, spinnerDateModel, dateFormat);
        setLayout(new BorderLayout());

        // A width or height of zero or less means no override, stored as null.
        this.comboWidth = comboWidth > 0 ? comboWidth : null;
        this.comboHeight = comboHeight > 0 ? comboHeight : null;
        // Must come before the add and listener calls below, because this first call creates
        // comboBox.
        updateComboBox();

        add(comboBox, BorderLayout.CENTER);
        comboBox.getEditor().getEditorComponent().addKeyListener(this);
        // Registered after the first build, so the initial selection does not reach applyText.
        comboBox.addActionListener(this);

        // Subscribes to the model last, once comboBox exists, so a model change always has a combo
        // to rebuild.
        spinnerDateModel.addChangeListener(this);
    }

    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();

        // A size set explicitly with setPreferredSize takes priority over comboWidth and
        // comboHeight.
        if (isPreferredSizeSet())
            return size;

        // Each override applies on its own; example: comboWidth 120 and comboHeight null give
        // width 120 and the layout's own height.
        if (comboWidth != null || comboHeight != null) {
            if (comboWidth != null)
                size.width = comboWidth;
            if (comboHeight != null)
                size.height = comboHeight;
        }

        return size;
    }

    public Dimension getMinimumSize() {
        // Minimum equals preferred, so layouts do not shrink the combo below its configured size.
        return getPreferredSize();

    }

    public void stateChanged(ChangeEvent e) {
        updateComboBox();
    }

    public Integer getItemCount() {
        return itemCount;
    }

    public void setItemCount(Integer itemCount) {
        // Does not rebuild the items; the new count takes effect on the next model change.
        this.itemCount = itemCount;
    }

    private void updateComboBox() {
        updating = true;
        Date date = (Date) getSpinnerDateModel().getValue();
        Calendar cal = DateUtil.createCalendar(getTimeZone(), getLocale());
        cal.setTime(date);
        // The items depend on the model's current calendar field, so a setCalendarField call is
        // shown only after the next rebuild.
        String[] items = DateUtil.getAlternativesForField(getSpinnerDateModel().getCalendarField(), cal, getDateFormat(), itemCount);

        if (comboBox == null) {
            comboBox = new JComboBox(items);
        } else {
            // Replaces only the model, so the listeners and editor added in the constructor stay
            // attached.
            comboBox.setModel(new DefaultComboBoxModel(items));
        }
        comboBox.setSelectedItem(getDateFormat().format(date));
        updating = false;
    }

    /**
     * Called with whatever is selected or typed; String.valueOf turns a null item into the text
     * "null", which fails to parse.
     */
    void applyText(Object item) {
        SpinnerDateModel dt = getSpinnerDateModel();
        Calendar c = getCalForText(String.valueOf(item));

        Date model = (Date) dt.getValue();

        // Rejected input (unparseable, or before start or after end) restores the text of the
        // current model date instead of changing the model.
        if (c == null || (dt.getStart() != null && c.getTime().compareTo((Date) dt.getStart()) < 0) ||
                (dt.getEnd() != null && c.getTime().compareTo((Date) dt.getEnd()) > 0)) {
            comboBox.setSelectedItem(getDateFormat().format(model));
            return;
        }

        // Text that resolves to the current date changes nothing in the model, so the list is
        // rebuilt here to show the formatted text again.
        if (c.getTime().equals(model)) {
            updateComboBox();
            return;
        }

        // Updates the model, whose change event calls stateChanged and rebuilds the combo.
        setDate(c);
    }

    public Font getFont() {
        return comboBox.getFont();
    }

    public void setFont(Font f) {
        // Sets the font on both the combo and this component, so getFont, which reads from the
        // combo, and the inherited font agree.
        comboBox.setFont(f);
        super.setFont(f);
        comboBox.revalidate();
        comboBox.repaint();
    }

    public Color getBackground() {
        return comboBox.getBackground();
    }

    public void setBackground(Color bg) {
        comboBox.setBackground(bg);
    }

    public Color getForeground() {
        return comboBox.getForeground();
    }

    public void setForeground(Color fg) {
        comboBox.setForeground(fg);
    }

    public void setToolTipText(String text) {
        comboBox.setToolTipText(text);
    }

    public String getToolTipText() {
        return comboBox.getToolTipText();
    }

    public void setBorder(Border border) {
        // The border goes on the inner combo, not on this wrapper component.
        comboBox.setBorder(border);
    }

    public boolean getEditable() {
        return comboBox.isEditable();
    }

    public void setEditable(boolean b) {
        comboBox.setEditable(b);
    }

    public Integer getComboHeight() {
        return comboHeight;
    }

    public void setComboHeight(Integer comboHeight) {
        // Revalidating makes the layout call getPreferredSize again; null removes the height
        // override.
        this.comboHeight = comboHeight;
        revalidate();
        repaint();
    }

    public Integer getComboWidth() {
        return comboWidth;
    }

    public void setComboWidth(Integer comboWidth) {
        // Revalidating makes the layout call getPreferredSize again; null removes the width
        // override.
        this.comboWidth = comboWidth;
        revalidate();
        repaint();
    }

    public JComboBox getComboBox() {
        return comboBox;
    }

    public void actionPerformed(ActionEvent e) {
        // Skips events caused by updateComboBox itself, which would otherwise feed the old
        // selection back into the model.
        if (updating) return;
        applyText(comboBox.getSelectedItem());
    }

    public void keyTyped(KeyEvent e) {
    }

    public void keyPressed(KeyEvent e) {
        // If enter pressed, transfer focus, causing value to be updated.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            ((JComponent) e.getSource()).transferFocus();
    }

    public void keyReleased(KeyEvent e) {
    }
}
