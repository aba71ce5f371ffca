// Stand-in for the platform's installed application.
package ej.wadapps.admin;

public interface Application {

	String getIdentifier();
}
