/*
 * Holds, as Manifest.permission.C2D_MESSAGE, a permission string built from the app's package
 * name.
 */
package friendly.free.chat.flirt;

public final class Manifest {
    public static final class permission{
	    public static final String C2D_MESSAGE =
	        "friendly.free.chat.flirt.permission.C2D_MESSAGE";
    }
}
