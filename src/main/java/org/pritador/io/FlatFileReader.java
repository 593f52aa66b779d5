package org.pritador.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a flat text file of numbers in whitespace-separated columns, one row per line. Blank
 * lines and lines starting with '#' are skipped.
 */
public class FlatFileReader {

    private final List<double[]> rows = new ArrayList<double[]>();

    public FlatFileReader(File file) throws IOException {
        BufferedReader in = new BufferedReader(new FileReader(file));
        try {
            String line;
            int lineNumber = 0;
            while ((line = in.readLine()) != null) {
                // Counts skipped lines too, so error messages give the line number in the file.
                lineNumber++;
                line = line.trim();
                if (line.length() == 0 || line.startsWith("#")) {
                    continue;
                }
                // Rows may differ in length; nothing here checks them against each other.
                String[] fields = line.split("\\s+");
                double[] row = new double[fields.length];
                for (int i = 0; i < fields.length; i++) {
                    try {
                        row[i] = Double.parseDouble(fields[i]);
                    }
                    catch (NumberFormatException e) {
                        throw new IOException(file + ", line " + lineNumber + ": not a number: " + fields[i]);
                    }
                }
                rows.add(row);
            }
        }
        finally {
            // Closes on every path, including the parse failure thrown above.
            in.close();
        }
    }

    /**
     * @param column Zero-based column index.
     * @return The values of that column, one per row.
     */
    public double[] getColumn(int column) {
        double[] values = new double[rows.size()];
        for (int i = 0; i < values.length; i++) {
            double[] row = rows.get(i);
            // One short row fails the whole call. A negative column throws from row[column]
            // instead. No rows gives an empty array.
            if (column >= row.length) {
                throw new IndexOutOfBoundsException("Row " + i + " has no column " + column);
            }
            values[i] = row[column];
        }
        return values;
    }
}
