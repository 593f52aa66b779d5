/*
 * Adds nothing to CellDecorationRowEditor; all behaviour is inherited unchanged.
 */
package com.solterio.themeeditor.editors.beans;

import com.solterio.calendar.header.CellDecorationRowEditor;

public class CellDecorationRowBeanEditor extends CellDecorationRowEditor {
}
