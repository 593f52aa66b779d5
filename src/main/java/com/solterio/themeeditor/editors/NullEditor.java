/*
 * Shown for a property whose value is null: the component displays a fixed HTML explanation, and
 * the editor is built with a null type. getValue always yields null, and setValue and
 * resetEditorComponent do nothing, so any commit from this editor leaves the property null.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.DividerBorder;

import java.awt.BorderLayout;

import javax.swing.JLabel;

public class NullEditor extends AbstractPropertyEditor
{
    public NullEditor()
    {
        super(null, false);
    }

    protected AbstractEditorComponent createEditorComponent()
    {
        return new NullEditorComponent();
    }

    private class NullEditorComponent extends AbstractEditorComponent
    {
        /**
         * The label text starts with an html tag, so Swing renders the line breaks, bold text and
         * list items instead of showing the raw tags.
         */
        private final JLabel infoLabel = new JLabel("<html><font name=\"SansSerif\" style=\"font-size: 11pt\"><br>The value is set to null. The meaning of this is different depending on the interpreter.<br>Normally:<br><b><li>None</li><li>Not Applicable</li><li>Feature Off</li><li>OS Default</li></b>");

        private NullEditorComponent()
        {
            super(new BorderLayout());

            setBorder(new DividerBorder("Information", 10));
            add(infoLabel, BorderLayout.NORTH);
        }

        public Object getValue()
        {
            return null;
        }

        public void setValue(Object newValue)
        {
        }

        public void resetEditorComponent()
        {
        }
    }
}
