/*
 * Returns its int argument unchanged; it holds no state and cannot fail.
 */
package other;

public class Out
{
    public int run( int x )
    {
        return x;
    }
}
