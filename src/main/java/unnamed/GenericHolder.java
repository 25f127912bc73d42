/*
 * Empty generic class with one type parameter, D, and no fields or methods.
 */
package unnamed;

public class GenericHolder <D>{
}
