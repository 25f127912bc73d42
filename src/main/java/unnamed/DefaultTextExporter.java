/*
 * Subclass of ArchiveException; its constructor hands the message to super.
 */
package unnamed;

public class DefaultTextExporter extends ArchiveException {
    public DefaultTextExporter(String message) { super(message); }
}
