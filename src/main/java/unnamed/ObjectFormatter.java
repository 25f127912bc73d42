package unnamed;

// Remark: As opposed to Object.toString, this method will not invoke overriden toString
// methods.
public class ObjectFormatter {

    /**
     * Appends "null", or the class name, '{' and the identity hash in hex. An overridden hashCode
     * is ignored.
     */
    public static void appendDescription(Object object, StringBuilder buf) {
        final String desc;
        if (object == null) {
            desc = "null";
        } else {
            String mname = object.getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the part of the binary name after
            // the last dot is used.
            if (mname.length() <= 0) {
                mname = object.getClass().getName();
                final int dot = mname.lastIndexOf('.');
                if (dot > 0)
                    mname = mname.substring(dot + 1);
            }
            buf.append(mname).append('{');
            desc = Integer.toHexString(System.identityHashCode(object));
        }
        buf.append(desc);
    }


}
