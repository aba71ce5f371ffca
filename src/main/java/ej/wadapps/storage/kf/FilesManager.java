package ej.wadapps.storage.kf;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface for a driver that acts as a file system.
 * 
 */
public interface FilesManager {

	/**
	 * Initialize the Files Manager.
	 * 
	 * @throws IOException
	 *             If a problem with disk access occurred.
	 */
	void initialize() throws IOException;

	/**
	 * Shutdown the Files Manager.
	 * 
	 * @throws IOException
	 *             If a problem with disk access occurred.
	 */
	void shutdown() throws IOException;

	/**
	 * Wipe out all the data handled by this Managers
	 * 
	 * @throws IOException
	 *             If a problem with disk access occurred.
	 */
	void clear() throws IOException;

	/**
	 * Write the given data at the given path.
	 * 
	 * @param parentDirectory
	 *            The directory in which the data should be stored.
	 * @param name
	 *            The name to associate with the data.
	 * @param in
	 *            The stream that contains the data to store.
	 * @throws IOException
	 *             If a problem with disk access occurred.
	 */
	void write(String parentDirectory, String name, InputStream in) throws IOException;

	/**
	 * Read the data stored in the parent directory under the given name.
	 * 
	 * @param parentDirectory
	 *            The directory in which the data is located
	 * @param name
	 *            The name associated with the data.
	 * @return An <code>input stream</code> to read the content of the file, or <code>null</code> if there is no data
	 *         associated with the file.
	 */
	InputStream read(String parentDirectory, String name);

	/**
	 * Delete the data stored in the parent directory associated with the given name.
	 * 
	 * @param parentDirectory
	 *            The directory in which the data should be deleted
	 * @param name
	 *            The name associated with the data.
	 * @return <code>True</code> if the deletion is possible, <code>false</code> otherwise.
	 * @throws IOException
	 *             If a problem with disk access occurred.
	 */
	boolean delete(String parentDirectory, String name) throws IOException;

	/**
	 * Returns an array of the names of all files associated with content stored in the given path.
	 * 
	 * @param path
	 *            The path in which the content is tested.
	 * @return An array of names associated with the content.
	 * @throws IOException
	 *             If a problem with disk access occurred.
	 */
	String[] list(String path) throws IOException;
}
