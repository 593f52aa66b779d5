/*
 * Offers every locale that the JVM reports as available in a combo box, sorted by display name,
 * and commits on each selection change. The sorted locales array and the combo box's string list
 * share one order, so a combo index maps straight to a Locale in getValue and back again in
 * setValue.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.DividerBorder;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Locale;

import javax.swing.JComboBox;
import javax.swing.JLabel;

/** An editor that presents a combo box to the user for
 * editing a locale property.
 */
public class LocaleEditor extends AbstractPropertyEditor
{

    public LocaleEditor()
    {
        super(Locale.class, false);
    }

    protected AbstractEditorComponent createEditorComponent()
    {
        return new LocaleEditorComponent();
    }

    private class LocaleEditorComponent extends AbstractEditorComponent
    {
        private final JComboBox localeBox;
        private final Locale[] locales = Locale.getAvailableLocales();

        private LocaleEditorComponent()
        {
            super(new FlowLayout(FlowLayout.LEFT, 5, 5));
            setBorder(new DividerBorder("Locale Properties", 0));

            // Compares display names in the default locale; for example, "English" sorts before
            // "English (United States)" because it is a prefix. The display list below is filled
            // after sorting so that its indexes match.
            Arrays.sort(locales, new Comparator() {
                public int compare(Object o1, Object o2)
                {
                    return ((Locale) o1).getDisplayName().compareTo(((Locale) o2).getDisplayName());
                }
            });

            String[] displayLocales = new String[locales.length];
            for (int i = 0; i < locales.length; i++)
                displayLocales[i] = locales[i].getDisplayName();

            localeBox = new JComboBox(displayLocales);
            // The prototype string sets the box width from that text instead of measuring every
            // display name.
            localeBox.setPrototypeDisplayValue("mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm");
            add(new JLabel("Locale:"));
            add(localeBox);

            localeBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    LocaleEditor.this.commitFromComponent();
                }
            });
        }

        public Object getValue()
        {
            return locales[localeBox.getSelectedIndex()];
        }

        public void setValue(Object newValue)
        {
            // A value not found in the array leaves the selection unchanged; the loop keeps
            // scanning after a match, so among equal entries the last one is selected.
            for (int i = 0; i < locales.length; i++)
                if (locales[i].equals(newValue))
                    localeBox.setSelectedIndex(i);
        }

        public void resetEditorComponent()
        {
            // If the JVM default locale is not in the available list, the current selection stays
            // as it is.
            setValue(Locale.getDefault());
        }

    }
}
