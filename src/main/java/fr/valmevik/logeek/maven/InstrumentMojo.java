/*
 * Loads every selected class file from the build output directory into a Javassist pool, hands it
 * to a configurable CodeTransformer, and writes changed classes back. execute creates the
 * transformer, prepares the class path, then processes each file matched by scan. A marker field
 * added by isAllreadyInstrumented keeps a second run from instrumenting a class twice. Depending
 * on failOnError, a failure on one file either stops the build or is logged before the next file
 * is processed.
 */
package fr.valmevik.logeek.maven;

import fr.valmevik.logeek.CodeTransformer;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

import javassist.CannotCompileException;
import javassist.ClassPool;
import javassist.CtClass;
import javassist.CtField;
import javassist.NotFoundException;

import org.apache.maven.artifact.Artifact;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.project.MavenProject;
import org.codehaus.plexus.logging.LogEnabled;
import org.codehaus.plexus.logging.Logger;
import org.codehaus.plexus.logging.console.ConsoleLogger;
import org.codehaus.plexus.util.DirectoryScanner;

/**
 * Maven goal that rewrites compiled classes in outputDirectory in place.
 *
 * @goal instrument
 * @phase process-classes
 * @requiresDependencyResolution compile
 */
public class InstrumentMojo
    extends AbstractMojo
{

    /**
     * The OuputDirectory of the project containing compiledClasses.
     *
     * @parameter expression="${project.build.outputDirectory}"
     * @required
     * @readonly
     */
    private File outputDirectory;

    /**
     * The Maven project.
     *
     * @parameter expression="${project}"
     * @required
     * @readonly
     */
    private MavenProject project;
    
    /**
     * Patterns of classes to check, eg *.class
     *
     * @parameter
     */
    private String[] includes;

    /**
     * Patterns of classes to ignore, eg *.class
     *
     * @parameter
     */
    private String[] excludes;

    
    /**
     * The fully qualified name of the CodeTransformer implementation 
     * 
     * @parameter default-value="fr.valmevik.logeek.Slf4jLogging"
     */
    private String transformer;
    
    /**
     * stop compilation if an error occurs during instrumentation
     * 
     * @parameter default-value="true"
     */
    private boolean failOnError;
    
    /**
     * Skip instrumentation.
     *
     * @parameter expression="${skipTests}"
     */
    private boolean skip;
    
    /**
     * Created in execute from the transformer name; the named class must implement CodeTransformer
     * and have an accessible no-argument constructor.
     */
    private CodeTransformer ct;
    
    /**
     * Javassist's shared default pool; setupClasspath adds the project output and compile
     * dependencies to it so referenced types resolve.
     */
    private ClassPool cp = ClassPool.getDefault();
    
    public void execute()
        throws MojoExecutionException
    {
        // skip reads ${skipTests}, so skipping tests also skips instrumentation.
        if( skip )
            return;

        // Picks the most verbose level the Maven log has enabled, with warnings as the floor, so
        // the transformer's debug messages appear only when Maven debug output is on.
        int level = Logger.LEVEL_WARN;
        if(getLog().isInfoEnabled())
        {
            level = Logger.LEVEL_INFO;
        }
        if(getLog().isDebugEnabled())
        {
            level = Logger.LEVEL_DEBUG;
        }
        Logger logger =
            new ConsoleLogger( level, "InstrumentationMojo" );

        try 
        {
        	// Any reflection failure, such as an unknown class, no accessible constructor or a
        	// wrong type, ends up in the catch below.
        	ct = (CodeTransformer)Class.forName( transformer ).newInstance();
        	if( ct instanceof LogEnabled )
        	{
        		((LogEnabled)ct).enableLogging(logger);
        	}
		}
        catch( Exception e ) 
        {
			throw new MojoExecutionException("Failed to instanciate CodeTransformer "+transformer);
		}
        // Must run before the loop, since cp.get needs the output directory on the path.
        setupClasspath();
    	for( String path : scan().getIncludedFiles() )
    	{
    		try
    		{
    	        CtClass cl = cp.get( getClassName(path) );
    	        // The marker check runs first and adds the marker field when it is missing, so
    	        // instrumentClass only sees unmarked classes. A class is written only when
    	        // instrumentClass reports a change.
    	        if( ! isAllreadyInstrumented(cl) && ct.instrumentClass(cl,cp) )
    	        {
    	        	getLog().info("Instrumented "+cl.getName() );
    	        	// Writes under the output directory root, overwriting the class file that was
    	        	// read.
    	        	cl.writeFile( outputDirectory.getAbsolutePath() );
    	        }
			}
    		catch (NotFoundException e) 
			{
    			if( failOnError )
    			{
    				throw new MojoExecutionException( "NotFound failure instrumenting "+path, e );
    			}
    			getLog().warn( "NotFound failure instrumenting "+path );
			} 
    		catch (CannotCompileException e) 
			{
    			if( failOnError )
    			{
    				throw new MojoExecutionException( "Syntax error instrumenting "+path, e );
    			}
    			getLog().warn( "Syntax error instrumenting "+path );
			}
	        catch (IOException e) 
	    	{
    			if( failOnError )
    			{
    				throw new MojoExecutionException( "Failed to write class back to file "+path, e );
    			}
    			getLog().warn( "Failed to write class back to file "+path );
			}
    	}
    }

    private void setupClasspath() throws MojoExecutionException
    {
    	try 
    	{
    		// The output directory is inserted at the front so project classes are found before
    		// any copy in a dependency.
    		cp.insertClassPath( outputDirectory.getAbsolutePath() );
			Collection<Artifact> artifacts = project.getCompileArtifacts();  
			getLog().debug( "append classpath artifacts "+artifacts.size() );
			for( Artifact artifact : artifacts ) 
			{
	        	getLog().debug( "append classpath artifact "+artifact+" = "+artifact.getFile() );
				cp.appendClassPath( artifact.getFile().getAbsolutePath() );
			}     		
		} 
    	catch (NotFoundException e) 
		{
    		throw new MojoExecutionException( "ClassPool setup failure", e );
		}
    }
    
	/**
	 * Turns a scanner path relative to the output directory into a class name: com/acme/Foo.class
	 * becomes com.acme.Foo.
	 */
	private String getClassName( String path )
	{
		return path.substring( 0, path.length() - ".class".length() ).replace( File.separatorChar, '.' );
	}
	
	/**
	 * Returns true if the __INSTRUMENTED field already exists; otherwise adds it and returns
	 * false, so the check itself marks the class.
	 */
	private boolean isAllreadyInstrumented( CtClass cl ) 
		throws CannotCompileException
	{
		boolean allreadyInstrumented = false;
		try 
		{
			cl.getDeclaredField( "__INSTRUMENTED" );
			allreadyInstrumented = true;
		} 
		catch( NotFoundException e ) 
		{
	        cl.addField( CtField.make( "private static final transient boolean __INSTRUMENTED = true;", cl ) );
		}
		return allreadyInstrumented;
	}
	
    /**
     * Searches directory for the *.class files.
     *
     * @return A DirectoryScanner for classes in the directory
     */
    private DirectoryScanner scan()
    {
        DirectoryScanner scanner = new DirectoryScanner();
        scanner.setBasedir( outputDirectory );
        if (includes == null)
        {
            // The default pattern selects every class file under the output directory and is
            // stored back into includes.
            includes = new String[] { "**/*.class" };
        }
        scanner.setIncludes( includes );
        if (excludes != null)
        {
            scanner.setExcludes( excludes );
        }
        scanner.scan();
        return scanner;
    }

}
