package org.pritador.esp.gui.components;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that shows dates in the given SimpleDateFormat pattern. A null value shows
 * an empty cell.
 */
public class DateRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    private final SimpleDateFormat dateFormat;

    public DateRenderer(String datePattern) {
        // An invalid pattern throws IllegalArgumentException here, when the renderer is built.
        dateFormat = new SimpleDateFormat(datePattern);
    }

    @Override
    protected void setValue(Object value) {
        // Any other value, null included, gets the default handling.
        if (value instanceof Date) {
            setText(dateFormat.format((Date) value));
        }
        else {
            super.setValue(value);
        }
    }
}
