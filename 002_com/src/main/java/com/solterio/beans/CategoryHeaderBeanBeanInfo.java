/*
 * Describes the editable properties of the category-header bean for JavaBeans introspection.
 * getPropertyDescriptors first runs two global registrations from IOUtil and EditorUtil. It then
 * builds one descriptor per property through EditorUtil.createDescriptor, pairing each with a
 * custom editor class or null. Editor classes are loaded by name on first use through classForName
 * and cached in static fields, so several properties share one loaded class.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;
import com.solterio.util.io.IOUtil;

import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.ArrayList;

public class CategoryHeaderBeanBeanInfo extends SimpleBeanInfo
{
	/**
	 * Static fields without an initializer start as null, so at class initialization this test is
	 * true: the bean class is loaded by name and the cache field is filled too.
	 */
	private static final Class beanClass = CategoryHeaderBeanBeanInfo.categoryHeaderBeanClass == null ? CategoryHeaderBeanBeanInfo.categoryHeaderBeanClass = classForName("com.solterio.beans.CategoryHeaderBean") : CategoryHeaderBeanBeanInfo.categoryHeaderBeanClass;

	public PropertyDescriptor[] getPropertyDescriptors()
	{
		// Registration runs on every call and before any descriptor is built, so both
		// registrations are done before createDescriptor runs.
		IOUtil.registerDelegatesGlobally();
		EditorUtil.registerGlobalEditors();

		ArrayList descriptorList = new ArrayList();

		try
		{
		   // A null editor class means this code attaches no custom editor; each cached editor
		   // field is tested at its use and assigned only on its first load.
		   descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.FORCED_HEADER_SIZE, null,	true, false, false, false));
			descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.TEXT_ANTI_ALIAS, textAAHintEditorClass == null ? textAAHintEditorClass = classForName("com.solterio.themeeditor.editors.beans.TextAAHintEditor") : textAAHintEditorClass, true, false, false, false));
			descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.FOLDER_OVERLAP_CHILDREN, null,	true, false, false, false));
			// The only entry whose last flag is true, and the only one paired with the
			// indexed-property editor.
			descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.HEADER_LEVELS, indexedPropertyEditorClass == null ? indexedPropertyEditorClass = classForName("com.solterio.themeeditor.editors.beans.IndexedPropertyEditor") : indexedPropertyEditorClass, true, false, false, true));

			descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.KNOB_EXPANDED_IMAGE, xtdImageBeanEditorClass == null ? xtdImageBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.XtdImageBeanEditor") : xtdImageBeanEditorClass, true, false, false, false));
			descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.KNOB_FOLDED_IMAGE, xtdImageBeanEditorClass == null ? xtdImageBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.XtdImageBeanEditor") : xtdImageBeanEditorClass, true, false, false, false));
			// The four alignment properties share one cached class, so the name is resolved here
			// and the next three reuse atNumberBeanEditorClass.
			descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.KNOB_IMAGE_ALIGN_X, atNumberBeanEditorClass == null ? atNumberBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac") : atNumberBeanEditorClass, true, false, false, false));
			descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.KNOB_IMAGE_ALIGN_Y, atNumberBeanEditorClass == null ? atNumberBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac") : atNumberBeanEditorClass, true, false, false, false));
			descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.ROW_IMAGE_ALIGN_X, atNumberBeanEditorClass == null ? atNumberBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac") : atNumberBeanEditorClass, true, false, false, false));
			descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.ROW_IMAGE_ALIGN_Y, atNumberBeanEditorClass == null ? atNumberBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.AtNumberBeanEditorStEnFrac") : atNumberBeanEditorClass, true, false, false, false));
			descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.CELL_BORDER, null, true, false, false, false));

			descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.LABEL_CURSOR, cursorPropertyEditorClass == null ? cursorPropertyEditorClass = classForName("com.solterio.themeeditor.editors.CursorPropertyEditor") : cursorPropertyEditorClass, true, false, false, false));
			descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.CELL_CURSOR, cursorPropertyEditorClass == null ? cursorPropertyEditorClass = classForName("com.solterio.themeeditor.editors.CursorPropertyEditor") : cursorPropertyEditorClass, true, false, false, false));
			descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.KNOB_CURSOR, cursorPropertyEditorClass == null ? cursorPropertyEditorClass = classForName("com.solterio.themeeditor.editors.CursorPropertyEditor") : cursorPropertyEditorClass, true, false, false, false));

			descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.ROW_FOLDER_IMAGE, xtdImageBeanEditorClass == null ? xtdImageBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.XtdImageBeanEditor") : xtdImageBeanEditorClass, true, false, false, false));
			descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.ROW_LEAF_IMAGE, xtdImageBeanEditorClass == null ? xtdImageBeanEditorClass = classForName("com.solterio.themeeditor.editors.beans.XtdImageBeanEditor") : xtdImageBeanEditorClass, true, false, false, false));
			descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.NO_EXPANDED_FOLDER_GRID_LINE, null,	false, false, true, false));

			descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.LABEL_FOLD_ON_PRESS_PROPERTY, null,	true, false, false, false));
			descriptorList.add(EditorUtil.createDescriptor(beanClass, CategoryHeaderBean.KNOB_FOLD_ON_PRESS_PROPERTY, null,	true, false, false, false));

		} catch (Exception e)
		{
			// Under the BeanInfo contract, returning null makes the Introspector analyse the bean
			// by reflection instead of using a partly built list.
			e.printStackTrace();
			return null;
		}

		// The array is sized exactly to the list, so toArray fills it in place and the descriptors
		// keep the order they were added.
		PropertyDescriptor[] descriptorArray = new PropertyDescriptor[descriptorList.size()];
		descriptorList.toArray(descriptorArray);
		return descriptorArray;
	}

   /**
    * Class caches, each null until the first lookup that needs it.
    */
   static Class categoryHeaderBeanClass;
   static Class textAAHintEditorClass;
   static Class indexedPropertyEditorClass;
   static Class xtdImageBeanEditorClass;
   static Class atNumberBeanEditorClass;
   static Class cursorPropertyEditorClass;

   /**
    * Turns a ClassNotFoundException into a NoClassDefFoundError that carries it as cause, and
    * passes any other Throwable on through rethrow, so callers need no checked-exception handling.
    */
   static Class classForName(String pClassToLoad) {
      try {
         try {
            return Class.forName(pClassToLoad);
         } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError)new NoClassDefFoundError().initCause(e);
         }
      } catch (Throwable pT) {
         // rethrow never returns; the leading throw only meets Java's rule that this path must end
         // in a return or throw.
         throw rethrow(pT);
      }
   }

   /**
    * The cast to T is erased, so the original Throwable is thrown as is, checked or not, without
    * the caller declaring it.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable pT) throws T {
      throw (T)pT;
   }
}
