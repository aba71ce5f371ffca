/*
 * Runs one storage command named by the first argument against FSStorage and prints any result to
 * standard output. When the "application" property is set, it first leaves kernel mode, so the
 * storage calls act for that application instead of for the kernel.
 */
import ej.kf.Kernel;
import ej.wadapps.storage.kf.FSStorage;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Runs one command (store ID TEXT, load ID, remove ID, ids) as the kernel or as the application
 * <code>-Dapplication=ID</code>.
 */
public class StorageExample {

	public static void main(String[] args) throws IOException {
		// This must run before any storage call, so that every call made below is made outside
		// kernel mode.
		if (System.getProperty("application") != null) {
			Kernel.exit();
		}
		FSStorage storage = new FSStorage();
		switch (args[0]) {
		case "store":
			// The text is stored as its UTF-8 bytes, so "store a hi" stores two bytes under id a.
			storage.store(args[1], new ByteArrayInputStream(args[2].getBytes(StandardCharsets.UTF_8)));
			break;
		case "load":
			// try-with-resources skips close when the resource is null, and the break inside it
			// leaves the switch.
			try (InputStream in = storage.load(args[1])) {
				if (in == null) {
					System.out.println("no data");
					break;
				}
				// Bytes are copied raw, one at a time, until read returns -1 at the end of the
				// stream.
				for (int b = in.read(); b != -1; b = in.read()) {
					System.out.write(b);
				}
				System.out.println();
			}
			break;
		case "remove":
			storage.remove(args[1]);
			break;
		case "ids":
			for (String id : storage.getIds()) {
				System.out.println(id);
			}
			break;
		default:
			throw new IllegalArgumentException("Unknown command: " + args[0]);
		}
	}
}
