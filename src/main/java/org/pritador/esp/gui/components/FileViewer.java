package org.pritador.esp.gui.components;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.Scanner;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * The Class FileViewer encapsulates functionality to view a text based file
 * with highlighted and padded lines.
 */
public class FileViewer extends JPanel {
	
	
	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/** The file to render. */
	private final File fileToRender; // The file we will try to render
	
	/** The lbl file. */
	private final JLabel lblFile = new JLabel("File: "); // The label where we will put the name of the file being viewed

	/** The scroll pane. */
	private final JScrollPane scrollPane = new JScrollPane();  // The scroll pane that will hold the text pane
	
	/** The text pane that will present the file text. */
	private final JTextPane textPane = new JTextPane();
	

	/**
	 * Instantiates a new file viewer.
	 *
	 * @param file the file to be rendered
	 */
	public FileViewer(File file) {
		
		// Set the content type
		textPane.setContentType("text/html");
		
		setLayout(new BorderLayout(0, 0));
		
		// Save the file link
		fileToRender = file;
		
		add(lblFile, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		
		scrollPane.setViewportView(textPane);
		
	}

	
	/**
	 * Render lines in the text pane of the panel.
	 *
	 * @param startLine the start line
	 * @param endLine the end line
	 * @param numPaddingLines the number padding lines
	 * @param highlightStartAndEndLines the highlight start and end lines
	 */
	public void renderLines(Integer startLine,Integer endLine,Integer numPaddingLines, boolean highlightStartAndEndLines) {

		// Check to see if we have an existing file
		if (fileToRender != null && fileToRender.exists()) {
			// Set the file name at the top
			lblFile.setText("File: " + fileToRender.getAbsolutePath());
		
			// Build the whole HTML text in one string before setting it on
			// the text pane so the highlighting is wrapped consistently
			StringBuilder sb = new StringBuilder();
			
			Scanner fileScanner = null;
			try {
				// Splitting on "\n" keeps any "\r" at the end of lines from CRLF files, so a
				// trailing backslash before it is not seen by endsWith below.
				fileScanner = new Scanner(new FileInputStream(fileToRender)).useDelimiter("\n");
			} catch (FileNotFoundException e) {
				textPane.setText("File Not found");
				return;
			}
			// Check the start and padding

			// set the start line to the parameter or default
			int realStartLine = 1;
			// Line numbers are 1-based; null, zero or negative start falls back to line 1.
			if (startLine != null && startLine > 0)
				realStartLine = startLine;
			
			// Set the end line
			int realEndLine = realStartLine;
			// An end before or equal to the start collapses to the start line, so a single line is
			// shown.
			if (endLine != null && endLine > realStartLine)
				realEndLine = endLine;
			
			// Set the number of padding lines
			int realNumPaddingLines = 0;
			if (numPaddingLines != null && numPaddingLines > 0)
				realNumPaddingLines = numPaddingLines;
			
			// Now scroll through all lines to center display
			int currentLine = 0;
			boolean highlightOn = false;
			sb.append("<pre>");
			// Reading stops once past the padded end, so large files are not scanned to the end.
			while (fileScanner.hasNext() && currentLine <= (realEndLine + realNumPaddingLines)) {
				String line = fileScanner.next();
				currentLine++;
				// The padded start may be zero or negative, e.g. start 3 with 5 padding lines
				// gives -2, which simply includes every line from 1.
				if (currentLine >= (realStartLine - realNumPaddingLines) &&
						currentLine <= (realEndLine + realNumPaddingLines)) {
					// Check to see if we should start highlighting
					if (highlightStartAndEndLines) {
						// Highlighting starts on the start or end line and continues through
						// following lines that end with a backslash, so a continued entry stays
						// red as a whole.
						if (currentLine == realStartLine || currentLine == realEndLine) {
							sb.append("<em><font color='red'>");
							highlightOn = true;
						}
					}
					// Print the line, escaping HTML markup characters
					sb.append(currentLine + ": " + line.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;"));
					// Check to see if we have a highlighted set of lines, but we hit the end
					// of the entry as denoted by no more '\\' on the end of the line
					if (highlightOn && !line.endsWith("\\")) {
						sb.append("</font></em>");
						highlightOn = false;
					}
					// At the end of a line we need to get the nice HTML wrapping enabled
					sb.append("<br/>");
				}
			}
			fileScanner.close();
			// Close the last pre group
			sb.append("</pre>");
			// Set the text
			textPane.setText(sb.toString());	
		} else {
			// No file so report that
			textPane.setText("File not specified or does not exist");
		}
	}
	
	/**
	 * The main method for testing outside a container.
	 *
	 * @param args the arguments
	 */
	public static void main(String[] args) {
		File testFile = new File(
				"/Users/espuser/esp_data/Gordon/mars-dwsm/real.log");
		JFrame frame = new JFrame("Test File Viewer");
		frame.setSize(new Dimension(200, 200));
		FileViewer fileViewerPanel = new FileViewer(testFile);
		// With no end line, only line 100 is highlighted, shown with lines 95 to 105 around it.
		fileViewerPanel.renderLines(100, null, 5, true);
		frame.add(fileViewerPanel);
		frame.setLocationRelativeTo(null);
		frame.pack();
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

}
