/*
 * Tests FSStorage on a fresh temporary root. Each test points the root property at that root and
 * starts in kernel mode. runAs switches the caller by setting the "application" property and the
 * stub kernel flag. The tests check the disk layout (kernel/ and features/<id>/), null loads,
 * remove failures, per-caller id lists, clear, refused ids, and recovery after a root that cannot
 * be created.
 */
package ej.wadapps.storage.kf;

import static org.junit.Assert.*;

import ej.components.dependencyinjection.ServiceLoaderFactory;
import ej.kf.Kernel;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class FSStorageTest {

	/**
	 * JUnit creates this folder before each test and deletes it afterwards, so no test sees
	 * another test's files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final FSStorage storage = new FSStorage();

	@Before
	public void setUp() {
		// rootThatCannotBeCreatedFailsUntilFixed expects a new value here to take effect on the
		// next store.
		System.setProperty(FSFilesManager.ROOT_PROPERTY, this.folder.getRoot().getPath());
		// The stub's kernel flag and the system property are static and outlive each test, so both
		// are reset here.
		runAs(null);
	}

	@Test
	public void storeWritesInCallerDirectory() throws IOException {
		store("a", "kernel");
		runAs("app1");
		store("a", "app1");
		assertTrue(new File(this.folder.getRoot(), "kernel/a").isFile());
		assertTrue(new File(this.folder.getRoot(), "features/app1/a").isFile());
	}

	@Test
	public void loadReturnsStoredDataOrNull() throws IOException {
		assertNull(this.storage.load("a"));
		store("a", "hello");
		assertEquals("hello", load("a"));
	}

	@Test
	public void removeDeletesOrFails() throws IOException {
		store("a", "hello");
		this.storage.remove("a");
		assertNull(this.storage.load("a"));
		try {
			// The message names only the id, not the full path.
			this.storage.remove("a");
			fail();
		} catch (IOException e) {
			assertEquals("Cannot delete a", e.getMessage());
		}
	}

	@Test
	public void getIdsListsCallerIds() throws IOException {
		assertArrayEquals(new String[0], ids());
		store("a", "1");
		store("b", "2");
		assertArrayEquals(new String[] { "a", "b" }, ids());
	}

	@Test
	public void clearWipesAllData() throws IOException {
		store("a", "kernel");
		runAs("app1");
		store("a", "app1");
		// ServiceLoader builds a new manager here, which has no root until initialize reads the
		// property.
		FilesManager manager = ServiceLoaderFactory.getServiceLoader().getService(FilesManager.class);
		manager.initialize();
		manager.clear();
		// The kernel and features directories go too, leaving the root empty.
		assertArrayEquals(new String[0], this.folder.getRoot().list());
	}

	@Test
	public void kernelAndApplicationsKeepTheirOwnData() throws IOException {
		store("a", "kernel");
		runAs("app1");
		store("a", "app1");
		runAs("app2");
		store("b", "app2");
		runAs("app2");
		store("a", "app2");
		runAs("app1");
		assertEquals("app1", load("a"));
		runAs("app1");
		// app1 lists only "a", although app2 also stored "a" and "b".
		assertArrayEquals(new String[] { "a" }, ids());
		runAs("app2");
		assertArrayEquals(new String[] { "a", "b" }, ids());
		runAs(null);
		assertEquals("kernel", load("a"));
		assertArrayEquals(new String[] { "a" }, ids());
	}

	@Test(expected = IllegalArgumentException.class)
	public void idWithSeparatorIsRefused() throws IOException {
		store("a/b", "hello");
	}

	@Test
	public void rootThatCannotBeCreatedFailsUntilFixed() throws IOException {
		// newFile creates a regular file, so no directory can be created below it, and the store
		// is expected to throw IOException.
		File file = this.folder.newFile();
		System.setProperty(FSFilesManager.ROOT_PROPERTY, new File(file, "root").getPath());
		try {
			store("a", "hello");
			fail();
		} catch (IOException e) {
			// Expected: the root is under a file.
		}
		// setUp points the property back at the temporary folder, and the store must now succeed,
		// so the failure must not stick.
		setUp();
		store("a", "hello");
		assertEquals("hello", load("a"));
	}

	private static void runAs(String application) {
		if (application == null) {
			System.clearProperty("application");
			// Clearing the property alone is not enough, because the stub's kernel flag stays
			// false until enter.
			Kernel.enter();
		} else {
			System.setProperty("application", application);
			Kernel.exit();
		}
	}

	private void store(String id, String text) throws IOException {
		this.storage.store(id, new ByteArrayInputStream(text.getBytes("UTF-8")));
	}

	private String load(String id) throws IOException {
		try (Scanner scanner = new Scanner(this.storage.load(id), "UTF-8")) {
			// "\\A" matches only at the start of input, so next returns the whole stream as one
			// token.
			return scanner.useDelimiter("\\A").next();
		}
	}

	private String[] ids() throws IOException {
		String[] ids = this.storage.getIds();
		// Sorted because File.list gives no guaranteed order.
		Arrays.sort(ids);
		return ids;
	}
}
