/*
 * Adds Java serialization to PrintSpecification by routing it through IOUtil's XML helpers.
 * writeObject writes XML only for exactly this class, readObject passes the XML read back to
 * IOUtil, and readResolve substitutes IOUtil's result for the instance.
 */
package com.solterio.beans;

import com.solterio.util.io.IOUtil;
import com.solterio.util.print.PrintSpecification;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamException;

public class PrintSpecificationBean extends PrintSpecification {

    /*** SERIALIZATION ***/

    private static final long serialVersionUID = 1L;

    private Object readResolve() throws ObjectStreamException {
        return IOUtil.getSerializedObject(this);
    }

    //Fallback en xml
    private void writeObject(ObjectOutputStream out) throws IOException {
        if (getClass() == PrintSpecificationBean.class)
            IOUtil.writeAsXML(out, this);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        IOUtil.setSerializedObject(this, IOUtil.readAsXML(in));
    }

}
