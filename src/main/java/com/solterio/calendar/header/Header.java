package com.solterio.calendar.header;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Interface that defines methods which must be implemented by headers.
 * 
 */
public interface Header {

	/**
	 * Returns the header component.
	 * 
	 * @return the header component.
	 */
	public JComponent getComponent();

	/**
	 * @return the scroll pane the header is to be displayed within.
	 */
	public JScrollPane getScrollPane();

	/**
	 * Disposes the header.
	 */
	public void dispose();
}
