/*
 * Holds the results of one directory scan in three shared lists and writes them out as text. A
 * scan adds entry paths to the files and dirs lists and one "path owner permissions" line per
 * entry to the complete list; writeToFile and generateM3File then read those lists. The lists are
 * created only by the private constructor, so getInstance must run once before any static getter
 * or clear method, or those find null.
 */
package m3;

import java.io.BufferedWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

public class Contents {
	private static Contents instance = null;

	// Containers
	private static List<Path> files;
	private static List<Path> dirs;
	private static List<String> complete;

	public boolean addtoFiles(Path m_file) {
		files.add(m_file);
		return true;
	}

	public boolean addtoDirs(Path m_dir) {
		dirs.add(m_dir);
		return true;
	}

	public boolean addtoComplete(String in) {
		complete.add(in);
		return true;
	}

	public static List<Path> getFiles() {
		return files;
	}

	public static List<Path> getDirs() {
		return dirs;
	}

	public static void clearFiles(){
		files.clear();
	}
	
	public static void clearDirs(){
		dirs.clear();
	}

	public static void clearComplete(){
		complete.clear();
	}

	private Contents() {
		files = new Vector<>();
		dirs = new Vector<>();
		complete = new Vector<>();
	}

	public static Contents getInstance() {
		if (instance == null) {
			instance = new Contents();
		}
		return instance;
	}

	/*
	 * Writes files and dirs containers to file
	 */
	public boolean writeToFile(String s) {
		Charset charset = Charset.forName("UTF-8");
		Path output = Paths.get(s);

		// Files.newBufferedWriter with no options creates the file or truncates an existing one;
		// any IOException, including one on open, turns into a false return.
		try (BufferedWriter fileout = Files.newBufferedWriter(output, charset)) {
			// The header plus newLine leaves a blank line after it; Comparer skips the headers and
			// blank lines, so only path lines get checked.
			fileout.write("Files\n");
			fileout.newLine();

			for (Path f : files) {
				fileout.write(f.toString());
				fileout.newLine();
			}

			fileout.write("Dirs\n");
			fileout.newLine();

			for (Path d : dirs) {
				fileout.write(d.toString());
				fileout.newLine();
			}

			fileout.close();

		} catch (IOException io) {
			return false;
		}

		return true;
	}

	/*
	 * Writes complete container to file
	 */
	public boolean generateM3File(String s) {
		Charset charset = Charset.forName("UTF-8");
		Path output = Paths.get(s);

		try (BufferedWriter fileout = Files.newBufferedWriter(output, charset)) {

			for (String c : complete) {
				fileout.write(c);
				fileout.newLine();
			}
			fileout.close();

		} catch (IOException io) {
			return false;
		}

		return true;
	}
}
