// Stand-in for the platform's storage service interface.
package ej.wadapps.storage;

import java.io.IOException;
import java.io.InputStream;

public interface Storage {

	void store(String id, InputStream in) throws IOException;

	InputStream load(String id) throws IOException;

	void remove(String id) throws IOException;

	String[] getIds() throws IOException;
}
