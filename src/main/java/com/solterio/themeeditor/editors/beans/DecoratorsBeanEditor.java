/*
 * An indexed property editor that loads two decorator classes by name into decoratorClasses when
 * the class initializes. A missing class makes that initialization fail with NoClassDefFoundError.
 */
package com.solterio.themeeditor.editors.beans;

public class DecoratorsBeanEditor extends IndexedPropertyEditor {
    public DecoratorsBeanEditor() throws Throwable
    {
    }

    private static final Class[] decoratorClasses = new Class[]{DecoratorsBeanEditor.gridLineDecoratorClass == null ? (DecoratorsBeanEditor.gridLineDecoratorClass = classForName("com.solterio.calendar.decorators.GridLineDecorator")) : DecoratorsBeanEditor.gridLineDecoratorClass,
                                                                DecoratorsBeanEditor.occupiedDecoratorClass == null ? (DecoratorsBeanEditor.occupiedDecoratorClass = classForName("com.solterio.calendar.decorators.OccupiedDecorator")) : DecoratorsBeanEditor.occupiedDecoratorClass,
    };

    /**
     * These caches have no initializer, so the values assigned while decoratorClasses is built are
     * kept; adding an initializer here would reset them afterwards.
     */
    private static Class gridLineDecoratorClass;
    private static Class occupiedDecoratorClass;

    // Loads a class by name, turning a missing class into a NoClassDefFoundError
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
