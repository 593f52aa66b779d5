package org.pritador.esp.gui.components;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ScrollPaneConstants;

/**
 * The details scroll pane for a deployment
 *
 **/
public class DeploymentDetailsScrollPane extends JScrollPane {

	private final JTable deploymentDetailsTable;

	/**
	 *
	 * Creates the scroll pane around a details table of the given type
	 *
	 **/
	public DeploymentDetailsScrollPane(String type) {

		// The type string must be one of the DeploymentDetailsTable TYPE_ constants, or
		// construction throws.
		deploymentDetailsTable = new DeploymentDetailsTable(type);
		setViewportView(deploymentDetailsTable);

		// Both scroll bars are always shown, so the viewport size does not shift as rows or
		// columns change.
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
	}

}
