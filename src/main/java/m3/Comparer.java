package m3;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Vector;

public class Comparer {
	private static Comparer instance = null;

	// For comparing
	private static List<String> diffFound;
	private static BufferedReader br;

	private Comparer() {
	}

	public static Comparer getInstance() {
		if (instance == null) {
			instance = new Comparer();
		}
		return instance;
	}

	/*
	 * Returns every path listed in the given file that no longer exists
	 */
	public List<String> compareResults(Path p) {
		Path test = null;
		String line = null;
		diffFound = new Vector<>();

		try {
			br = new BufferedReader(new FileReader(p.toFile()));

			while ((line = br.readLine()) != null) {
				// Skips the "Files" and "Dirs" headers and the blank lines that
				// Contents.writeToFile emits.
				if (!line.equals("Files") && !line.equals("Dirs") && !line.equals("")) {
					// A Save to File line ends in the owner and permissions; only the path is checked.
					test = Paths.get(line.replaceFirst(" \\S+ [-rwx]{9}$", ""));

					if (!test.toFile().exists()) {
						diffFound.add(line);
					}
				}
			}

			br.close();
		} catch (FileNotFoundException e) {

		} catch (Exception e) {

		}

		return diffFound;
	}
}
