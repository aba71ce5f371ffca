/*
 * Keeps each stored entry as a file named after the entry, inside a parent directory, below a root
 * directory. initialize must come first: it reads the root from the system property, or "storage"
 * relative to the working directory, and creates it. Until then the root is null. write creates
 * any missing parent directories and replaces an existing file. read gives null when the file
 * cannot be opened. delete reports failure as false. clear removes everything below the root but
 * keeps the root itself.
 */
package ej.wadapps.storage.kf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * {@link FilesManager} on {@link File}, under the directory named by the system property {@value #ROOT_PROPERTY}.
 */
public class FSFilesManager implements FilesManager {

	public static final String ROOT_PROPERTY = "ej.wadapps.storage.kf.root";
	private static final String DEFAULT_ROOT = "storage";

	private File root;

	@Override
	public void initialize() throws IOException {
		// The property is read again on each initialize, so setting it and initializing again
		// moves the root.
		this.root = new File(System.getProperty(ROOT_PROPERTY, DEFAULT_ROOT));
		// createDirectories accepts an existing directory but throws when a path element is a
		// regular file.
		Files.createDirectories(this.root.toPath());
	}

	@Override
	public void shutdown() throws IOException {
		// Nothing to release.
	}

	@Override
	public void clear() throws IOException {
		for (File file : this.root.listFiles()) {
			delete(file);
		}
	}

	@Override
	public void write(String parentDirectory, String name, InputStream in) throws IOException {
		File file = getFile(parentDirectory, name);
		// The parent may not exist yet, for example the directory of an application's first entry.
		Files.createDirectories(file.getParentFile().toPath());
		// Without REPLACE_EXISTING, storing the same id twice would throw
		// FileAlreadyExistsException.
		Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	@Override
	public InputStream read(String parentDirectory, String name) {
		try {
			// FileInputStream also throws FileNotFoundException for a directory or an unreadable
			// file, so all of these give null.
			return new FileInputStream(getFile(parentDirectory, name));
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	@Override
	public boolean delete(String parentDirectory, String name) throws IOException {
		// File.delete returns false for a missing file or a non-empty directory instead of
		// throwing.
		return getFile(parentDirectory, name).delete();
	}

	@Override
	public String[] list(String path) throws IOException {
		return new File(this.root, path).list();
	}

	private File getFile(String parentDirectory, String name) {
		// For example, root "storage", parent "kernel" and name "a" give storage/kernel/a.
		return new File(new File(this.root, parentDirectory), name);
	}

	private static void delete(File file) throws IOException {
		// listFiles gives null for a plain file, which ends the recursion there. Children go first
		// because File.delete fails on a non-empty directory.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// The first failure is turned into an IOException, which stops the whole clear.
		if (!file.delete()) {
			throw new IOException("Cannot delete " + file);
		}
	}
}
