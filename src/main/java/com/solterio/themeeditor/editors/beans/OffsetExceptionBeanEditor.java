package com.solterio.themeeditor.editors.beans;

import com.solterio.calendar.grid.OffsetExceptionEditor;

/**
 * Declares no members. All behaviour comes from OffsetExceptionEditor.
 */
public class OffsetExceptionBeanEditor extends OffsetExceptionEditor {
}
