package com.solterio.beans;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.solterio.themeeditor.editors.beans.PaintBeanEditor;
import com.solterio.themeeditor.editors.beans.PlaceRectBeanEditor;
import com.solterio.util.gfx.geometry.PlaceRect;

import java.awt.Paint;
import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * java.beans introspection of each bean finds its BeanInfo, every property it lists, and an editor for
 * every property that names one.
 */
public class BeanInfoTest
{
	/**
	 * Each bean needs a class of the same name plus BeanInfo in its package, with a no-argument
	 * constructor.
	 */
	private static final Class[] BEANS = {
		AbstractHeaderBean.class, ActivityAShapeBean.class, ActivityGridLayoutBean.class, CategoryHeaderBean.class,
		CategoryTreeBean.class, DateAreaBean.class, DateComboBean.class, DateGroupConnectorBean.class,
		DateHeaderBean.class, DatePickerBean.class, DateSpinnerBean.class, DemoDataBean.class,
		GridDimensionLayoutBean.class, NorthCategoryHeaderBean.class, PaintPanelBean.class, PrintPreviewBean.class,
		PrintSpecificationBean.class, WestCategoryHeaderBean.class,
	};

	@Test
	public void eachBeanIsIntrospectedWithItsBeanInfoAndEditors() throws Exception
	{
		// The editor checks after this loop depend on the BeanInfos having been loaded inside it.
		for (int i = 0; i < BEANS.length; i++) {
			Class bean = BEANS[i];
			// The BeanInfo is built directly, so a missing or broken one fails here and not inside
			// the Introspector.
			BeanInfo own = (BeanInfo) Class.forName(bean.getName() + "BeanInfo").getDeclaredConstructor().newInstance();
			// A property the bean lacks makes the BeanInfo give no list at all.
			PropertyDescriptor[] listed = own.getPropertyDescriptors();
			assertNotNull(bean.getName(), listed);

			// These are the names introspection finds. Every property the BeanInfo lists must be
			// among them.
			BeanInfo info = Introspector.getBeanInfo(bean);
			Set names = new HashSet();
			PropertyDescriptor[] found = info.getPropertyDescriptors();
			for (int j = 0; j < found.length; j++)
				names.add(found[j].getName());

			for (int j = 0; j < listed.length; j++) {
				PropertyDescriptor pd = listed[j];
				assertTrue(bean.getName() + "." + pd.getName(), names.contains(pd.getName()));
				if (pd.getPropertyEditorClass() != null) {
					// An editor class needs a no-argument constructor and must implement
					// PropertyEditor.
					Object editor = pd.getPropertyEditorClass().getDeclaredConstructor().newInstance();
					assertTrue(pd.getName(), editor instanceof PropertyEditor);
				}
			}
		}
		// The BeanInfos install editors for the types whose editors are not found by their name.
		assertTrue(PropertyEditorManager.findEditor(PlaceRect.class) instanceof PlaceRectBeanEditor);
		assertTrue(PropertyEditorManager.findEditor(Paint.class) instanceof PaintBeanEditor);
	}
}
