/*
 * Adds, divides and prints a greeting without keeping state; divide throws ArithmeticException
 * when b is 0.
 */
package demo;

public class Calc
{
    public int add( int a, int b )
    {
        return a + b;
    }

    public int divide( int a, int b )
    {
        return a / b;
    }

    public void hello( String who )
    {
        System.out.println( "Hello " + who );
    }
}
