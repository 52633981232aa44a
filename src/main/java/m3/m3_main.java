/*
 * Builds a fixed-size Swing window whose four buttons drive a scan, display, save and compare
 * cycle over the shared Contents lists. Scan Directory clears the lists and walks the typed
 * directory with Crawler. Display Findings copies the dirs and files into the tree. Save to File
 * writes the per-entry owner and permission lines, and Compare reports whether any path in a
 * chosen saved file is gone. The text field, tree and status box are static so each button's
 * listener can reach them.
 */
package m3;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class m3_main {
	// Text field holding the directory to scan
	private static JTextField starting_dir;

	// The center box that will actually display the file names and info
	private static JTree directoryTree;

	// Status messages of the actions are shown here
	private static JTextField statusBox;

	public static void showGUI() {
		// Calling getInstance here creates the Contents lists before any listener runs, which the
		// static clear and get calls in the listeners depend on.
		Contents c = Contents.getInstance();
		Comparer comp = Comparer.getInstance();

		// Construct the GUI
		JFrame frame = new JFrame("M3");
		frame.setSize(400, 300);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setResizable(false);

		JPanel interactionPanel = new JPanel();
		interactionPanel.setBorder(new BevelBorder(BevelBorder.LOWERED, null,
				null, null, null));
		frame.getContentPane().add(interactionPanel, BorderLayout.WEST);
		GridBagLayout gbl_interactionPanel = new GridBagLayout();
		gbl_interactionPanel.columnWidths = new int[] { 107, 0 };
		// Ten row slots: rows 0 to 8 hold components, and rows 5 to 7 get weight 1.0 so their
		// empty panels take up spare height and push the status box to the bottom row.
		gbl_interactionPanel.rowHeights = new int[] { 23, 23, 0, 0, 0, 0, 0, 0, 0, 0 };
		gbl_interactionPanel.columnWeights = new double[] { 1.0, Double.MIN_VALUE };
		gbl_interactionPanel.rowWeights = new double[] { 0.0, 0.0, 0.0, 0.0,
				0.0, 1.0, 1.0, 1.0, 0.0, Double.MIN_VALUE };
		interactionPanel.setLayout(gbl_interactionPanel);

		starting_dir = new JTextField();
		starting_dir.setText("Enter Directory");
		GridBagConstraints gbc_starting_dir = new GridBagConstraints();
		gbc_starting_dir.insets = new Insets(0, 0, 5, 0);
		gbc_starting_dir.gridx = 0;
		gbc_starting_dir.gridy = 0;
		starting_dir.setMinimumSize(new Dimension(10, 10));
		interactionPanel.add(starting_dir, gbc_starting_dir);
		starting_dir.setColumns(10);

		JButton scanButton = new JButton("Scan Directory");
		scanButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Get the starting dir path
				Path startingDir = Paths.get(starting_dir.getText());
				Crawler crawler = new Crawler();

				// The walk runs on the Swing event thread inside this listener, so the window does
				// not respond until it ends.
				try {
					// Clear the collected dirs and files and start fresh
					Contents.clearDirs();
					Contents.clearFiles();
					Contents.clearComplete();
					Files.walkFileTree(startingDir, crawler);
					statusBox.setText("Crawling successful");
				} catch (Exception ex) {
					// Only the tree root, the directory field and the status text change, so
					// Display Findings afterwards still lists those partial results.
					DefaultTreeModel model = (DefaultTreeModel) directoryTree.getModel();
					DefaultMutableTreeNode m_top = (DefaultMutableTreeNode) model.getRoot();
					m_top.setUserObject("ERROR");
					starting_dir.setText("ERROR");
					statusBox.setText("Error crawling");
					model.reload();
				}
			}
		});
		GridBagConstraints gbc_scanButton = new GridBagConstraints();
		gbc_scanButton.insets = new Insets(0, 0, 5, 0);
		gbc_scanButton.gridx = 0;
		gbc_scanButton.gridy = 1;
		interactionPanel.add(scanButton, gbc_scanButton);

		JButton displayButton = new JButton("Display Findings");
		displayButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				DefaultTreeModel model = (DefaultTreeModel) directoryTree.getModel();
				DefaultMutableTreeNode m_top = (DefaultMutableTreeNode) model.getRoot();
				// The root is labelled with the field's current text, which may differ from the
				// directory actually scanned if it was edited since.
				m_top.setUserObject(starting_dir.getText());

				// The root's earlier nodes are removed, so it lists the last scan once: dirs first,
				// then files.
				m_top.removeAllChildren();
				for (Path d : Contents.getDirs()) {
					m_top.add(new DefaultMutableTreeNode(d.toString()));
				}

				for (Path d : Contents.getFiles()) {
					m_top.add(new DefaultMutableTreeNode(d.toString()));
				}

				// reload tells the model the subtree changed so the JTree redraws the new
				// children.
				model.reload(m_top);
			}
		});
		GridBagConstraints gbc_displayButton = new GridBagConstraints();
		gbc_displayButton.insets = new Insets(0, 0, 5, 0);
		gbc_displayButton.gridx = 0;
		gbc_displayButton.gridy = 2;
		interactionPanel.add(displayButton, gbc_displayButton);

		JButton saveButton = new JButton("Save to File");
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				String s = null;

				try {
					// showInputDialog returns null when the dialog is cancelled or closed, and
					// then nothing is written.
					s = JOptionPane.showInputDialog(frame,
							"Please enter file path: ", "Save to File",
							JOptionPane.PLAIN_MESSAGE);
				} catch (Exception ex) {
					statusBox.setText("Error saving");
				}

				if (s != null) {
					// generateM3File writes the complete lines, each path followed by owner and
					// permissions, which is the form Comparer strips back to a path.
					if (c.generateM3File(s)) {
						statusBox.setText("Saving successful");
					} else {
						statusBox.setText("Error saving file");
					}
				}
			}
		});
		GridBagConstraints gbc_saveButton = new GridBagConstraints();
		gbc_saveButton.insets = new Insets(0, 0, 5, 0);
		gbc_saveButton.gridx = 0;
		gbc_saveButton.gridy = 3;
		interactionPanel.add(saveButton, gbc_saveButton);

		JButton compareButton = new JButton("Compare");
		compareButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				String s = null;
				Path p = null;

				try {
					s = JOptionPane.showInputDialog(frame,
							"Please enter file path: ", "Open File",
							JOptionPane.PLAIN_MESSAGE);
				} catch (Exception ex) {
					statusBox.setText("Error opening");
				}

				// A null answer and a path that does not exist both show the same error text.
				if (s == null || !Paths.get(s).toFile().exists()) {
					statusBox.setText("Error opening file");
				} else {
					p = Paths.get(s);

					if (!p.toFile().exists()) {
						statusBox.setText("Error opening file");
					} else {
						// compareResults lists saved paths that no longer exist; entries added on
						// disk since the save are not counted, so they leave NO DIFF. A file that
						// fails to read part way returns the lines found so far.
						if (comp.compareResults(p).size() > 0) {
							statusBox.setText("DIFF FOUND");
						} else {
							statusBox.setText("NO DIFF");
						}
					}
				}
			}
		});
		GridBagConstraints gbc_compareButton = new GridBagConstraints();
		gbc_compareButton.insets = new Insets(0, 0, 5, 0);
		gbc_compareButton.gridx = 0;
		gbc_compareButton.gridy = 4;
		interactionPanel.add(compareButton, gbc_compareButton);

		JPanel panel_2 = new JPanel();
		GridBagConstraints gbc_panel_2 = new GridBagConstraints();
		gbc_panel_2.insets = new Insets(0, 0, 5, 0);
		gbc_panel_2.fill = GridBagConstraints.BOTH;
		gbc_panel_2.gridx = 0;
		gbc_panel_2.gridy = 5;
		interactionPanel.add(panel_2, gbc_panel_2);

		JPanel panel_1 = new JPanel();
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		gbc_panel_1.insets = new Insets(0, 0, 5, 0);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 0;
		gbc_panel_1.gridy = 6;
		interactionPanel.add(panel_1, gbc_panel_1);

		JPanel panel = new JPanel();
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 0);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 0;
		gbc_panel.gridy = 7;
		interactionPanel.add(panel, gbc_panel);

		statusBox = new JTextField();
		GridBagConstraints gbc_statusBox = new GridBagConstraints();
		gbc_statusBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_statusBox.gridx = 0;
		gbc_statusBox.gridy = 8;
		interactionPanel.add(statusBox, gbc_statusBox);
		statusBox.setColumns(10);

		JPanel resultsPanel = new JPanel();
		frame.getContentPane().add(resultsPanel, BorderLayout.CENTER);
		// With a null layout the scroll pane keeps its absolute bounds; the frame is not
		// resizable, so these bounds are never recomputed.
		resultsPanel.setLayout(null);

		DefaultMutableTreeNode top = new DefaultMutableTreeNode("Enter Directory");

		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setBounds(10, 11, 236, 224);
		resultsPanel.add(scrollPane);

		directoryTree = new JTree(top);
		scrollPane.setViewportView(directoryTree);

		frame.setVisible(true);
	}

	public static void main(String[] args) {
		showGUI();
	}
}
