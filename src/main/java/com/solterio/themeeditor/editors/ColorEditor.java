/*
 * Edits java.awt.Color values through one ColorPanel, committing to the outer editor on each Color
 * property change and loading black on reset. getJavaInitializationString turns the current value
 * into source text through EditorUtil.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.DividerBorder;
import com.solterio.themeeditor.EditorUtil;
import com.solterio.themeeditor.panels.ColorPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ColorEditor extends AbstractPropertyEditor
{

    static Class colorClass;

    public ColorEditor() throws Throwable
    {
        // Looks up java.awt.Color by name once and caches it in colorClass.
        super(colorClass == null ? (colorClass = class$("java.awt.Color")) : colorClass, false);
    }

    protected AbstractEditorComponent createEditorComponent()
    {
        return new ColorEditorComponent();
    }

    public String getJavaInitializationString()
    {
        Color color = (Color) getValue();
        return EditorUtil.getInitString(color);
    }

    private class ColorEditorComponent extends AbstractEditorComponent
    {
        private final ColorPanel colorPanel = new ColorPanel();

        private ColorEditorComponent() {
            super(new BorderLayout());
            setBorder(new DividerBorder("Color Properties", 0));
            add(colorPanel, BorderLayout.CENTER);
            // Listens only to the Color property, so other property changes from the panel do not
            // commit.
            colorPanel.addPropertyChangeListener("Color", new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    ColorEditor.this.commitFromComponent();
                }

            });
        }

        public Object getValue()
        {
            // Builds the value from the panel's RGB spinners.
            return colorPanel.getRBGSpinnerColor();
        }

        public void setValue(Object o)
        {
            colorPanel.setColor((Color) o);
        }

        public void resetEditorComponent()
        {
            setValue(Color.BLACK);
        }

    }

    /**
     * Declared to throw Throwable because initCause returns Throwable and is thrown uncast, which
     * is why the constructor declares it too.
     */
    static Class class$(String string) throws Throwable
    {
        try {
            return Class.forName(string);
        } catch(ClassNotFoundException cnfe) {
            throw new NoClassDefFoundError().initCause(cnfe);
        }
    }

}
