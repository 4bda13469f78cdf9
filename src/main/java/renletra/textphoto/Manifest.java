/*
 * Holds one permission name as a string constant for other code to reference.
 */
package renletra.textphoto;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "renletra.textonphoto.permission.C2D_MESSAGE";

    }
}
