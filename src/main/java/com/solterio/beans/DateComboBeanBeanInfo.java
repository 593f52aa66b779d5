/*
 * Describes DateComboBean for java.beans introspection. Its six property descriptors are built the
 * same way as in the other BeanInfo classes here, and the bean class and the calendar-field editor
 * class are cached in static fields after their first lookup. Unlike DateAreaBeanBeanInfo, a
 * failed descriptor build returns null rather than a partial array.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

public class DateComboBeanBeanInfo
  extends AbstractBeanInfo
{
  
  /**
   * dateComboBeanClass is still null during static initialization, so this always loads the bean
   * class by name and caches it.
   */
  private static final Class beanClass = DateComboBeanBeanInfo.dateComboBeanClass != null ? DateComboBeanBeanInfo.dateComboBeanClass : (dateComboBeanClass = loadClass("com.solterio.beans.DateComboBean"));
  
  static Class dateComboBeanClass;
  
  static Class calendarFieldEditorClass;
  
  public DateComboBeanBeanInfo() {}
  
  public Class getBeanClass()
  {
    return beanClass;
  }
  

  protected String getIconResourceNameStart()
  {
    return "/resources/icons/beans/date_combo";
  }
  

  public String getDisplayName()
  {
    return "DateCombo";
  }
  

  protected String getDescription()
  {
    return "A combo box that shows, and makes it possible to select, a date and/or time.";
  }
  

  /**
   * Every descriptor passes false as its first flag, unlike most DateArea properties.
   */
  public PropertyDescriptor[] getPropertyDescriptorsImpl()
  {
    ArrayList descriptors = new ArrayList();
    try {
      // The only custom editor in this list, loaded here on the first call and reused after that.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "calendarField", calendarFieldEditorClass != null ? calendarFieldEditorClass : (calendarFieldEditorClass = loadClass("com.solterio.themeeditor.editors.beans.CalendarFieldIntBeanEditor")), false, false, false, true));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "dateFormatString", null, false, false, false, true));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "comboWidth", null, false, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "comboHeight", null, false, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "dateGroupConnector", null, false, false, false, true));
      
      // date is the only property whose third flag is true.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "date", null, false, false, true, false));
    }
    catch (Exception e) {
      e.printStackTrace();
      // Returns null instead of the partial list, so callers must handle a null result from this
      // method.
      return null;
    }
    return (PropertyDescriptor[])descriptors.toArray(new PropertyDescriptor[descriptors.size()]);
  }
  
  // Resolves a class by name; a missing class surfaces as NoClassDefFoundError.
  static Class loadClass(String name)
  {
    try {
      return Class.forName(name);
    } catch (ClassNotFoundException e) {
      throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
    }
  }
}
