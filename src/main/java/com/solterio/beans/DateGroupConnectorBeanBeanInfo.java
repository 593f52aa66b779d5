/*
 * Describes DateGroupConnectorBean for java.beans introspection. It builds seven property
 * descriptors in a fixed order and attaches cached editor classes to the boundary type, boundary
 * alignment and expand field properties. As in the other BeanInfo classes, the bean class is
 * resolved during static initialization and each editor class on first use. Any Exception during
 * the build yields null, while a missing class ends the call with NoClassDefFoundError.
 */
package com.solterio.beans;

import com.solterio.themeeditor.EditorUtil;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;

public class DateGroupConnectorBeanBeanInfo
  extends AbstractBeanInfo
{
  
  /**
   * The cache field is still null when this runs, so the bean class is always loaded by name here
   * and then stored.
   */
  private static final Class beanClass = DateGroupConnectorBeanBeanInfo.dateGroupConnectorBeanClass != null ? DateGroupConnectorBeanBeanInfo.dateGroupConnectorBeanClass : (dateGroupConnectorBeanClass = loadClass("com.solterio.beans.DateGroupConnectorBean"));
  
  static Class dateGroupConnectorBeanClass;
  
  /**
   * Caches RangeBoundaryIntBeanEditor, the same editor DateAreaBeanBeanInfo uses for its boundary
   * types.
   */
  static Class rangeBoundaryIntEditorClass;
  
  static Class rangeAlignIntEditorClass;
  static Class calendarFieldEditorClass;
  
  public DateGroupConnectorBeanBeanInfo() {}
  
  public Class getBeanClass()
  {
    return beanClass;
  }
  

  protected String getIconResourceNameStart()
  {
    return "/resources/icons/beans/spinner_group";
  }
  

  public String getDisplayName()
  {
    return "DateGroupConnector";
  }
  

  protected String getDescription()
  {
    return "A non-visual bean that can connect many date spinners/combos to show the same date/time.";
  }
  

  /**
   * All descriptors pass false as their first flag; only date sets the third one.
   */
  public PropertyDescriptor[] getPropertyDescriptorsImpl()
  {
    ArrayList descriptors = new ArrayList();
    try {
      // boundaryType, boundaryCount and boundaryAlignment form a group, and only the count has no
      // custom editor.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "boundaryType", rangeBoundaryIntEditorClass != null ? rangeBoundaryIntEditorClass : (rangeBoundaryIntEditorClass = loadClass("com.solterio.themeeditor.editors.beans.RangeBoundaryIntBeanEditor")), false, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "boundaryCount", null, false, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "boundaryAlignment", rangeAlignIntEditorClass != null ? rangeAlignIntEditorClass : (rangeAlignIntEditorClass = loadClass("com.solterio.themeeditor.editors.beans.RangeAlignIntBeanEditor")), false, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "expandField", calendarFieldEditorClass != null ? calendarFieldEditorClass : (calendarFieldEditorClass = loadClass("com.solterio.themeeditor.editors.beans.CalendarFieldIntBeanEditor")), false, false, false, false));
      
      descriptors.add(EditorUtil.createDescriptor(beanClass, "expandCount", null, false, false, false, false));
      // connectedDateArea gets no custom editor, so it is described with the default settings of
      // createDescriptor.
      descriptors.add(EditorUtil.createDescriptor(beanClass, "connectedDateArea", null, false, false, false, false));
      descriptors.add(EditorUtil.createDescriptor(beanClass, "date", null, false, false, true, false));
    }
    catch (Exception e) {
      e.printStackTrace();
      // Returns null rather than the descriptors collected so far.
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
