/*
 * Appends a class name, an opening brace and the identity hash in hex, such as Foo{1b6d3586, with
 * no closing brace. A null object appends just null.
 */
package unnamed;

// Remark: As opposed to Object.toString, this method will not invoke overriden toString
// methods.
public class ObjectFormatter {

    public static void appendDescription(Object object, StringBuilder buf) {
        final String desc;
        if (object == null) {
            desc = "null";
        } else {
            String className = object.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the part after the last dot is used
            // instead, such as Outer$1.
            if (className.length() <= 0) {
                className = object.getClass().getName();
                final int dot = className.lastIndexOf('.');
                if (dot > 0)
                    className = className.substring(dot + 1);
            }
            buf.append(className).append('{');
            desc = Integer.toHexString(System.identityHashCode(object));
        }
        buf.append(desc);
    }


}
