/*
 * Frame with a date area bean in the center of its content pane and a category header bean
 * attached to that date area instead of added to the frame.
 */
package com.solterio.demo.experimental;

import com.solterio.beans.DateAreaBean;
import com.solterio.beans.DemoDataBean;
import com.solterio.beans.WestCategoryHeaderBean;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.JFrame;

public class JFormDesignerForm extends JFrame
{
	private DateAreaBean dateArea;
	private WestCategoryHeaderBean categoryHeader;
	private DemoDataBean demoData;
	
	public JFormDesignerForm()
	{
		initComponents();
	}

	private void initComponents()
	{
		dateArea = new DateAreaBean();
		categoryHeader = new WestCategoryHeaderBean();
		demoData = new DemoDataBean();

		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		dateArea.setCategoryHeader(categoryHeader);

		contentPane.add(dateArea, BorderLayout.CENTER);

		// Packs to preferred sizes, then places the frame relative to its owner; with no owner,
		// Swing centers it on the screen.
		pack();
		setLocationRelativeTo(getOwner());
	}
}
