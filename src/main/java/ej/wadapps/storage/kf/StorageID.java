package ej.wadapps.storage.kf;

/**
 * Checks the ids given to {@link FSStorage}: an id names one file inside the caller's directory.
 */
public class StorageID {

	private StorageID() {
	}

	/**
	 * Checks the given id.
	 * 
	 * @param id
	 *            The id to check.
	 * @throws IllegalArgumentException
	 *             If the id is <code>null</code>, empty or holds {@link FSStorage#SEPARATOR_CHAR}.
	 */
	public static void check(String id) {
		if (id == null || id.isEmpty() || id.indexOf(FSStorage.SEPARATOR_CHAR) != -1) {
			throw new IllegalArgumentException("Invalid id: " + id);
		}
	}
}
