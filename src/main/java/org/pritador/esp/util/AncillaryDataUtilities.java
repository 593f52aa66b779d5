package org.pritador.esp.util;

import java.util.ArrayList;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.pritador.esp.AncillaryData;

/**
 *
 * Class to hold on to relationships of source Name, units, and database variable names
 *
 */
public class AncillaryDataUtilities
{

    private static final Logger logger = Logger.getLogger(AncillaryDataUtilities.class);

    /**
     * Leading digits with an optional minus and decimal part form the value (group 1); everything
     * from the first non-digit on is the unit (group 2). For "12.5 psia", group 1 is "12.5" and
     * group 2 is " psia", which is trimmed to "psia".
     */
    private static final Pattern variableDataPattern = Pattern.compile("^(-*\\d+\\.*\\d*)(\\D.*)");

    /**
     * Built lazily by createLookupTable; keys at both levels are lower case so lookups ignore
     * case.
     */
    private static TreeMap<String, TreeMap<String, String>> sourceLookupTree = null;

    /**
     * Returns null when units is null, the source or unit is unknown, or the unit is mapped to
     * null. A null sourceName throws NullPointerException.
     */
    public static String lookupVariableName(String sourceName, String units)
    {
        String variableName = null;

        createLookupTable();

        // Look for the unit in the map for the given source
        if((units != null) && sourceLookupTree.containsKey(sourceName.toLowerCase()) &&
           sourceLookupTree.get(sourceName.toLowerCase()).containsKey(units.toLowerCase()))
        {
            variableName = sourceLookupTree.get(sourceName.toLowerCase()).get(units.toLowerCase());
        }

        return variableName;
    }

    /*
     * Parse out the variable names from the payload of the AncillaryData
     */
    public static String[] getVariableNames(AncillaryData ancillaryData)
    {
        logger.debug("Going to look for variable names for ancillary data "+ancillaryData.getPayload()+
                    " from source "+ancillaryData.getSourceName());

        String[] variableNames = null;
        String[] units = getVariableUnits(ancillaryData);

        logger.debug("The extracted units are: ");
        if(units != null)
        {
            for(int i=0; i<units.length; i++)
            {
                logger.debug((i+1)+"="+units[i]);
            }
        }
        
        // We will put a null value when no name is found
        if(units != null)
        {
            variableNames = new String[units.length];

            // For each unit, determine the corresponding variable name
            for(int i=0; i<units.length; i++)
            {
                variableNames[i] = lookupVariableName(ancillaryData.getSourceName(), units[i]);

                logger.debug("Looking for variable with unit "+units[i]+" from source "+ancillaryData.getSourceName());
            }
        }


        return variableNames;
    }

    /**
     * Only fields matching the value-then-unit pattern contribute, so the result can be shorter
     * than the field count and its indexes need not match those from getDataValues. Returns null
     * when the payload or delimiter is null.
     */
    public static String[] getVariableUnits(AncillaryData ancillaryData)
    {
        String[] variableUnits = null;

        // Make sure the ancillary data and delimeter are set to something
        if((ancillaryData.getPayload() != null) && (ancillaryData.getDelimeter() != null))
        {
            ArrayList<String> variableUnitsArray = new ArrayList<String>();

            // The delimiter is used as a regular expression, not literal text.
            String[] variableData = ancillaryData.getPayload().split(ancillaryData.getDelimeter());
            for(int i = 0; i < variableData.length; i++)
            {
                Matcher variableMatcher = variableDataPattern.matcher(variableData[i].trim());
                if(variableMatcher.matches())
                {
                    variableUnitsArray.add(variableMatcher.group(2).trim());
                }
            }

            // Write out to the array to return
            variableUnits =  variableUnitsArray.toArray(new String[variableUnitsArray.size()]);
        }

        return variableUnits;
    }

    /**
     * One slot per field, left null where a field fails to match or parse. A null delimiter with a
     * non-null payload throws NullPointerException.
     */
    public static Double[] getDataValues(AncillaryData ancillaryData)
    {
        Double[] dataValues = null;

        String payload = ancillaryData.getPayload();
        if(payload != null)
        {
            String[] variableData = payload.split(ancillaryData.getDelimeter());
            if(variableData != null)
            {
                dataValues = new Double[variableData.length];
            }
            
            // A leading "-" repeated, as in "--3", matches the pattern but fails parsing and is
            // only logged.
            for(int i = 0; i < variableData.length; i++)
            {
                Matcher variableMatcher = variableDataPattern.matcher(variableData[i].trim());
                if(variableMatcher.matches())
                {
                    try
                    {
                        dataValues[i] = Double.parseDouble(variableMatcher.group(1).trim());
                    }
                    catch(NumberFormatException e)
                    {
                        logger.error("NumberFormatException trying to convert "+variableMatcher.group(1)+
                                " to a Double: "+e.getMessage());
                    }
                }
            }
        }

        return dataValues;
    }

    /**
     * The null check and assignment are not synchronized, so concurrent first calls may each build
     * a table.
     */
    private static void createLookupTable() {

        // See if we need to create the table
        if(sourceLookupTree == null) {

            // Create the top level tree map for the various sources
            sourceLookupTree = new TreeMap<String, TreeMap<String, String>>();

            // Construct the Can definitions
            TreeMap<String, String> canTreeMap = new TreeMap<String, String>();
            canTreeMap.put("C".toLowerCase(), "Temp");
            canTreeMap.put("% humidity".toLowerCase(), "Humidity");
            canTreeMap.put("psia".toLowerCase(), "Pressure");
            canTreeMap.put("V".toLowerCase(), "Batt Volts");
            canTreeMap.put("A".toLowerCase(), "Current");
            canTreeMap.put("A avg".toLowerCase(), "Avg Current");
            canTreeMap.put("W".toLowerCase(), "Power");
            sourceLookupTree.put("can".toLowerCase(), canTreeMap);

            // Construct the CTD definitions
            TreeMap<String, String> ctdTreeMap = new TreeMap<String, String>();
            ctdTreeMap.put("C".toLowerCase(), "Temp");
            ctdTreeMap.put("decibars".toLowerCase(), "Pressure");
            ctdTreeMap.put("S/m".toLowerCase(), "Conductivity");
            // Units mapped to null are known units with no variable name, and look the same to
            // callers as unknown units.
            ctdTreeMap.put("mg/m^3".toLowerCase(), null); // no variable name for this unit yet
            ctdTreeMap.put("%".toLowerCase(), null); // no variable name for this unit yet
            ctdTreeMap.put("l/m".toLowerCase(), null); // No variable name for this unit yet
            sourceLookupTree.put("ctd", ctdTreeMap);

            // Construct the ISUS definitions
            TreeMap<String, String> isusTreeMap = new TreeMap<String, String>();
            isusTreeMap.put("uM/L no^3".toLowerCase(), "Nitrate");
            isusTreeMap.put("uM/L hs".toLowerCase(), null); // no variable name for this unit yet
            isusTreeMap.put("psu".toLowerCase(), null); // no variable name for this unit yet
            sourceLookupTree.put("isus", isusTreeMap);

        }

    }

    /**
     * Mixed-case inputs show that both source and unit matching ignore case.
     */
    public static void main(String[] args) {

        System.out.println("Can,C->"+AncillaryDataUtilities.lookupVariableName("caN", "c"));
        System.out.println("CTD,C->"+AncillaryDataUtilities.lookupVariableName("cTd", "C"));
        System.out.println("ISUS,uM/L no^3->"+AncillaryDataUtilities.lookupVariableName("iSuS", "um/L no^3"));

    }

}
