/*
 * Generates SLF4J calls for the base transformer's hooks: a static logger field per class, then a
 * debug "{" line and one trace line per argument on entry. It traces the thrown value or the
 * return value, and logs a debug "}" on either way out.
 */
package fr.valmevik.logeek;

import javassist.CannotCompileException;
import javassist.CtClass;
import javassist.CtField;
import javassist.CtMethod;
import javassist.NotFoundException;

public class Slf4jLogging extends AbstractLoggingCodeTransformer
{
	@Override
	protected void insertLogger( CtClass cl ) throws CannotCompileException
	{
		// Importing the package lets the source snippets below use Logger and LoggerFactory
		// unqualified.
		cp.importPackage( "org.slf4j" );
        cl.addField( CtField.make("private static transient Logger __logger  = LoggerFactory.getLogger( "+cl.getName()+".class );",cl) );
	}
	
	@Override
	protected StringBuffer insertInlogging( CtMethod method )throws NotFoundException, CannotCompileException
	{
		StringBuffer before = new StringBuffer();
		before.append( "__logger.debug( \"{\" );" );
		CtClass[] parameterTypes = method.getParameterTypes();
		for( int i = 0; i < parameterTypes.length; i++ )
        {
        	String name = getMethodParameterName(method, i);
        	if( parameterTypes[i].isPrimitive() )
        	{
        		// $n is the n-th argument in Javassist source, counted from 1, and ($w) boxes a
        		// primitive so it fits the Object parameter. For f(int count) this emits trace("
        		// count = {}", ($w) $1).
        		before.append( "__logger.trace( \"  "+name+" = {}\", ($w) $"+(i+1)+" );" );
        	}
        	else
        	{
        		before.append( "__logger.trace( \"  "+name+" = {}\", $"+(i+1)+" );" );
        	}
        }
    	method.insertBefore(before.toString());
    	return before;
	}
	
	@Override
	protected void insertExceptionLogging( CtMethod method )throws CannotCompileException, NotFoundException
	{
		StringBuffer throwable = new StringBuffer();
		throwable.append( "__logger.trace( \"  throws {}\", $e );" );
		throwable.append( "__logger.debug( \"}\" );" );
		// Rethrowing keeps the method's behaviour; the handler only logs.
		throwable.append( "throw $e;" );
		method.addCatch( throwable.toString(), cp.get( "java.lang.Throwable" ) );
	}
	
	@Override
	protected void insertOutLogging( CtMethod method )throws NotFoundException, CannotCompileException
	{
		StringBuffer after = new StringBuffer();
		CtClass returnType = method.getReturnType();
		// $_ holds the return value, so it is logged only for non-void methods.
		if( ! returnType.equals( CtClass.voidType ) )
		{
			if( returnType.isPrimitive() )
			{
				after.append( "__logger.trace( \"  return {}\", ($w) $_ );" );
			}
			else
			{
				after.append( "__logger.trace( \"  return {}\", $_ );" );
			}
		}
		after.append( "__logger.debug( \"}\" );" );
        method.insertAfter( after.toString() );
	}
}
