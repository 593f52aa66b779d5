/*
 * Refreshes the owning panel's example after each typed key has reached the pattern field, and
 * fires the panel's "DateFormat" change only when the new pattern formats without error.
 */
package com.solterio.themeeditor.panels;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

class DateFormatKeyListener extends KeyAdapter
{
	private final DateFormatPanel panel;

	DateFormatKeyListener(DateFormatPanel panel)
	{
		this.panel = panel;
	}

	public void keyTyped(KeyEvent e)
	{
		// Deferred so the text field already contains the typed character
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				boolean isODP = panel.refreshPreview();
				if (isODP)
					panel.fireDateFormatChanged(DateFormatPanel.PROP_NAME, null, null);
			}
		});
	}

}
