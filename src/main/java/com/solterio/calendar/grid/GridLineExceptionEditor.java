/*
 * Provides a property editor for GridLineException values. A combo box offers null,
 * DateBoundaryException, OffsetException and a read-only viewer, and each option other than null
 * carries its own sub-editor. Choosing an option puts that sub-editor's component into the panel
 * below and resets it. A property change from any sub-editor makes this outer editor commit from
 * its component. setValue picks the combo index from the runtime type and then passes the value to
 * the chosen sub-editor, and getValue reads back from whichever sub-editor is current.
 */
package com.solterio.calendar.grid;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.editors.AbstractEditorComponent;
import com.solterio.themeeditor.editors.AbstractPropertyEditor;
import com.solterio.themeeditor.editors.ReadOnlyObjectEditor;
import com.solterio.themeeditor.editors.beans.DateBoundaryExceptionBeanEditor;
import com.solterio.themeeditor.editors.beans.OffsetExceptionBeanEditor;
import com.solterio.util.NameValuePair;
import com.solterio.util.gfx.GfxUtil;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class GridLineExceptionEditor extends AbstractPropertyEditor
{

    public GridLineExceptionEditor() throws Throwable
    {
        // The edited type is GridLineException, with its Class cached on first use.
        super(gridLineExceptionClass == null ? (gridLineExceptionClass = loadClass("com.solterio.calendar.grid.GridLineException")) : gridLineExceptionClass, false);
    }

    protected AbstractEditorComponent createEditorComponent()
    {
        return new GridLineExceptionComponent();
    }


    /**
     * Returns the literal "null" for no value and EditorUtil's initializer for a
     * GridLineException. Any other value yields null.
     */
    public String getJavaInitializationString()
    {
        Object value = getValue();
        if(value == null)
            return "null";
        if(value instanceof GridLineException)
            return EditorUtil.getInitString((GridLineException)value);
        else
            return null;
    }

    public void paintValue(Graphics graphics, Rectangle rectangle)
    {
        String text = "null";
        java.awt.Graphics2D g2d = (java.awt.Graphics2D)graphics;
        Object value = getValue();
        if(value != null)
        {
            text = value.getClass().getName();
            // 46 is the code for '.'. The package prefix is removed only when the dot is not the
            // first character and at least two characters follow it, so "a.b.Foo" becomes "Foo".
            int dotIndex = text.lastIndexOf(46);
            if(dotIndex > 0 && dotIndex < text.length() - 2)
                text = text.substring(dotIndex + 1);
        }
        GfxUtil.drawStringInRect(g2d, text, rectangle, null, com.solterio.util.gfx.geometry.numbers.AtFraction.CENTER, 0, true, 9);
    }

    public boolean isPaintable()
    {
        return true;
    }

    static Class loadClass(String s) throws Throwable
    {
        try
        {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
            // A missing class is rethrown as NoClassDefFoundError with the original exception as
            // its cause.
            throw new NoClassDefFoundError().initCause(classnotfoundexception);
        }
    }

    /**
     * Caches the Class object, filled lazily by the constructor.
     */
    static Class gridLineExceptionClass;

    /**
     * Holds the combo box and the panel that shows the current sub-editor. Its values are routed
     * through whichever sub-editor is selected.
     */
    private class GridLineExceptionComponent extends AbstractEditorComponent
    {

        /**
         * This is the sub-editor of the selected option, or null while the "null" option is
         * selected.
         */
        private AbstractPropertyEditor currentEditor;
        private final NameValuePair exceptionOptions[];
        private final JLabel typeLabel;
        private final JComboBox typeSelector;
        private final JPanel editorPanel;

        /**
         * Replaces the panel's content with the chosen sub-editor's component, or with a
         * placeholder label for null. It then resets that component, so switching type starts from
         * its defaults. The cast assumes every sub-editor's custom editor is an
         * AbstractEditorComponent.
         */
        private void showExceptionEditor(NameValuePair option)
        {
            editorPanel.removeAll();
            currentEditor = option == null ? null : (AbstractPropertyEditor)option.getValue();
            if(currentEditor != null)
                editorPanel.add(currentEditor.getCustomEditor(), "Center");
            else
                editorPanel.add(new JLabel("     null"), "Center");
            if(currentEditor != null)
                ((AbstractEditorComponent)currentEditor.getCustomEditor()).resetEditorComponent();
            // Revalidating and repainting are needed for the swapped child to lay out and show.
            revalidate();
            repaint();
        }

        public Object getValue()
        {
            return currentEditor == null ? null : currentEditor.getValue();
        }

        public void setValue(Object obj)
        {
            // Values that are neither null nor a GridLineException are ignored and leave the
            // editor unchanged.
            if(obj == null || (obj instanceof GridLineException))
            {
                if(obj == null)
                {
                    // Selecting index 0 through the listener sets currentEditor to null, so the
                    // method returns before it would call setValue on it.
                    typeSelector.setSelectedIndex(0);
                    return;
                }
                else
                if(obj instanceof DateBoundaryException)
                {
                    typeSelector.setSelectedIndex(1);
                } else
                {
                    if(obj instanceof OffsetException)
                        typeSelector.setSelectedIndex(2);
                    else
                        typeSelector.setSelectedIndex(3);
                }
                // This runs after the selection, because a change of selection resets the new
                // sub-editor. Reversing the order would wipe out the value just set.
                currentEditor.setValue(obj);
            }
        }

        public void resetEditorComponent()
        {
            setValue(null);
        }

        private GridLineExceptionComponent()
        {
            super(new GridBagLayout());
            currentEditor = null;
            // The order of this array fixes the indices 0 to 3 that setValue relies on.
            exceptionOptions = (new NameValuePair[] {
                new NameValuePair("null", null), new NameValuePair("DateBoundaryException", new DateBoundaryExceptionBeanEditor()), new NameValuePair("OffsetException", new OffsetExceptionBeanEditor()), new NameValuePair("GridLineException Viewer", new ReadOnlyObjectEditor())
            });
            typeLabel = new JLabel("Exception Class:");
            typeSelector = new JComboBox(exceptionOptions);
            editorPanel = new JPanel(new BorderLayout());
            setBorder(new EmptyBorder(7, 7, 7, 7));
            editorPanel.setPreferredSize(new Dimension(600, 600));
            // The constraints use anchor 17 (WEST) and 10 (CENTER), and fill 0 (NONE), 2
            // (HORIZONTAL) and 1 (BOTH). Only the editor panel has weight, so it takes the extra
            // space.
            add(typeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, 17, 0, new Insets(0, 0, 0, 0), 0, 0));
            add(typeSelector, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, 17, 2, new Insets(0, 5, 0, 0), 0, 0));
            add(editorPanel, new GridBagConstraints(0, 1, 2, 1, 1.0D, 1.0D, 10, 1, new Insets(20, 0, 0, 0), 0, 0));
            // The item listener is not attached yet, so this does not call showExceptionEditor.
            typeSelector.setSelectedIndex(0);
            // One listener is shared by all sub-editors; any property change from any of them
            // triggers a commit.
            PropertyChangeListener propertychangelistener = new PropertyChangeListener() {

                public void propertyChange(PropertyChangeEvent propertychangeevent)
                {
                    GridLineExceptionEditor.this.commitFromComponent();
                }

            };
            for(int i = 0; i < exceptionOptions.length; i++)
            {
                AbstractPropertyEditor optionEditor = (AbstractPropertyEditor)exceptionOptions[i].getValue();
                if(optionEditor != null)
                    optionEditor.addPropertyChangeListener(propertychangelistener);
            }

            typeSelector.addItemListener(new ItemListener() {

                public void itemStateChanged(ItemEvent itemevent)
                {
                    // 1 is ItemEvent.SELECTED. Deselect events are ignored, so each change of
                    // selection swaps the editor only once.
                    if(itemevent.getStateChange() == 1)
                        showExceptionEditor((NameValuePair)itemevent.getItem());
                }

            });
        }

    }


}
