/*
 * Checks the theme editor's property editors in three ways: text in and out through setAsText,
 * getAsText and Java initialization code; that each custom editor component shows back exactly the
 * value set on its editor; and that the indexed editor's Remove button edits its array and fires
 * one change event. Tests that build Swing components do it inside SwingUtilities.invokeAndWait,
 * so the work runs on the event dispatch thread while the test thread waits, and a failing
 * assertion there reaches the test as an exception from invokeAndWait. The find helper walks
 * component trees to reach the list and the button.
 */
package com.solterio.themeeditor.editors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.solterio.calendar.grid.DateBoundaryException;
import com.solterio.calendar.grid.GridLineException;
import com.solterio.calendar.grid.GridLineExceptionEditor;
import com.solterio.calendar.grid.GridLineRepetition;
import com.solterio.calendar.grid.OffsetException;
import com.solterio.theme.PropertyCapability;
import com.solterio.themeeditor.editors.beans.IndexedPropertyEditor;
import com.solterio.themeeditor.editors.beans.LabelRotationBeanEditor;
import com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor;
import com.solterio.themeeditor.editors.beans.PropertyKeyBeanEditor;
import com.solterio.util.PropertyKey;
import com.solterio.util.dates.DateRangeI;
import com.solterio.util.gfx.UIColor;
import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.XtdTexturePaint;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.gfx.geometry.AlignRect;
import com.solterio.util.gfx.geometry.SizeSpec;
import com.solterio.util.gfx.geometry.SizeSpecEditor;
import com.solterio.util.gfx.geometry.filters.RefRangeOperFilter;
import com.solterio.util.gfx.geometry.numbers.AtEnd;
import com.solterio.util.gfx.geometry.numbers.AtFixed;
import com.solterio.util.gfx.geometry.numbers.AtFraction;
import com.solterio.util.gfx.geometry.numbers.AtStart;
import com.solterio.util.repetition.DefaultRepetition;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The editors' text conversions, and that each custom editor gives back the value it was handed.
 */
public class EditorConversionTest
{
	@Test
	public void tagsKeysAndChoicesConvertToTextAndBack()
	{
		LabelRotationBeanEditor rot = new LabelRotationBeanEditor();
		rot.setAsText("Left 90");
		// The text "Left 90" is expected to give the number 3, and the initialization code is that
		// number alone.
		assertEquals(new Integer(3), rot.getValue());
		assertEquals("3", rot.getJavaInitializationString());
		rot.setValue(new Integer(2));
		assertEquals("Right 90", rot.getAsText());
		// A null value is expected to read as "Normal".
		rot.setValue(null);
		assertEquals("Normal", rot.getAsText());
		try {
			// Text outside the known names must throw IllegalArgumentException; fail is reached
			// only if it does not.
			rot.setAsText("Upside Down");
			fail("unknown text accepted");
		} catch (IllegalArgumentException expected) {
		}

		PropertyKeyBeanEditor key = new PropertyKeyBeanEditor();
		// Surrounding spaces are trimmed, and assertSame demands the very instance
		// PropertyKey.getKey hands out, not an equal copy.
		key.setAsText(" checkSelected ");
		assertSame(PropertyKey.getKey("checkSelected"), key.getValue());
		assertEquals("checkSelected", key.getAsText());
		assertEquals("com.solterio.util.PropertyKey.getKey(\"checkSelected\")", key.getJavaInitializationString());
		// Empty text gives a null value rather than a key.
		key.setAsText("");
		assertNull(key.getValue());

		// A theme editor takes text by the names of its capability's possible values.
		NameValuePairEditor choices = new NameValuePairEditor();
		// Called before any setAsText, so the editor has the date-range choices to match text
		// against: "Week" is among them, "Fortnight" is not.
		choices.getEditorInstance(new PropertyCapability(DateRangeI.DATE_RANGES));
		choices.setAsText("Week");
		assertEquals(DateRangeI.WEEK_NVP, choices.getValue());
		assertEquals("Week", choices.getAsText());
		try {
			choices.setAsText("Fortnight");
			fail("unknown choice accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void customEditorsGiveBackTheValueTheyShow() throws Throwable
	{
		// Each row pairs an editor with a value of the type it edits, covering both grid-line
		// exception kinds, the number kinds at start, end, fixed and fraction, and an image path
		// that does not exist.
		final Object[][] cases = {
			{new GridLineExceptionEditor(), new DateBoundaryException(DateRangeI.RANGE_TYPE_WEEK,
					new GridLineRepetition(DefaultRepetition.OFFSET_LAST, 2, new AtStart(1f), new AtEnd(0f), 3, Color.RED, null, null))},
			{new GridLineExceptionEditor(), new OffsetException(new GridLineRepetition(1, DefaultRepetition.INTERVAL_ONCE, 2, Color.BLUE))},
			{new SizeSpecEditor(), new SizeSpec(new AtFixed(10f), new AtFraction(0.5f), new AtFixed(200f))},
			{new PlaceRectBeanEditor(), new AbsRect(new AtStart(2f), new AtStart(3f), new AtEnd(-2f), new AtEnd(-3f))},
			{new UIColorEditor(), new UIColor("control", new Float(-0.25f), new Integer(100))},
			{new XtdTexturePaintEditor(), new XtdTexturePaint(new XtdImage("/no/such/image.png", 2, null, new Integer(1)), new Point(3, 4))},
		};
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < cases.length; i++) {
				AbstractPropertyEditor editor = (AbstractPropertyEditor) cases[i][0];
				// The component is fetched before setValue, so the test expects it to follow
				// values set on the editor later.
				AbstractEditorComponent comp = (AbstractEditorComponent) editor.getCustomEditor();
				editor.setValue(cases[i][1]);
				// Reads back from the component, not the editor, so the value checked is the one
				// the component rebuilds from its own fields.
				Object shown = comp.getValue();
				if (shown instanceof XtdTexturePaint) {
					// The paint has no equality of its own; its image and offset have.
					XtdTexturePaint given = (XtdTexturePaint) cases[i][1];
					assertEquals(given.getXtdImage(), ((XtdTexturePaint) shown).getXtdImage());
					assertEquals(given.getOffset(), ((XtdTexturePaint) shown).getOffset());
				} else {
					assertEquals(cases[i][1], shown);
				}
			}
		});
	}

	@Test
	public void alignRectWithAFilteredCoordinateIsShown() throws Exception
	{
		// The AlignRect viewer's coordinate rows are built without filter buttons.
		final AlignRect rect = new AlignRect(new RefRangeOperFilter(new AtStart(2f), RefRangeOperFilter.MAX, new AtFixed(10f)), new AtFraction(0.5f));
		SwingUtilities.invokeAndWait(() -> {
			PlaceRectBeanEditor editor = new PlaceRectBeanEditor();
			AbstractEditorComponent comp = (AbstractEditorComponent) editor.getCustomEditor();
			editor.setValue(rect);
			assertEquals(rect, comp.getValue());
		});
	}

	@Test
	public void indexedEditorRemovesElementsAndWritesInitCode() throws Exception
	{
		final IndexedPropertyEditor editor = new IndexedPropertyEditor();
		final GridLineException first = new OffsetException(new GridLineRepetition(0, 1, 1, Color.BLACK));
		final GridLineException second = new DateBoundaryException(DateRangeI.RANGE_TYPE_MONTH, null);
		// Two elements of different exception kinds; the second carries a null repetition.
		editor.setValue(new GridLineException[] {first, second});
		// An array has no text form here, so getAsText is expected to give null.
		assertNull(editor.getAsText());
		// The code is expected to be an array initializer with each element's constructor call,
		// class names and constants written out in full.
		String init = editor.getJavaInitializationString();
		assertTrue(init, init.startsWith("new com.solterio.calendar.grid.GridLineException[] {"));
		assertTrue(init, init.contains("new com.solterio.calendar.grid.OffsetException(new com.solterio.calendar.grid.GridLineRepetition("));
		assertTrue(init, init.contains("new com.solterio.calendar.grid.DateBoundaryException(com.solterio.util.dates.DateRangeI.RANGE_TYPE_MONTH, "));

		final List changes = new ArrayList();
		// The listener is added after setValue, so only changes caused by the Remove click are
		// counted.
		editor.addPropertyChangeListener(e -> changes.add(e));
		SwingUtilities.invokeAndWait(() -> {
			// Selecting row 0 and clicking Remove must leave only the second element, the same
			// object, and fire exactly one change event.
			Container panel = (Container) editor.getCustomEditor();
			((JList) find(panel, JList.class, null)).setSelectedIndex(0);
			((AbstractButton) find(panel, AbstractButton.class, "Remove")).doClick();
		});
		GridLineException[] left = (GridLineException[]) editor.getValue();
		assertEquals(1, left.length);
		assertSame(second, left[0]);
		assertEquals(1, changes.size());
	}

	/**
	 * Depth-first search for the first component of the type; when text is given, a component also
	 * needs that button text, and the match casts to AbstractButton, so text is only for button
	 * types.
	 */
	private static Component find(Container c, Class type, String text)
	{
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (type.isInstance(children[i]) && (text == null || text.equals(((AbstractButton) children[i]).getText())))
				return children[i];
			if (children[i] instanceof Container) {
				Component found = find((Container) children[i], type, text);
				if (found != null)
					return found;
			}
		}
		// Nothing below matched; the callers cast the result, so they rely on the component being
		// there.
		return null;
	}
}
