/*
 * Part of the stand-in for the app's backend server (save.php): reads its seed data, seed.txt beside this
 * class, which stands in for the backend's database. Each "[name]" block is a table whose first line names
 * the columns; cells are split by "|" and trimmed; "#" lines and blank lines are skipped.
 */
package stub.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Seed {

	private final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();

	Seed(InputStream in) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
		List<Map<String, String>> rows = null;
		String[] cols = null;
		String line;
		while ((line = r.readLine()) != null) {
			String t = line.trim();
			if (t.isEmpty() || t.startsWith("#")) {
				continue;
			}
			if (t.startsWith("[") && t.endsWith("]")) {
				rows = new ArrayList<Map<String, String>>();
				tables.put(t.substring(1, t.length() - 1), rows);
				cols = null;
			} else if (cols == null) {
				cols = cells(t);
			} else {
				String[] v = cells(t);
				Map<String, String> row = new LinkedHashMap<String, String>();
				for (int i = 0; i < cols.length; i++) {
					row.put(cols[i], i < v.length ? v[i] : "");
				}
				rows.add(row);
			}
		}
		r.close();
	}

	private static String[] cells(String line) {
		String[] c = line.split("\\|", -1);
		for (int i = 0; i < c.length; i++) {
			c[i] = c[i].trim();
		}
		return c;
	}

	List<Map<String, String>> table(String name) {
		List<Map<String, String>> t = tables.get(name);
		return t == null ? new ArrayList<Map<String, String>>() : t;
	}
}
