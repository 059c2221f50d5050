def log = new File( basedir, 'build.log' ).text
assert log.contains( ': Syntax error instrumenting demo/Bad.class' )
assert log.contains( '[WARNING] Syntax error instrumenting demo/Bad.class' )
assert new File( basedir, 'target/classes/demo/Calc.class' ).text.contains( '__logger' )
