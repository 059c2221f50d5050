/*
 * Subclass of Calc that inherits twice and adds more, which returns its argument plus one.
 */
package demo;

public class Sub extends Calc
{
    public int more( int x )
    {
        return x + 1;
    }
}
