/*
 * Adds nothing to DateBoundaryExceptionEditor; all behaviour is inherited unchanged.
 */
package com.solterio.themeeditor.editors.beans;

import com.solterio.calendar.grid.DateBoundaryExceptionEditor;

public class DateBoundaryExceptionBeanEditor extends DateBoundaryExceptionEditor {
}
