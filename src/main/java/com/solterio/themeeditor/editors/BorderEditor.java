/*
 * Edits a Border as an ordered stack of BorderPanel rows, outermost first, whose count is set by a
 * spinner from 1 to 10. setValue flattens a possibly nested CompoundBorder into its leaf borders,
 * resizes the rows to match and loads each leaf into its row. getValue nests the rows back into a
 * CompoundBorder chain and shows the result in a small preview panel. Spinner changes and each
 * row's "Border" property change call the outer editor's commitFromComponent, except while the
 * updating flag is raised during setValue. The Border class is resolved and cached as in the other
 * editors.
 */
package com.solterio.themeeditor.editors;

import com.solterio.themeeditor.DividerBorder;
import com.solterio.themeeditor.panels.BorderPanel;
import com.solterio.util.gfx.GfxUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ScrollPaneConstants;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

////////////////////////////////////////////////////////////////////////////////////////////////////
//
// BorderEditor
//
// Property editor for border objects.
//
////////////////////////////////////////////////////////////////////////////////////////////////////
public class BorderEditor extends AbstractPropertyEditor {
	///////////////////////////////// M E M B E R S ////////////////////////////////
	private class BorderListComponent extends AbstractEditorComponent implements PropertyChangeListener {
		private final JLabel countLabel = new JLabel("Number of borders:");
		private final JSpinner countSpinner = new JSpinner(new SpinnerNumberModel(1, 1, 10, 1));
		private final JLabel previewLabel = new JLabel("  (First border is outmost)                        Preview:");
		private final JPanel previewPanel = new JPanel();
		private final JPanel bordersPanel = new JPanel(new GridBagLayout());
		private final ArrayList borderPanels = new ArrayList();
		/**
		 * Raised only inside setValue, so the spinner and panel changes it makes do not commit
		 * half-loaded values.
		 */
		private boolean updating = false;

		////////////////////////////////////////////////////////////////////////////////////////////////
		//
		// Constructor.
		//
		////////////////////////////////////////////////////////////////////////////////////////////////
		private BorderListComponent() {
			super(new BorderLayout());

			setBorder(new DividerBorder("Border Properties", 0));

			previewPanel.setPreferredSize(new Dimension(60, 40 ));

			JPanel temp = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));

			temp.add(countLabel);
			temp.add(countSpinner);
			temp.add(previewLabel);
			temp.add(previewPanel);

			add(temp, BorderLayout.NORTH);

			bordersPanel.setBackground(GfxUtil.tintColor(bordersPanel.getBackground(), .05f));
			bordersPanel.setBorder(new EmptyBorder(20, 10, 10, 10));

			JScrollPane scrollPane = new JScrollPane(bordersPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane.getVerticalScrollBar().setUnitIncrement(20);
			add(scrollPane, BorderLayout.CENTER);

			countSpinner.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					// The rows are resized before the updating check, so they follow the spinner
					// even during setValue.
					updateBorders();
					if (!updating) {
						BorderEditor.this.commitFromComponent();
					}
				}
			});
		}

		/**
		 * Rows are added or removed only at the end of the list, so the rows that remain keep
		 * their current borders.
		 */
		private void updateBorders() {
			int newCount = ((Integer)countSpinner.getValue()).intValue();

			if (newCount == borderPanels.size()) {
				return;
			} else if (newCount > borderPanels.size()) {
				while (borderPanels.size() != newCount) {
					BorderPanel panel = new BorderPanel();
					panel.addPropertyChangeListener("Border", this);

					int size = borderPanels.size();
					borderPanels.add(panel);

					// Each row sits at gridy equal to its index, with weighty 10 times (index +
					// 1); the third row, for example, gets 30, so lower rows take more of any
					// spare height. Every row after the first also gets a 30-pixel top gap.
					bordersPanel.add(panel, new GridBagConstraints(0, size, 1, 1, 1, 1f * ((size + 1) * 10), GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(size > 0 ? 30 : 0, 0, 0, 0), 0, 0));
				}
			} else if (newCount < borderPanels.size()) {
				while (borderPanels.size() != newCount) {
					BorderPanel panel = (BorderPanel)borderPanels.remove(borderPanels.size() - 1);
					panel.removePropertyChangeListener(this);

					bordersPanel.remove(panel);
				}
			}

			// Re-lays out the container after its rows have changed.
			revalidate();
		}

		/**
		 * Nests from the given row inward; rows A, B, C give CompoundBorder(A, CompoundBorder(B,
		 * C)), and the last row is returned bare.
		 */
		private Border buildBorder(int idx) {
			Border b = ((BorderPanel)borderPanels.get(idx)).getBorderValue();
			return (idx == borderPanels.size() - 1) ? b : new CompoundBorder(b, buildBorder(idx + 1));
		}

		/**
		 * Visits the outside border before the inside one, so CompoundBorder(CompoundBorder(A, B),
		 * C) yields [A, B, C] in outermost-first order. Null parts add nothing.
		 */
		private void collectBorders(Border b, ArrayList borders) {
			if (b == null) {
				return;
			} else if (b instanceof CompoundBorder) {
				CompoundBorder cb = (CompoundBorder)b;
				collectBorders(cb.getOutsideBorder(), borders);
				collectBorders(cb.getInsideBorder(), borders);
			} else {
				borders.add(b);
			}
		}

		public Object getValue() {
			Border b = buildBorder(0);
			// Each read also refreshes the preview with the border just built.
			previewPanel.setBorder(b);
			return b;
		}

		public void setValue(Object value) {
			updating = true;

			ArrayList borders = new ArrayList();
			collectBorders((Border)value, borders);

			countSpinner.setValue(new Integer(borders.size()));
			// Called directly so that borderPanels has one row per collected border before the
			// loop below indexes into it.
			updateBorders();

			for (int i = 0; i < borders.size(); i++) {
				Border b = (Border)borders.get(i);
				((BorderPanel)borderPanels.get(i)).setBorderValue(b);
			}

			updating = false;
		}

		public void resetEditorComponent() {
			// A reset leaves a single row holding a black line border.
			setValue(new LineBorder(Color.BLACK));
		}

		public void propertyChange(PropertyChangeEvent evt) {
			if (!updating) {
				BorderEditor.this.commitFromComponent();
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////
	//
	// Constructor.
	//
	///////////////////////////////////////////////////////////////////////////////////////////////
	public BorderEditor() throws Throwable {
		// The Border class is cached on first use, and the superclass receives it together with
		// true.
		super(((borderClass == null ? (borderClass = loadClass("javax.swing.border.Border")) : borderClass)), true);
	}

	protected AbstractEditorComponent createEditorComponent() {
		return new BorderListComponent();
	}


	static Class borderClass;

	static Class loadClass(String className) throws Throwable {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError().initCause(x);
		}
	}
}
