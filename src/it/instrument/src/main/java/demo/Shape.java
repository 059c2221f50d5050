/*
 * Abstract type whose area is abstract and whose draw is native, so neither has a Java body.
 */
package demo;

public abstract class Shape
{
    public abstract double area();

    public native void draw();
}
