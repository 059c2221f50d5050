/*
 * Returns its int argument unchanged; it holds no state and cannot fail.
 */
package demo;

public class Drop
{
    public int run( int x )
    {
        return x;
    }
}
