/*
 * Exposes one permission name as a string constant for code to reference.
 */
package fr.solrivo.smartguide;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.example.museumguide.permission.C2D_MESSAGE";
	}
}
