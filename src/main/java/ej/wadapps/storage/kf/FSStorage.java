/*
 * Stores, loads, removes and lists data by id through a FilesManager obtained from the service
 * loader, keeping kernel data under "kernel" and each application's data under "features/" plus
 * its identifier. Each public method first resolves the parent directory from the calling context,
 * then calls Kernel.enter(), lazily initializes the shared FilesManager and delegates to it.
 */
package ej.wadapps.storage.kf;

import ej.components.dependencyinjection.ServiceLoaderFactory;
import ej.kf.Kernel;
import ej.wadapps.admin.Application;
import ej.wadapps.admin.ApplicationsManager;
import ej.wadapps.storage.Storage;

import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Implementation of {@link Storage} for KF.
 * 
 *
 * @see Storage
 */
public class FSStorage implements Storage {

	public static final char SEPARATOR_CHAR = '/';

	private static final String KERNEL_PARENT_DIRECTORY = "kernel";
	private static final String FEATURES_PARENT_DIRECTORY = "features";

	private FilesManager filesManager;
	private ApplicationsManager applicationsManager;

	private static final String[] EMPTY = new String[0];

	private final Logger logger;
	

	/**
	 * Default Constructor.
	 */
	public FSStorage() {
		logger = Logger.getLogger(Storage.class.getName());
	}

	@Override
	public void store(String id, InputStream in) throws IOException {
		StorageID.check(id);
		String dir = getParentDirectory();
		// The directory must be resolved before Kernel.enter(), because getParentDirectory tests
		// whether the caller is already in kernel mode.
		Kernel.enter();
		initialize();
		this.filesManager.write(dir, id, in);
	}

	@Override
	public InputStream load(String id) throws IOException {
		StorageID.check(id);
		String dir = getParentDirectory();
		Kernel.enter();
		initialize();
		return this.filesManager.read(dir, id);
	}

	@Override
	public void remove(String id) throws IOException {
		StorageID.check(id);
		String dir = getParentDirectory();
		Kernel.enter();
		initialize();
		// A false result from delete is turned into an IOException, so callers see removal failure
		// only as an exception.
		if (!this.filesManager.delete(dir, id)) {
			throw new IOException("Cannot delete " + id);
		}
	}

	@Override
	public String[] getIds() throws IOException {
		String dir = getParentDirectory();
		Kernel.enter();
		initialize();
		String[] list = this.filesManager.list(dir);
		// A null listing from the manager is replaced by the shared empty array, so callers never
		// receive null.
		if (list == null) {
			list = EMPTY;
		}
		return list;
	}

	/**
	 * Synchronized so concurrent first calls look up and initialize only one FilesManager; on a
	 * failed initialize the field is reset to null, so the next call retries the lookup.
	 */
	private synchronized void initialize() throws IOException {
		if (this.filesManager == null) {
			this.filesManager = ServiceLoaderFactory.getServiceLoader().getService(FilesManager.class);
			if (this.filesManager == null) {
				throw new IOException("Cannot found an implementation of " + FilesManager.class.getName());
			}
			try {
				this.filesManager.initialize();
			} catch (IOException e) {
				this.logger.log(Level.SEVERE, "Failed to initialize the storage", e);
				this.filesManager = null;
				throw new IOException("Failed to initialize the storage", e);
			}
		}
	}

	private String getParentDirectory() {
		if (Kernel.isInKernelMode()) {
			return KERNEL_PARENT_DIRECTORY;
		}
		if (this.applicationsManager == null) {
			// The ApplicationsManager is looked up between enter and exit and cached in the field
			// for later calls.
			Kernel.enter();
			this.applicationsManager = ServiceLoaderFactory.getServiceLoader().getService(ApplicationsManager.class);
			Kernel.exit();
		}
		Application application = this.applicationsManager.getCurrentApplication();
		// For example, an application whose identifier is app1 gets the directory features/app1.
		return FEATURES_PARENT_DIRECTORY + SEPARATOR_CHAR + application.getIdentifier();
	}
}
