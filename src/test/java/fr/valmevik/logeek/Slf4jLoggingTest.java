/*
 * Checks that Slf4jLogging returns false for an interface and an enum and leaves both unmodified.
 * It then instruments Sample, loads the rewritten class and calls join through reflection.
 * Standard output and error go into one buffer while the instrumented class runs. This lets the
 * plugin's own message and the generated entry, argument and return lines be matched as a single
 * string.
 */
package fr.valmevik.logeek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javassist.ClassPool;
import javassist.CtClass;

import org.codehaus.plexus.logging.Logger;
import org.codehaus.plexus.logging.console.ConsoleLogger;
import org.junit.Test;

public class Slf4jLoggingTest
{
	@Test
	public void instrumentsAClassAndLeavesInterfacesAndEnumsAlone() throws Exception
	{
		ClassPool cp = ClassPool.getDefault();
		Slf4jLogging logging = new Slf4jLogging();
		logging.enableLogging( new ConsoleLogger( Logger.LEVEL_DEBUG, "test" ) );

		CtClass runnable = cp.get( "java.lang.Runnable" );
		CtClass timeUnit = cp.get( "java.util.concurrent.TimeUnit" );
		assertFalse( logging.instrumentClass( runnable, cp ) );
		assertFalse( logging.instrumentClass( timeUnit, cp ) );
		// Both classes must stay unchanged, not merely be reported as skipped.
		assertFalse( runnable.isModified() || timeUnit.isModified() );

		CtClass cl = cp.get( "fr.valmevik.logeek.Sample" );
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		PrintStream stderr = System.err;
		System.setOut( new PrintStream( out, true ) );
		// Error shares the output buffer, so lines written to either stream end up in one log
		// string.
		System.setErr( System.out );
		try
		{
			assertTrue( logging.instrumentClass( cl, cp ) );
			// toClass uses the neighbour class to pick the package and class loader; after this
			// the CtClass is frozen.
			Class<?> sample = cl.toClass( Slf4jLoggingTest.class );
			// The arguments 1L, 2.5 and "x" must still join to "1 2.5 x", which shows that
			// instrumentation kept the result.
			Object result = sample.getMethod( "join", long.class, double.class, String.class )
				.invoke( sample.getConstructor().newInstance(), 1L, 2.5, "x" );
			assertEquals( "1 2.5 x", result );
		}
		finally
		{
			// The streams are restored in finally so that a failed assertion does not leave later
			// output captured.
			System.setOut( stdout );
			System.setErr( stderr );
		}
		// Carriage returns are removed so the newline-separated expectation matches on any
		// platform.
		String log = out.toString().replace( "\r", "" );
		assertTrue( log, log.contains( "Trying to instrument fr.valmevik.logeek.Sample#join" ) );
		// the names after a long and after a double parameter
		assertTrue( log, log.contains( "DEBUG fr.valmevik.logeek.Sample - {\n"
			+ "[main] TRACE fr.valmevik.logeek.Sample -   a = 1\n"
			+ "[main] TRACE fr.valmevik.logeek.Sample -   b = 2.5\n"
			+ "[main] TRACE fr.valmevik.logeek.Sample -   c = x\n"
			+ "[main] TRACE fr.valmevik.logeek.Sample -   return 1 2.5 x\n"
			+ "[main] DEBUG fr.valmevik.logeek.Sample - }\n" ) );
	}
}
