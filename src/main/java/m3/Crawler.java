package m3;

import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFileAttributeView;
import java.nio.file.attribute.PosixFileAttributes;
import java.nio.file.attribute.PosixFilePermissions;

/* 
 * Traverses everything in a given directory and records the files and
 * directories contained in it, along with their owner and permissions
 */
public final class Crawler extends SimpleFileVisitor<Path> {
	/*
	 * This method is called before the directory's entries are accessed
	 */
	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs)
			throws IOException {
		// Also called for the start directory itself, so it is always the first entry in dirs and
		// complete.
		Contents cont = Contents.getInstance();
		cont.addtoDirs(dir);
		// Needs a POSIX file system. Elsewhere no such view exists, the visit throws, and that
		// ends the whole walk.
		PosixFileAttributes p_attrs = Files
				.getFileAttributeView(dir, PosixFileAttributeView.class)
				.readAttributes();
		// Gives e.g. "/tmp/a root rwxr-xr-x": path, owner name, then the nine-character permission
		// string.
		cont.addtoComplete(dir.toString() + " " + p_attrs.owner().getName()
				+ " " + PosixFilePermissions.toString(p_attrs.permissions()));

		return FileVisitResult.CONTINUE;
	}
	
	/*
	 * This method is called once a file is encountered
	 */
	@Override
	public FileVisitResult visitFile(Path  file, BasicFileAttributes attrs)
			throws IOException {
		Contents cont = Contents.getInstance();
		cont.addtoFiles(file);
		PosixFileAttributes p_attrs;
		try {
			// Follows a link, so a dangling one throws here; the entry then gets no line.
			p_attrs = Files
					.getFileAttributeView(file, PosixFileAttributeView.class)
					.readAttributes();
		} catch (IOException ex) {
			return FileVisitResult.CONTINUE;
		}
		cont.addtoComplete(file.toString() + " " + p_attrs.owner().getName()
				+ " " + PosixFilePermissions.toString(p_attrs.permissions()));

		return FileVisitResult.CONTINUE;
	}

	/*
	 * This method is called for an entry that can't be read. Below the start directory it is
	 * skipped and the walk goes on; a start that can't be read still ends it.
	 */
	@Override
	public FileVisitResult visitFileFailed(Path file, IOException exc) throws IOException {
		if (Contents.getDirs().isEmpty()) {
			throw exc;
		}
		return FileVisitResult.CONTINUE;
	}
}
