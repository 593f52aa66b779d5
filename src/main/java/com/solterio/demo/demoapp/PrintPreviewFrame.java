/*
 * Builds a frame that previews the printed pages of a calendar date area, with a row of controls
 * above the preview for page counts, aspect ratio, margin, paper size, orientation, stretching and
 * flow layout. Every control reports to the frame itself, and each change runs one update method.
 * That method reads all controls afresh, builds a new print specification and page format, and
 * pushes them into the preview bean. The date area to preview is handed in later through the
 * container setter, which reruns the same update so the current settings reach the new container.
 */
package com.solterio.demo.demoapp;

import com.solterio.beans.PrintPreviewBean;
import com.solterio.calendar.datearea.DateAreaContainer;
import com.solterio.util.MigUtil;
import com.solterio.util.NameValuePair;
import com.solterio.util.gfx.geometry.AbsRect;
import com.solterio.util.print.PrintSpecification;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Paper;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class PrintPreviewFrame extends JFrame implements ChangeListener, ActionListener 
{

	JPanel mainPanel = new JPanel(new BorderLayout(0,0));
	JPanel optionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0,  10));

	JCheckBox flowLayoutCheck = new JCheckBox("Flow Layout");

	JCheckBox pagesXCheck = new JCheckBox("Pages X:");
	/**
	 * Page counts range from 1 to 99 and start at 1; the model holds Integer values, which the
	 * update method relies on when it casts.
	 */
	JSpinner pagesXSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));

	JCheckBox pagesYCheck = new JCheckBox("Pages Y:");
	JSpinner pagesYSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 99, 1));

	JCheckBox aspectRatioCheck = new JCheckBox("Aspect Ratio:");
	/**
	 * Holds Double values from 0.01 to 100 in steps of 0.1, read with a Double cast in the update
	 * method.
	 */
	JSpinner aspectRatioSpinner = new JSpinner(new SpinnerNumberModel(1d, 0.01d, 100d, 0.1d));

	JLabel marginLabel = new JLabel("Margin (pt):");
	/**
	 * Margin in points, from 0 to 99 in steps of 18, so the arrows move through 0, 18, 36, 54, 72
	 * and 90; the one value is used for all four sides.
	 */
	JSpinner marginSpinner = new JSpinner(new SpinnerNumberModel(36, 0, 99, 18));

	JLabel pageLabel = new JLabel("Page:");
	/**
	 * Each entry pairs a display name with a paper size in points at 72 per inch. Letter is 8.5 by
	 * 11 inches, giving 612 by 792. A4 is 210 by 297 mm, converted at 25.4 mm per inch and rounded
	 * to 595 by 842. The first entry is selected by default.
	 */
	JComboBox pageCombo = new JComboBox(new NameValuePair[] {
			new NameValuePair("Letter", new Dimension(Math.round(72f * 8.5f), Math.round(72f * 11f))),
			new NameValuePair("A4", new Dimension(Math.round(72f * 210f / 25.4f), Math.round(72f * 297f / 25.4f))),
	});

	JCheckBox landscapeCheck = new JCheckBox("Landscape");
	JCheckBox stretchCheck = new JCheckBox("Stretch to Page");

	/**
	 * The update method tolerates this bean having no date area container yet.
	 */
	PrintPreviewBean previewBean = new PrintPreviewBean();

	public PrintPreviewFrame() throws HeadlessException 
	{
		super("Calendar Print Preview - example");
		
		// Make a simple version check.
		MigUtil.checkComponentVersion(600);


		optionsPanel.add(flowLayoutCheck);
		optionsPanel.add(Box.createHorizontalStrut(7));
		optionsPanel.add(pagesXCheck);
		optionsPanel.add(pagesXSpinner);
		optionsPanel.add(Box.createHorizontalStrut(7));
		optionsPanel.add(pagesYCheck);
		optionsPanel.add(pagesYSpinner);
		optionsPanel.add(Box.createHorizontalStrut(7));
		optionsPanel.add(aspectRatioCheck);
		optionsPanel.add(aspectRatioSpinner);
		optionsPanel.add(Box.createHorizontalStrut(7));
		optionsPanel.add(marginLabel);
		optionsPanel.add(marginSpinner);
		optionsPanel.add(Box.createHorizontalStrut(7));
		optionsPanel.add(pageLabel);
		optionsPanel.add(pageCombo);
		optionsPanel.add(Box.createHorizontalStrut(7));
		optionsPanel.add(landscapeCheck);
		optionsPanel.add(stretchCheck);

		// Spinners report through change events, and the combo and check boxes through action
		// events; both lead to the same full update.
		pagesXSpinner.addChangeListener(this);
		pagesYSpinner.addChangeListener(this);
		aspectRatioSpinner.addChangeListener(this);
		marginSpinner.addChangeListener(this);
		pageCombo.addActionListener(this);
		pagesXCheck.addActionListener(this);
		pagesYCheck.addActionListener(this);
		aspectRatioCheck.addActionListener(this);
		landscapeCheck.addActionListener(this);
		stretchCheck.addActionListener(this);
		flowLayoutCheck.addActionListener(this);

		mainPanel.add(optionsPanel, BorderLayout.NORTH);
		mainPanel.add(previewBean, BorderLayout.CENTER);

		setContentPane(mainPanel);

		// Runs once so the initial control states (flow off, every check box clear) set the
		// enabled flags and the first page format before the frame is shown.
		updatePreview();
	}

	private void updatePreview() 
	{
		// With flow layout on, both page-count boxes and spinners are disabled. A count spinner is
		// enabled only when its own box is ticked and flow is off, while the aspect-ratio spinner
		// follows only its box.
		pagesXCheck.setEnabled(!flowLayoutCheck.isSelected());
		pagesXSpinner.setEnabled(pagesXCheck.isSelected() && !flowLayoutCheck.isSelected());
		pagesYCheck.setEnabled(!flowLayoutCheck.isSelected());
		pagesYSpinner.setEnabled(pagesYCheck.isSelected() && !flowLayoutCheck.isSelected());
		aspectRatioSpinner.setEnabled(aspectRatioCheck.isSelected());

		PrintSpecification pSpec = new PrintSpecification();
		// An unticked option is passed as null instead of the spinner value. The casts match the
		// number types of the spinner models and would throw a ClassCastException if a model were
		// changed to another type.
		pSpec.setPageCountX(pagesXCheck.isSelected() ? (Integer)pagesXSpinner.getValue() : null);
		pSpec.setPageCountY(pagesYCheck.isSelected() ? (Integer)pagesYSpinner.getValue() : null);
		pSpec.setPrintableAspectRatio(aspectRatioCheck.isSelected() ? (Double)aspectRatioSpinner.getValue() : null);
		pSpec.setStretchToFit(stretchCheck.isSelected());

		int margin = (Integer)marginSpinner.getValue();
		AbsRect margins = new AbsRect(new Insets(margin, margin, margin, margin));

		// The paper is always set up in portrait dimensions; landscape is applied afterwards
		// through the page format orientation.
		PageFormat pageFormat = new PageFormat();
		Paper paper = new Paper();
		Dimension pSize = (Dimension)((NameValuePair)pageCombo.getSelectedItem()).getValue();

		paper.setSize(pSize.width, pSize.height);
		// The imageable area is derived from the full page rectangle and the chosen margin.
		Rectangle imgArea = margins.getRect(new Rectangle(0, 0, pSize.width, pSize.height));
		paper.setImageableArea(imgArea.x, imgArea.y, imgArea.width, imgArea.height);
		pageFormat.setPaper(paper);
		pageFormat.setOrientation(landscapeCheck.isSelected() ? PageFormat.LANDSCAPE : PageFormat.PORTRAIT);

		// Before a container is set, nothing receives the specification; the later setter call
		// runs this method again and delivers it.
		if (previewBean.getDateAreaContainer() != null)
			previewBean.getDateAreaContainer().setPrintSpecification(pSpec);

		previewBean.setFlowPages(flowLayoutCheck.isSelected());
		previewBean.setPageFormat(pageFormat);

		// Revalidate and repaint so the panel lays out and draws the preview with the new page
		// format.
		mainPanel.revalidate();
		mainPanel.repaint();
	}

	/**
	 * Any spinner change rebuilds everything; no state is kept between updates.
	 */
	public void stateChanged(ChangeEvent e) 
	{
		updatePreview();
	}

	public void actionPerformed(ActionEvent e) 
	{
		updatePreview();
	}

	public DateAreaContainer getPreviewContainer() 
	{
		return previewBean.getDateAreaContainer();
	}

	public void setPreviewContainer(DateAreaContainer cont) 
	{
		previewBean.setDateAreaContainer(cont);
		updatePreview();
	}

}
