/*
 * Lets the user choose a java.awt.Paint of one of four kinds, or none, and edit it in a panel
 * specific to that kind. The type combo drives installPaintEditor, which creates each editor panel
 * on first use, keeps it in a field and shows it; switching back to a kind reuses the same panel
 * along with its edits. setPaint selects the matching combo item, which installs that panel, and
 * then loads the paint into it. On OK, getPanelPaint reads the paint from the panel of the
 * selected kind and stores it, and okPressed is set.
 */
package com.solterio.themeeditor;

import com.solterio.themeeditor.panels.ColorPanel;
import com.solterio.themeeditor.panels.GradientPaintPanel;
import com.solterio.themeeditor.panels.UIColorPanel;
import com.solterio.themeeditor.panels.XtdTexturePanel;
import com.solterio.util.gfx.ShapeGradientPaint;
import com.solterio.util.gfx.UIColor;
import com.solterio.util.gfx.XtdImage;
import com.solterio.util.gfx.XtdTexturePaint;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class PaintChooseDialog extends JDialog implements ActionListener
{
	/**
	 * These strings serve both as the combo items and as the keys compared with equals when a
	 * panel is installed or a paint is read.
	 */
	public static final String TYPE_NONE = "None (null)";
	public static final String TYPE_COLOR = "Color";
	public static final String TYPE_UI_COLOR = "UIColor";
	public static final String TYPE_GRADIENT = "ShapeGradientPaint";
	public static final String TYPE_XTD_TEXTURE = "XtdTexturePaint";

    private final JPanel contentPanel = new JPanel();
	private final JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	private final JComboBox typeCombo = new JComboBox(new Object[] {TYPE_NONE, TYPE_COLOR, TYPE_UI_COLOR, TYPE_GRADIENT, TYPE_XTD_TEXTURE});
	private final JPanel editorPanel = new JPanel(new BorderLayout());
	private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 0, 0));
	private final JButton cancelButton = new JButton("Cancel");
	private final JButton okButton = new JButton("OK");

	private Paint selectedPaint = null;
    private boolean okPressed = false;
	/**
	 * Each panel stays null until its type is first selected; getPanelPaint and setPaint rely on
	 * installPaintEditor having created it.
	 */
	private ColorPanel colorPanel = null;
	private UIColorPanel uiColorPanel = null;
	private GradientPaintPanel gradientPanel = null;
	private XtdTexturePanel texturePanel = null;

	public PaintChooseDialog()
    {
	    // The cast picks JDialog's Frame constructor, since a bare null would match both the Frame
	    // and the Dialog overloads.
	    super((Frame) null, "Paint Picker");
        initComponents(null);
    }

    public PaintChooseDialog(Paint initialPaint)
    {
        super((Frame) null, "Paint Picker");
        initComponents(initialPaint);
    }

    public PaintChooseDialog(Paint initialPaint, Dialog owner)
    {
        super(owner, "Paint Picker");
        initComponents(initialPaint);
    }

    public PaintChooseDialog(Paint initialPaint, Dialog owner, boolean modal)
    {
        super(owner, "Paint Picker", modal);
        initComponents(initialPaint);
    }

    public PaintChooseDialog(Paint initialPaint, Dialog owner, String title)
    {
        super(owner, title);
        initComponents(initialPaint);
    }

    public PaintChooseDialog(Paint initialPaint, Dialog owner, String title, boolean modal)
    {
        super(owner, title, modal);
        initComponents(initialPaint);
    }

    public PaintChooseDialog(Paint initialPaint, Dialog owner, String title, boolean modal, GraphicsConfiguration gc)
    {
        super(owner, title, modal, gc);
        initComponents(initialPaint);
    }

    public PaintChooseDialog(Paint initialPaint, Frame owner)
    {
        super(owner, "Paint Picker");
        initComponents(initialPaint);
    }

    public PaintChooseDialog(Paint initialPaint, Frame owner, boolean modal)
    {
        super(owner, "Paint Picker", modal);
        initComponents(initialPaint);
    }

    public PaintChooseDialog(Paint initialPaint, Frame owner, String title)
    {
        super(owner, title);
        initComponents(initialPaint);
    }

    public PaintChooseDialog(Paint initialPaint, Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
        initComponents(initialPaint);
    }

    public PaintChooseDialog(Paint initialPaint, Frame owner, String title, boolean modal, GraphicsConfiguration gc)
    {
        super(owner, title, modal, gc);
        initComponents(initialPaint);
    }

    void initComponents(Paint initialPaint)
    {
        getContentPane().add(contentPanel);

        // The type chooser goes on top, the editor in the middle and the buttons at the bottom, 10
        // pixels apart.
        contentPanel.setLayout(new BorderLayout(0, 10));
	    typePanel.add(typeCombo);

	    // Spacer between OK and Cancel, because the button FlowLayout has zero gaps.
	    JPanel p = new JPanel();
	    p.setPreferredSize(new Dimension(7, 7));
	    buttonPanel.add(okButton);
	    buttonPanel.add(p);
	    buttonPanel.add(cancelButton);

        contentPanel.add(typePanel, BorderLayout.NORTH);
        contentPanel.add(editorPanel, BorderLayout.CENTER);
        contentPanel.add(buttonPanel, BorderLayout.SOUTH);

        typeCombo.setPreferredSize(new Dimension(200, typeCombo.getPreferredSize().height));
	    okButton.setPreferredSize(new Dimension(85, okButton.getPreferredSize().height));
	    cancelButton.setPreferredSize(new Dimension(85, cancelButton.getPreferredSize().height));

        typeCombo.addActionListener(this);
        cancelButton.addActionListener(this);
        okButton.addActionListener(this);

        editorPanel.setBorder(new DividerBorder("Paint Properties", 0));
        typePanel.setBorder(new DividerBorder("Paint Value Type", 0));
        contentPanel.setBorder(new EmptyBorder(10, 10, 10, 10));

        // Called directly because no action event has fired yet; with TYPE_NONE as the first item,
        // it shows the null-paint label.
        installPaintEditor();

	    // Runs after the listener is registered, so selecting the paint's type in the combo
	    // installs that type's panel.
	    setPaint(initialPaint);

        // A fixed size is used here instead of pack.
        setSize(700, 600);
        setLocationRelativeTo(getOwner());
    }

    public void actionPerformed(ActionEvent ae)
    {
        if (ae.getSource() == typeCombo)
        {
            // Swaps in the panel for the newly chosen type.
            installPaintEditor();
        }
        else if (ae.getSource() == okButton)
        {
            // Read only on OK; Cancel leaves selectedPaint null and okPressed false.
            selectedPaint = getPanelPaint();

            okPressed = true;

            dispose();
        }
        else if (ae.getSource() == cancelButton)
        {
            dispose();
        }
    }

    public Paint getSelectedPaint()
    {
        return selectedPaint;
    }

    public boolean isOkPressed()
    {
        return okPressed;
    }

    public void setPaint(Paint p)
    {
        // The first matching instanceof test wins, so a paint of more than one of these types goes
        // to the earliest branch. setSelectedItem fires an action event, which runs
        // installPaintEditor and creates the panel used on the following line.
        if (p instanceof UIColor)
        {
            typeCombo.setSelectedItem(TYPE_UI_COLOR);
            uiColorPanel.setUIColor((UIColor) p);
        }
        else if (p instanceof Color)
        {
            typeCombo.setSelectedItem(TYPE_COLOR);
            colorPanel.setColor((Color) p);
        }
        else if (p instanceof ShapeGradientPaint)
        {
            typeCombo.setSelectedItem(TYPE_GRADIENT);
            gradientPanel.setPaint((ShapeGradientPaint) p);
        }
        else if (p instanceof XtdTexturePaint)
        {
            typeCombo.setSelectedItem(TYPE_XTD_TEXTURE);
            texturePanel.setPaint((XtdTexturePaint) p);
        }
        else if (p != null)
        {
            // Any other non-null Paint is rejected, while null selects TYPE_NONE.
            throw new IllegalArgumentException("Unsupported paint type: " + p);
        }
        else
        {
            typeCombo.setSelectedItem(TYPE_NONE);
        }
    }

	protected Paint getPanelPaint()
	{
		Object selType = typeCombo.getSelectedItem();

		if (selType.equals(TYPE_COLOR))
			return colorPanel.getRBGSpinnerColor();

		if (selType.equals(TYPE_UI_COLOR))
			return uiColorPanel.getUIColor();

		if (selType.equals(TYPE_GRADIENT))
			return gradientPanel.getPaint();

		if (selType.equals(TYPE_XTD_TEXTURE))
			return texturePanel.getPaint();

		// TYPE_NONE, or any unmatched item, falls through to null.
		return null;
	}

	protected void installPaintEditor()
    {
        editorPanel.removeAll();

	    Object selType = typeCombo.getSelectedItem();

	    // Each branch creates its panel only once, seeding it with a default paint, and reuses it
	    // afterwards.
	    if (selType.equals(TYPE_COLOR))
        {
	        if (colorPanel == null)
		        colorPanel = new ColorPanel();

	        editorPanel.add(colorPanel, BorderLayout.CENTER);
        }
        else if (selType.equals(TYPE_UI_COLOR))
        {
	        if (uiColorPanel == null)
	        {
		        uiColorPanel = new UIColorPanel();
		        // A new UIColor panel starts on the "control" key.
		        uiColorPanel.setUIColor(new UIColor("control"));
	        }

            editorPanel.add(uiColorPanel, BorderLayout.CENTER);
        }
        else if (selType.equals(TYPE_GRADIENT))
        {
	        if (gradientPanel == null)
	        {
		        gradientPanel = new GradientPaintPanel();
		        // A new gradient panel starts from black to white.
		        gradientPanel.setPaint(new ShapeGradientPaint(Color.BLACK, Color.WHITE, 0.0f, 1.0f, 0.5f, false));
	        }

            editorPanel.add(gradientPanel, BorderLayout.CENTER);
        }
        else if (selType.equals(TYPE_XTD_TEXTURE))
        {
	        if (texturePanel == null)
	        {
		        texturePanel = new XtdTexturePanel();
		        // A new texture panel starts with an XtdImage built from a null String; the cast
		        // selects the String-taking constructor.
		        texturePanel.setPaint(new XtdTexturePaint(new XtdImage((String) null, 0)));
	        }

            editorPanel.add(texturePanel, BorderLayout.CENTER);
        }
        else
        {
            editorPanel.add(new JLabel("No paint selected, returns null", JLabel.CENTER));
        }

        // validate and repaint are needed because the editor panel's child changed on a dialog
        // that may be showing.
        validate();
        repaint();
    }
}
