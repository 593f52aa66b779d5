package org.pritador.esp.gui.components;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The Class FileTreeNodeRenderer provides a tree renderer for local and
 * remote files.
 */
public class FileTreeNodeRenderer extends DefaultTreeCellRenderer {

	/** The Constant serialVersionUID - Increment when signature changes. */
	private static final long serialVersionUID = 1L;

	/** The icons for files and folders. */
	private ImageIcon closedFolderIcon =   new ImageIcon(FileTreeNodeRenderer.class.getResource("/images/folder.png"));
	private ImageIcon openFolderIcon =   new ImageIcon(FileTreeNodeRenderer.class.getResource("/images/folder.png"));
	private ImageIcon localOnlyFileIcon =  new ImageIcon(FileTreeNodeRenderer.class.getResource("/images/page_white.png"));
	private ImageIcon remoteOnlyFileIcon;
	private ImageIcon outOfSyncFileIcon;
	private ImageIcon inSyncFileIcon =     new ImageIcon(FileTreeNodeRenderer.class.getResource("/images/page_green.png"));
	private ImageIcon unknownFileIcon;

	/**
	 * Instantiates a new tree node renderer and makes the corresponding ImageIcons
	 */
	public FileTreeNodeRenderer() {
		remoteOnlyFileIcon = new ImageIcon(FileTreeNodeRenderer.class.getResource("/images/page_red.png"));
		outOfSyncFileIcon = new ImageIcon(FileTreeNodeRenderer.class.getResource("/images/page_refresh.png"));
		unknownFileIcon = new ImageIcon(FileTreeNodeRenderer.class.getResource("/images/page_white_error.png"));
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			boolean sel, boolean expanded, boolean leaf, int row,
			boolean hasFocus) {
		// Call the base class - this will use default icons or any that have
		// been overwritten in the UI
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
				row, hasFocus);
		
		// Check the type of value object
		if (value instanceof FileTreeNode) {
			FileTreeNode node = (FileTreeNode)value;
			// Directories get folder icons only, with no sync state, because
			// isLocalOlderOrSmallerThanRemote compares single files.
			if (node.isDirectory()) {
				// This a directory, set the icon to open or closed folder depending on expansion
				if (expanded)
					setIcon(openFolderIcon);
				else
					setIcon(closedFolderIcon);
			} else {
				// Both sides must exist before comparing; otherwise the comparison would return
				// false and show a missing file as in sync.
				if (node.localFileExists() && node.remoteFileExists()) {
					if (node.isLocalOlderOrSmallerThanRemote()) {
						setIcon(outOfSyncFileIcon);
						setToolTipText(node + " is out of sync");
					} else {
						setIcon(inSyncFileIcon);
						setToolTipText(node + " is in sync");
					}
				} else if (node.localFileExists()) {
					setIcon(localOnlyFileIcon);
					setToolTipText(node + " is only available locally");
				} else {
					setIcon(remoteOnlyFileIcon);
					setToolTipText(node + " is only available remotely");
				}
			}
		} else {
			// We don't know what this is
			setIcon(unknownFileIcon);
			// The tooltip only appears if the tree has been registered with ToolTipManager.
			setToolTipText("Unknown file or folder");
		}
		
		// Return this renderer
		return this;
		
	}

}
