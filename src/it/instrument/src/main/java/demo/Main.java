/*
 * Calls every Calc and Bean method and prints Calc's greeting, the caught division error, a
 * labelled Pair and Bean's final state.
 */
package demo;

import org.apache.commons.lang3.tuple.Pair;

public class Main
{
    public static void main( String[] args )
    {
        Calc calc = new Calc();
        calc.add( 2, 3 );
        calc.hello( "world" );
        try
        {
            // A zero divisor makes this throw every time, so the catch branch always runs.
            calc.divide( 1, 0 );
        }
        catch( ArithmeticException e )
        {
            System.out.println( "caught " + e.getMessage() );
        }
        System.out.println( label( Pair.of( "answer", 42 ) ) );

        Bean bean = new Bean();
        // x starts at count 1, so setX makes it 2 and bump$ makes it 3. Neither reset changes it,
        // so the line prints "Bean 3 true true 3".
        bean.setX( bean.getX() + 1 );
        bean.bump$();
        bean.reset();
        Runnable r = () -> bean.reset();
        r.run();
        System.out.println( bean + " " + bean.isSet() + " " + bean.equals( bean ) + " " + bean.hashCode() );
    }

    /**
     * Joins left and right with " = ", so Pair.of("answer", 42) gives "answer = 42".
     */
    static String label( Pair<String, Integer> pair )
    {
        return pair.getLeft() + " = " + pair.getRight();
    }
}
