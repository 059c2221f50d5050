/*
 * Doubles an int with no state, so twice(3) returns 6; overflow wraps as int arithmetic does.
 */
package demo;

public class Calc
{
    public int twice( int x )
    {
        return 2 * x;
    }
}
