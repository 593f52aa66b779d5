/*
 * Ties source activities to target activities through a constraint. While enabled, the link
 * listens to every source and, when a source's base date range changes, has the constraint enforce
 * itself on sources and targets. The constructor validates its arguments and enables the link at
 * once, so a new link is already listening. Serialization goes through IOUtil's XML form. The
 * persistence delegate registered in the static block rebuilds a link from sources, targets and
 * constraint through the four-argument constructor.
 */
package com.solterio.calendar.activity;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyVetoException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * This class enables activities to be linked together.
 */
public class ActivityLink implements PropertyChangeListener, Serializable
{
    /**
     * Arrays are kept as passed in, and the fields are transient because their content travels in
     * the XML form instead.
     */
    private final transient Activity[] sources;
    private final transient Activity[] targets;
    private final transient ActivityConstraint constraint;
    private transient boolean enabled = false;

    private static final long serialVersionUID = 1L;

    static
    {
        // The delegate reads the named properties through getSources, getTargets and getConstraint
        // and passes them to the matching constructor.
        IOUtil.setDelegate(ActivityLink.class, new DefaultPersistenceDelegate(new String[] {"sources", "targets", "constraint"}));
    }

    public ActivityLink(Activity source, Activity target, ActivityConstraint constraint)
    {
        this(new Activity[] {source}, new Activity[] {target}, constraint);
    }

    public ActivityLink(Activity source, Activity[] targets, ActivityConstraint constraint)
    {
        this(new Activity[] {source}, targets, constraint);
    }

    public ActivityLink(Activity[] sources, Activity target, ActivityConstraint constraint)
    {
        this(sources, new Activity[] {target}, constraint);
    }

    public ActivityLink(Activity[] sources, Activity[] targets, ActivityConstraint constraint)
    {
        this.sources = sources;
        this.targets = targets;
        this.constraint = constraint;

        // The error names "source" whenever sources are null or empty, otherwise "target"; if both
        // are bad, the message is "source is null or empty!".
        if (sources == null || sources.length == 0 || targets == null || targets.length == 0)
            throw new IllegalArgumentException((sources == null || sources.length == 0 ? "source" : "target") + " is null or empty!");

        if (constraint == null)
            throw new IllegalArgumentException("Constraint is null!");

        // Enabling comes last, so listeners are added only after every argument has been
        // validated.
        setEnabled(true);
    }

    public Activity[] getSources()
    {
        return sources;
    }

    public Activity[] getTargets()
    {
        return targets;
    }

    public ActivityConstraint getConstraint()
    {
        return constraint;
    }

    public ActivityLink enforce()
    {
        try
        {
            // A PropertyVetoException from the constraint is caught and ends enforcement; the
            // method returns this so calls can be chained.
            constraint.enforce(sources, targets);
        }
        catch (PropertyVetoException e)
        {
            ;
        }

        return this;
    }

    public boolean isValid()
    {
        return constraint.isValid(sources, targets);
    }

    public synchronized void setEnabled(boolean enabled)
    {
        // Returning early when unchanged keeps a source from getting this listener twice;
        // synchronized together with getEnabled.
        if (this.enabled == enabled)
            return;

        for (int i = 0; i < sources.length; i++)
        {
            if (enabled)
                sources[i].addPropertyListener(this, false);
            else
                sources[i].removePropertyListener(this);
        }

        this.enabled = enabled;
    }

    public synchronized boolean getEnabled()
    {
        return enabled;
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // Only changes to the base date range trigger enforcement; any other property change is
        // ignored.
        if (getEnabled() && AbstractActivity.BASE_DATE_RANGE.getName().equals(evt.getPropertyName()))
        {
            enforce();
        }
    }

// -------------------------------------- Serialization ----------------------------------------

    private Object readResolve() throws ObjectStreamException
    {
        return IOUtil.getSerializedObject(this);
    }

    private void writeObject(ObjectOutputStream out) throws IOException
    {
        // Only an exact ActivityLink writes its XML here; a subclass writes nothing in this
        // method.
        if (getClass() == ActivityLink.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // The decoded object is stored with IOUtil, and readResolve then returns it in place of
        // this deserialized shell.
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }
}
