/*
 * Tests values of type T with matches and supplies one through current.
 */
package unnamed;

public interface Selector<T> {

    boolean matches(T t);
    T current();
}
