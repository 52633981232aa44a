/*
 * Tests drive the window that m3_main.showGUI builds, always through the event thread. They type a
 * directory into the first text field, press buttons by their label and answer the input dialogs
 * those buttons open. They then read the second text field as the status, and check the tree root
 * and any written files. Each test gets a fresh directory tree from open, and close disposes the
 * frame afterwards. Components are found by a recursive search of the container, so field indices
 * depend on the order in which that search meets the text fields.
 */
package m3;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/*
 * Drives the real window: types into the fields, presses the buttons, answers the input dialogs
 * and reads the status box, the tree and the written files.
 */
class M3Test {
	@TempDir
	Path tmp;

	private JFrame frame;

	// a holds f.txt and the empty directory sub; b holds h.txt
	private Path a, sub, f, b, h;

	@BeforeEach
	void open() throws Exception {
		a = Files.createDirectory(tmp.resolve("a"));
		sub = Files.createDirectory(a.resolve("sub"));
		f = Files.createFile(a.resolve("f.txt"));
		b = Files.createDirectory(tmp.resolve("b"));
		h = Files.createFile(b.resolve("h.txt"));
		SwingUtilities.invokeAndWait(m3_main::showGUI);
		// The last displayable frame wins; frames disposed by earlier tests are no longer
		// displayable, so they are passed over.
		for (Frame shown : Frame.getFrames()) {
			if (shown.isDisplayable()) {
				frame = (JFrame) shown;
			}
		}
	}

	@AfterEach
	void close() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@Test
	void scanDirectory() throws Exception {
		scan(a);
		assertEquals("Crawling successful", status());

		// An entry whose attributes can't be read is skipped, not the end of the walk.
		Files.createSymbolicLink(b.resolve("gone"), tmp.resolve("missing"));
		scan(b);
		assertEquals("Crawling successful", status());

		// A path that doesn't exist must set the error status and put "ERROR" in both the path
		// field and the tree root.
		scan(tmp.resolve("missing"));
		assertEquals("Error crawling", status());
		assertEquals("ERROR", field(frame, 0).getText());
		assertEquals("ERROR", root().getUserObject());
	}

	@Test
	void displayFindingsListsTheLastScanOnce() throws Exception {
		scan(a);
		press("Display Findings");
		// The second press checks that showing the findings again does not add the same children
		// twice.
		press("Display Findings");
		assertEquals(a.toString(), root().getUserObject());
		// The scanned directory itself comes first among the children, followed by sub and then
		// f.txt.
		assertEquals(List.of(a.toString(), sub.toString(), f.toString()), children());

		scan(b);
		press("Display Findings");
		assertEquals(List.of(b.toString(), h.toString()), children());
	}

	@Test
	void saveToFileWritesTheLastScansLines() throws Exception {
		Files.setPosixFilePermissions(a, PosixFilePermissions.fromString("rwxr-x---"));
		Files.setPosixFilePermissions(sub, PosixFilePermissions.fromString("rwx------"));
		Files.setPosixFilePermissions(f, PosixFilePermissions.fromString("rw-r-----"));
		// The owner is read from the file system, so the expected lines match whichever user runs
		// the test.
		String owner = Files.getOwner(a).getName();
		// Scanning b first proves that only the lines of the latest scan, a, are written.
		scan(b);
		scan(a);
		Path saved = tmp.resolve("saved.txt");
		answer("Save to File", saved.toString());
		assertEquals("Saving successful", status());
		List<String> lines = new ArrayList<>(Files.readAllLines(saved));
		// The lines are sorted before comparing, because the saved order is not part of what is
		// checked.
		lines.sort(null);
		assertEquals(List.of(a + " " + owner + " rwxr-x---", f + " " + owner + " rw-r-----",
				sub + " " + owner + " rwx------"), lines);

		// An empty path is expected to fail to save.
		answer("Save to File", "");
		assertEquals("Error saving file", status());
	}

	@Test
	void compareFindsDeletedPaths() throws Exception {
		// Comparing against a file that doesn't exist is expected to report an open error.
		answer("Compare", tmp.resolve("missing").toString());
		assertEquals("Error opening file", status());

		scan(a);
		Path saved = tmp.resolve("saved.txt");
		answer("Save to File", saved.toString());
		answer("Compare", saved.toString());
		assertEquals("NO DIFF", status());

		// Removing a path that the saved file lists must show up as a difference.
		Files.delete(f);
		answer("Compare", saved.toString());
		assertEquals("DIFF FOUND", status());
	}

	@Test
	void writeToFileListsFilesAndDirsForCompare() throws Exception {
		scan(a);
		Path listing = tmp.resolve("listing.txt");
		assertEquals(true, Contents.getInstance().writeToFile(listing.toString()));
		// The listing has a "Files" header, a blank line, the files, then a "Dirs" header, a blank
		// line and the directories.
		assertEquals(List.of("Files", "", f.toString(), "Dirs", "", a.toString(), sub.toString()),
				Files.readAllLines(listing));
		answer("Compare", listing.toString());
		assertEquals("NO DIFF", status());
	}

	private void scan(Path dir) throws Exception {
		SwingUtilities.invokeAndWait(() -> field(frame, 0).setText(dir.toString()));
		press("Scan Directory");
	}

	private void press(String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> button(frame, text).doClick());
	}

	/*
	 * Presses the button, then types the path into the input dialog it opens and presses OK.
	 */
	private void answer(String text, String path) throws Exception {
		// invokeLater is used because the click opens a modal dialog; with invokeAndWait the test
		// thread would wait for a dialog that only it can close.
		SwingUtilities.invokeLater(() -> button(frame, text).doClick());
		JDialog dialog = null;
		// Polls every 20 ms with no timeout, so a button that opens no dialog makes the test hang.
		while (dialog == null) {
			Thread.sleep(20);
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					dialog = (JDialog) w;
				}
			}
		}
		JDialog shown = dialog;
		SwingUtilities.invokeAndWait(() -> {
			field(shown, 0).setText(path);
			button(shown, "OK").doClick();
		});
		SwingUtilities.invokeAndWait(shown::dispose);
	}

	private String status() throws Exception {
		String[] text = new String[1];
		// A one-element array holds the result, because the lambda cannot assign a local variable.
		SwingUtilities.invokeAndWait(() -> text[0] = field(frame, 1).getText());
		return text[0];
	}

	private DefaultMutableTreeNode root() {
		return (DefaultMutableTreeNode) all(frame, JTree.class).get(0).getModel().getRoot();
	}

	private List<Object> children() {
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < root().getChildCount(); i++) {
			names.add(((DefaultMutableTreeNode) root().getChildAt(i)).getUserObject());
		}
		return names;
	}

	private static JTextField field(Container in, int index) {
		return all(in, JTextField.class).get(index);
	}

	private static AbstractButton button(Container in, String text) {
		for (AbstractButton button : all(in, AbstractButton.class)) {
			if (text.equals(button.getText())) {
				return button;
			}
		}
		throw new AssertionError("no button " + text);
	}

	/**
	 * Searches depth first, adding each component before its own descendants, in the order the
	 * containers hold them.
	 */
	private static <T> List<T> all(Container in, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : in.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}
}
