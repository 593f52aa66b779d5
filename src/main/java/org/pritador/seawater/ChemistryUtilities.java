/*
 * Declares no members beyond Java's default constructor.
 */
package org.pritador.seawater;

public class ChemistryUtilities {

}
