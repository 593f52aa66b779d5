/*
 * Writes a command to XML with IOUtil and reads it back with java.beans.XMLDecoder, expecting the
 * same ID and an equal command.
 */
package com.solterio.util.command;

import static org.junit.Assert.assertEquals;

import com.solterio.util.io.IOUtil;
import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class DefaultCommandTest {

    @Test
    public void xmlRoundTripKeepsTheId() {
        DefaultCommand cmd = new DefaultCommand("cmd", "prop", "value", "target");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        IOUtil.writeXMLObject(out, cmd);

        // Decodes the bytes just written; the cast fails if the XML holds an object of another
        // type.
        DefaultCommand back = (DefaultCommand) new XMLDecoder(new ByteArrayInputStream(out.toByteArray())).readObject();

        assertEquals(cmd.getID(), back.getID());
        assertEquals(cmd, back);
    }
}
