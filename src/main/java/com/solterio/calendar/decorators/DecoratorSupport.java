package com.solterio.calendar.decorators;

import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * For internal use since it does not work with immutable Decorators.
 * Makes it possible to to add,remove and set Decorator on a Container.
 *
 */
@SuppressWarnings({"WeakerAccess"})
public class DecoratorSupport
{
    private final ArrayList decorators = new ArrayList(); // Decorator

    /**
     * Adds a decorator to the internal array. No check is done for if the decorator is already added.
     *
     * @param decorator The decorator to add. Should never be null.
     */
    public void addDecorator(Decorator decorator)
    {
        decorators.add(decorator);
        // Re-sorted after every add so that painting goes from lowest to highest layer. Equal
        // layers keep their insertion order, since Collections.sort is stable.
        Collections.sort(decorators);
    }

    /**
     * Removes a decorator. This call can be slow since it must call equals on all Decorators added
     * to the DecoratorSupport.
     *
     * @param decorator     The decorator to remove.
     * @return              True if the decorator was found and removed, otherwise false.
     */
    public boolean removeDecorator(Decorator decorator)
    {
        boolean removed = decorators.remove(decorator);
        // The decorator is disposed even if it was not in the list.
        decorator.dispose();

        return removed;
    }

    /**
     * Removes the first Decorator of the specified class.
     *
     * @param decoratorClass    The Class of the Decorator to remove.
     * @param includeSubclasses If true a Decorator whose class is a subclass of the specified
     *                          class will also be removed.
     * @return                  True if removed, otherwise false.
     */
    public boolean removeDecorator(Class decoratorClass, boolean includeSubclasses)
    {
        Decorator decorator = getDecorator(decoratorClass, includeSubclasses);

        if (decorator != null)
            return removeDecorator(decorator);

        return false;
    }

    /**
     * Gets the first Decorator of the specified Class. null is returned if none match.
     *
     * @param decoratorClass    The Class of the Decorator to get.
     * @param includeSubclasses If true a Decorator whose class is a subclass of the specified
     *                          class will also match.
     * @return                  The Decorator.
     */
    public Decorator getDecorator(Class decoratorClass, boolean includeSubclasses)
    {
        for (int i = 0; i < decorators.size(); i++) {
            Object dec = decorators.get(i);

            Class decCl = dec.getClass();
            // Exact class match, or any subclass when includeSubclasses is true. The first match
            // in layer order wins.
            if (decCl == decoratorClass || (includeSubclasses && decoratorClass.isAssignableFrom(decCl)))
                return (Decorator) dec;
        }

        return null;
    }

    /**
     * Returns a clone of the added decorators. Modifying the returned array will have no effect
     * on the added Decorators.
     *
     * @return  A List of all the Decorators added to this decorator support class.
     */
    public List getDecorators()
    {
        // A shallow copy: the list can be changed freely, but it holds the same Decorator objects.
        return (List) decorators.clone();
    }

    /**
     * Removes all current Decorators and sets the Collections content as new Decorators.
     *
     * @param decoratorCollection  The new Decorators among which to sort.
     */
    public void setDecorators(Collection decoratorCollection)
    {
        // The old Decorators are disposed before the new ones are added.
        removeDecorators();
        addDecorators(decoratorCollection);
    }

    /**
     * Adds the content of the passed in Collection to the current Decorators.
     *
     * @param decoratorCollection  The new Decorators among which to sort.
     */
    public void addDecorators(Collection decoratorCollection)
    {
        decorators.addAll(decoratorCollection);
        Collections.sort(decorators);
    }

    /**
     * Removes all decorators contained in the passed in Collection.
     *
     * @param decoratorCollection  The Decorators to remove.
     */
    public void removeDecorators(Collection decoratorCollection)
    {
        Iterator iterator = decoratorCollection.iterator();
        while (iterator.hasNext()) {
            Decorator decorator = (Decorator) iterator.next();
            removeDecorator(decorator);
        }
    }

    /**
     * Removes all decorators.
     */
    public void removeDecorators()
    {
        // Every Decorator is disposed before the list is cleared.
        for (int i = 0; i < decorators.size(); i++) {
            Decorator dec = (Decorator) decorators.get(i);
            dec.dispose();
        }

        decorators.clear();
    }

    /**
     * Method which should be called from the caller class' paint method so that the Decorator instances
     * can paint onto to component's graphics context.
     *
     * @param g              The graphics to paint onto. Should be the same as available in Component.paint.
     * @param paintRect      The area that is being painted. Should be the same as available in Component.paint.
     */
    public void paintDecorations(Graphics2D g, Rectangle paintRect)
    {
        for (int i = 0; i < decorators.size(); i++) {
            Decorator decorator = (Decorator) decorators.get(i);
            decorator.doPaint(g, paintRect);
        }
    }

    /**
     * Passes events to the Decorator instances of the class.
     *
     * @param event              The event to pass to the decorators.
     * @return                   True if the event was consumed and should not be passed on.
     */
    public boolean processEvent(AWTEvent event)
    {
        // Events go from the top layer down, the opposite of paint order, so the top-most
        // Decorator sees input first. Only a consumed InputEvent stops passing it on; other events
        // always reach all Decorators.
        for (int i = decorators.size() -1; i >= 0; i--) {
            Decorator decorator = (Decorator) decorators.get(i);
            decorator.processEvent(event);
            if (event instanceof InputEvent && ((InputEvent) event).isConsumed())
                return true;
        }
        return false;
    }

    /**
     * Call this if the z-order of a Decorator was changed.
     */
    public void sortDecorators()
    {
        Collections.sort(decorators);
    }

    /**
     * The size of the internal Decorator array, i.e. the number of added decorators.
     *
     * @return The size.
     */
    public int getSize()
    {
        return decorators.size();
    }

    public String toString()
    {
        String s = "Decorators: [";
        for (Iterator iterator = decorators.iterator(); iterator.hasNext();) {
            Decorator dec = (Decorator) iterator.next();
            s += dec + (iterator.hasNext() ? ", " : "]");
        }
        return s;
    }
}
