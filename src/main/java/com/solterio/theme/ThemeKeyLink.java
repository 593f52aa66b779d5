package com.solterio.theme;

import com.solterio.util.io.IOUtil;

import java.beans.DefaultPersistenceDelegate;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;
import java.io.Serializable;

/** A class that links to one key in the theme.
*/
public class ThemeKeyLink implements Serializable
{
    /**
     * Transient, so default Java serialization skips it; the key is carried through the XML form
     * written below.
     */
    private final transient String linkedKey;
    
    
	/** Sets up this property that the value can be resolved to the value of the key <b>linkedToKey</b> in
	 * the theme.
	 * @param linkedToKey The key to resolve value from
	 */
	public ThemeKeyLink(String linkedToKey)
	{
		this.linkedKey = linkedToKey;
	}
	
    public final String getLinkedKey()
    {
        return linkedKey;
    }
    
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof ThemeKeyLink)) return false;

        final ThemeKeyLink linkedTo = (ThemeKeyLink) o;

        // Throws NullPointerException if the other link's key is null; hashCode likewise fails for
        // a null key.
        return linkedTo.getLinkedKey().equals(linkedKey);
    }

	public String toString()
	{
		return "ThemeKeyLink to: \"" + linkedKey + "\"";
	}
	
	public int hashCode()
	{
		return linkedKey.hashCode();
	}
	
    // ------------  Serialization Code  ---------------
    private static final long serialVersionUID = 1L;
	/**
	 * The class is loaded by name so the delegate registration below runs when this class is
	 * initialised.
	 */
	static Class themeKeyLinkClass = loadClass("com.solterio.theme.ThemeKeyLink");
    static
    {
        // Registers a persistence delegate that rebuilds a link through its one-argument
        // constructor from the "linkedKey" property.
        IOUtil.setDelegate(themeKeyLinkClass, new DefaultPersistenceDelegate(new String[] {"linkedKey"}));
    }
    /**
     * Java serialization is routed through IOUtil's XML form for this object.
     */
    private Object readResolve() throws ObjectStreamException { return IOUtil.getSerializedObject(this); }
    private void writeObject(ObjectOutputStream out) throws IOException { IOUtil.writeAsXML(out, this); }
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException { IOUtil.setSerializedObject(this, IOUtil.readAsXML(in)); }
	/**
	 * Loads the class with the given name. A ClassNotFoundException is
	 * turned into a NoClassDefFoundError.
	 */
	static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		}
		catch (ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
		}
	}

}
