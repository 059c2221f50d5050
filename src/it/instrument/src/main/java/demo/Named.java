/*
 * Interface requiring a single no-argument name method returning a String.
 */
package demo;

public interface Named
{
    String name();
}
