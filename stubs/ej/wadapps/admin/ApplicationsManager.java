// Stand-in for the platform's applications manager: the current application is named by the system property "application".
package ej.wadapps.admin;

public class ApplicationsManager {

	public Application getCurrentApplication() {
		String identifier = System.getProperty("application");
		return () -> identifier;
	}
}
