// Stand-in for the platform's service loader: hands on to java.util.ServiceLoader.
package ej.components.dependencyinjection;

import java.util.Iterator;
import java.util.ServiceLoader;

public class ServiceLoaderFactory {

	private static final ServiceLoaderFactory INSTANCE = new ServiceLoaderFactory();

	public static ServiceLoaderFactory getServiceLoader() {
		return INSTANCE;
	}

	public <T> T getService(Class<T> service) {
		Iterator<T> services = ServiceLoader.load(service).iterator();
		return services.hasNext() ? services.next() : null;
	}
}
