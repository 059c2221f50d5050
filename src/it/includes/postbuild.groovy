def log = new File( basedir, 'build.log' ).text
assert log.contains( 'Trying to instrument demo.Keep#run' )
assert !log.contains( 'Trying to instrument demo.Drop' )
assert !log.contains( 'Trying to instrument other.Out' )
def classes = new File( basedir, 'target/classes' )
assert new File( classes, 'demo/Keep.class' ).text.contains( '__logger' )
assert !new File( classes, 'demo/Drop.class' ).text.contains( '__logger' )
assert !new File( classes, 'other/Out.class' ).text.contains( '__logger' )
